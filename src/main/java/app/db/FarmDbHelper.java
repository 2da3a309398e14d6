/*
 * Defines table farm with one row per saved plot. Every field, including area, perimeter, points
 * and year, is TEXT, so callers format and parse numbers themselves; SQLite assigns the id.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 本地保存、待上传的地块：表 farm
 */
public class FarmDbHelper extends TableDbHelper {

    public FarmDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version, "CREATE TABLE IF NOT EXISTS farm ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, image TEXT, mode TEXT, area_num TEXT, points TEXT, "
                + "perimeter TEXT, address TEXT, name TEXT, farm_group_id TEXT, remarks TEXT, owner_name TEXT, "
                + "owner_mobile TEXT, crop TEXT, year TEXT, farm_color TEXT, farm_trans TEXT)");
    }
}
