/*
 * Opens a SQLite file whose one table, bale_net_area, holds track points (id, lng, lat, distance).
 * AirborneAreaCalculator opens it as DataBaleNetArea.db3 and reads lng/lat in id order.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 打捆作业（网络设备）测亩：表 bale_net_area 按记录顺序保存轨迹点（经度、纬度、累计距离）
 */
public class BaleNetAreaDbHelper extends TableDbHelper {

    public BaleNetAreaDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version, "CREATE TABLE IF NOT EXISTS bale_net_area ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, lng REAL, lat REAL, distance REAL)");
    }
}
