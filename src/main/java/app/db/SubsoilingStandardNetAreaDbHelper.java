/*
 * Opens a SQLite file whose one table, subsoiling_standard_net_area, holds track points (id, lng,
 * lat, speed). AirborneAreaCalculator opens it as DataSubsoilingStandardArea.db3 and reads lng/lat
 * in id order.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 深松达标作业（网络设备）测亩：表 subsoiling_standard_net_area 按记录顺序保存轨迹点（经度、纬度、速度）
 */
public class SubsoilingStandardNetAreaDbHelper extends TableDbHelper {

    public SubsoilingStandardNetAreaDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version, "CREATE TABLE IF NOT EXISTS subsoiling_standard_net_area ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, lng REAL, lat REAL, speed REAL)");
    }
}
