/* Stand-in for the customer-support SDK (not served): the user id to sign in, with the user's profile. */
package net.aihelp.config;

public final class LoginConfig {
    private final String userId;
    private final UserConfig userConfig;

    private LoginConfig(Builder b) {
        userId = b.userId;
        userConfig = b.userConfig;
    }

    public String getUserId() {
        return userId;
    }

    public UserConfig getUserConfig() {
        return userConfig;
    }

    public static final class Builder {
        private String userId = "";
        private UserConfig userConfig;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserConfig(UserConfig userConfig) {
            this.userConfig = userConfig;
            return this;
        }

        public LoginConfig build() {
            return new LoginConfig(this);
        }
    }
}
