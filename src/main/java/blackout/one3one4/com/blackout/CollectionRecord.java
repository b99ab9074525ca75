/*
 * Holds one collection's purchase record in public fields, filled from another record or from the
 * current row of a database cursor. The purchase status is NOT_PURCHASED, PURCHASED or
 * COLLECTION_INVALID. Once a record is invalid, setPurchased does not change it, and only
 * setInvalid, reset or set can set the status.
 */
package blackout.one3one4.com.blackout;

import android.database.Cursor;

/**
 * Temporary storage.
 */

public class CollectionRecord {
    public String COLLECTION_STRING_INAPP_ID = "";
    public String COLLECTION_STRING_NAME = "";
    public String COLLECTION_STRING_INFO = "";
    public String COLLECTION_STRING_PRICE = "";
    public static final Integer PURCHASED = 1;
    public static final Integer NOT_PURCHASED = 0;
    public static final Integer COLLECTION_INVALID = -1;
    public Integer COLLECTION_INT_PURCHASE_STATUS = NOT_PURCHASED;
    public Integer COLLECTION_INT_ITEMS = 0;

    public CollectionRecord() {
        reset();
    }

    public void reset() {
        COLLECTION_STRING_INAPP_ID = "";
        COLLECTION_STRING_NAME = "";
        COLLECTION_STRING_INFO = "";
        COLLECTION_STRING_PRICE = "";
        COLLECTION_INT_PURCHASE_STATUS = NOT_PURCHASED;
        COLLECTION_INT_ITEMS = 0;
    }

    public void set(CollectionRecord cr) {
        COLLECTION_STRING_INAPP_ID = cr.COLLECTION_STRING_INAPP_ID;
        COLLECTION_STRING_NAME = cr.COLLECTION_STRING_NAME;
        COLLECTION_STRING_INFO = cr.COLLECTION_STRING_INFO;
        COLLECTION_STRING_PRICE = cr.COLLECTION_STRING_PRICE;
        COLLECTION_INT_PURCHASE_STATUS = cr.COLLECTION_INT_PURCHASE_STATUS;
        COLLECTION_INT_ITEMS = cr.COLLECTION_INT_ITEMS;
    }

    /**
     * Reads the cursor's current row by position. Columns 0 to 3 are the id, name, info and price
     * as strings, with null stored as empty. Columns 4 and 5 are the status and item count as
     * ints. A null cursor leaves the record unchanged.
     */
    public void set(Cursor pos) {
        int ctr = 0;

        if (pos != null) {
            reset();

            COLLECTION_STRING_INAPP_ID = (pos.getString(ctr) == null ? "" : pos.getString(ctr));
            COLLECTION_STRING_NAME = (pos.getString(++ctr) == null ? "" : pos.getString(ctr));
            COLLECTION_STRING_INFO = (pos.getString(++ctr) == null ? "" : pos.getString(ctr));
            COLLECTION_STRING_PRICE = (pos.getString(++ctr) == null ? "" : pos.getString(ctr));
            ++ctr;
            COLLECTION_INT_PURCHASE_STATUS = pos.getInt(ctr);
            COLLECTION_INT_ITEMS = pos.getInt(++ctr);
        }
    }

    /**
     * An invalid record stays invalid.
     */
    public void setPurchased() {
        if (COLLECTION_INT_PURCHASE_STATUS == COLLECTION_INVALID)
            return;
        else
            COLLECTION_INT_PURCHASE_STATUS = PURCHASED;
    }

    public void setInvalid() {
        COLLECTION_INT_PURCHASE_STATUS = COLLECTION_INVALID;
    }

    public boolean isPurchased() {
        return (COLLECTION_INT_PURCHASE_STATUS == PURCHASED);
    }


    public boolean isValid() {
        return (COLLECTION_INT_PURCHASE_STATUS != COLLECTION_INVALID);
    }

}
