/*
 * Click callback taking the tapped view and its position in the list.
 */
package blackout.one3one4.com.blackout;

import android.view.View;

public interface AdapterCommunicationFeed {

    void onItemClick(View view , int position);
}
