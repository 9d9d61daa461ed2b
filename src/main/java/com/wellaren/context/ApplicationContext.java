/*
 * Builds the app's shared services once per process. The metadata is read first because the forum
 * store is built on it, and the forum store reads its URL from it for each post.
 */
package com.wellaren.context;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.wellaren.manager.CredentialStore;
import com.wellaren.manager.ForumStore;
import com.wellaren.manager.MetadataManager;

/**
 * The application: holds the app's metadata, the forum store and the saved credentials.
 */
public class ApplicationContext extends Application {

    public MetadataManager metadataManager;
    public ForumStore forumStore;
    public CredentialStore credentialStore;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco has to be initialised before its image views are used, and this runs before any
        // activity.
        Fresco.initialize(this);
        metadataManager = new MetadataManager(this);
        forumStore = new ForumStore(metadataManager);
        credentialStore = new CredentialStore(this);
    }
}
