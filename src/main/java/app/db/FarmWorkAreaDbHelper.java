/*
 * Opens a SQLite file whose one table, farm_work_area, holds track points (id, lng, lat, distance)
 * as REAL values. The auto-increment id keeps their recording order.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 农事作业测亩：表 farm_work_area 按记录顺序保存轨迹点（经度、纬度、累计距离）
 */
public class FarmWorkAreaDbHelper extends TableDbHelper {

    public FarmWorkAreaDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version, "CREATE TABLE IF NOT EXISTS farm_work_area ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, lng REAL, lat REAL, distance REAL)");
    }
}
