/* Stand-in for the maker's game SDK (not served): which help screen to open (filled from JSON). */
package com.alritra.gamesdk.model;

public class HelpShowParam {
    private String entranceId;
    private String welcomeMsg;

    public String getEntranceId() { return entranceId; }
    public String getWelcomeMsg() { return welcomeMsg; }
}
