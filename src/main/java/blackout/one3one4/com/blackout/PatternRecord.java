/*
 * Holds one pattern row read from a database cursor: its id, collection key, pattern and sample
 * image paths, purchase status and tiling mode. reset restores the defaults, and set refills the
 * record from a cursor.
 */
package blackout.one3one4.com.blackout;

import android.database.Cursor;

public class PatternRecord {

    public static final Integer NOT_AVAILABLE = -1;
    public static final Integer AVAILABLE = 0;

    public Integer COMMON_INT_ID = -1;

    public String PATTERN_STRING_COLLECTION = "";
    public String PATTERN_STRING_PATTERN_PATH = "";
    public String PATTERN_STRING_SAMPLE_PATH = "";
    public Integer PATTERN_INT_PURCHASE_STATUS = AVAILABLE;
    public String PATTERN_STRING_MODE = "M";

    public PatternRecord() {
        reset();
    }

    public void reset() {

        COMMON_INT_ID = -1;

        PATTERN_STRING_COLLECTION = "";
        PATTERN_STRING_PATTERN_PATH = "";
        PATTERN_STRING_SAMPLE_PATH = "";
        PATTERN_INT_PURCHASE_STATUS = AVAILABLE;
        PATTERN_STRING_MODE = "M";
    }

    /**
     * Reads columns 0 to 5 by position, so the query's column order must match. Null strings
     * become empty, and a null cursor leaves the record unchanged.
     */
    public void set(Cursor cur) {

        if (cur == null)
            return;

        reset();
        int ndx = 0;
        COMMON_INT_ID = cur.getInt(ndx++) ;
        PATTERN_STRING_COLLECTION = (cur.getString(ndx) == null) ? "" : cur.getString(ndx);
        ndx++;
        PATTERN_STRING_PATTERN_PATH = (cur.getString(ndx) == null) ? "" : cur.getString(ndx);
        ndx++;
        PATTERN_STRING_SAMPLE_PATH = (cur.getString(ndx) == null) ? "" : cur.getString(ndx);
        ndx++;
        PATTERN_INT_PURCHASE_STATUS = cur.getInt(ndx++) ;
        // A null mode becomes "", so isMirror is false, unlike the reset default "M".
        PATTERN_STRING_MODE = (cur.getString(ndx) == null) ? "" : cur.getString(ndx);
        ndx++;
    }

    public void setAvailable(boolean avail) {
        PATTERN_INT_PURCHASE_STATUS = (avail == true) ? AVAILABLE : NOT_AVAILABLE;
    }

    public boolean isAvailable() {
        return (PATTERN_INT_PURCHASE_STATUS == AVAILABLE);
    }

    /**
     * True only for exactly "M"; any other mode, "" included, counts as not mirrored.
     */
    public boolean isMirror() {
        return (PATTERN_STRING_MODE.equals("M"));
    }
}
