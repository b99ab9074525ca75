package blackout.one3one4.com.blackout;

////////////////////////////////////////////////////////////////////////////
//
//
// BackgroundItem
//
//  Background item built from a ThemeRecord.
//
////////////////////////////////////////////////////////////////////////////

public class BackgroundItem {
    /**
     * Every getter reads this record, so a null record makes them throw NullPointerException.
     */
    private ThemeRecord themeRecord;
    /**
     * Stays null until setThumbnail is called.
     */
    private String thumbnail ;


    // returns the name of the theme record
    public String      getTitle()
    {
        return themeRecord.THEME_STRING_NAME;
    }

    public String      getFontName() { return themeRecord.THEME_STRING_FONT; }

    public BackgroundItem(ThemeRecord themeRecord)
    {
        this.themeRecord = themeRecord;
    }


    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    // True when the background resource type is a drawable
    public boolean            isDrawable()
    {
        // Only resource type 1 counts as drawable; any other value returns false.
        return (themeRecord.THEME_INT_BACKGROUND_RES_TYPE == 1);
    }

    public int                getResType(){ return themeRecord.THEME_INT_BACKGROUND_RES_TYPE; }

    public int getId()
    {
        return themeRecord.COMMON_INT_ID;
    }
}
