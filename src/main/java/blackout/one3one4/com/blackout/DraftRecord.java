/*
 * Holds one row of the draft table as public fields with empty or -1 defaults. It fills them from
 * a cursor positioned on a row selected with all columns in schema order. DbaseStrings copies
 * these fields back into ContentValues under the matching column names.
 */
package blackout.one3one4.com.blackout;

import android.database.Cursor;

public class DraftRecord {

    /**
     * Values stored in DRAFT_INT_SELF; reset sets a new record to DRAFT_TYPE_SELF.
     */
    public static final Integer DRAFT_TYPE_SELF = 1;
    public static final Integer DRAFT_TYPE_SAMPLE = 0;
    public static final Integer DRAFT_TYPE_GOODREADS = -1;

    public DraftRecord() { reset(); } //constructor
    public Integer  COMMON_INT_ID 		    = -1;
    public String   DRAFT_STRING_NAME       = "";
    public String   DRAFT_STRING_AUTHORS    = "";
    public String   DRAFT_STRING_SELECTION  = "";
    public String   DRAFT_STRING_CHAIN      = "";
    public String   DRAFT_STRING_CONTENT    = "";
    public String   DRAFT_STRING_ISBN       = "";
    public String   DRAFT_STRING_IMAGE_PATH = "";
    public Integer  DRAFT_INT_THEME         = 0;
    public Integer  DRAFT_INT_SELF          = DRAFT_TYPE_SELF;
    public String   DRAFT_STRING_TYPE       = "";
    public String   DRAFT_STRING_FORMAT     = "";
    public Integer  DRAFT_INT_PREV          = -1;
    public Integer  DRAFT_INT_NEXT          = -1;
    public String   DRAFT_STRING_DATE       = "";

    public void reset(){
        COMMON_INT_ID = -1;
        DRAFT_STRING_NAME =  "";
        DRAFT_STRING_AUTHORS = "";
        DRAFT_STRING_SELECTION = "";
        DRAFT_STRING_CHAIN = "";
        DRAFT_STRING_CONTENT = "";
        DRAFT_STRING_ISBN = "";
        DRAFT_STRING_IMAGE_PATH = "";
        DRAFT_INT_THEME = 0;
        DRAFT_INT_SELF = DRAFT_TYPE_SELF;
        DRAFT_STRING_TYPE = "";
        DRAFT_STRING_FORMAT = "";
        DRAFT_INT_PREV = -1;
        DRAFT_INT_NEXT = -1;
        DRAFT_STRING_DATE = "";
    }

    /**
     * Reads by column index, not by name, so the cursor's columns must be in createTableDraft
     * order, as a select-star query returns them, and the caller must position the cursor first. A
     * null cursor leaves the record unchanged, and null text columns become empty strings.
     */
    public void set(Cursor cur) {
        if (cur != null) {
            reset();
            int ptr = 0;
            COMMON_INT_ID = cur.getInt(ptr++);
            // ptr moves forward on a separate line after each string because the index is read
            // twice, once for the null test and once for the value.
            DRAFT_STRING_NAME = (cur.getString(ptr) == null) ? "" : cur.getString(ptr);
            ++ptr;
            DRAFT_STRING_AUTHORS = (cur.getString(ptr) == null) ? "" : cur.getString(ptr);
            ++ptr;
            DRAFT_STRING_SELECTION = (cur.getString(ptr) == null) ? "" : cur.getString(ptr);
            ++ptr;
            DRAFT_STRING_CHAIN = (cur.getString(ptr) == null) ? "" : cur.getString(ptr);
            ++ptr;
            DRAFT_STRING_CONTENT = (cur.getString(ptr) == null) ? "" : cur.getString(ptr);
            ++ptr;
            DRAFT_STRING_ISBN = (cur.getString(ptr) == null) ? "" : cur.getString(ptr);
            ++ptr;
            DRAFT_STRING_IMAGE_PATH = (cur.getString(ptr) == null) ? "" : cur.getString(ptr);
            ++ptr;
            DRAFT_INT_THEME = cur.getInt(ptr++);
            DRAFT_INT_SELF = cur.getInt(ptr++);
            DRAFT_STRING_TYPE = (cur.getString(ptr) == null) ? "" : cur.getString(ptr);
            ++ptr;
            DRAFT_STRING_FORMAT = (cur.getString(ptr) == null) ? "" : cur.getString(ptr);
            ++ptr;
            DRAFT_INT_PREV = cur.getInt(ptr++);
            DRAFT_INT_NEXT = cur.getInt(ptr++);
            DRAFT_STRING_DATE = (cur.getString(ptr) == null) ? "" : cur.getString(ptr);
        }
    }

}
