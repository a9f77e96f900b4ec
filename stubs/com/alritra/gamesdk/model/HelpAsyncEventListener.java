/* Stand-in for the maker's game SDK (not served): a listener of help events. */
package com.alritra.gamesdk.model;

public interface HelpAsyncEventListener {
    void onAsyncEventReceived(String event, HelpAcknowledgment acknowledgment);
}
