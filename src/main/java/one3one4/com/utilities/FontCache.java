/*
 * Caches Typeface objects in one static Hashtable keyed by the caller's string. Each font is
 * loaded on first request, either from a file path or from an asset under fonts/, and a cached
 * Typeface can be looked back up to its key. Both loaders share the one map, so a name first
 * loaded from a file is returned from the cache even when it is later asked for as an asset.
 */
package one3one4.com.utilities;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class FontCache
    {

        private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

        public static Typeface get(String name) {
            Typeface tf = fontCache.get(name);
                if(tf == null) {
                    try {
                                tf = Typeface.createFromFile(name);
                            }
                        catch (Exception e) {
                                // A load failure returns null without caching anything, so the
                                // next call with the same name tries to load again.
                                return null;
                            }
                        fontCache.put(name, tf);
                    }
            return tf;
        }

        public static Typeface get(String name, AssetManager assetManager) {
                Typeface tf = fontCache.get(name);
                if(tf == null) {
                        try {
                                // For the name Roboto the asset path is fonts/Roboto.ttf, while
                                // the cache key stays the bare name.
                                tf = Typeface.createFromAsset(assetManager, String.format(Locale.US,"fonts/" + name + ".ttf") );
                            }
                        catch (Exception e) {
                                return null;
                            }
                        fontCache.put(name, tf);
                    }
                return tf;
            }

        /**
         * Scans the map linearly and returns the first matching key in Hashtable iteration order,
         * or null if the typeface was never cached.
         */
        public static String getFontName(Typeface typeFace) {
            String returnValue = null;
            Iterator it = fontCache.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry)it.next();
                if (typeFace.equals(pair.getValue())) {
                    returnValue = (String) pair.getKey();
                    break;
                }
            }
            return returnValue;
        }
    }
