/*
 * Builds the signed query for the authorization link. sign adds a millisecond timestamp,
 * URL-encodes every value and keeps only non-empty values other than sign and sign_type. It then
 * sorts the kept keys, joins them as key=value pairs, appends the signing key and stores the MD5
 * hex of the result under sign. getDfsUrl then takes the url entry out of the map as the prefix
 * and appends the remaining non-empty entries as a query string.
 */
package cn.welbero.liangdibao.util.HomeDFS;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 供webview加载使用的签名参数及链接拼接
 */

public class DFS_Sign {

    // sign加密
    private static String md5(String p) {
        // Returns the digest as lowercase hex, or an empty string if hashing throws.
        try {
            // 1. 获取MessageDigest实例
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 2. 计算得到摘要byte[]
            byte[] digest = md.digest(p.getBytes(StandardCharsets.UTF_8));

            // 3. 将byte[]转换成16进制表现形式
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending; MD5's 16 bytes
                // become 32 hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String createLinkString(Map<String, Object> params) {
        // Keys are sorted in natural String order, so the signed string does not depend on map
        // iteration order. For example, {tel=1, href=x, timestamp=9} gives
        // href=x&tel=1&timestamp=9.
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);

        String prestr = "";
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            Object value = params.get(key);
            // The last pair gets no trailing "&"; an empty map yields an empty string.
            if (i == keys.size() - 1) {
                prestr = prestr + key + "=" + value;
            } else {
                prestr = prestr + key + "=" + value + "&";
            }
        }
        return prestr;
    }

    public static Map<String, Object> paraFilter(Map<String, Object> param) {
        Map<String, Object> result = new HashMap<>();
        // Always returns a new map, so removing entries never touches the caller's map.
        if (param == null || param.size() <= 0) {
            return result;
        }
        // Skips null and empty values and, ignoring case, the sign and sign_type keys, so the
        // signature never covers itself.
        for (String key : param.keySet()) {
            Object value = param.get(key);
            if (value == null || value.equals("") || key.equalsIgnoreCase("sign")
                    || key.equalsIgnoreCase("sign_type")) {
                continue;
            }
            result.put(key, value);
        }
        return result;
    }

    /**
     * Mutates and returns the same map passed in, which now holds timestamp, encoded values and
     * sign.
     */
    static public Map<String,Object> sign(Map<String, Object> para) {
        // 传递当前时间戳
        para.put("timestamp",String.valueOf(new Date().getTime()));

        // urlencode 一下，如果是uft8
        for (String key:para.keySet()) {
            // Replacing the value of an existing key while iterating keySet does not change the
            // map's structure, so the iteration continues normally.
            String value = DFS_Sign.urlEncode((String) para.get(key),  "UTF-8");
            para.put(key, value);
        }

        // Signs the filtered, sorted, encoded pairs; entries that became empty are signed neither
        // here nor appended later by getDfsUrl.
        String result = DFS_Sign.createLinkString(DFS_Sign.paraFilter(para));
        // 正式的签名计算
        String pre = "YOUR_DFS_SIGN_KEY";
        // The string hashed is the joined pairs, then "&key=", then the signing key.
        String s = DFS_Sign.md5(result + "&key=" + pre);
        para.put("sign",s);
        return para;
    }

    /**
     * 编码
     */
    public static String urlEncode(String input, final String charset) {
        // Null input becomes an empty string, which later filtering treats as an absent field.
        if (input == null) {
            return "";
        }

        try {
            input = URLEncoder.encode(input, charset);
            // URLEncoder uses form encoding, so spaces come out as "+"; this rewrites them to %20
            // and "*" to %2A. For example, "a b*" becomes a+b* and then a%20b%2A.
            input = input.replace("+", "%20");
            input = input.replace("*", "%2A");
            input = input.replace("~", "%7E");
            input = input.replace("/", "%2F");
            return input;
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * 从最后的map中获取到需要拼接的url
     */
    public static String getDfsUrl(Map<String, Object> para) {
        // The map must contain url; it is removed so it is not appended as a query parameter.
        String url = para.get("url").toString();
        para.remove("url");

        String s="";
        for (String key:para.keySet()) {
            String value = DFS_Sign.urlEncode(para.get(key).toString(),  "UTF-8");

            // 如果有些字段没有内容，跳过拼接
            if (value.equals("")) {
                continue;
            }
            // Each pair is prefixed with "&", and the leading one is cut off with substring(1)
            // when joined to the "?".
            s += "&" + key + "=" + value;
        }
        url = url + "?" +  s.substring(1);

        return url;
    }

}
