package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.sex.position.G10.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumAccount;

/**
 * Takes a name and a password for the forum module in the intent's ARG_MODULE_ID, saves them and
 * hands them to the forum store; the screen that started it signs in with them.
 */
public class ForumSignInActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_sign_in);
        findViewById(R.id.sign_in).setOnClickListener(view -> {
            ApplicationContext appContext = (ApplicationContext) getApplicationContext();
            ForumAccount account = appContext.forumStore.getForumAccount(getIntent().getLongExtra("ARG_MODULE_ID", 0));
            String userName = ((EditText) findViewById(R.id.user_name)).getText().toString();
            String password = ((EditText) findViewById(R.id.password)).getText().toString();
            appContext.credentialStore.setUserName(account, userName);
            appContext.credentialStore.setPassword(account, password);
            appContext.forumStore.setCredentials(userName, password);
            setResult(RESULT_OK);
            finish();
        });
    }
}
