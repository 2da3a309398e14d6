package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地保存、待上传的地块：表 farm
 */
public class FarmDbHelper extends SQLiteOpenHelper {

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS farm ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, image TEXT, mode TEXT, area_num TEXT, points TEXT, "
            + "perimeter TEXT, address TEXT, name TEXT, farm_group_id TEXT, remarks TEXT, owner_name TEXT, "
            + "owner_mobile TEXT, crop TEXT, year TEXT, farm_color TEXT, farm_trans TEXT)";

    public FarmDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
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
