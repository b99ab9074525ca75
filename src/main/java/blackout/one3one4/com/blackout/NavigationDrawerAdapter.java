package blackout.one3one4.com.blackout;

/**
 * Keeps the drawer's last selection, a fragment index of HomeActivity.
 */
public class NavigationDrawerAdapter {

    static int lastSelection = -1;

    public static void updateLastSelection(int selection) {
        lastSelection = selection;
    }
}
