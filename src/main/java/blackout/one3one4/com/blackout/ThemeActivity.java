/*
 * Lets the user pick a theme from a horizontal list and returns the choice to the caller as an
 * activity result. onCreate loads theme records from the database and keeps the leading ones with
 * background type 0. It pairs each kept record with a thumbnail asset path chosen by screen
 * orientation. It then hands the list to a ThemeRecyclerViewAdapter, with this activity as the
 * click callback. A tap stores the row position in a static field, packs it into the result intent
 * and finishes the activity.
 */
package blackout.one3one4.com.blackout;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ThemeActivity extends AppCompatActivity implements AdapterCommunication {

    public static final String BLACKOUT_THEME_KEY = "BLACKOUT_THEME";
    public static final String BLACKOUT_THEME_TYPE_KEY = "BLACKOUT_THEME_TYPE";

    private List<BackgroundItem> feedsList1;
    private List<BackgroundItem> feedsList2;
    private RecyclerView mRecyclerView1;
    private RecyclerView mRecyclerView2;
    private ThemeRecyclerViewAdapter adapter1;
    private ThemeRecyclerViewAdapter adapter2;

    /**
     * Static, so the last chosen position outlives this activity and stays readable through
     * getSelectedTheme.
     */
    private static int BLACKOUT_THEME = 0;
    /**
     * Nothing in this class assigns it, so the result intent always carries 0 for the type.
     */
    private static int BLACKOUT_THEME_TYPE = 0;

    private static final String TAG = "RecyclerView";
    private DbaseConnector theConnector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.style_layout);

        mRecyclerView1 = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView1.setHasFixedSize(true);
        LinearLayoutManager mRecyclerLayoutManager1 = new LinearLayoutManager(this);
        mRecyclerView1.setLayoutManager(mRecyclerLayoutManager1);
        mRecyclerLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Counts the listed themes and indexes theme_drawable_names, so that array needs one entry
        // for each listed theme.
        int i = 0;
        feedsList1 = new ArrayList<>();
        theConnector = DbaseConnector.Instance(ThemeActivity.this, null);
        String[] images = getResources().getStringArray(R.array.theme_drawable_names);

        List<ThemeRecord> themeRecordList = theConnector.loadThemes();
        // Because the loop breaks rather than skips, listing stops at the first record with a
        // nonzero background type. Type-0 records that come after it are not shown.
        for (int j=0; j < themeRecordList.size(); j++) {
            ThemeRecord themeItem = themeRecordList.get(j);
            BackgroundItem item = new BackgroundItem(themeItem);
            // only themes without a background resource are listed
            if (themeItem.THEME_INT_BACKGROUND_RES_TYPE != 0) break;
            // For example, a drawable name "x" in portrait gives "images_p/x.jpeg".
            String thumbnail = (isPortraitMode() ? "images_p/" : "images_l/") + images[i] + ".jpeg";
            feedsList1.add(item);
            item.setThumbnail(thumbnail);
            i++;
        }

        adapter1 = new ThemeRecyclerViewAdapter(this, this, feedsList1);
        mRecyclerView1.setAdapter(adapter1);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Theme");
    }

    @Override
    public void onItemClick(View v, int position) {
        // The position indexes feedsList1. It also matches the index in the loaded theme list,
        // because only leading records are kept.
        BLACKOUT_THEME = position;
        returnBack();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.theme_menu_top, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Up navigation finishes without calling setResult, so the caller receives
                // RESULT_CANCELED and no theme choice.
                NavUtils.navigateUpFromSameTask(this);
                retVal = true;
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static int getSelectedTheme() {
        return BLACKOUT_THEME;
    }

    private void returnBack() {
        Intent iData = new Intent();
        iData.putExtra(BLACKOUT_THEME_KEY, BLACKOUT_THEME);
        iData.putExtra(BLACKOUT_THEME_TYPE_KEY, BLACKOUT_THEME_TYPE);
        this.setResult(RESULT_OK, iData);
        this.finish();
    }

    /**
     * Compares the default display's size: taller than wide counts as portrait, and a square
     * display counts as landscape. For example, 1080 wide by 1920 high gives true.
     */
    public boolean isPortraitMode() {
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int width = size.x;
        int height = size.y;
        if (height > width)
            return true;
        return false;
    }
}
