/*
 * Keeps data as Object, so callers must check its runtime type before casting.
 */
package cn.welbero.liangdibao.util;

public class ApiGetResult {
    public int code;
    public Object data;
}
