package cn.welbero.liangdibao.advertising;

/**
 * The BeiZi splash-ad host that NewSplashAD can be given (its four-argument constructor keeps it in a field). No
 * caller uses a member of it.
 */
public class BeiZiSplash {
}
