/*
 * Declares a service that inherits everything from JCommonService without adding members.
 */
package cn.welbero.liangdibao.service;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
