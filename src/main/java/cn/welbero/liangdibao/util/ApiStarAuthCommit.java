/*
 * Holds an Integer code and a single data string.
 */
package cn.welbero.liangdibao.util;

public class ApiStarAuthCommit {

    public Integer code;
    public String data;

}
