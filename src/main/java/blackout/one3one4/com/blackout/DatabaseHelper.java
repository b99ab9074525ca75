/*
 * Creates the app's SQLite schema and rebuilds it whenever the stored version differs from the
 * requested one. SQLiteOpenHelper calls onCreate on first open, and onUpgrade or onDowngrade on a
 * version change. Both of those drop the five tables through dropTables and then run onCreate
 * again, so stored rows do not survive a version change. All SQL text comes from the DbaseStrings
 * singleton.
 */
package blackout.one3one4.com.blackout;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The file name always comes from DbaseStrings, so the name argument given by the caller
        // does not affect which database is opened.
        super(context, DbaseStrings.Instance().getDbName(), factory, version);
     }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Set up the Draft table
        DbaseStrings dstrings = DbaseStrings.Instance();

        String createQuery = dstrings.createTableDraft();
        db.execSQL(createQuery);

        // Set up the Theme table
        createQuery = dstrings.createTableTheme();
        db.execSQL(createQuery);

        // Set up the Thumbnail table
        createQuery = dstrings.createTableThumbnail();
        db.execSQL(createQuery);

        // Set up the Collection table
        createQuery = dstrings.createTableCollection();
        db.execSQL(createQuery);

        // Set up the Pattern table
        createQuery = dstrings.createTablePattern();
        db.execSQL(createQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping first and then recreating means the new schema always starts with empty tables.
        dropTables(db);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVer, int newVer) {
        // Downgrades get the same drop-and-recreate treatment; without this override
        // SQLiteOpenHelper's default onDowngrade throws instead of opening the database.
        dropTables(db);
        onCreate(db);
    }

    private void dropTables(SQLiteDatabase db) {

        DbaseStrings dstrings = DbaseStrings.Instance();

        String dropQuery = dstrings.dropTableDraft();
        db.execSQL(dropQuery);

        dropQuery = dstrings.dropTableTheme();
        db.execSQL(dropQuery);

        dropQuery = dstrings.dropTableThumbnail();
        db.execSQL(dropQuery);

        dropQuery = dstrings.dropTablePattern();
        db.execSQL(dropQuery);

        dropQuery = dstrings.dropTableCollection();
        db.execSQL(dropQuery);
    }
}
