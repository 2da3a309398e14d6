/*
 * Defines table log. Each row pairs a user id, a time and a value, all TEXT, under an
 * auto-increment id that keeps insertion order.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 待上传的异常日志：表 log
 */
public class LogDbHelper extends TableDbHelper {

    public LogDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version, "CREATE TABLE IF NOT EXISTS log ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, time TEXT, value TEXT)");
    }
}
