package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 待上传的定位记录：表 position（speed 为 "速度,精度,方向,卫星数"）
 */
public class PositionDbHelper extends SQLiteOpenHelper {

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS position ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, lng TEXT, lat TEXT, time INTEGER, speed TEXT, "
            + "status TEXT, type TEXT, address TEXT, work_state TEXT, distance TEXT, mode TEXT)";

    public PositionDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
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
