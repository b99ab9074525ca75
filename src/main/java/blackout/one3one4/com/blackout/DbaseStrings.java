/*
 * Holds the SQLite schema for five tables: table names, column names, CREATE and DROP statements,
 * parameterized select and where clauses, and code that copies record objects into ContentValues.
 * One lazily created instance fills one static column list per table. Each upDateNewContent method
 * walks its list, puts the matching record field under each column name, and returns the where
 * clause the caller binds to the row key. The lists follow the order of the CREATE statements,
 * which is also the index order DraftRecord.set reads from a select-star cursor.
 */
package blackout.one3one4.com.blackout;

import android.annotation.SuppressLint;
import android.content.ContentValues;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DbaseStrings {
    static final String LOG_TAG = "Dbase:";

    /**
     * Returned as is by getVersion, so changing it changes the version every caller of getVersion
     * sees for DB_NAME.
     */
    private static final int    DATABASE_VERSION    = 4;
    private static final String DB_NAME             = "blackout.db";
    /**
     * The table-name constants also act as selectors in setColumnStrings, which matches them by
     * reference, so callers there must pass these exact constants rather than equal strings built
     * elsewhere.
     */
    private static final String TABLE_DRAFT         = "table_draft";
    private static final String TABLE_THEME         = "table_theme";
    private static final String TABLE_THUMBNAIL     = "table_thumbnail";
    private static final String TABLE_PATTERN       = "table_pattern";
    private static final String TABLE_COLLECTION    = "table_collection";

    //table draft:
    static private List<String> draftColStrings;
    /**
     * Draft column names. Their order in setColumnStrings and createTableDraft must stay in line
     * with the cursor indexes DraftRecord.set reads, because that method reads by position, not by
     * name.
     */
    private static final String DRAFT_STRING_NAME         = "name";
    private static final String DRAFT_STRING_AUTHORS      = "authors";
    private static final String DRAFT_STRING_SELECTION    = "selection";
    private static final String DRAFT_STRING_CHAIN        = "chain";
    private static final String DRAFT_STRING_CONTENT      = "content";
    private static final String DRAFT_STRING_ISBN         = "isbn";
    /**
     * Public prefix that begins every key built by convertKeyToCacheKey.
     */
    public static final String CacheKeyPrefix             = "cachekey_";
    private static final String DRAFT_STRING_IMAGE_PATH   = "image_path";
    /**
     * Primary-key column of the draft, theme, thumbnail and pattern tables; the collection table
     * has no such column and keys on COLLECTION_STRING_INAPP_ID instead.
     */
    private static final String COMMON_INT_ID             = "id";
    private static final String DRAFT_INT_THEME           = "theme";
    private static final String DRAFT_INT_SELF            = "self";
    private static final String DRAFT_STRING_TYPE         = "draft_type";
    private static final String DRAFT_STRING_FORMAT       = "draft_format";
    private static final String DRAFT_INT_PREV            = "draft_prev";
    private static final String DRAFT_INT_NEXT            = "draft_next";
    private static final String DRAFT_STRING_DATE         = "draft_date";

    //table Theme
    static private List<String> themeColStrings;
    private static final String THEME_STRING_NAME         = "name";
    private static final String THEME_STRING_FONT         = "font";
    private static final String THEME_INT_FONT_SIZE       = "size";
    private static final String THEME_INT_SPACING         = "spacing";
    private static final String THEME_INT_FONT_COLOR      = "font_color";
    private static final String THEME_INT_FONT_COLOR_ALPHA = "font_color_alpha";
    private static final String THEME_INT_BOX_COLOR       = "box_color";
    private static final String THEME_INT_BOX_BORDER_COLOR = "box_border_color";
    private static final String THEME_INT_SELECTED_TEXT_COLOR     = "box_text_color";
    private static final String THEME_INT_BACKGROUND_RES_TYPE     = "background_rest_type";
    private static final String THEME_INT_BACKGROUND_COLOR     = "background_color";
    private static final String THEME_INT_CHAIN_STYLE     = "chain_style";
    private static final String THEME_STRING_IMAGE_PATH   = "image_path";
    private static final String THEME_STRING_BOX_PATTERN  = "box_border_pattern";

    //table thumbnail
    static private List<String> imageColStrings;
    private static final String THUMBNAIL_INT_VERSION     = "version";//used with the id column to build the cache key of cached images
    //table pattern
    static private List<String> patternColStrings;
    private static final String PATTERN_STRING_COLLECTION = "collection"; //collection name
    private static final String PATTERN_STRING_PATTERN_PATH  = "pattern_path";
    private static final String PATTERN_STRING_SAMPLE_PATH  = "pattern_sample_path";
    /**
     * Same column text as COLLECTION_INT_PURCHASE_STATUS, so both the pattern and collection
     * tables keep their purchase state under a column named status.
     */
    private static final String PATTERN_INT_PURCHASE_STATUS = "status";
    private static final String PATTERN_STRING_MODE         = "mode";
    //table collection
    static private List<String> collectionColStrings;
    private static final String COLLECTION_STRING_INAPP_ID        = "inapp_id"; //in-app id, identifies a specific item
    private static final String COLLECTION_STRING_NAME             = "name";
    private static final String COLLECTION_STRING_INFO            = "info";
    private static final String COLLECTION_STRING_PRICE           = "price";
    private static final String COLLECTION_INT_PURCHASE_STATUS    = "status";
    private static final String COLLECTION_INT_ITEMS              = "item_count";
    /**
     * Set by Instance on its first call; the static column lists are only filled once this object
     * has been constructed.
     */
    private static DbaseStrings instance  = null;

    /**
     * Creates the object on the first call and returns that same object afterwards, so the column
     * lists are built once rather than on every call.
     */
    public static DbaseStrings Instance(){
        if (instance == null) {
            instance = new DbaseStrings();
        }
        return instance;
    }
    /**
     * Private so the lists are only built through Instance. Each list is created empty and then
     * filled by setColumnStrings with its table's columns in schema order.
     */
    private DbaseStrings(){
        draftColStrings =  new ArrayList<String>();
        setColumnStrings(TABLE_DRAFT, draftColStrings);
        themeColStrings =  new ArrayList<String>();
        setColumnStrings(TABLE_THEME, themeColStrings);
        imageColStrings =  new ArrayList<String>();
        setColumnStrings(TABLE_THUMBNAIL, imageColStrings);
        patternColStrings =  new ArrayList<String>();
        setColumnStrings(TABLE_PATTERN, patternColStrings);
        collectionColStrings =  new ArrayList<String>();
        setColumnStrings(TABLE_COLLECTION, collectionColStrings);
    }

    public int getVersion(){
        return DATABASE_VERSION;
    }

    static public String getDbName(){
        return DB_NAME;
    }

    static public String getTableDraft(){
        return TABLE_DRAFT;
    }

    static public String getTableTheme(){
        return TABLE_THEME;
    }

    static public String getTableThumbnail(){
        return TABLE_THUMBNAIL;
    }

    static public String getTablePattern(){
        return TABLE_PATTERN;
    }

    static public String getTableCollection(){
        return TABLE_COLLECTION;
    }

    static public String getDraftDateColName(){
        return DRAFT_STRING_DATE;
    }

    /**
     * Appends one table's column names to refCols, choosing the block by which table constant is
     * passed. A null list is ignored and an unknown table name leaves the list unchanged. Calling
     * it twice on the same list appends the columns twice, since nothing clears the list first.
     */
    private void setColumnStrings(String tableName, List<String> refCols){
        if(refCols != null){
            // The == test compares references; it matches here because the constructor passes the
            // TABLE_ constants themselves.
            if(tableName == TABLE_DRAFT){
                refCols.add(COMMON_INT_ID);
                refCols.add(DRAFT_STRING_NAME);
                refCols.add(DRAFT_STRING_AUTHORS);
                refCols.add(DRAFT_STRING_SELECTION);
                refCols.add(DRAFT_STRING_CHAIN);
                refCols.add(DRAFT_STRING_CONTENT);
                refCols.add(DRAFT_STRING_ISBN);
                refCols.add(DRAFT_STRING_IMAGE_PATH);
                refCols.add(DRAFT_INT_THEME);
                refCols.add(DRAFT_INT_SELF);
                refCols.add(DRAFT_STRING_TYPE);
                refCols.add(DRAFT_STRING_FORMAT);
                refCols.add(DRAFT_INT_PREV);
                refCols.add(DRAFT_INT_NEXT);
                refCols.add(DRAFT_STRING_DATE);
            }
            if(tableName == TABLE_THEME) {
                refCols.add(COMMON_INT_ID);
                refCols.add(THEME_STRING_NAME);
                refCols.add(THEME_STRING_FONT);
                refCols.add(THEME_INT_FONT_SIZE);
                refCols.add(THEME_INT_SPACING);
                refCols.add(THEME_INT_FONT_COLOR);
                refCols.add(THEME_INT_FONT_COLOR_ALPHA);
                refCols.add(THEME_INT_BOX_COLOR);
                refCols.add(THEME_INT_BOX_BORDER_COLOR);
                refCols.add(THEME_INT_SELECTED_TEXT_COLOR);
                refCols.add(THEME_INT_CHAIN_STYLE);
                refCols.add(THEME_INT_BACKGROUND_RES_TYPE);
                refCols.add(THEME_INT_BACKGROUND_COLOR);
                refCols.add(THEME_STRING_IMAGE_PATH);
                refCols.add(THEME_STRING_BOX_PATTERN);
            }
            if(tableName == TABLE_THUMBNAIL){
                refCols.add(COMMON_INT_ID);
                refCols.add(THUMBNAIL_INT_VERSION);
            }

            if(tableName == TABLE_PATTERN){
                refCols.add(COMMON_INT_ID);
                refCols.add(PATTERN_STRING_COLLECTION);
                refCols.add(PATTERN_STRING_PATTERN_PATH);
                refCols.add(PATTERN_STRING_SAMPLE_PATH);
                refCols.add(PATTERN_INT_PURCHASE_STATUS);
                refCols.add(PATTERN_STRING_MODE);
            }
            if(tableName == TABLE_COLLECTION){
                // The collection list starts with the in-app id instead of COMMON_INT_ID, matching
                // that table's text primary key.
                refCols.add(COLLECTION_STRING_INAPP_ID);
                refCols.add(COLLECTION_STRING_NAME);
                refCols.add(COLLECTION_STRING_INFO);
                refCols.add(COLLECTION_STRING_PRICE);
                refCols.add(COLLECTION_INT_PURCHASE_STATUS);
                refCols.add(COLLECTION_INT_ITEMS);
            }
        }
    }

    /**
     * Returns the stored list itself, so anything a caller adds to it changes the columns
     * upDateNewContentThumbnail walks.
     */
    public List<String> getThumbnailColStrings(){
        return imageColStrings;
    }

    /**
     * Builds the CREATE statement for drafts. Name and authors must be non-null. The date column
     * is non-null with an empty-string default, so a row inserted without a date still meets the
     * constraint.
     */
    public String createTableDraft(){
        return "create table " + TABLE_DRAFT  + "("
                + COMMON_INT_ID 	        + " integer primary key, "
                + DRAFT_STRING_NAME         + " text not null, "
                + DRAFT_STRING_AUTHORS      + " text not null, "
                + DRAFT_STRING_SELECTION    + " text, "
                + DRAFT_STRING_CHAIN        + " text, "
                + DRAFT_STRING_CONTENT      + " text, "
                + DRAFT_STRING_ISBN         + " text, "
                + DRAFT_STRING_IMAGE_PATH   + " text, "
                + DRAFT_INT_THEME           + " integer, "
                + DRAFT_INT_SELF            + " integer, "
                + DRAFT_STRING_TYPE         + " text, "
                + DRAFT_STRING_FORMAT       + " text, "
                + DRAFT_INT_PREV            + " integer, "
                + DRAFT_INT_NEXT            + " integer, "
                + DRAFT_STRING_DATE         + " text not null  default '');";
    }

    /**
     * Theme columns, with chain_style placed before the two background columns, the same order
     * setColumnStrings uses; only name is required.
     */
    public String createTableTheme(){
        return "create table " + TABLE_THEME  + "("
                + COMMON_INT_ID 	             + " integer primary key, "
                + THEME_STRING_NAME              + " text not null, "
                + THEME_STRING_FONT              + " text, "
                + THEME_INT_FONT_SIZE            + " integer, "
                + THEME_INT_SPACING              + " integer, "
                + THEME_INT_FONT_COLOR           + " integer, "
                + THEME_INT_FONT_COLOR_ALPHA     + " integer, "
                + THEME_INT_BOX_COLOR            + " integer, "
                + THEME_INT_BOX_BORDER_COLOR     + " integer, "
                + THEME_INT_SELECTED_TEXT_COLOR  + " integer, "
                + THEME_INT_CHAIN_STYLE          + " integer, "
                + THEME_INT_BACKGROUND_RES_TYPE + " integer, "
                + THEME_INT_BACKGROUND_COLOR     + " integer, "
                + THEME_STRING_IMAGE_PATH        + " text, "
                + THEME_STRING_BOX_PATTERN + " text "
                + " );";
    }

    /**
     * The thumbnail table holds only an id and a version number, the two values
     * convertKeyToCacheKey joins into a cache key.
     */
    public String createTableThumbnail(){
        return "create table " + TABLE_THUMBNAIL  + "("
                + COMMON_INT_ID 	         + " integer primary key, "
                + THUMBNAIL_INT_VERSION      + " integer "
                + " );";
    }

    /**
     * Pattern rows are tied to their collection only through the collection text column, with no
     * foreign key declared.
     */
    public String createTablePattern(){
        return "create table " + TABLE_PATTERN  + "("
                + COMMON_INT_ID 	          + " integer primary key, "
                + PATTERN_STRING_COLLECTION   + " text, "
                + PATTERN_STRING_PATTERN_PATH  + " text, "
                + PATTERN_STRING_SAMPLE_PATH  + " text, "
                + PATTERN_INT_PURCHASE_STATUS+ " integer, "
                + PATTERN_STRING_MODE         + " text "
                + " );";
    }

    /**
     * Collections use the text in-app id as primary key, so a second row with the same in-app id
     * violates the key; checkDuplicateQueryCollection lets a caller look for an existing row
     * first.
     */
    public String createTableCollection() {
        return "create table " + TABLE_COLLECTION  + "("
                + COLLECTION_STRING_INAPP_ID        + " text primary key, "
                + COLLECTION_STRING_NAME         + " text, "
                + COLLECTION_STRING_INFO  + " text, "
                + COLLECTION_STRING_PRICE  + " text, "
                + COLLECTION_INT_PURCHASE_STATUS + " integer, "
                + COLLECTION_INT_ITEMS         + " integer "
                + " );";
    }

    /**
     * Each drop statement quotes the table name and uses IF EXISTS, so running it on a database
     * without that table does nothing instead of raising an error.
     */
    public String dropTableDraft(){
        return "DROP TABLE IF EXISTS '" + TABLE_DRAFT + "'";
    }
    public String dropTableTheme(){
        return "DROP TABLE IF EXISTS '" + TABLE_THEME + "'";
    }
    public String dropTableThumbnail(){
        return "DROP TABLE IF EXISTS '" + TABLE_THUMBNAIL + "'";
    }
    public String dropTablePattern(){
        return "DROP TABLE IF EXISTS '" + TABLE_PATTERN + "'";
    }
    public String dropTableCollection(){
        return "DROP TABLE IF EXISTS '" + TABLE_COLLECTION + "'";
    }

    /**
     * Select-star by integer id, with the caller binding the id to the placeholder. For the
     * collection table use checkDuplicateQueryCollection instead, since that table has no id
     * column.
     */
    public static String checkDuplicateQueryString(String tableName){
        String quy = "select * from " + tableName + " where " + COMMON_INT_ID + "=?";
        return quy;
    }

    public static String checkDuplicateQueryCollection(){
        String quy = "select * from " + TABLE_COLLECTION + " where " + COLLECTION_STRING_INAPP_ID + "=?";
        return quy;
    }

    /**
     * Picks the key column by table: the collection table is matched on its in-app id, every other
     * table on id. tableName must not be null, because equals is called on it.
     */
    public static String queryPrimaryString(String tableName){
        if(tableName.equals(TABLE_COLLECTION)) {
            String quy = "select * from " + tableName + " where " + COLLECTION_STRING_INAPP_ID + "=?";
            return quy;
        }
        String quy = "select * from " + tableName + " where " + COMMON_INT_ID + "=?";
        return quy;
    }

    /**
     * Looks drafts up by name. The schema does not make names unique, so the cursor may hold
     * several rows.
     */
    public static String queryDraftString(){
        String quy = "select * from " + TABLE_DRAFT + " where " + DRAFT_STRING_NAME + "=?";
        return quy;
    }

    /**
     * Fills values with one entry per draft column, each taken from the DraftRecord field of the
     * same name, and returns the where clause for an update keyed on id; the caller binds the
     * draft's id. The date is not read from the record but stamped with the current time, so every
     * save refreshes it.
     */
    public String upDateNewContentDraft (ContentValues values, DraftRecord draft){
        for (String i:draftColStrings){
            // Matching by == depends on draftColStrings holding the same constant objects compared
            // here, which is how setColumnStrings adds them.
            if(i == COMMON_INT_ID) {
                values.put (i, draft.COMMON_INT_ID);
                continue;
            }
            if(i == DRAFT_STRING_NAME) {
                values.put (i, draft.DRAFT_STRING_NAME);
                continue;
            }
            if(i == DRAFT_STRING_AUTHORS) {
                values.put (i, draft.DRAFT_STRING_AUTHORS);
                continue;
            }
            if(i == DRAFT_STRING_SELECTION) {
                values.put (i, draft.DRAFT_STRING_SELECTION);
                continue;
            }
            if(i == DRAFT_STRING_CHAIN) {
                values.put (i, draft.DRAFT_STRING_CHAIN);
                continue;
            }
            if(i == DRAFT_STRING_CONTENT) {
                values.put (i, draft.DRAFT_STRING_CONTENT);
                continue;
            }
            if(i == DRAFT_STRING_ISBN) {
                values.put (i, draft.DRAFT_STRING_ISBN);
                continue;
            }
            if(i == DRAFT_STRING_IMAGE_PATH) {
                values.put (i, draft.DRAFT_STRING_IMAGE_PATH);
                continue;
            }
            if(i == DRAFT_INT_THEME) {
                values.put (i, draft.DRAFT_INT_THEME);
                continue;
            }
            if(i == DRAFT_INT_SELF) {
                values.put (i, draft.DRAFT_INT_SELF);
                continue;
            }
            if(i == DRAFT_STRING_TYPE) {
                values.put (i, draft.DRAFT_STRING_TYPE);
                continue;
            }
            if(i == DRAFT_STRING_FORMAT) {
                values.put (i, draft.DRAFT_STRING_FORMAT);
                continue;
            }
            if(i == DRAFT_INT_PREV) {
                values.put (i, draft.DRAFT_INT_PREV);
                continue;
            }
            if(i == DRAFT_INT_NEXT) {
                values.put (i, draft.DRAFT_INT_NEXT);
                continue;
            }
            if(i == DRAFT_STRING_DATE) {
                values.put (i, getDateTime());
                continue;
            }
        }
        return (COMMON_INT_ID + "=?"); //where statement
    }
    /**
     * Formats the current moment in the default time zone and locale as year-month-day
     * hour:minute:second on a 24-hour clock.
     */
    private String getDateTime() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Same scheme as the draft copy: each column in themeColStrings is filled from the ThemeRecord
     * field of the same name, and the returned clause keys the update on id.
     */
    public String upDateNewContentTheme (ContentValues values, ThemeRecord theme){
        for (String i:themeColStrings){
            if(i == COMMON_INT_ID) {
                values.put (i, theme.COMMON_INT_ID);
                continue;
            }
            if(i == THEME_STRING_NAME) {
                values.put (i, theme.THEME_STRING_NAME);
                continue;
            }
            if(i == THEME_STRING_FONT) {
                values.put (i, theme.THEME_STRING_FONT);
                continue;
            }
            if(i == THEME_INT_FONT_SIZE) {
                values.put (i, theme.THEME_INT_FONT_SIZE);
                continue;
            }
            if(i == THEME_INT_SPACING) {
                values.put (i, theme.THEME_INT_SPACING);
                continue;
            }
            if(i == THEME_INT_FONT_COLOR) {
                values.put (i, theme.THEME_INT_FONT_COLOR);
                continue;
            }
            if(i == THEME_INT_FONT_COLOR_ALPHA) {
                values.put (i, theme.THEME_INT_FONT_COLOR_ALPHA);
                continue;
            }
            if(i == THEME_INT_BOX_COLOR) {
                values.put (i, theme.THEME_INT_BOX_COLOR);
                continue;
            }
            if(i == THEME_INT_BOX_BORDER_COLOR) {
                values.put (i, theme.THEME_INT_BOX_BORDER_COLOR);
                continue;
            }
            if(i == THEME_INT_SELECTED_TEXT_COLOR) {
                values.put (i, theme.THEME_INT_SELECTED_TEXT_COLOR);
                continue;
            }
            if(i == THEME_INT_CHAIN_STYLE) {
                values.put (i, theme.THEME_INT_CHAIN_STYLE);
                continue;
            }
            if(i == THEME_INT_BACKGROUND_RES_TYPE) {
                values.put (i, theme.THEME_INT_BACKGROUND_RES_TYPE);
                continue;
            }
            if(i == THEME_INT_BACKGROUND_COLOR) {
                values.put (i, theme.THEME_INT_BACKGROUND_COLOR);
                continue;
            }
            if(i == THEME_STRING_IMAGE_PATH) {
                values.put (i, theme.THEME_STRING_IMAGE_PATH);
                continue;
            }
            if(i == THEME_STRING_BOX_PATTERN) {
                values.put (i, theme.THEME_STRING_BOX_PATTERN);
                continue;
            }
        }
        return (COMMON_INT_ID + "=?");
    }

    //update pattern table
    public String upDateNewContentPattern (ContentValues values, PatternRecord pattern) {
        // Unlike the draft and theme copies, this loop matches with equals, so it does not depend
        // on the list holding the constant objects themselves.
        for (String i:patternColStrings) {
            if (i.equals(COMMON_INT_ID)){
                values.put(i, pattern.COMMON_INT_ID);
                continue;
            }
            if (i.equals(PATTERN_STRING_COLLECTION)){
                values.put(i, (pattern.PATTERN_STRING_COLLECTION));
                continue;
            }
            if (i.equals(PATTERN_STRING_PATTERN_PATH)){
                values.put(i, pattern.PATTERN_STRING_PATTERN_PATH);
                continue;
            }
            if (i.equals(PATTERN_STRING_SAMPLE_PATH)){
                values.put(i, pattern.PATTERN_STRING_SAMPLE_PATH);
                continue;
            }
            if (i.equals(PATTERN_INT_PURCHASE_STATUS)){
                values.put(i, pattern.PATTERN_INT_PURCHASE_STATUS);
                continue;
            }
            if (i.equals(PATTERN_STRING_MODE)){
                values.put(i, pattern.PATTERN_STRING_MODE);
            }
        }
        String whereStr = COMMON_INT_ID + "=?";
        return whereStr;
    }

    //update collection table
    public String upDateNewContentCollection (ContentValues values, CollectionRecord coll) {
        // Copies every collection field, including the in-app id key; the returned clause keys the
        // update on that in-app id rather than on id.
        for (String i:collectionColStrings) {
            if (i.equals(COLLECTION_STRING_INAPP_ID)){
                values.put(i, coll.COLLECTION_STRING_INAPP_ID);
                continue;
            }
            if (i.equals(COLLECTION_STRING_NAME)){
                values.put(i, (coll.COLLECTION_STRING_NAME));
                continue;
            }
            if (i.equals(COLLECTION_STRING_INFO)){
                values.put(i, coll.COLLECTION_STRING_INFO);
                continue;
            }
            if (i.equals(COLLECTION_STRING_PRICE)){
                values.put(i, coll.COLLECTION_STRING_PRICE);
                continue;
            }
            if (i.equals(COLLECTION_INT_PURCHASE_STATUS)){
                values.put(i, coll.COLLECTION_INT_PURCHASE_STATUS);
                continue;
            }
            if (i.equals(COLLECTION_INT_ITEMS)){
                values.put(i, coll.COLLECTION_INT_ITEMS);
            }
        }
        String whereStr = COLLECTION_STRING_INAPP_ID + "=?";
        return whereStr;
    }

    /**
     * Selects only the version column of one thumbnail row, chosen by the id bound to the
     * placeholder.
     */
    public static String getVersionFromThumbnail(){
        String quy = "select " + THUMBNAIL_INT_VERSION + " from " + getTableThumbnail() + " where " + COMMON_INT_ID + "=?";
        return quy;
    }

    //builds the cache key that ties locally cached bitmaps to their thumbnail version
    public static String convertKeyToCacheKey(int key, int ver){
        // For key 12 and version 3 this gives cachekey_12_3; a negative value keeps its minus
        // sign, so key -1 gives cachekey_-1_3.
        return (CacheKeyPrefix + String.valueOf(key) + "_" + String.valueOf(ver));
    }

    /**
     * Puts the given key under id and the given version under version, then returns the id where
     * clause; the loop writes only columns present in imageColStrings.
     */
    public String upDateNewContentThumbnail (ContentValues values, int key, int ver){
        for (String i:imageColStrings){
            if(i == COMMON_INT_ID) {
                values.put (i, key);
                continue;
            }
            if(i == THUMBNAIL_INT_VERSION) {
                values.put (i, ver);
                continue;
            }
        }
        return (COMMON_INT_ID + "=?");
    }

    /**
     * Where clause for deleting by id from any table that has an id column; the caller binds the
     * id.
     */
    public String deleteRowString(){
        String str = COMMON_INT_ID + "=?";
        return str;
    }

    /**
     * Collection rows are deleted by in-app id, since that table has no id column.
     */
    public String deleteRowStringCollection(){
        String str = COLLECTION_STRING_INAPP_ID + "=?";
        return str;
    }

    /**
     * Matches on the collection name, so one delete removes every pattern that belongs to that
     * collection, not a single pattern.
     */
    public String deleteRowStringPattern(){
        String str = PATTERN_STRING_COLLECTION + "=?";
        return str;
    }
}
