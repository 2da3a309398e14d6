/*
 * Immutable wrapper for one int payCode; getInstance returns a new object on each call.
 */
package cn.welbero.liangdibao.util;

public class MessageWrap {

    public final int payCode;

    //规避new

    private MessageWrap(int payCode) {
        this.payCode = payCode;
    }

    public static MessageWrap getInstance(int payCode) {
        return new MessageWrap(payCode);
    }
}
