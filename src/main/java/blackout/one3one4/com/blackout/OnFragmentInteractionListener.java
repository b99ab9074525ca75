package blackout.one3one4.com.blackout;

import android.view.View;

/**
 * This interface must be implemented by activities that contain this
 * fragment to allow an interaction in this fragment to be communicated
 * to the activity and potentially other fragments contained in that
 * activity.
 */
public interface OnFragmentInteractionListener {
    /**
     * The host activity receives the clicked view together with its position in the list.
     */
    void onFragmentInteraction(View clickedview, int position);
    void onSpotlightInteraction(int type);
    void onHelpInteraction();
}
