/*
 * Holds a returned code and message as two public strings.
 */
package cn.welbero.liangdibao.advertising.generateSign;

/**
 * 将返回值封装成Bean
 */
public class BDResultBean {
    public String code;

    public String message;
}
