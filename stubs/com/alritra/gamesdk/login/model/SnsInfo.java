/* Stand-in for the maker's game SDK (not served): a social network account, one per network here. */
package com.alritra.gamesdk.login.model;

public class SnsInfo {
    public final String type;

    public SnsInfo(String type) {
        this.type = type;
    }
}
