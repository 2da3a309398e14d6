/*
 * Opens a SQLite file whose one table, real_gps_area, holds track points (id, lng, lat, distance)
 * as REAL values. The auto-increment id keeps their recording order.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 实时 GPS 绕行测亩：表 real_gps_area 按记录顺序保存轨迹点（经度、纬度、累计距离）
 */
public class RealGpsAreaDbHelper extends TableDbHelper {

    public RealGpsAreaDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version, "CREATE TABLE IF NOT EXISTS real_gps_area ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, lng REAL, lat REAL, distance REAL)");
    }
}
