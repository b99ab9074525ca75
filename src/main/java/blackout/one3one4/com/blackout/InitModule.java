/*
 * Sets up default theme resources once and seeds the database. The singleton's constructor turns
 * the ThemeRecord default color resources into color values, preloads the asset fonts into
 * FontCache, counts the standard themes and builds the default theme. Callers then use
 * insertThemes and insertCollections to write the themes, collections and patterns from string
 * arrays. populateHighlights fills a highlight list, and setNewDraftDefaults gives a new draft and
 * its theme a free id. getDefaultTheme returns null until Instance has run once.
 */
package blackout.one3one4.com.blackout;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.List;
import java.util.Random;

import one3one4.com.utilities.FontCache;

/**
 *
 * InitModule is a singleton that sets up default theme resources and fills the database
 * with the standard themes and collections
 *
 */
public class InitModule{

    /**
     * Created on the first Instance call; later calls return it and ignore their context.
     */
    private static InitModule instance;
    private static final String TAG = "InitModule:";
    private static int numStdThemes = 0;
    private static ThemeRecord defaultTheme = null;

    public static InitModule Instance( Context context ){

        if(instance == null){
            instance = new InitModule( context );
        }
        return instance;

    }

    public static ThemeRecord getDefaultTheme() {
        return defaultTheme;
    }

    /**
     * Colors and fonts are resolved first, then the standard theme count and the default theme are
     * set.
     */
    private InitModule( Context context ){

        setDefaultColorResources(context);
        setDefaultFontResources(context);

        String[] themeStrings = context.getResources().getStringArray(R.array.theme_names);

        numStdThemes = themeStrings.length;

        defaultTheme = new ThemeRecord();
        // Standard themes take ids 0 to n-1 in insertThemes, so the default theme gets the next
        // id; for example 8 theme names give the default id 8.
        defaultTheme.COMMON_INT_ID = numStdThemes;
    }

    /**
     * Does nothing if either record is null. Otherwise the draft, its theme reference and the
     * theme record all get the same free id, and the theme is then filled from the default theme.
     */
    public void setNewDraftDefaults(DbaseConnector theConnector, DraftRecord draftRecord,
                                    ThemeRecord themeRecord){

        if(draftRecord != null && themeRecord != null) {

            // Pick a random id in [100, 200) not yet used by a draft
            Random r = new Random();
            // Ids are drawn from 100 to 199; after 100 taken ones they are tried in turn from 100
            // up, so an unused one turns up even when all of those are taken.
            int duplicateRand = 100 + r.nextInt(100);
            int tries = 0;
            while (theConnector.checkForDuplicates(DbaseStrings.getTableDraft(), duplicateRand)) {
                duplicateRand = ++tries < 100 ? 100 + r.nextInt(100) : tries;
            }

            draftRecord.COMMON_INT_ID = duplicateRand;
            draftRecord.DRAFT_INT_THEME = duplicateRand;
            themeRecord.COMMON_INT_ID = duplicateRand;
            themeRecord.set(InitModule.getDefaultTheme(), true);
        }
    }


    /**
     * Resolves the default color resources into color values needed by app.
     * @param context
     */
    private void setDefaultColorResources(Context context){

        ThemeRecord.defaultFontColor = ContextCompat.getColor(context,
                ThemeRecord.defaultFontColor );
        ThemeRecord.defaultBoxColor = ContextCompat.getColor(context,
                ThemeRecord.defaultBoxColor );
        ThemeRecord.defaultBoxBorderColor = ContextCompat.getColor(context,
                ThemeRecord.defaultBoxBorderColor );
        ThemeRecord.defaultBoxTextColor = ThemeRecord.defaultFontColor;

        ThemeRecord.defaultBackgroundColor = ContextCompat.getColor(context,
                ThemeRecord.defaultBackgroundColor );

    }

    /**
     * Loads each asset font into FontCache so later lookups hit the cache; if one throws, the rest
     * are skipped, but defaultFont is still set.
     */
    private  void setDefaultFontResources( Context context ){

        String[] assetFonts = context.getResources().getStringArray(R.array.theme_fonts);

        try {
            AssetManager am = context.getAssets();

            for(int i = 0; i < assetFonts.length; i++){
                FontCache.get(assetFonts[i] , am);
            }
        } catch (Exception e) { // no need to break
            Log.d(TAG, "Fonts failed to load " + e.getMessage());
        }
        ThemeRecord.defaultFont = context.getResources().getString(R.string.defaultFont);
    }


