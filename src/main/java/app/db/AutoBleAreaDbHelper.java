/*
 * Opens a SQLite file whose one table, auto_ble_area, holds track points (id, lng, lat, distance)
 * as REAL values. The auto-increment id keeps their recording order.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 蓝牙设备自动测亩：表 auto_ble_area 按记录顺序保存轨迹点（经度、纬度、累计距离）
 */
public class AutoBleAreaDbHelper extends TableDbHelper {

    public AutoBleAreaDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version, "CREATE TABLE IF NOT EXISTS auto_ble_area ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, lng REAL, lat REAL, distance REAL)");
    }
}
