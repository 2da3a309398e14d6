package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 自动测亩：表 auto_area 按记录顺序保存轨迹点（经度、纬度、速度）
 */
public class AutoAreaDbHelper extends SQLiteOpenHelper {

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS auto_area ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, lng REAL, lat REAL, speed REAL)";

    public AutoAreaDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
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
