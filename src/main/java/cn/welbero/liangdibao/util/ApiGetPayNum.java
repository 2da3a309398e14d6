package cn.welbero.liangdibao.util;

//     "data": "test666",
//    "code": 1
public class ApiGetPayNum {
    /**
     * data is a bare string, not an object. code is Integer and may be null.
     */
    public String data;
    public Integer code;
}
