/*
 * Holds a user's profile, location and work values in final fields, fixed once the constructor has
 * run.
 */
package cn.welbero.liangdibao.util;

/**
 * The class is final and every field is final, so a User cannot be changed after construction.
 */
public final class User {

    public final double lat;

    public final double lng;

    public final String mobile;

    public final String name;

    public final String avatar;

    public final String user_id;

    public final String work_state;


    public final String me;

    public final String work_num;

    public final String total_num;




    public User(String mobile, String name, String avatar,  String user_id, String work_state, double lat, double lng,
         String me, String work_num, String total_num) {
        this.mobile = mobile;
        this.name = name;
        this.avatar = avatar;
        this.user_id = user_id;
        this.work_state = work_state;
        this.lat = lat;
        this.lng = lng;
        this.me = me;
        this.work_num = work_num;
        this.total_num = total_num;
    }


}
