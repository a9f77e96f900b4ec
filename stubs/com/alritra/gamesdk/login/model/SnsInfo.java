/* Stand-in for the maker's game SDK (not served): a social network identity. */
package com.alritra.gamesdk.login.model;

public class SnsInfo {
    public final String type;
    public final String snsId;

    public SnsInfo(String type, String snsId) {
        this.type = type;
        this.snsId = snsId;
    }

    @Override
    public String toString() {
        return "SnsInfo{type=" + type + ", snsId=" + snsId + "}";
    }
}
