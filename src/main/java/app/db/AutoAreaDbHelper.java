/*
 * Opens a SQLite file whose one table, auto_area, holds track points (id, lng, lat, speed) as REAL
 * values. The auto-increment id keeps their recording order.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 自动测亩：表 auto_area 按记录顺序保存轨迹点（经度、纬度、速度）
 */
public class AutoAreaDbHelper extends TableDbHelper {

    public AutoAreaDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version, "CREATE TABLE IF NOT EXISTS auto_area ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, lng REAL, lat REAL, speed REAL)");
    }
}
