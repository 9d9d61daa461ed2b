package com.wellaren.manager;

import android.content.Context;

import com.sex.position.G10.R;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Reads the app's metadata file (res/raw/metadata.json): the theme settings, and the forum module
 * id with the URL of its forum.
 */
public class MetadataManager {

    public final MetadataSetting metadataSetting = new MetadataSetting();

    public static class MetadataSetting {
        /** "DARK" for the dark layouts, anything else for the light ones. */
        public String PrimaryBgColor;
        public String ActionBarBgColor;
        public long ForumModuleId;
        public String ForumUrl;
    }

    public MetadataManager(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.metadata)) {
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            metadataSetting.PrimaryBgColor = json.getString("PrimaryBgColor");
            metadataSetting.ActionBarBgColor = json.getString("ActionBarBgColor");
            metadataSetting.ForumModuleId = json.getLong("ForumModuleId");
            metadataSetting.ForumUrl = json.getString("ForumUrl");
        } catch (Exception ex) {
            throw new IllegalStateException("Unreadable metadata file", ex);
        }
    }
}
