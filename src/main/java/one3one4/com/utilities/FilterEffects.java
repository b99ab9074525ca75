package one3one4.com.utilities;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters for a custom background picture.
 */
public class FilterEffects {

    public static final int FILTER_NONE = 0;
    public static final int FILTER_GREY = 1;
    public static final int FILTER_SEPIA = 2;

    /**
     * FILTER_GREY drops the colour, FILTER_SEPIA tints the grey brown; any other type leaves the
     * picture as it is.
     */
    public static ColorMatrixColorFilter setColorFilter(int type) {
        ColorMatrix matrix = new ColorMatrix();
        if (type == FILTER_GREY || type == FILTER_SEPIA) {
            matrix.setSaturation(0);
        }
        if (type == FILTER_SEPIA) {
            ColorMatrix tint = new ColorMatrix();
            tint.setScale(1f, 0.89f, 0.71f, 1f);
            matrix.postConcat(tint);
        }
        return new ColorMatrixColorFilter(matrix);
    }
}
