/* Stand-in for the maker's game SDK (not served): the player as the help screen knows them. */
package com.alritra.gamesdk.model;

public class HelpUserConfig {
    private String userId;
    private String userName;
    private String userTags;
    private String formatCustomData;
    private String serverId;

    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getUserTags() { return userTags; }
    public String getFormatCustomData() { return formatCustomData; }
    public String getServerId() { return serverId; }

    public HelpUserConfig setUserId(String userId) { this.userId = userId; return this; }
    public HelpUserConfig setUserName(String userName) { this.userName = userName; return this; }
    public HelpUserConfig setUserTags(String userTags) { this.userTags = userTags; return this; }
    public HelpUserConfig setFormatCustomData(String data) { this.formatCustomData = data; return this; }
    public HelpUserConfig setServerId(String serverId) { this.serverId = serverId; return this; }
}
