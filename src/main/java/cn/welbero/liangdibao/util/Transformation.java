/*
 * Maps a name string and a suffix to a drawable resource id by building a resource name from them.
 */
package cn.welbero.liangdibao.util;

import android.content.Context;

public class Transformation {

    /**
     * 将字符串转换为图片资源id：以最后一个大写字母（小写后）作为前缀，
     * 拼接整个字符串的小写形式、"_" 和后缀
     */
    public static int fun(Context context, String input, String suffix) {
        // Stays empty when the input has no uppercase letter, so the name then starts directly
        // with the lowercased input.
        String input_num="";
        // 遍历字符串中的每个字符
        char[] input_arr = input.toCharArray();
        for (int i = 0; i < input.length(); i++) {
            // 检查是否是字母 (小写)
            if (input_arr[i] >= 'a' && input_arr[i] <= 'z') {
            }
            // 检查是否是字母 (大写)
            else if (input_arr[i] >= 'A' && input_arr[i] <= 'Z') {
                // Each later uppercase letter overwrites the previous one, so only the last one is
                // kept; for "AbcDe", input_num ends as "D".
                input_num = String.valueOf(input.charAt(i));
            } else if (input_arr[i] >= '0'){
            }
        }
        // For input "AbcDe" and suffix "icon", this gives "dabcde_icon"; getIdentifier returns 0
        // when no drawable has that name.
        input = input_num.toLowerCase() + input.toLowerCase() + "_" + suffix;
        // 返回对应的drawable资源id
        return context.getResources().getIdentifier(input, "drawable", context.getPackageName());
    }

}
