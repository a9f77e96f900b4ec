/* Stand-in for the maker's game SDK (not served): the player as the help screen knows them (filled from JSON). */
package com.alritra.gamesdk.model;

public class HelpUserConfig {
    private String userId;
    private String userName;
    private String userTags;
    private String customData;
    private String serverId;

    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getUserTags() { return userTags; }
    public String getFormatCustomData() { return customData; }
    public String getServerId() { return serverId; }
}
