/* Stand-in for the customer-support SDK (not served): the app's reply to a delivered event, logged. */
package net.aihelp.event;

import android.util.Log;

public final class Acknowledgment {
    public void acknowledge(String reply) {
        Log.i("AIHelpSupport", "acknowledged " + reply);
    }
}
