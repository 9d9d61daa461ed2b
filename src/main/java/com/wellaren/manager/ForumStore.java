package com.wellaren.manager;

import com.wellaren.data.forum.ForumAccount;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.util.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * The forum accounts, one per forum module, kept in step with the forum at the metadata's URL. Each
 * call posts a form to the forum and reads its JSON answer; a forum that cannot be reached throws.
 */
public class ForumStore {

    /** Credentials for the next sign-in. */
    public String userName;
    public String password;

    private final MetadataManager metadataManager;
    private final Map<Long, ForumAccount> accounts = new HashMap<>();

    public static class ServiceResult<T> {
        public boolean success;
        public T data;
        /** The forum's own message when it refused. */
        public String message;
    }

    public ForumStore(MetadataManager metadataManager) {
        this.metadataManager = metadataManager;
    }

    public synchronized ForumAccount getForumAccount(long moduleId) {
        ForumAccount account = accounts.get(moduleId);
        if (account == null) {
            account = new ForumAccount(moduleId);
            accounts.put(moduleId, account);
        }
        return account;
    }

    public boolean hasCredentials() {
        return userName != null && password != null;
    }

    public void setCredentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public void loadConfig(long moduleId) throws IOException, JSONException {
        ForumAccount account = getForumAccount(moduleId);
        JSONObject json = post(account, "config");
        ForumAccount.Config config = new ForumAccount.Config();
        config.signUpFlag = json.optString("signUpFlag", null);
        config.guestPeopleFlag = json.optString("guestPeopleFlag", null);
        config.guestSearchFlag = json.optString("guestSearchFlag", null);
        config.messageFlag = json.optString("messageFlag", null);
        config.conversationFlag = json.optString("conversationFlag", null);
        config.peopleHiddenFlag = json.optString("peopleHiddenFlag", null);
        account.config = config;
    }

    /** Signs in with the credentials, if there are any; when the forum refuses, the account stays a guest. */
    public void signIn(long moduleId) throws IOException, JSONException {
        if (!hasCredentials()) {
            return;
        }
        ForumAccount account = getForumAccount(moduleId);
        JSONObject json = post(account, "signin", "userName", userName, "password", password);
        if (json.getBoolean("success")) {
            ForumAccount.User user = new ForumAccount.User();
            user.userId = json.getLong("userId");
            user.userName = json.getString("userName");
            user.avatarUrl = json.optString("avatarUrl", null);
            account.user = user;
        }
    }

    /** Ends the session at the forum; returns whether there was one. */
    public boolean signOut(long moduleId) {
        try {
            return post(getForumAccount(moduleId), "signout").getBoolean("success");
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }

    /** Fetches the statistics into the account, or keeps the forum's message when it refuses. */
    public void fetchForumStatistics(long moduleId) throws IOException, JSONException {
        ForumAccount account = getForumAccount(moduleId);
        JSONObject json = post(account, "statistics");
        account.statisticsMessage = json.optString("message", null);
        if (json.getBoolean("success")) {
            ForumStatistics statistics = new ForumStatistics();
            statistics.totalThreads = counter(json, "totalThreads");
            statistics.totalPosts = counter(json, "totalPosts");
            statistics.totalMembers = counter(json, "totalMembers");
            statistics.activeMembers = counter(json, "activeMembers");
            statistics.totalOnline = counter(json, "totalOnline");
            statistics.guestOnline = counter(json, "guestOnline");
            account.statistics = statistics;
        }
    }

    public ServiceResult<ForumStatistics> getForumStatistics(long moduleId) {
        ForumAccount account = getForumAccount(moduleId);
        ServiceResult<ForumStatistics> result = new ServiceResult<>();
        result.data = account.statistics;
        result.success = account.statistics != null;
        result.message = account.statisticsMessage;
        return result;
    }

    private static Integer counter(JSONObject json, String name) throws JSONException {
        return json.has(name) ? json.getInt(name) : null;
    }

    /**
     * Posts the account's session and the given name and value pairs to the forum, and returns its
     * answer. The session in the answer, or none, becomes the account's.
     */
    private JSONObject post(ForumAccount account, String path, String... fields) throws IOException, JSONException {
        StringBuilder form = new StringBuilder("session=");
        if (account.session != null) {
            form.append(URLEncoder.encode(account.session, "UTF-8"));
        }
        for (int i = 0; i < fields.length; i += 2) {
            form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(metadataManager.metadataSetting.ForumUrl + "/" + path).openConnection();
        try {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            try (InputStream in = connection.getInputStream()) {
                JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                account.session = json.optString("session", null);
                return json;
            }
        } finally {
            connection.disconnect();
        }
    }
}
