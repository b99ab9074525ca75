/*
 * ImageView that decodes an image from the app's assets at a downsampling factor the caller
 * chooses, then shows it. Callers set the asset path first and then call setBitmap with a sample
 * size. getBitmapFromAsset opens the asset twice: once to read its dimensions and once to decode
 * the scaled pixels.
 */
package one3one4.com.utilities;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class ScaledImageView extends ImageView {
    String assetPath;

    public ScaledImageView(Context context) {
        super(context);
        // Clears the will-not-draw flag so the view's onDraw is called; each constructor does the
        // same.
        this.setWillNotDraw(false);
    }

    public ScaledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWillNotDraw(false);
    }

    public ScaledImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setWillNotDraw(false);
    }

    public void setAssetPath(String filePath) {
        assetPath = filePath;
    }

    /**
     * Requires setAssetPath first; if decoding fails, the current drawable is left unchanged.
     */
    public void setBitmap(int sampleSize) {
        Bitmap bitmap = getBitmapFromAsset(assetPath,sampleSize);
        if(bitmap!=null) {
            BitmapDrawable bm=new BitmapDrawable(getContext().getResources(),bitmap);
            this.setImageDrawable(bm);
        }
    }

    private Bitmap getBitmapFromAsset(String strName,int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills options.outWidth and outHeight without allocating pixels; if
        // the asset cannot be opened, the method returns null.
        options.inJustDecodeBounds = true;
        AssetManager assetManager = getContext().getAssets();
        Bitmap bitmap=null;
        try {
            InputStream istr = assetManager.open(strName);
            BitmapFactory.decodeStream(istr, null, options);
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // The second pass decodes real pixels. A sampleSize of 4 turns a 2000x1000 image into
        // about 500x250, and values of 1 or less decode at full size.
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        try{
            InputStream istrReal=assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istrReal,null,options);
            istrReal.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Picks the smaller of the rounded height and width ratios. For an image 800 high and 1200
     * wide and a request of 300 wide by 400 high, the ratios 2 and 4 give 2; an image no larger
     * than the request gives 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
}
