package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * The forum's settings screen: its content is not part of these sources; it opens with its label.
 */
public class ForumSettingsActivity extends AppCompatActivity {
}
