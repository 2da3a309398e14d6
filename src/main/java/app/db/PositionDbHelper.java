/*
 * Defines table position with one row per location record. speed packs four comma-separated values
 * into one TEXT field, time is INTEGER, and the other fields, coordinates included, are TEXT.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 待上传的定位记录：表 position（speed 为 "速度,精度,方向,卫星数"）
 */
public class PositionDbHelper extends TableDbHelper {

    public PositionDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version, "CREATE TABLE IF NOT EXISTS position ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, lng TEXT, lat TEXT, time INTEGER, speed TEXT, "
                + "status TEXT, type TEXT, address TEXT, work_state TEXT, distance TEXT, mode TEXT)");
    }
}
