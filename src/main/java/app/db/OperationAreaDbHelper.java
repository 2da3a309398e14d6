/*
 * Defines table operationArea for work records. Coordinates, area, hours, work number and
 * start/end times are TEXT; time is the only INTEGER column, so only it sorts numerically.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 待上传的作业记录：表 operationArea
 */
public class OperationAreaDbHelper extends TableDbHelper {

    public OperationAreaDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version, "CREATE TABLE IF NOT EXISTS operationArea ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, lng TEXT, lat TEXT, area_num TEXT, time INTEGER, "
                + "hour TEXT, work_num TEXT, start_time TEXT, end_time TEXT, mode TEXT)");
    }
}
