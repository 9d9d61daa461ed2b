package com.wellaren.data.forum;

/**
 * A forum module's account: the forum's config, the signed-in member (null for a guest) and the
 * forum's statistics. A flag is "1" for yes.
 */
public class ForumAccount {

    public final long moduleId;
    public Config config;
    public User user;
    public ForumStatistics statistics;
    /** The forum's message when it last refused the statistics. */
    public String statisticsMessage;
    /** The session the forum gave this account, if any. */
    public String session;

    public static class Config {
        public String signUpFlag;
        public String guestPeopleFlag;
        public String guestSearchFlag;
        public String messageFlag;
        public String conversationFlag;
        public String peopleHiddenFlag;
    }

    public static class User {
        public long userId;
        public String userName;
        public String avatarUrl;
    }

    public ForumAccount(long moduleId) {
        this.moduleId = moduleId;
    }

    public boolean isSignedIn() {
        return user != null;
    }

    public boolean isGuestSearchEnabled() {
        return config != null && "1".equals(config.guestSearchFlag);
    }

    public boolean isMessageSupported() {
        return config != null && "1".equals(config.messageFlag);
    }

    public boolean isConversationSupported() {
        return config != null && "1".equals(config.conversationFlag);
    }

    public boolean isPeopleHidden() {
        return config != null && "1".equals(config.peopleHiddenFlag);
    }
}
