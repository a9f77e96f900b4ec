/* Stand-in for the analytics SDK's configuration (part of the maker's game SDK): keeps the game id. */
package com.barton.log.builder;

import android.content.Context;

import com.barton.log.ebarton.BaseUrl;

public class GAConfiguration {
    public String gameId;

    public static class Builder {
        private final GAConfiguration configuration = new GAConfiguration();

        public Builder withBaseUrl(BaseUrl baseUrl) { return this; }
        public Builder withContext(Context context) { return this; }
        public Builder withClientId(String clientId) { return this; }
        public Builder withGameId(String gameId) { configuration.gameId = gameId; return this; }
        public Builder withProjectId(String projectId) { return this; }

        public GAConfiguration build() {
            return configuration;
        }
    }
}
