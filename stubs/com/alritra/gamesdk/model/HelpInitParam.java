/* Stand-in for the maker's game SDK (not served): the game's own settings for the help plug-in. */
package com.alritra.gamesdk.model;

public class HelpInitParam {
    private String appDomain;
    private String appId;
    private ServerLangEnum defaultLanguage;
    private boolean inChinaMainland;
    private boolean inIndian;

    public String getAppDomain() { return appDomain; }
    public String getAppId() { return appId; }
    public ServerLangEnum getDefaultLanguage() { return defaultLanguage; }
    public boolean isInChinaMainland() { return inChinaMainland; }
    public boolean isInIndian() { return inIndian; }
}
