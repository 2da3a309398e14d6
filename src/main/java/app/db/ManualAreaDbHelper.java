/*
 * Opens a SQLite file whose one table, manual_area, holds track points (id, lng, lat, distance) as
 * REAL values. The auto-increment id keeps their recording order.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 手动打点测亩：表 manual_area 按记录顺序保存轨迹点（经度、纬度、累计距离）
 */
public class ManualAreaDbHelper extends TableDbHelper {

    public ManualAreaDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version, "CREATE TABLE IF NOT EXISTS manual_area ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, lng REAL, lat REAL, distance REAL)");
    }
}
