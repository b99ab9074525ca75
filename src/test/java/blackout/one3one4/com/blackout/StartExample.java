/*
 * Runs under Robolectric with native graphics, so the decor view can really be drawn into a
 * bitmap. start builds the activity, flushes the main looper, then measures and lays out the decor
 * view at a fixed 720x1280. It walks the content frame with printTexts and draws the decor view
 * into a bitmap of the same size, which it compresses to PNG.
 */
package blackout.one3one4.com.blackout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, not a test: launches HomeActivity under Robolectric, prints its title and what
 * its screen lists, and writes a picture of the screen to target/start.png.
 * Run: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs the work posted during setup, such as the first fragment transaction, before the
        // screen is read.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // Exact specs give the view tree a fixed size, since there is no real window to size it.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);

        System.out.println("Title: " + activity.getTitle());
        printTexts(activity.findViewById(R.id.content_frame));

        // ARGB_8888 at the same size as the layout, so the whole screen fits with nothing scaled.
        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The relative path is resolved against the working directory of the test run.
        File out = new File("target/start.png");
        FileOutputStream stream = new FileOutputStream(out);
        // PNG is lossless, so the quality value of 100 does not change the output.
        picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("Screen: " + out.getAbsolutePath());
    }

    /**
     * Depth first, TextViews included: a visible one is printed and not searched further, an
     * invisible one is skipped; only a TextView's own visibility is checked, so one inside a
     * hidden group still prints.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                printTexts(group.getChildAt(i));
        }
    }
}
