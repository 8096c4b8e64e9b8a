/*
 * Opens the app-private content database by file name and runs raw SQL against it. Callers own
 * each returned Cursor and close it themselves.
 */
package brinoria.tamil.healthtips.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads the content database (tables season and diseasecontent) that DatabaseCopier copies from
 * the assets into the app's database folder.
 */
public class DatabaseHelper {

    public static final String DB_NAME = "healthtips.db";

    SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        // Creates an empty file when none exists yet; the content tables only appear once
        // DatabaseCopier has written the file.
        database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    /**
     * Runs the SQL on the content database; each ? in it takes the next of args.
     */
    public Cursor query(String sql, String... args) {
        // Arguments are bound as strings rather than spliced into the SQL text.
        return database.rawQuery(sql, args);
    }

    /**
     * Closes the connection; the helper is not used after this.
     */
    public void close() {
        database.close();
    }
}
