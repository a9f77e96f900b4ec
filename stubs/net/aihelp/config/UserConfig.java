/* Stand-in for the customer-support SDK (not served): the signed-in user's profile. */
package net.aihelp.config;

public final class UserConfig {
    private final String userName;
    private final String userTags;
    private final String customData;
    private final String serverId;

    private UserConfig(Builder b) {
        userName = b.userName;
        userTags = b.userTags;
        customData = b.customData;
        serverId = b.serverId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserTags() {
        return userTags;
    }

    public String getCustomData() {
        return customData;
    }

    public String getServerId() {
        return serverId;
    }

    public static final class Builder {
        private String userName = "";
        private String userTags = "";
        private String customData = "";
        private String serverId = "";

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setUserTags(String userTags) {
            this.userTags = userTags;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