    /**
     * The color, font and drawable arrays are read in parallel with theme_names by index i, so
     * each must be at least as long. One record is reset and reused for each theme, and each
     * theme's id is its index.
     */
    public void insertThemes( Context context, DbaseConnector theConnector ){

        String[] themeStrings = context.getResources().getStringArray(R.array.theme_names);
        String[] themeTextColor = context.getResources().getStringArray(R.array.theme_text_color);
        String[] themeSelectedTextColor = context.getResources()
                .getStringArray(R.array.theme_selected_text_color);
        String[] themeBackgoundColor = context.getResources().getStringArray(R.array.theme_background_color);
        String[] boxColor = context.getResources().getStringArray((R.array.theme_box_color));
        String[] borderColor = context.getResources().getStringArray((R.array.theme_border_color));
        String[] fontName = context.getResources().getStringArray((R.array.theme_fonts));
        String[] bgName = context.getResources().getStringArray((R.array.theme_drawable_names));

        ThemeRecord themeRecord = new ThemeRecord();
        AssetManager am = context.getAssets();


        for(int i = 0; i < themeStrings.length; i++){
            themeRecord.reset();
            themeRecord.COMMON_INT_ID = i;
            themeRecord.THEME_STRING_NAME = themeStrings[i];
            // A drawable name containing "00" makes an image background (type 1), and that theme's
            // color and font arrays are not read. Otherwise the colors are parsed, and
            // Color.parseColor throws IllegalArgumentException on a malformed string.
            if(bgName[i].contains("00")){
                themeRecord.THEME_INT_BACKGROUND_RES_TYPE = 1;
                themeRecord.THEME_STRING_IMAGE_PATH = bgName[i];
                theConnector.insertTheme(themeRecord);
            } else {

                themeRecord.THEME_INT_BACKGROUND_RES_TYPE = 0;
                themeRecord.THEME_INT_FONT_COLOR = Color.parseColor(themeTextColor[i]);
                themeRecord.THEME_INT_BACKGROUND_COLOR = Color.parseColor(themeBackgoundColor[i]);
                themeRecord.THEME_INT_BOX_COLOR = Color.parseColor(boxColor[i]);
                themeRecord.THEME_INT_BOX_BORDER_COLOR = Color.parseColor(borderColor[i]);
                themeRecord.THEME_INT_SELECTED_TEXT_COLOR = Color.parseColor(themeSelectedTextColor[i]);

                // Falls back to the default font when FontCache returns no typeface for the named
                // font.
                if (FontCache.get(fontName[i], am) != null ){
                    themeRecord.THEME_STRING_FONT = fontName[i];
                }else {
                    themeRecord.THEME_STRING_FONT = ThemeRecord.defaultFont;
                }

                theConnector.insertTheme(themeRecord);
            }
        }
    }

    public int    getNumStdThemes(){return numStdThemes;}

    /**
     * The highlights array holds pairs of pattern path and color; the parsed color is stored in
     * COMMON_INT_ID. The array must have even length, and a null list is left alone.
     */
    public void populateHighlights(Context context, List<PatternRecord> highlights){

        if( highlights != null){

            String[] highlightStrings = context.getResources().getStringArray(R.array.highlights);

            for( int i = 0; i < highlightStrings.length; i+=2 ){

                PatternRecord patternRecord  = new PatternRecord();
                patternRecord.PATTERN_STRING_PATTERN_PATH = highlightStrings[i];
                patternRecord.COMMON_INT_ID = Color.parseColor(highlightStrings[i+1]);
                highlights.add(patternRecord);
            }
        }
    }

    /**
     * The collections array is a run of blocks, each made of four header entries (in-app id, name,
     * info, item count) followed by four entries per pattern.
     */
    public void insertCollections( Context context, DbaseConnector theConnector ){


        String[] collectionStrings = context.getResources().getStringArray(R.array.collections);
        CollectionRecord collectionRecord = new CollectionRecord();
        int index = 0;
        int maxIndex = collectionStrings.length;
        int items, j;

        if(maxIndex > 0){

            do{
                collectionRecord.reset();
                collectionRecord.COLLECTION_STRING_INAPP_ID = collectionStrings[index++];
                collectionRecord.COLLECTION_STRING_NAME = collectionStrings[index++];
                collectionRecord.COLLECTION_STRING_INFO = collectionStrings[index++];
                items = Integer.parseInt(collectionStrings[index++]);
                collectionRecord.COLLECTION_INT_ITEMS = items;

                theConnector.insertCollection(collectionRecord);

                // Each pattern takes four entries: pattern path, sample path, availability, mode
                for( j = 0; j < collectionRecord.COLLECTION_INT_ITEMS; j++){
                    PatternRecord pattern = new PatternRecord();

                    // The pattern id is the array offset of its path entry, so ids are unique
                    // across collections; for example, a first collection with 2 items gives ids 4
                    // and 8, and the next block starts at 12.
                    pattern.COMMON_INT_ID = index;
                    pattern.PATTERN_STRING_COLLECTION = collectionRecord.COLLECTION_STRING_INAPP_ID;
                    pattern.PATTERN_STRING_PATTERN_PATH = collectionStrings[index++];
                    pattern.PATTERN_STRING_SAMPLE_PATH = collectionStrings[index++];
                    pattern.setAvailable(collectionStrings[index++].equals("free"));
                    pattern.PATTERN_STRING_MODE = collectionStrings[index++];
                    theConnector.insertPattern(pattern);

                }
            }while(index < maxIndex);
        }
    }

    /**
     * Gives the pattern a random id from 100 to 199 that checkForDuplicates does not report as
     * used in the pattern table.
     */
    private void setNewPatternDefaults(DbaseConnector theConnector, PatternRecord patternRecord){

        if(patternRecord != null) {

            Random r = new Random();
            int duplicateRand = 100 + r.nextInt(100);
            while (theConnector.checkForDuplicates(DbaseStrings.getTablePattern(), duplicateRand)) {
                duplicateRand = 100 + r.nextInt(100);
            }

            patternRecord.COMMON_INT_ID = duplicateRand;

        }
    }
}
