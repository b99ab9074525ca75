/*
 * Holds one theme's settings as public fields, with class-wide defaults. reset restores every
 * field to those defaults, and the constructor calls it. A record is filled in one of two ways.
 * set(Cursor) reads a database row by column position. set(ThemeRecord, boolean) copies from
 * another record, taking only the background fields unless all is true. isDrawable and
 * isCustomDrawable classify the background by its type code.
 */
package blackout.one3one4.com.blackout;

import android.database.Cursor;

import one3one4.com.utilities.ChainPath;

public class ThemeRecord {
    /**
     * These defaults are public and not final, so changing one alters what every later reset and
     * new record receives.
     */
    public static String defaultFont = "DroidSerif";
    public static int defaultFontSize = 22;
    public static int defaultFontSpacing = 5;
    /**
     * Color defaults hold R.color resource ids, not color values.
     */
    public static int defaultFontColor = R.color.colorDefaultText;
    public static int defaultBoxColor = R.color.colorPrimaryDark;
    public static int defaultBoxBorderColor = R.color.colorBlackoutBorder;
    public static int defaultBoxTextColor = R.color.colorDefaultText;
    public static int defaultBackgroundColor = R.color.colorPatternBackground;
    public static int defaultFontColorAlpha = 0x33;
    public static int defaultChainStyle = ChainPath.CHAIN_STYLE_ARC;

    /**
     * The id stays -1 until set(Cursor) reads one. set(ThemeRecord, boolean) never copies it.
     */
    public Integer COMMON_INT_ID = -1;
    public String THEME_STRING_NAME = "";
    public String THEME_STRING_FONT = defaultFont;
    public Integer THEME_INT_FONT_SIZE = defaultFontSize;
    public Integer THEME_INT_SPACING = defaultFontSpacing;
    public Integer THEME_INT_FONT_COLOR = defaultFontColor;
    public Integer THEME_INT_FONT_COLOR_ALPHA = defaultFontColorAlpha;
    public Integer THEME_INT_BOX_COLOR = defaultBoxColor;
    public Integer THEME_INT_BOX_BORDER_COLOR = defaultBoxBorderColor;
    public Integer THEME_INT_SELECTED_TEXT_COLOR = defaultFontColor;
    public Integer THEME_INT_CHAIN_STYLE = defaultChainStyle;
    public Integer THEME_INT_BACKGROUND_RES_TYPE = 0;
    public Integer THEME_INT_BACKGROUND_COLOR = defaultBackgroundColor;
    public String THEME_STRING_IMAGE_PATH = "";
    public String THEME_STRING_BOX_PATTERN = "";

    public ThemeRecord() {
        reset();
    }

    public void reset() {
        COMMON_INT_ID = -1;
        THEME_STRING_NAME = "";
        THEME_STRING_FONT = defaultFont;
        THEME_INT_FONT_SIZE = defaultFontSize;
        THEME_INT_SPACING = defaultFontSpacing;
        THEME_INT_FONT_COLOR = defaultFontColor;
        THEME_INT_FONT_COLOR_ALPHA = defaultFontColorAlpha;
        THEME_INT_BOX_COLOR = defaultBoxColor;
        THEME_INT_BOX_BORDER_COLOR = defaultBoxBorderColor;
        THEME_INT_SELECTED_TEXT_COLOR = defaultFontColor;
        THEME_INT_CHAIN_STYLE = defaultChainStyle;
        THEME_INT_BACKGROUND_RES_TYPE = 0;
        THEME_INT_BACKGROUND_COLOR = defaultBackgroundColor;
        THEME_STRING_IMAGE_PATH = "";
        THEME_STRING_BOX_PATTERN = "";
    }

    /**
     * Background type, background color, image path and box pattern are always copied. Name, font,
     * size, spacing, colors and chain style are copied only when all is true. The id is never
     * copied, so this record keeps its own.
     */
    public void set(ThemeRecord to, boolean all) {
        THEME_INT_BACKGROUND_RES_TYPE = to.THEME_INT_BACKGROUND_RES_TYPE;
        THEME_INT_BACKGROUND_COLOR = to.THEME_INT_BACKGROUND_COLOR;
        THEME_STRING_IMAGE_PATH = to.THEME_STRING_IMAGE_PATH;
        THEME_STRING_BOX_PATTERN = to.THEME_STRING_BOX_PATTERN;
        if (all) {
            THEME_STRING_NAME = to.THEME_STRING_NAME;
            THEME_STRING_FONT = to.THEME_STRING_FONT;
            THEME_INT_FONT_SIZE = to.THEME_INT_FONT_SIZE;
            THEME_INT_SPACING = to.THEME_INT_SPACING;
            THEME_INT_FONT_COLOR = to.THEME_INT_FONT_COLOR;
            THEME_INT_FONT_COLOR_ALPHA = to.THEME_INT_FONT_COLOR_ALPHA;
            THEME_INT_BOX_COLOR = to.THEME_INT_BOX_COLOR;
            THEME_INT_BOX_BORDER_COLOR = to.THEME_INT_BOX_BORDER_COLOR;
            THEME_INT_SELECTED_TEXT_COLOR = to.THEME_INT_SELECTED_TEXT_COLOR;
            THEME_INT_CHAIN_STYLE = to.THEME_INT_CHAIN_STYLE;
        }
    }

    /**
     * Reads columns 0 to 14 by position, so the query must return them in this order: id, name,
     * font, font size, spacing, font color, alpha, box color, border color, selected text color,
     * chain style, background type, background color, image path, box pattern. A null cursor
     * leaves the record untouched.
     */
    public void set(Cursor cur) {
        if (cur != null) {
            reset();
            int idx = 0;
            COMMON_INT_ID = cur.getInt(idx++);
            // Null text columns fall back to the field's default; for example, a null font column
            // gives "DroidSerif".
            THEME_STRING_NAME = cur.getString(idx) == null ? "" : cur.getString(idx);
            idx++;
            THEME_STRING_FONT = cur.getString(idx) == null ? defaultFont : cur.getString(idx);
            idx++;
            THEME_INT_FONT_SIZE = cur.getInt(idx++);
            THEME_INT_SPACING = cur.getInt(idx++);
            THEME_INT_FONT_COLOR = cur.getInt(idx++);
            THEME_INT_FONT_COLOR_ALPHA = cur.getInt(idx++);
            THEME_INT_BOX_COLOR = cur.getInt(idx++);
            THEME_INT_BOX_BORDER_COLOR = cur.getInt(idx++);
            THEME_INT_SELECTED_TEXT_COLOR = cur.getInt(idx++);
            THEME_INT_CHAIN_STYLE = cur.getInt(idx++);
            THEME_INT_BACKGROUND_RES_TYPE = cur.getInt(idx++);
            THEME_INT_BACKGROUND_COLOR = cur.getInt(idx++);
            THEME_STRING_IMAGE_PATH = cur.getString(idx) == null ? "" : cur.getString(idx);
            idx++;
            THEME_STRING_BOX_PATTERN = cur.getString(idx) == null ? "" : cur.getString(idx);
        }
    }

    /**
     * Types 1 and 2 are the two background kinds checked here. Type 0, the reset value, matches
     * neither.
     */
    public boolean isDrawable() {
        return (THEME_INT_BACKGROUND_RES_TYPE == 1);
    }

    public boolean isCustomDrawable() {
        return (THEME_INT_BACKGROUND_RES_TYPE == 2);
    }
}
