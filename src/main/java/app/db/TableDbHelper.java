/*
 * Base of the app.db helpers, where each subclass supplies one CREATE TABLE statement.
 * SQLiteOpenHelper runs onCreate only when it creates the database file, so a table is made only
 * in a new file. Two helpers sharing one file name would therefore leave the second table missing.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * app.db 各本地库的共同部分：建一张表（CREATE 语句由子类给出）
 */
public class TableDbHelper extends SQLiteOpenHelper {

    public final String createTable;

    public TableDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, String createTable) {
        super(context, name, factory, version);
        this.createTable = createTable;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 只有版本 1
    }
}
