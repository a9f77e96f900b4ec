/* Stand-in for the customer-support SDK (not served): the app's reply to one delivered event. */
package net.aihelp.event;

import android.util.Log;

public final class Acknowledgment {
    private final EventType type;
    private String reply;

    public Acknowledgment(EventType type) {
        this.type = type;
    }

    /** Records the reply; a later reply to the same event replaces it. */
    public void acknowledge(String reply) {
        Log.i("AIHelpSupport", "acknowledged " + type + (this.reply == null ? "" : " again") + ": " + reply);
        this.reply = reply;
    }
}
