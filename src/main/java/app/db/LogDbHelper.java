package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 待上传的异常日志：表 log
 */
public class LogDbHelper extends SQLiteOpenHelper {

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS log ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, time TEXT, value TEXT)";

    public LogDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 只有版本 1
    }
}
