/*
 * Streams the database file bundled in the assets into the app's database folder, replacing what
 * is there. The three methods share the input and output fields. prepare opens both, copy moves
 * the bytes across, and finish flushes and closes them. When prepare fails, a field stays null, so
 * copy returns at once and finish closes only what was opened.
 */
package brinoria.tamil.healthtips.database;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the content database shipped in the assets over the one in the app's database folder.
 * MainActivity calls prepare(), copy() and finish() in that order on a worker thread; a step that
 * fails is printed and the later steps do nothing.
 */
public class DatabaseCopier {

    Context context;
    InputStream input;
    OutputStream output;

    public DatabaseCopier(Context context) {
        this.context = context;
    }

    /**
     * Opens the asset and the target file, creating the database folder when it is missing.
     */
    public void prepare() {
        try {
            File target = context.getDatabasePath(DatabaseHelper.DB_NAME);
            // On a fresh install the databases folder may not exist yet, and FileOutputStream
            // would then fail to open the target.
            target.getParentFile().mkdirs();
            input = context.getAssets().open(DatabaseHelper.DB_NAME);
            // Opening the stream truncates an existing file, so the old database is emptied from
            // this point.
            output = new FileOutputStream(target);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void copy() {
        if (input == null || output == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        int length;
        try {
            // read returns -1 at end of stream, which ends the loop. A 20000-byte asset is copied
            // as 8192, 8192 and 3616 bytes.
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void finish() {
        try {
            if (output != null) {
                // Flushed before closing so the last buffered bytes reach the file.
                output.flush();
                output.close();
            }
            if (input != null) {
                input.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
