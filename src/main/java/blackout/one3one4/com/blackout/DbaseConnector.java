/*
 * Process-wide gateway to the app's SQLite tables for drafts, themes, thumbnails, collections and
 * patterns. Queries and writes run under dBaseLock: each opens a writable database through
 * DatabaseHelper, runs its statement and closes it again, so no connection stays open between
 * calls. Save methods first test for an existing row by id and then insert or update. The
 * singleton constructor seeds themes and collections through InitModule when their tables are
 * empty and caches the theme list, while loadDrafts keeps a draft list in memory that saveDraft
 * and deleteDraft reload. A caught SQLException is only logged, leaving the default result such as
 * false, 0 or -1.
 */
package blackout.one3one4.com.blackout;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DbaseConnector {

    private final static String LOG_TAG = "DBConnector:";
    /**
     * Created lazily by Instance, which does no locking of its own.
     */
    private static DbaseConnector instance;
    private static final DbaseStrings dbaseStrings = DbaseStrings.Instance();

    /**
     * Serialises the open, query, close sequences so one thread cannot close database while
     * another is still using it.
     */
    private final Object dBaseLock = new Object();

    /**
     * Reassigned by every open(); only meaningful between an open() and the matching close().
     */
    private SQLiteDatabase database;
    private DatabaseHelper dbOpenHelper;

    /**
     * Drafts ordered by date, newest first; getDrafts appends to it, so it is cleared before each
     * reload.
     */
    private List<DraftRecord> draftList = null;
    /**
     * Filled once during construction by populateThemes and returned as-is by getThemeList; holds
     * at most getNumStdThemes() records.
     */
    private List<ThemeRecord> themeList = null;
    /**
     * Patterns supplied by InitModule.populateHighlights at start-up, not read from the pattern
     * table here.
     */
    private List<PatternRecord> highlightList = null;
    private DraftRecord cursorDraft = new DraftRecord();
    private ThemeRecord cursorTheme = new ThemeRecord();
    private InitModule theInitModule;

    private DbaseConnector(Context context, Handler handler) {
        dbOpenHelper = new DatabaseHelper(context, DbaseStrings.getDbName(), null, dbaseStrings.getVersion());
        try {
            // Opening once makes DatabaseHelper create or rebuild the schema before populate
            // counts rows and seeds tables.
            open();
            close();
            populate(context);
        }
        catch (SQLException e) {
            Log.d(LOG_TAG, e.getMessage());
        }
        // Drafts are not read at start-up; the empty list makes the first loadDrafts call query
        // the table.
        draftList = new ArrayList<>();
    }

    /**
     * Builds the instance on the first call; later calls return it and ignore their context and
     * handler arguments.
     */
    public static DbaseConnector Instance(Context context, Handler handler) {
        if (instance == null) {
            instance = new DbaseConnector(context, handler);
        }
        return instance;
    }

    public void open() throws SQLException {
         // The first getWritableDatabase call on a new or version-changed file is what triggers
         // DatabaseHelper's onCreate, onUpgrade or onDowngrade.
         database = dbOpenHelper.getWritableDatabase();
    }

    /**
     * The closed reference stays in database, so every use must call open() again first.
     */
    public void close() {
        if (database != null)
            database.close();
    }

    /**
     * Inserts only when no draft with the same COMMON_INT_ID exists; an existing row is left
     * untouched, unlike saveDraft, which updates it. draftList is not reloaded here.
     */
    public void insertDraft(DraftRecord draftRecord) {
        if (draftRecord != null) {
            String tableName = DbaseStrings.getTableDraft();
            ContentValues newDraftValues = new ContentValues();
            DbaseStrings.Instance().upDateNewContentDraft(newDraftValues, draftRecord);
            if (!checkForDuplicates(tableName, draftRecord.COMMON_INT_ID)) {
                synchronized (dBaseLock) {
                    try {
                        open();
                        database.insert(tableName, null, newDraftValues);
                        close();
                    } catch (SQLException e) {
                        Log.d(LOG_TAG, e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Same insert-if-absent rule as insertDraft, keyed on the theme's COMMON_INT_ID; themeList is
     * not reloaded.
     */
    public void insertTheme(ThemeRecord themeRecord) {
        if (themeRecord != null) {
            String tableName = DbaseStrings.getTableTheme();
            ContentValues newThemeValues = new ContentValues();
            DbaseStrings.Instance().upDateNewContentTheme(newThemeValues, themeRecord);
            if (!checkForDuplicates(tableName, themeRecord.COMMON_INT_ID)) {
                synchronized (dBaseLock) {
                    try {
                        open();
                        database.insert(tableName, null, newThemeValues);
                        close();
                    } catch (SQLException e) {
                        Log.d(LOG_TAG, e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Collections are keyed by their string in-app id rather than an integer id, so the duplicate
     * test uses checkForDuplicatesCollection.
     */
    public void insertCollection(CollectionRecord collectionRecord) {
        if (collectionRecord != null) {
            String tableName = DbaseStrings.getTableCollection();
            ContentValues newCollectionValues = new ContentValues();
            DbaseStrings.Instance().upDateNewContentCollection(newCollectionValues, collectionRecord);
            if (!checkForDuplicatesCollection(collectionRecord.COLLECTION_STRING_INAPP_ID)) {
                synchronized (dBaseLock) {
                    try {
                        open();
                        database.insert(tableName, null, newCollectionValues);
                        close();
                    } catch (SQLException e) {
                        Log.d(LOG_TAG, e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Unlike the other inserts, the content values are built only after the duplicate check has
     * passed.
     */
    public void insertPattern(PatternRecord patternRecord) {
        if (patternRecord != null) {
            String tableName = DbaseStrings.getTablePattern();
            if (!checkForDuplicates(tableName, patternRecord.COMMON_INT_ID)) {
                ContentValues newPatternValues = new ContentValues();
                DbaseStrings.Instance().upDateNewContentPattern(newPatternValues, patternRecord);
                synchronized (dBaseLock) {
                    try {
                        open();
                        database.insert(tableName, null, newPatternValues);
                        close();
                    } catch (SQLException e) {
                        Log.d(LOG_TAG, e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Counts rows matched by the query DbaseStrings builds for tableName, binding colId as its one
     * argument; one match or several both give true. If the query fails, count stays 0 and the
     * method reports no duplicate, so callers go on to insert.
     */
    public boolean checkForDuplicates(String tableName, int colId) {
        String queryCheck = DbaseStrings.checkDuplicateQueryString(tableName);
        int count = 0;
        synchronized (dBaseLock) {
            try {
                open();
                Cursor cur = database.rawQuery(queryCheck, new String[]{String.valueOf(colId)});
                count = cur.getCount();
                cur.close();
                close();
            } catch (SQLException e) {
                Log.d(LOG_TAG, e.getMessage());
            }
            return count > 0 ? true : false;
        }
    }

    /**
     * String-keyed version of checkForDuplicates for collections, binding the in-app id; a failed
     * query also reports false.
     */
    public boolean checkForDuplicatesCollection(String collection) {
        String table = DbaseStrings.getTableCollection();
        String queryCheck = DbaseStrings.checkDuplicateQueryCollection();
        int count = 0;
        synchronized (dBaseLock) {
            try {
                open();
                Cursor cur = database.rawQuery(queryCheck, new String[]{collection});
                count = cur.getCount();
                cur.close();
                close();
            } catch (SQLException e) {
                Log.d(LOG_TAG, e.getMessage());
            }
            return count > 0 ? true : false;
        }
    }

    /**
     * theInitModule must be set before populateThemes and populateCollections run, because both
     * call into it.
     */
    private void populate(Context context) {
        theInitModule  = InitModule.Instance(context);
        populateThemes(context);
        populateCollections(context);
    }

    public int getNumThemes() {
        return getNumRecords(DbaseStrings.getTableTheme());
    }

    public List<ThemeRecord> getThemeList() { return themeList; }
    public int getNumDrafts() {
        return getNumRecords(DbaseStrings.getTableDraft());
    }

    private void populateThemes(Context context) {
        // A failed count also returns 0, which takes the seeding path just like a genuinely empty
        // table.
        if (getNumRecords(DbaseStrings.getTableTheme()) <= 0) {
            theInitModule.insertThemes(context, this);
            onBoarding(context);
        }
        // loadThemes only queries while themeList is empty, so this fills the cache exactly once
        // per process.
        themeList = loadThemes();
    }

    /**
     * apply() writes the flag asynchronously; it is only set when themes were just seeded, that is
     * on a fresh or rebuilt database.
     */
    private void onBoarding(Context context) {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        myPrefs.edit().putBoolean("OnBoarding", true).apply();
    }

    /**
     * highlightList is rebuilt on every start from InitModule, while collection rows are inserted
     * only when the collection table is empty.
     */
    private void populateCollections(Context context) {
        highlightList = new ArrayList<>();
        theInitModule.populateHighlights(context, highlightList);

        // Don't populate collections if they're already in the database.
        if (getNumRecords(DbaseStrings.getTableCollection()) > 0)
            return;

        theInitModule.insertCollections(context, this);
    }

    public List<PatternRecord> getHighlightList() { return highlightList; }


    /**
     * Counts by fetching every row and reading the cursor's size; returns 0 both for an empty
     * table and when the query fails. The table name is concatenated straight into the SQL, so it
     * must be one of the DbaseStrings table names.
     */
    private int getNumRecords(String table) {
        String queryCheck = "select * from " + table;
        int count = 0;
        synchronized (dBaseLock) {
            try {
                open();
                Cursor cur = database.rawQuery(queryCheck, null);
                count = cur.getCount();
                cur.close();
                close();
            } catch (SQLException e) {
                Log.d(LOG_TAG, e.getMessage());
            }
            return count;
        }
    }

    /**
     * Queries only when the cache is empty, so after the first load it returns the same list
     * object until refreshDraftList rebuilds it; with no drafts stored, every call queries again.
     */
    public List<DraftRecord> loadDrafts() {
        if (draftList == null)
            draftList = new ArrayList<>();
        if (draftList.size() <= 0) {
            draftList.clear();
            getDrafts(DbaseStrings.getTableDraft());
        }
        return draftList;
    }

    /**
     * Clearing first matters because getDrafts appends; without it every draft would appear twice
     * after a reload.
     */
    private void refreshDraftList() {
        draftList.clear();
        getDrafts(DbaseStrings.getTableDraft());
    }

    /**
     * Same lazy rule as loadDrafts; the list object returned is the one held in themeList.
     */
    public List<ThemeRecord> loadThemes() {
        if (themeList == null)
            themeList = new ArrayList<>();
        if (themeList.size() <= 0) {
            themeList.clear();
            getThemes(DbaseStrings.getTableTheme());
        }
        return themeList;
    }

    /**
     * Appends to the caller's list instead of replacing it, so passing a non-empty list yields
     * repeats. With availableOnly, rows whose isAvailable() is false are skipped; a null list
     * returns at once without querying.
     */
    public void loadPatterns(List<PatternRecord> patternList, boolean availableOnly) {
        if (patternList != null) {
            String query = "select * from " + DbaseStrings.getTablePattern();
            synchronized (dBaseLock) {
                try {
                    open();
                    Cursor cursor = database.rawQuery(query, null);
                    int rows = cursor.getCount();
                    if ((cursor != null) && (rows > 0)) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            PatternRecord patternRecord = new PatternRecord();
                            patternRecord.set(cursor);
                            if (availableOnly) {
                                if (patternRecord.isAvailable())
                                    patternList.add(patternRecord);
                            }
                            else
                                patternList.add(patternRecord);
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();
                    close();
                }
                catch (SQLException e) {
                    Log.d(LOG_TAG, e.getMessage());
                }
            }
        }
    }

    private void getDrafts(String table) {
        // datetime() makes SQLite compare the stored date text as a time value; values it cannot
        // parse become NULL and sort last in this descending order.
        String orderBy = String.format(" order by datetime(%s) desc", DbaseStrings.getDraftDateColName());
        String query = "select * from " + table + orderBy;
        synchronized (dBaseLock) {
            try {
                open();
                Cursor cursor = database.rawQuery(query, null);
                int rows = cursor.getCount();
                if ((cursor != null) && (rows > 0)) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        DraftRecord draftRecord = new DraftRecord();
                        draftRecord.set(cursor);
                        draftList.add(draftRecord);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
                close();
            } catch (SQLException e) {
                Log.d(LOG_TAG, e.getMessage());
            }
        }
    }


    /**
     * Reads rows in table order and stops after getNumStdThemes() records; for example with 4
     * standard themes and 6 stored rows, only the first 4 reach themeList.
     */
    private void getThemes(String table) {
        String noOrderBy = "select * from " + table;
        synchronized (dBaseLock) {
            try {
                open();
                Cursor cursor = database.rawQuery(noOrderBy, null);
                int rows = cursor.getCount();
                if ((cursor != null) && (rows > 0)) {
                    int numThemes = 0;
                    int numStdThemes = theInitModule.getNumStdThemes();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast() && numThemes < numStdThemes) {
                        ThemeRecord theme = new ThemeRecord();
                        theme.set(cursor);
                        themeList.add(theme);
                        cursor.moveToNext();
                        numThemes++;
                    }
                }
                cursor.close();
                close();
            } catch (SQLException e) {
                Log.d(LOG_TAG, e.getMessage());
            }
        }
    }

    /**
     * Fills the caller's record from the first row whose primary key equals colId and returns
     * true; when nothing matches the record is left as it was and false is returned. reset() runs
     * before set() so the record starts from its defaults.
     */
    public boolean loadDraft(int colId, DraftRecord draftRecord /* out */) {
        boolean drafted = false;
        if (draftRecord == null)
            return drafted;
        String query = DbaseStrings.queryPrimaryString(DbaseStrings.getTableDraft());
        synchronized (dBaseLock) {
            try {
                open();
                Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(colId)});
                if ((cursor != null) && (cursor.getCount() > 0)) {
                    cursor.moveToFirst();
                    draftRecord.reset();
                    draftRecord.set(cursor);
                    drafted = true;
                }
                cursor.close();
                close();
            }
            catch (SQLException e) {
                Log.d(LOG_TAG, e.getMessage());
            }
        }
        return drafted;
    }

    /**
     * Same contract as the int overload, but matches by the titleDate string through the query
     * from queryDraftString.
     */
    public boolean loadDraft(String titleDate, DraftRecord draftRecord /* out */) {
        boolean drafted = false;
        if (draftRecord == null)
            return drafted;
        String query = DbaseStrings.queryDraftString();
        synchronized (dBaseLock) {
            try {
                open();
                Cursor cursor = database.rawQuery(query, new String[]{titleDate}, null);
                if ((cursor != null) && (cursor.getCount() > 0)) {
                    cursor.moveToFirst();
                    draftRecord.reset();
                    draftRecord.set(cursor);
                    drafted = true;
                }
                cursor.close();
                close();
            } catch (SQLException e) {
                Log.d(LOG_TAG, e.getMessage());
            }
        }
        return drafted;
    }

    /**
     * Looks up a collection by its string id through the table's primary-key query, with the same
     * fill-and-return-true contract as loadDraft.
     */
    public boolean loadCollection(String colId, CollectionRecord cursorCollection /* out */) {
        boolean found = false;
        if (cursorCollection == null)
            return found;
        String query = DbaseStrings.queryPrimaryString(DbaseStrings.getTableCollection());
        synchronized (dBaseLock) {
            try {
                open();
                Cursor cursor = database.rawQuery(query, new String[]{colId}, null);
                if ((cursor != null) && (cursor.getCount() > 0)) {
                    cursor.moveToFirst();
                    cursorCollection.reset();
                    cursorCollection.set(cursor);
                    found = true;
                }
                cursor.close();
                close();
            } catch (SQLException e) {
                Log.d(LOG_TAG, e.getMessage());
            }
        }
        return found;
    }

    /**
     * Reuses the generic duplicate check, so this is true when any thumbnail row matches colId.
     */
    public boolean doesExistThumbnail(int colId) {
        String table = DbaseStrings.getTableThumbnail();
        return checkForDuplicates(table, colId);
    }

    /**
     * Returns the first column of the first matching row as the stored version, or -1 when there
     * is no row or the query fails; saveThumbnail treats -1 as absent.
     */
    public int loadThumbnail(int colIdRef) {
        String query = DbaseStrings.getVersionFromThumbnail();
        int version = -1;
        synchronized (dBaseLock) {
            try {
                open();
                Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(colIdRef)});
                if ((cursor != null) && (cursor.getCount() > 0)) {
                    cursor.moveToFirst();
                    version = cursor.getInt(0);
                }
                cursor.close();
                close();
            } catch (SQLException e) {
                Log.d(LOG_TAG, e.getMessage());
            }
        }
        return version;
    }

    /**
     * Upserts: checks for an existing id, then inserts or updates with the where clause that
     * upDateNewContentDraft returns after filling values. Only an insert reloads draftList; an
     * update leaves the cached list as it was.
     */
    public void saveDraft(DraftRecord draftRecord) {
        if (draftRecord != null) {
            String tableName = DbaseStrings.getTableDraft();
            ContentValues values = new ContentValues();
            boolean dup = checkForDuplicates(tableName, draftRecord.COMMON_INT_ID);
            String updateWhereClause = dbaseStrings.upDateNewContentDraft(values, draftRecord);
            // rowID stays -1 on the update path, which is what skips the reload below.
            long rowID = -1;
            synchronized (dBaseLock) {
                try {
                    open();
                    if (!dup) {
                        rowID = database.insertOrThrow(tableName, null, values);
                    } else {
                        database.update(tableName, values, updateWhereClause, new String[]{String.valueOf(draftRecord.COMMON_INT_ID)});
                    }
                    close();
                } catch (SQLException e) {
                    Log.d(LOG_TAG, e.getMessage());
                }
            }
            if (rowID != -1) {
                refreshDraftList();
            }
        }
    }

    /**
     * Same upsert as saveDraft, but uses insert, which reports failure by returning -1 instead of
     * throwing; themeList is not reloaded.
     */
    public void saveTheme(ThemeRecord themeRecord) {

        if (themeRecord != null) {
            String tableName = DbaseStrings.getTableTheme();
            ContentValues values = new ContentValues();
            boolean dup = checkForDuplicates(tableName, themeRecord.COMMON_INT_ID);
            String updateWhereClause = dbaseStrings.upDateNewContentTheme(values, themeRecord);
            synchronized (dBaseLock) {
                try {
                    open();
                    if (!dup) {
                        database.insert(tableName, null, values);
                    } else {
                        database.update(tableName, values, updateWhereClause, new String[]{String.valueOf(themeRecord.COMMON_INT_ID)});
                    }
                    close();
                } catch (SQLException e) {
                    Log.d(LOG_TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Bumps the thumbnail's version: with no row, loadThumbnail gives -1 and a row with version 0
     * is inserted; a stored version 3 is updated to 4. The new version is computed before the
     * write and returned even when the write fails.
     */
    public int saveThumbnail(int colIdRef) {
        String table = DbaseStrings.getTableThumbnail();
        ContentValues values = new ContentValues();
        int version = loadThumbnail(colIdRef);
        boolean dup = version > -1 ? true : false;
        String updateWhereClause = dbaseStrings.upDateNewContentThumbnail(values, colIdRef, ++version);
        synchronized (dBaseLock) {
            try {
                open();
                if (!dup) {
                    database.insertOrThrow(table, null, values);
                } else {
                    database.update(table, values, updateWhereClause, new String[]{String.valueOf(colIdRef)});
                }
                close();
            } catch (SQLException e) {
                Log.d(LOG_TAG, e.getMessage());
            }
        }
        return version;
    }

    /**
     * Same upsert as saveDraft, keyed on the pattern's COMMON_INT_ID, with no cache to reload.
     */
    public void savePattern(PatternRecord patternRecord) {
        if (patternRecord != null) {
            String table = DbaseStrings.getTablePattern();
            ContentValues values = new ContentValues();
            boolean dup = checkForDuplicates(table, patternRecord.COMMON_INT_ID);
            String updateWhereClause = dbaseStrings.upDateNewContentPattern(values, patternRecord);
            synchronized (dBaseLock) {
                try {
                    open();
                    if (!dup) {
                        database.insertOrThrow(table, null, values);
                    } else {
                        database.update(table, values, updateWhereClause, new String[]{String.valueOf(patternRecord.COMMON_INT_ID)});
                    }
                    close();
                } catch (SQLException e) {
                    Log.d(LOG_TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Upsert keyed on the collection's string in-app id, which is bound both for the duplicate
     * test and for the update's where clause.
     */
    public void saveCollection(CollectionRecord collectionRecord) {
        if (collectionRecord != null) {
            String table = DbaseStrings.getTableCollection();
            ContentValues values = new ContentValues();
            boolean dup = checkForDuplicatesCollection(collectionRecord.COLLECTION_STRING_INAPP_ID);
            String updateWhereClause = dbaseStrings.upDateNewContentCollection(values, collectionRecord);
            synchronized (dBaseLock) {
                try {
                    open();
                    if (!dup) {
                        database.insertOrThrow(table, null, values);
                    } else {
                        database.update(table, values, updateWhereClause, new String[]{collectionRecord.COLLECTION_STRING_INAPP_ID});
                    }
                    close();
                } catch (SQLException e) {
                    Log.d(LOG_TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Reads straight from the table, so it can return themes beyond the standard ones held in
     * themeList.
     */
    public boolean loadTheme(int colId, ThemeRecord themeRecord /* out */) {
        boolean found = false;
        if (themeRecord == null)
            return found;
        String query = DbaseStrings.queryPrimaryString(DbaseStrings.getTableTheme());
        synchronized (dBaseLock) {
            try {
                open();
                Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(colId)});
                if ((cursor != null) && (cursor.getCount() > 0)) {
                    cursor.moveToFirst();
                    themeRecord.reset();
                    themeRecord.set(cursor);
                    found = true;
                }
                cursor.close();
                close();
            } catch (SQLException e) {
                Log.d(LOG_TAG, e.getMessage());
            }
        }
        return found;
    }

    /**
     * Takes the last standard theme, index getNumStdThemes() minus 1, from themeList rather than
     * the database; with 5 standard themes it copies themeList.get(4). Returns false without
     * touching theme when themeList is empty.
     */
    public boolean loadDefaultTheme(ThemeRecord theme) {
        int numThemes = themeList.size();
        int defaultIndex;
        boolean result = false;
        if (numThemes > 0) {
            int numStdThemes = theInitModule.getNumStdThemes();
            defaultIndex = numStdThemes - 1;
            ThemeRecord cursorTheme = themeList.get(defaultIndex);
            theme.set(cursorTheme, true);
            result = true;
        }
        return result;
    }

    public void setNewDraftDefaults(DraftRecord draftRecord, ThemeRecord themeRecord) {
        // Passes this connector along so InitModule can read from the database while filling the
        // new draft.
        theInitModule.setNewDraftDefaults(this, draftRecord, themeRecord);
    }

    /**
     * Deletes rows with this id from the theme, thumbnail and draft tables using the same where
     * clause for each, then reloads draftList so the cache no longer holds the draft.
     */
    public void deleteDraft(int draftId) {
        deleteRecord(DbaseStrings.getTableTheme(), draftId);
        deleteRecord(DbaseStrings.getTableThumbnail(), draftId);
        deleteRecord(DbaseStrings.getTableDraft(), draftId);
        refreshDraftList();
    }

    /**
     * Removes pattern rows matched by inappId before the collection row itself.
     */
    public void deleteCollection(String inappId) {
        deleteRecordCollection(inappId);
    }

    /**
     * The where clause from deleteRowString binds colId as its single argument; a missing row
     * simply deletes nothing.
     */
    private void deleteRecord(String tableName, int colId) {
        String deleteWhereClause = dbaseStrings.deleteRowString();
        synchronized (dBaseLock) {
            try {
                open();
                database.delete(tableName, deleteWhereClause, new String[]{String.valueOf(colId)});
                close();
            } catch (SQLException e) {
                Log.d(LOG_TAG, e.getMessage());
            }
        }
    }

    /**
     * Both deletes run under one hold of dBaseLock, so no other locked access falls between them;
     * each has its own try, so a failed pattern delete still lets the collection delete run.
     */
    private void deleteRecordCollection(String colId) {
        String tableName = DbaseStrings.getTablePattern();
        String deleteWhereClause = dbaseStrings.deleteRowStringPattern();
        synchronized (dBaseLock) {
            try {
                open();
                database.delete(tableName, deleteWhereClause, new String[]{colId});
                close();
            } catch (SQLException e) {
                Log.d(LOG_TAG, e.getMessage());
            }
            tableName = DbaseStrings.getTableCollection();
            deleteWhereClause = dbaseStrings.deleteRowStringCollection();
            try {
                open();
                database.delete(tableName, deleteWhereClause, new String[]{colId});
                close();
            } catch (SQLException e) {
                Log.d(LOG_TAG, e.getMessage());
            }
        }
    }
}
