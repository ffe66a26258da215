/* Stand-in for AIHelp's UserConfig (not served here): only the members the project calls. */
package net.aihelp.config;

/**
 * Builder setters fill one held UserConfig; build returns that same object, so later setter calls
 * still change it.
 */
public class UserConfig {
    private String userId;
    private String userName;
    private String userTags;
    private Object customData;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserTags() {
        return userTags;
    }

    public Object getCustomData() {
        return customData;
    }

    public static class Builder {
        private final UserConfig config = new UserConfig();

        public Builder setUserId(String userId) {
            config.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            config.userName = userName;
            return this;
        }

        public Builder setUserTags(String userTags) {
            config.userTags = userTags;
            return this;
        }

        public Builder setCustomData(Object customData) {
            config.customData = customData;
            return this;
        }

        public UserConfig build() {
            return config;
        }
    }
}
