/* Stand-in for the maker's game SDK (not served): the game's settings for its help plug-in. */
package com.alritra.gamesdk.api;

import com.alritra.gamesdk.model.HelpInitParam;

public class AiHelpApi {
    private static final AiHelpApi INSTANCE = new AiHelpApi();
    private volatile HelpInitParam customInitParam;

    public static AiHelpApi getInstance() {
        return INSTANCE;
    }

    public HelpInitParam getCustomInitParam() {
        return customInitParam;
    }

    public void setCustomInitParam(HelpInitParam param) {
        customInitParam = param;
    }
}
