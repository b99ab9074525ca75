package blackout.one3one4.com.blackout;

import android.view.View;

/**
 * Used to communicate with Navigation drawer
 */

public interface NavigationDrawerinterface {

    /**
     * position is passed straight to selectItem, so it uses the activity's fragment index
     * constants.
     */
    void onNavItemClick(View view, int position);
}
