/*
 * Shows the forum statistics for a module by putting a ForumStatisticsFragment in the content area
 * and handing it the intent's extras, ARG_MODULE_ID among them, as its arguments.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wellaren.activity.BaseActivity;
import com.wellaren.fragment.forum.ForumStatisticsFragment;

/**
 * The statistics screen of the forum module in the intent's ARG_MODULE_ID.
 */
public class ForumStatisticsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a first start, since after a restore the fragment manager brings back the old
        // fragment.
        if (savedInstanceState == null) {
            Fragment fragment = new ForumStatisticsFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
