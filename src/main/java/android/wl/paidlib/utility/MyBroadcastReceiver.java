/*
 * Forwards search broadcasts to the shared SearchHandler: when an intent's action is
 * BroadcastActions.SEARCH, its "search_query" extra goes to onSearchQuery.
 */
package android.wl.paidlib.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import core.SearchHandler;

import constants.BroadcastActions;

public class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Intents with no action or another action are ignored; exceptions are printed and
        // swallowed.
        try {
            if (intent.getAction() != null) {
                if (intent.getAction().equals(BroadcastActions.SEARCH)) {
                    // keyword is null when the extra is absent and is passed on unchanged.
                    String keyword = intent.getStringExtra("search_query");
                    SearchHandler.getInstance().onSearchQuery(keyword);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
