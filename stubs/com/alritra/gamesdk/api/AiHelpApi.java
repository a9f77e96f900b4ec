/* Stand-in for the maker's game SDK (not served): the game's own help settings, which this app never sets (null). */
package com.alritra.gamesdk.api;

import com.alritra.gamesdk.model.HelpInitParam;

public class AiHelpApi {
    private static final AiHelpApi INSTANCE = new AiHelpApi();
    private HelpInitParam customInitParam;

    public static AiHelpApi getInstance() {
        return INSTANCE;
    }

    public HelpInitParam getCustomInitParam() {
        return customInitParam;
    }
}
