/*
 * Opens a SQLite file whose one table, auto_net_area, holds track points (id, lng, lat, distance)
 * as REAL values. The auto-increment id keeps their recording order.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 网络设备自动测亩：表 auto_net_area 按记录顺序保存轨迹点（经度、纬度、累计距离）
 */
public class AutoNetAreaDbHelper extends TableDbHelper {

    public AutoNetAreaDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version, "CREATE TABLE IF NOT EXISTS auto_net_area ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, lng REAL, lat REAL, distance REAL)");
    }
}
