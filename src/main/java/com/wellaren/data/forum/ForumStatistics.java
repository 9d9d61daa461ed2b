package com.wellaren.data.forum;

/**
 * The counters a forum reports; null where it reports none.
 */
public class ForumStatistics {
    public Integer totalThreads;
    public Integer totalPosts;
    public Integer totalMembers;
    public Integer activeMembers;
    public Integer totalOnline;
    public Integer guestOnline;
}
