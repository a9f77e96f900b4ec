/* Stand-in for the AdBox ad SDK (not served): the consent state, with the text sent to the game. */
package com.adbox.sdk.consent;

public enum ConsentStatus {
    UNKNOWN("unknown"), NOT_REQUIRED("not_required"), OBTAINED("obtained"), DENIED("denied");

    public final String value;

    ConsentStatus(String value) { this.value = value; }
}
