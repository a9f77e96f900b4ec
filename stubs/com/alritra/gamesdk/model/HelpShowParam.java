/* Stand-in for the maker's game SDK (not served): which help screen to open. */
package com.alritra.gamesdk.model;

public class HelpShowParam {
    private final String entranceId;
    private final String welcomeMsg;

    public HelpShowParam(String entranceId, String welcomeMsg) {
        this.entranceId = entranceId;
        this.welcomeMsg = welcomeMsg;
    }

    public String getEntranceId() { return entranceId; }
    public String getWelcomeMsg() { return welcomeMsg; }
}
