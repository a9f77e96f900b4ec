/* Stand-in for the maker's game SDK (not served): a help event's acknowledgment. */
package com.alritra.gamesdk.model;

public interface HelpAcknowledgment {
    void acknowledge(String reply);
}
