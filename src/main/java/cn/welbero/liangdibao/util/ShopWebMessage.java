/*
 * Message holder with an id, a _j_data_ string, title, content, rom_type, and an extras object
 * carrying a shop URL and an encode flag.
 */
package cn.welbero.liangdibao.util;

public class ShopWebMessage {

    public Long msg_id;
    public String _j_data_;

    public String n_title;
    public String n_content;
    public Integer rom_type;
    public NExtrasDataBean n_extras;

    public static class NExtrasDataBean {

        public Boolean third_url_encode;
        public String shop_url;
    }
}
