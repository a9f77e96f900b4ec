/* Stand-in for the customer-support SDK (not served): the signed-in user's profile, which nothing reads. */
package net.aihelp.config;

public final class UserConfig {
    public static final class Builder {
        public Builder setUserName(String userName) {
            return this;
        }

        public Builder setUserTags(String userTags) {
            return this;
        }

        public Builder setCustomData(String customData) {
            return this;
        }

        public Builder setServerId(String serverId) {
            return this;
        }

        public UserConfig build() {
            return new UserConfig();
        }
    }
}
