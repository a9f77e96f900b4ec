/* Stand-in for the customer-support SDK (not served): the user id to sign in (the profile is not kept). */
package net.aihelp.config;

public final class LoginConfig {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public static final class Builder {
        private final LoginConfig config = new LoginConfig();

        public Builder setUserId(String userId) {
            config.userId = userId;
            return this;
        }

        public Builder setUserConfig(UserConfig userConfig) {
            return this;
        }

        public LoginConfig build() {
            return config;
        }
    }
}
