/*
 * Hosts the navigation drawer and toolbar and swaps the main content fragment inside
 * R.id.content_frame. Drawer items, toolbar menu items and callbacks from the hosted fragments all
 * end in selectItem. selectItem creates each fragment once, caches it, replaces the content with
 * it, records its position in the static lastCalledFragment and sets the title from that position.
 * Because lastCalledFragment and lastChangeDraft are static, they survive the activity being
 * recreated. onStartFragment reopens the last screen, and onResume uses lastChangeDraft, set
 * through draftChanged, to refresh the drafts or samples list. The static pen-name dialogs read
 * and write the default SharedPreferences under BARD_KEY.
 */
package blackout.one3one4.com.blackout;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import layout.ComposeFragment;
import layout.DraftsFragment;
import layout.HelpFragment;
import layout.SamplesFragment;
import layout.SpotlightFragment;
import layout.UsageFragment;

/**
 *
 * HomeActivity hosts the navigation drawer and swaps the content fragments
 */
public class HomeActivity extends AppCompatActivity implements NavigationDrawerinterface, OnFragmentInteractionListener {

    /**
     * Key in the default SharedPreferences for the pen name; checkBardName reads it and
     * openBardDialog writes it.
     */
    public static final String BARD_KEY = "BARD_KEY";
    private static final String TAG = "HomeActivity";
    /**
     * Fragment positions shared by selectItem, setTitleFromLast, selectDrawerItem and
     * onSpotlightInteraction; settings (4) and about (6) have no case in selectItem, so selecting
     * them only closes the drawer.
     */
    private static final int usageFragmentIndex =  0;
    private static final int composeFragmentIndex =  1;
    private static final int draftsFragmentIndex =  2;
    private static final int samplesFragmentIndex =  3;
    private static final int settngsFragmentIndex =  4;
    private static final int helpFragmentIndex =  5;
    private static final int aboutFragmentIndex =  6;
    private static final int spotlightFragmentIndex =  7;
    private static final int patternFragmentIndex =  8;
    private static Typeface defaultTypeface = null;
    static boolean firstTime = true;
    /**
     * Id of the last edited draft, or -1 for none; set by draftChanged and used and cleared in
     * onResume.
     */
    private static int lastChangeDraft = -1;
    /**
     * Position of the fragment shown last, or -1 before any selection; being static, it lets a
     * recreated activity reopen the same screen.
     */
    private static int lastCalledFragment = -1;
    /**
     * Used both as a fragment position and as a slot in mCount.
     */
    final int draftIndex = draftsFragmentIndex;

    /**
     * Navigation titles, indexed by setTitleFromLast; the index does not always equal the
     * position, for example help (5) uses entry 4 and spotlight (7) uses entry 5.
     */
    private String[] mOptions;
    private CharSequence mTitle;

    private DrawerLayout mDrawerLayout;
    private NavigationView mDrawer;
    /**
     * Assigned in onStartFragment during onCreate, so it is set before onResume reads the draft
     * count from it.
     */
    public DbaseConnector theConnector;

    /**
     * Cached fragments: each is built on first selection and reused afterwards.
     */
    private ComposeFragment composeFragment = null;
    private SpotlightFragment spotLightFragment = null;
    private SamplesFragment samplesFragment = null;
    private DraftsFragment draftsFragment = null;
    private HelpFragment helpFragment = null;
    private UsageFragment usageFragment = null;

    /**
     * Only the drafts slot (index 2) is read or written; it holds the draft count taken in
     * onStartFragment, which onResume compares with the current count.
     */
    private int[] mCount = {-1 , -1, 0, 5 , -1, -1, 0};


    public static Typeface getDefaultTypeface(){return defaultTypeface; };

    /**
     * Drawer clicks pass their position straight to selectItem.
     */
    @Override
    public void onNavItemClick(View view, int position) {

        selectItem(position);
    }

    @Override
    public void onFragmentInteraction(View view, int position) {
        selectItem(position);
    }

    @Override
    public void onHelpInteraction() {
        selectItem(usageFragmentIndex);
    }

    /**
     * Maps spotlight tile types 0 to 4 to fragment positions; any other type changes nothing.
     */
    @Override
    public void onSpotlightInteraction(int type) {
        switch(type){
            case 0:
                selectItem(usageFragmentIndex);
                break;
            case 1:
                selectItem(samplesFragmentIndex);
                break;
            case 2:
                selectItem(composeFragmentIndex);
                break;
            case 3:
                selectItem(draftsFragmentIndex);
                break;
            case 4:
                selectItem(helpFragmentIndex);
                break;

        }
    }

