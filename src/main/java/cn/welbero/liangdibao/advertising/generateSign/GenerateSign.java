package cn.welbero.liangdibao.advertising.generateSign;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 网盟签名生成工具类。
 *
 * 字符集 编码是 UTF-8
 */
public class GenerateSign {

    /**
     * 签名密钥
     */
    private static final String securityKey = "YOUR_SECURITY_KEY";

    /**
     * 签名必须是 UTF-8 编码格式
     */
    private static final Charset UTF_8 = StandardCharsets.UTF_8;

    /**
     * @param bytes 为散列函数调用的结果
     * @return String
     * @description 把散列函数的结果转换成 16进制字符串
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // %02x pads each byte to two lowercase hex digits and prints negative bytes unsigned,
            // so byte -1 becomes "ff" and a 16-byte digest gives 32 characters.
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    /**
     * 签名工具方法，生成sign
     *
     * @param signStr 签名之前字符串，是Map转换而来
     * @param algorithm 散列算法算法
     * @return String 生成的签名
     */
    public static String generateSign(String signStr, String algorithm) {
        // The key is appended after the sorted parameter string, so the digest covers the
        // parameters plus the key. A null signStr becomes the text "null".
        signStr += securityKey;
        MessageDigest messageDigest;
        String encodeStr = "";
        try {
            messageDigest = MessageDigest.getInstance(algorithm);
            encodeStr = bytesToHex(messageDigest.digest(signStr.getBytes(UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name surfaces as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        return encodeStr;
    }

    /**
     * @param parameterMap 组成签名的参数名、参数值组成的Map对象，由调用者组装
     * @return String 排序并组装好的签名参数
     * @description 对Map中的所有参数进行排序并组装成字符串，遍历出 map 中的key和value, 拼接成 "key=value" 格式写入 List,
     * 规则为：
     * 1. 参数名ASCII码从小到大排序（字典序）；
     * 2. 参数名区分大小写；
     * 将List 排序并用&拼接起来
     */
    public static String getSignStr(Map<String, String> parameterMap) {
        /*
        * creating a list of key=val
        * */
        List<String> keyList = new ArrayList<>(parameterMap.size());
        for (String key : parameterMap.keySet()) {
            // A null value is written as the text "null". An empty map yields an empty string
            // after the join.
            keyList.add(key + "=" + parameterMap.get(key));
        }

        /*
         * sort
         * */
        Collections.sort(keyList);

        /*
         * get join str
         * */
        return StringUtils.join(keyList, "&");
    }
}
