/*
 * Holds fixed URL pieces for the goods web pages, to be joined with per-user or per-query values
 * at run time. A detail link is built as DFS_DETAIL_1, then the source id, then DFS_DETAIL_2, then
 * the source type. A search link is DFS_SEARCH_1, the keyword, then DFS_SEARCH_2.
 * DFS_AUTHORIZE_URL is the base onto which DFSGoodsWebActivity appends the signed query.
 */
package cn.welbero.liangdibao.util.HomeDFS;

public class DFSConstance {

    // 用户初始化时，跳转的链接，此处只抽离出固定部分，dfs_source_id，dfs_source_type，由于用户不同需要对齐进行动态拼接
    public static String DFS_DETAIL_1 = "http://wechat.dfs168.com/wgfd/apis/spread/measurement/transition?dfs_source_id=";
    /**
     * Begins with "&" because it follows the source id already placed after the "?" in
     * DFS_DETAIL_1.
     */
    public static String DFS_DETAIL_2 = "&dfs_source_type=";

    // 用户初始化时，跳转更多页面的链接
    public static String DFS_MORE = "http://wechat.dfs168.com/market/wechat-page?id=cmy_activity";

    private static final String DFS_BASE = "http://wechat.dfs168.com";

    // 商品搜索页面跳转
    public static String DFS_SEARCH_1 = "http://wechat.dfs168.com/wechat3/searchResult?keyword=";
    /**
     * Appended after the keyword, so the keyword must already be URL-encoded before being joined
     * in.
     */
    public static String DFS_SEARCH_2 = "&p=cmyapp";

    // 授权跳转链接
    public static String DFS_AUTHORIZE_URL = "http://wechat.dfs168.com/wgfd/apis/spread/measurement/authorization";
}
