/* Stand-in for the maker's game SDK (not served): its init parameters. */
package com.alritra.gamesdk.model;

import android.app.Activity;

public class InitParam {
    public final Activity activity;
    public final int appId;
    public final String clientId;
    public final String serverUrl;

    private InitParam(Builder b) {
        activity = b.activity;
        appId = b.appId;
        clientId = b.clientId;
        serverUrl = b.serverUrl;
    }

    public static class Builder {
        private Activity activity;
        private int appId;
        private String clientId;
        private String serverUrl;

        public Builder withActivity(Activity activity) { this.activity = activity; return this; }
        public Builder withAppId(int appId) { this.appId = appId; return this; }
        public Builder withClientId(String clientId) { this.clientId = clientId; return this; }
        public Builder withServerUrl(String serverUrl) { this.serverUrl = serverUrl; return this; }

        public InitParam build() {
            return new InitParam(this);
        }
    }
}
