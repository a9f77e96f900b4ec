/* Stand-in for the maker's game SDK (not served): its init parameters (the client id is not kept). */
package com.alritra.gamesdk.model;

import android.app.Activity;

public class InitParam {
    public Activity activity;
    public int appId;
    public String serverUrl;

    public static class Builder {
        private final InitParam param = new InitParam();

        public Builder withActivity(Activity activity) { param.activity = activity; return this; }
        public Builder withAppId(int appId) { param.appId = appId; return this; }
        public Builder withClientId(String clientId) { return this; }
        public Builder withServerUrl(String serverUrl) { param.serverUrl = serverUrl; return this; }

        public InitParam build() {
            return param;
        }
    }
}
