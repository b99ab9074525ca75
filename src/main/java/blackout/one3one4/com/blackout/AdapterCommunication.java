/*
 * Callback that reports a clicked item's view and its position.
 */
package blackout.one3one4.com.blackout;

import android.view.View;

public interface AdapterCommunication {

    void onItemClick(View view , int position);
}
