/*
 * Shows the help cards in a panel that slides up from the bottom shortly after the screen opens.
 * onCreate sets the layout and then calls setSceneAndAnimations, which inflates the panel from a
 * ViewStub, attaches a two-column staggered grid of HelpRecyclerViewAdapter cards, hides the
 * panel, sets up the toolbar and posts slideUp to run 500 ms later. isPanelShown records whether
 * the panel was last slid up or down.
 */
package blackout.one3one4.com.blackout;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class HelpActivity extends AppCompatActivity {

    private ViewGroup hiddenPanel = null;
    private boolean isPanelShown=false;
    private HelpRecyclerViewAdapter adapter ;
    private CoordinatorLayout hiddenPanelRef;
    private RecyclerView mRecyclerView ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        hiddenPanelRef = (CoordinatorLayout) findViewById(R.id.helpRoot);

        setSceneAndAnimations();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void setSceneAndAnimations() {
        ViewStub stub = (ViewStub) findViewById(R.id.stub);
        // A ViewStub can be inflated only once, since it removes itself from the layout, so this
        // must not run again on the same view hierarchy.
        hiddenPanel = (ViewGroup) stub.inflate();
        isPanelShown=false;

        mRecyclerView = (RecyclerView) findViewById(R.id.help_recycler);
        // Two spans in vertical orientation, the value 1 being
        // StaggeredGridLayoutManager.VERTICAL.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
        // No listener is passed, so the adapter has none to notify.
        adapter = new HelpRecyclerViewAdapter(this, null);
        mRecyclerView.setAdapter(adapter);

        // Invisible rather than gone, so the panel still takes its place in the layout before the
        // slide.
        hiddenPanel.setVisibility(View.INVISIBLE);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Help");
        // The Handler is made on the main thread, so slideUp runs on the UI thread once the delay
        // has passed.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                slideUp();
            }
        }, 500);
    }

    private void slideUp() {
        // Sets the panel's bounds across the root's width down to the root's bottom before it is
        // shown, so the animation starts from those bounds.
        hiddenPanel.layout(hiddenPanelRef.getLeft(), hiddenPanel.getTop(), hiddenPanelRef.getRight(), hiddenPanelRef.getBottom());
        hiddenPanel.setVisibility(View.VISIBLE);
        Animation bottomUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        isPanelShown = true;
        hiddenPanel.startAnimation(bottomUp);
    }

    private void slideDown() {
        Animation bottomDown = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
        hiddenPanel.startAnimation(bottomDown);
        isPanelShown=false;
        bottomDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Hiding waits for the end of the animation so the panel stays visible while it
                // moves down.
                hiddenPanel.layout(hiddenPanelRef.getLeft(), hiddenPanelRef.getBottom(), hiddenPanelRef.getRight(), 0);
                hiddenPanel.setVisibility(View.INVISIBLE);
            }
        });

    }
}
