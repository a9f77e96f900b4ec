/* Stand-in for the analytics SDK's configuration (part of the maker's game SDK, not served). */
package com.barton.log.builder;

import android.content.Context;

import com.barton.log.ebarton.BaseUrl;

public class GAConfiguration {
    public final BaseUrl baseUrl;
    public final Context context;
    public final String clientId;
    public final String gameId;
    public final String projectId;

    private GAConfiguration(Builder b) {
        baseUrl = b.baseUrl;
        context = b.context;
        clientId = b.clientId;
        gameId = b.gameId;
        projectId = b.projectId;
    }

    public static class Builder {
        private BaseUrl baseUrl;
        private Context context;
        private String clientId;
        private String gameId;
        private String projectId;

        public Builder withBaseUrl(BaseUrl baseUrl) { this.baseUrl = baseUrl; return this; }
        public Builder withContext(Context context) { this.context = context; return this; }
        public Builder withClientId(String clientId) { this.clientId = clientId; return this; }
        public Builder withGameId(String gameId) { this.gameId = gameId; return this; }
        public Builder withProjectId(String projectId) { this.projectId = projectId; return this; }

        public GAConfiguration build() {
            return new GAConfiguration(this);
        }
    }
}