    private void changeFooter(boolean toPattern){
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The layout must supply drawer_layout, nvView, toolbar and content_frame, which this
        // class looks up or replaces.
        setContentView(R.layout.navigation_layout_amazon);

        // Loaded before onStartFragment because selectItem calls setTitleFromLast, which indexes
        // this array.
        mOptions = getResources().getStringArray(R.array.navigation_options_amazon);

        // Initializing
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawer = (NavigationView) findViewById(R.id.nvView);
        setupDrawerContent(mDrawer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Shows the home button; its clicks reach onOptionsItemSelected as android.R.id.home and
        // open the drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs after mDrawerLayout is assigned, because selectItem closes the drawers through it.
        onStartFragment();

        // Initialises the Facebook SDK, whose AppEventsLogger is activated in onResume and
        // deactivated in onPause.
        FacebookSdk.sdkInitialize(getApplicationContext());

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        // Removes the patterns item every time the menu is prepared, so it never appears in the
        // action bar.
        menu.removeItem(R.id.patterns);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home action opens the drawer.

        if (selectDrawerItem(item)) {
            // set the toolbar title; the home action, which opens the drawer, leaves it
            if (item.getItemId() != android.R.id.home)
                setTitle(item.getTitle());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        // When the fragment manager holds back-stack entries, one is popped instead of the
        // activity finishing.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Picks or builds the fragment for a position and shows it; a position with no case, such as
     * patternFragmentIndex (8), leaves fragment null, so only the drawer closes.
     */
    private void selectItem(int position) {

        // Create a new fragment and specify the fragment to show based on position
        Fragment fragment = null;

        switch( position ){
            case usageFragmentIndex:
                if(usageFragment == null){
                    usageFragment = new UsageFragment();
                }
                fragment = usageFragment;
                break;
            case composeFragmentIndex:
                BlackoutEvents.logEventMenu("compose", this);
                if(composeFragment == null){
                    composeFragment = new ComposeFragment();
                } else {
                    // A reused compose fragment is reset before it is shown again.
                    composeFragment.reset();
                }
                fragment = composeFragment;
                break;
            case draftsFragmentIndex:
                if(draftsFragment == null){
                    draftsFragment = new DraftsFragment();
                }
                fragment = draftsFragment;
                break;
            case samplesFragmentIndex:
                if(samplesFragment == null){
                    samplesFragment = new SamplesFragment();
                }
                fragment = samplesFragment;
                break;

            case helpFragmentIndex:
                if(helpFragment == null){
                    helpFragment = new HelpFragment();
                }
                fragment = helpFragment;
                break;
            case spotlightFragmentIndex:
                if(spotLightFragment == null){
                    spotLightFragment = new SpotlightFragment();
                } else {
                    // A reused spotlight fragment refreshes its drafts before it is shown again.
                    spotLightFragment.updateDrafts();
                }
                fragment = spotLightFragment;
                break;
        }


        if (fragment != null) {
            FragmentManager frag = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = frag.beginTransaction();
            // The position is stored before updateLastSelection and setTitleFromLast, because both
            // read it.
            lastCalledFragment = position;
            NavigationDrawerAdapter.updateLastSelection(lastCalledFragment);
            fragmentTransaction.replace(R.id.content_frame, fragment);
            // Each switch adds a back-stack entry, so Back returns to the previous screen.
            fragmentTransaction.addToBackStack( null );
            fragmentTransaction.commit();
            setTitleFromLast();
        }

        // Close the drawer
        mDrawerLayout.closeDrawers();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Restores the title from the static lastCalledFragment, which may outlive this activity
        // instance.
        setTitleFromLast();

        // On the drafts screen, more drafts than the stored count means the whole list is
        // reloaded, for example 4 now against 3 at start; otherwise only the one changed draft is
        // refreshed. lastChangeDraft is cleared either way.
        if (lastCalledFragment == draftIndex){
            if( draftsFragment != null && mCount[draftIndex] < theConnector.getNumDrafts() ){
                draftsFragment.updateDraftList();
            }else if (draftsFragment != null && lastChangeDraft > -1){
                draftsFragment.updateDraft( lastChangeDraft );
            }
            lastChangeDraft = -1;
        }else if (lastCalledFragment == samplesFragmentIndex){
            if (samplesFragment != null && lastChangeDraft > -1){
                samplesFragment.updateDraft( lastChangeDraft );
                lastChangeDraft = -1;
                samplesFragment.resetProgressBar();
            }else if( samplesFragment != null ) {
                samplesFragment.resetProgressBar();
            }
        }
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    /**
     * Sets the toolbar title for lastCalledFragment; -1 or a position without a case, such as 4 or
     * 6, leaves the current title.
     */
    private void setTitleFromLast(){

        switch (lastCalledFragment){
            case usageFragmentIndex:
                setTitle( mOptions [0]);
                break;
            case composeFragmentIndex:
                setTitle( mOptions [1]);
                break;
            case draftsFragmentIndex:
                setTitle(mOptions [2]);
                break;
            case samplesFragmentIndex:
                setTitle(mOptions [3]);
                break;
            case helpFragmentIndex:
                setTitle(mOptions [4]);
                break;
            case spotlightFragmentIndex:
                setTitle(mOptions [5]);
                break;
            case patternFragmentIndex:
                setTitle(mOptions [4]);
                break;
        }
    }

    /**
     * Chooses the starting fragment: drafts if any exist, otherwise samples.
     */
    private void onStartFragment(){

        // Gets the database connector and records the current number of drafts in the drafts slot
        // of mCount for onResume.
        theConnector = DbaseConnector.Instance(this, null );
        mCount[ draftIndex] = theConnector.getNumDrafts();
        // With an empty back stack, a first launch (-1) opens drafts when any exist and samples
        // otherwise, for example 0 drafts gives position 3; a recreated activity reopens
        // lastCalledFragment.
        if (getFragmentManager().getBackStackEntryCount() == 0){

            if(lastCalledFragment == -1){
                if(theConnector.getNumDrafts() > 0) {
                    lastCalledFragment = draftIndex;
                } else {
                    lastCalledFragment = samplesFragmentIndex;
                }
            }
            selectItem(lastCalledFragment);
        }else {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * The listener returns true for every item, so the tapped item is always shown as selected.
     */
    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        selectDrawerItem(menuItem);
                        return true;
                    }
                });
    }

    /**
     * Maps menu ids to fragment positions; the home id opens the drawer instead. Returns false
     * only for unknown ids, and sets the title only for ids other than home.
     */
    private boolean selectDrawerItem(MenuItem menuItem) {

        boolean retVal;

        switch(menuItem.getItemId()) {
            case R.id.usage:
                retVal = true;
                selectItem(usageFragmentIndex);
                break;
            case R.id.compose:
                retVal = true;
                selectItem(composeFragmentIndex);
                break;
            case R.id.drafts:
                retVal = true;
                selectItem(draftsFragmentIndex);
                break;
            case R.id.samples:
                retVal = true;
                selectItem(samplesFragmentIndex);
                break;
            case R.id.help:
                retVal = true;
                selectItem(helpFragmentIndex);
                break;
            case R.id.spotLight:
                retVal = true;
                selectItem(spotlightFragmentIndex);
                break;
            case R.id.patterns:
                retVal = true;
                selectItem(patternFragmentIndex);
                break;
            case android.R.id.home:
                retVal = true;
                mDrawerLayout.openDrawer(GravityCompat.START);
                break;
            default:
                retVal = false;


        }

        if (retVal){
            if (menuItem.getItemId() != android.R.id.home){
                setTitle(menuItem.getTitle());
            }

        }

        return retVal;
    }

    /**
     * Static, so code without a reference to this activity can report an edited draft; onResume
     * applies it.
     */
    public static void draftChanged( int draftId ){
        lastChangeDraft = draftId;
    }


    /**
     * If no pen name is saved, the name dialog always opens. If a name is saved and noAlert is
     * true, a dialog offers to change it. If noAlert is false, nothing is shown.
     */
    public static void checkBardName( final Context context , boolean noAlert ){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String info = prefs.getString(HomeActivity.BARD_KEY, null);

        if( info == null ){

            openBardDialog( context );

        }else {
            if( noAlert ){
                String notify = "You are currenlty known as " + info + ".\n Would you like to change ?";

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                // set dialog message
                alertDialogBuilder
                        .setTitle("Change Pen Name")
                        .setMessage(notify)
                        .setCancelable(false)
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                openBardDialog( context );

                                dialog.dismiss();
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();
                // Not cancelable, so only CANCEL or YES closes it.
                alertDialog.setCancelable(false);

                // show it
                alertDialog.show();

            }
        }

    }



    /**
     * Asks for a pen name; OK stores the entered text, even an empty string, under BARD_KEY with
     * apply(). Once any value is stored, checkBardName stops asking on its own.
     */
    private static void openBardDialog( final Context context ){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Pen Name");
        builder.setMessage("What would you like to be known as?");

        final AppCompatEditText input = new AppCompatEditText(context);

        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String bardName = input.getText().toString();
                        SharedPreferences preferences =
                                PreferenceManager.getDefaultSharedPreferences(context);

                        preferences.edit().putString(BARD_KEY, bardName).apply();
                    }
                }
        );

        // Not cancelable and has only an OK button, so the dialog ends with a save.
        builder.setCancelable(false);
        builder.show();

    }

}
