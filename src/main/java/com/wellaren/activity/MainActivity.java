package com.wellaren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wellaren.context.ApplicationContext;
import com.wellaren.fragment.forum.ForumAccountFragment;

/**
 * The launcher: the account screen of the metadata's forum module.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            refresh();
        }
    }

    /** Puts a new account screen in place of the old one, which loads the cards anew. */
    public void refresh() {
        Bundle args = new Bundle();
        args.putLong("ARG_MODULE_ID", ((ApplicationContext) getApplicationContext()).metadataManager.metadataSetting.ForumModuleId);
        Fragment fragment = new ForumAccountFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    /** A screen started from here, such as sign in (3) or sign up (7), that ends with RESULT_OK reloads. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            refresh();
        }
    }
}
