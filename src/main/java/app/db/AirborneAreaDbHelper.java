/*
 * Opens a SQLite file whose one table, airborne_area, holds track points (id, lng, lat, speed).
 * AirborneAreaCalculator opens it as DataAirborneArea.db3 and reads lng/lat in id order.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 航空作业测亩：表 airborne_area 按记录顺序保存轨迹点（经度、纬度、速度）
 */
public class AirborneAreaDbHelper extends TableDbHelper {

    public AirborneAreaDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version, "CREATE TABLE IF NOT EXISTS airborne_area ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, lng REAL, lat REAL, speed REAL)");
    }
}
