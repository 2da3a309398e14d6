package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 深松作业（网络设备）测亩：表 subsoiling_net_area 按记录顺序保存轨迹点（经度、纬度、累计距离）
 */
public class SubsoilingNetAreaDbHelper extends SQLiteOpenHelper {

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS subsoiling_net_area ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, lng REAL, lat REAL, distance REAL)";

    public SubsoilingNetAreaDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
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
