/*
 * Adapts a contact (name, phone and optional nickname) to the IndexableEntity interface of the
 * indexablerv library, so the library sorts and indexes contacts by their name field. The library
 * reads the index value through getFieldIndexBy and may write it back through setFieldIndexBy.
 * Because both use name, any value written back replaces the displayed contact name.
 */
package cn.welbero.liangdibao.util.ContactTool;

import me.yokeyword.indexablerv.IndexableEntity;

public class ContactBean implements IndexableEntity {
    //联系人姓名
    public String name;
    //联系人电话号码
    public String phone;
    //给索引联系人的名字增加一个昵称
    public String nick_name;



    public ContactBean(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    /**
     * The two-argument constructor leaves nick_name null; this one is the only one that sets it.
     */
    public ContactBean(String name, String phone, String nick_name) {
        this.name = name;
        this.phone = phone;
        this.nick_name = nick_name;
    }

    /**
     * 获取需要建立索引的字段值
     */
    @Override
    public String getFieldIndexBy() {
        // The contact name is the value the index is built from.
        return name;
    }

    /**
     * 设置索引字段
     */
    @Override
    public void setFieldIndexBy(String s) {
        // Overwrites name, so the text the library writes back becomes the contact's name.
        name = s;
    }

    /**
     * 用拼音设置索引字段（不处理）
     */
    @Override
    public void setFieldPinyinIndexBy(String s) {

    }
}
