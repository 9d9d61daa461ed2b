/*
 * Shows a forum's account screen as two list cards: one of account actions that depend on sign-in
 * state, and one of forum information entries. onActivityCreated reads the module id, takes the
 * account from the forum store, hides both cards and starts LoadCardsTask. That task loads the
 * config and signs in with stored credentials when needed, then rebuilds both cards and the
 * options menu. Tapping a row starts an activity chosen by the row's key string and passes the
 * module id; sign-out clears the user and the stored credentials. The menu offers refresh, and a
 * search view that opens the search activity with the query; every layout and color is picked by
 * the PrimaryBgColor setting.
 */
package com.wellaren.fragment.forum;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.manager.ForumStore;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sex.position.G10.R;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the SearchView listeners so that the search view set up in onCreateOptionsMenu
 * reports its query and close events back to this fragment.
 */
public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {

    /**
     * Set in onCreate, before onCreateView reads its theme setting; moduleId is only known later,
     * in onActivityCreated, and is passed on to every activity this screen starts.
     */
    protected ApplicationContext appContext;
    protected long moduleId;

    /**
     * The most recent load. Refresh starts a new one only when this is null or FINISHED, while
     * request 111 in onActivityResult starts a new one without that check.
     */
    private LoadCardsTask loadTask;

    /**
     * Taken from forumStore for moduleId. Both cards read its sign-in state and config each time
     * they are built, and the sign-out dialog sets its user to null.
     */
    private ForumAccount forumAccount;

    /**
     * Both card views are looked up in the activity's view tree and stay GONE until the first load
     * has finished.
     */
    private CardViewNative accountCard;
    private CardViewNative forumCard;
    /**
     * Stays null until onCreateOptionsMenu runs; onQueryTextSubmit collapses it after launching a
     * search.
     */
    protected MenuItem searchItem = null;
    private SearchView searchView;

    /**
     * A row of the forum card. Its click listener dispatches on key: STATISTICS and PEOPLE each
     * open their activity for moduleId, and any other key does nothing.
     */
    public final class ForumInfoItem extends it.gmariotti.cardslib.library.prototypes.a_2.a_3 {
        public String label;
        public String value;
        public int iconResId;
        public String key;

        public ForumInfoItem(it.gmariotti.cardslib.library.a.b_2 card) {
            super(card);
            this.a(new it.gmariotti.cardslib.library.prototypes.a_2.d_2() {
                @Override
                public final void a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 listObject) {
                    // The cast holds because ForumInfoCard.c only ever adds ForumInfoItem rows;
                    // key must be non-null, since equals is called on it.
                    ForumInfoItem item = (ForumInfoItem) listObject;
                    if (item.key.equals("STATISTICS")) {
                        Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
                        intent.putExtra("ARG_MODULE_ID", moduleId);
                        getActivity().startActivity(intent);
                    } else if (item.key.equals("PEOPLE")) {
                        Intent intent = new Intent(appContext, ForumPeopleActivity.class);
                        intent.putExtra("ARG_MODULE_ID", moduleId);
                        getActivity().startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Header for the forum card, sharing its layout with AccountHeader; it shows an optional icon
     * from iconUrl and the text in A.
     */
    public final class ForumInfoHeader extends it.gmariotti.cardslib.library.a.i {
        public String iconUrl;

        public ForumInfoHeader(Context context) {
            super(context, R.layout.forum_account_cardwithlist_header_main);
        }

        @Override // it.gmariotti.cardslib.library.a.i
        public final void a(View view) {
            if (view != null) {
                SimpleDraweeView iconView = view.findViewById(R.id.card_header_ico);
                if (iconView != null) {
                    // A null or empty URL hides the icon entirely instead of leaving a blank
                    // space.
                    if (TextUtils.isEmpty(iconUrl)) {
                        iconView.setVisibility(View.GONE);
                    } else {
                        try {
                            // setOldController lets Fresco reuse the view's current controller
                            // when the header is bound again, and animated images do not start on
                            // their own. A bad URI or pipeline error is logged, and the icon keeps
                            // whatever it showed before.
                            iconView.setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build()).setAutoPlayAnimations(false).setOldController(iconView.getController()).build());
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                }

                TextView titleView = view.findViewById(R.id.card_header_title);
                if (titleView != null) {
                    titleView.setText(A);
                    // Any value other than exactly "DARK" gets the light title color.
                    if (appContext.metadataManager.metadataSetting.PrimaryBgColor.equals("DARK")) {
                        titleView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                    } else {
                        titleView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                    }
                }

            }
        }
    }

    /**
     * Header for the account card. It shows the user's avatar when avatarUrl is set, and otherwise
     * a bundled default avatar that matches the theme.
     */
    public final class AccountHeader extends it.gmariotti.cardslib.library.a.i {
        public String avatarUrl;

        public AccountHeader(Context context) {
            super(context, R.layout.forum_account_cardwithlist_header_main);
        }

        @Override // it.gmariotti.cardslib.library.a.i
        public final void a(View view) {
            if (view != null) {
                SimpleDraweeView iconView = view.findViewById(R.id.card_header_ico);
                if (iconView != null) {
                    // One try covers all three image branches, so a failure in any of them is
                    // logged and leaves the icon unchanged.
                    try {
                        if (TextUtils.isEmpty(avatarUrl)) {
                            if (appContext.metadataManager.metadataSetting.PrimaryBgColor.equals("DARK")) {
                                iconView.setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build()).setAutoPlayAnimations(false).setOldController(iconView.getController()).build());
                            } else {
                                iconView.setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build()).setAutoPlayAnimations(false).setOldController(iconView.getController()).build());
                            }
                        } else {
                            iconView.setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(this.avatarUrl)).build()).setAutoPlayAnimations(false).setOldController(iconView.getController()).build());
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
                TextView titleView = view.findViewById(R.id.card_header_title);
                if (titleView != null) {
                    // AccountCard.a sets A to the user name or to the generic account string
                    // before this runs.
                    titleView.setText(this.A);
                    if (appContext.metadataManager.metadataSetting.PrimaryBgColor.equals("DARK")) {
                        titleView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                    } else {
                        titleView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                    }
                }

            }
        }
    }

    /**
     * A row of the account card. Its click listener maps each key to an action, and the rows
     * AccountCard.c creates decide which actions are reachable.
     */
    public final class AccountItem extends it.gmariotti.cardslib.library.prototypes.a_2.a_3 {
        public String label;
        public String value;
        public int iconResId;
        public String key;

        public AccountItem(it.gmariotti.cardslib.library.a.b_2 card) {
            super(card);
            this.a(new it.gmariotti.cardslib.library.prototypes.a_2.d_2() {
                @Override
                public final void a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 listObject) {
                    AccountItem item = (AccountItem) listObject;
                    Intent intent;
                    if (item.key.equals("MESSAGE")) {
                        intent = new Intent(appContext, ForumMessageActivity.class);
                        intent.putExtra("ARG_MODULE_ID", moduleId);
                        getActivity().startActivity(intent);
                    } else if (item.key.equals("CONVERSATION")) {
                        intent = new Intent(appContext, ForumConversationActivity.class);
                        intent.putExtra("ARG_MODULE_ID", moduleId);
                        getActivity().startActivity(intent);
                    } else if (item.key.equals("SETTINGS")) {
                        intent = new Intent(appContext, ForumSettingsActivity.class);
                        intent.putExtra("ARG_MODULE_ID", moduleId);
                        getActivity().startActivity(intent);
                    } else if (item.key.equals("PEOPLE")) {
                        intent = new Intent(appContext, ForumPeopleActivity.class);
                        intent.putExtra("ARG_MODULE_ID", moduleId);
                        getActivity().startActivity(intent);
                    } else if (item.key.equals("PROFILE")) {
                        // PROFILE does nothing unless the account is signed in, because the
                        // profile screen is given the current user's name and id.
                        if (forumAccount.isSignedIn()) {
                            intent = new Intent(appContext, ForumProfileActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            intent.putExtra("ARG_USER_NAME", forumAccount.user.userName);
                            intent.putExtra("ARG_USER_ID", forumAccount.user.userId);
                            getActivity().startActivity(intent);
                        }
                    } else if (item.key.equals("SIGNIN")) {
                        // Started through the activity with request code 3; sign-up below uses
                        // request code 7.
                        intent = new Intent(appContext, ForumSignInActivity.class);
                        intent.putExtra("ARG_MODULE_ID", moduleId);
                        getActivity().startActivityForResult(intent, 3);
                    } else if (item.key.equals("SIGNUP")) {
                        intent = new Intent(appContext, ForumSignUpActivity.class);
                        intent.putExtra("ARG_MODULE_ID", moduleId);
                        getActivity().startActivityForResult(intent, 7);
                    } else if (item.key.equals("SIGNOUT")) {
                        // Asks for confirmation first. The negative button has no listener, so it
                        // only dismisses the dialog.
                        new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setMessage(getString(R.string.sign_out_prompt)).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // The user is cleared and the stored name and password are set to
                                // null, so a later syncAccount finds no user to restore.
                                forumAccount.user = null;
                                appContext.credentialStore.setUserName(forumAccount, null);
                                appContext.credentialStore.setPassword(forumAccount, null);
                                // SignOutTask is not awaited: MainActivity.refresh is called
                                // straight after it starts. The cast assumes the host activity is
                                // MainActivity.
                                new SignOutTask().execute();
                                ((MainActivity) getActivity()).refresh();
                            }
                        }).setNegativeButton(getString(R.string.no), null).show();
                    }

                }
            });
        }
    }

    /**
     * Card of account actions. Header and rows are built from forumAccount when onPostExecute
     * creates a new instance, so each load shows the current sign-in state.
     */
    public final class AccountCard extends it.gmariotti.cardslib.library.prototypes.a_2 {
        private List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> accountItems;

        public AccountCard(Context context) {
            super(context);
        }

        @Override
        protected final it.gmariotti.cardslib.library.a.i a() {
            AccountHeader accountHeader = new AccountHeader(v);
            // The name is used only when signed in with a non-empty user name. Otherwise the
            // header shows the generic account text with no avatar URL, so AccountHeader falls
            // back to the default avatar.
            if (forumAccount.isSignedIn() && !TextUtils.isEmpty(forumAccount.user.userName)) { // Name
                accountHeader.A = forumAccount.user.userName;
                accountHeader.avatarUrl = forumAccount.user.avatarUrl;
            } else {
                accountHeader.A = getString(R.string.account);
            }
            return accountHeader;
        }

        @Override
        protected final void b() {
            this.a(false);
        }

        @Override
        protected final List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> c() {
            // Rows are added in a fixed order that becomes their order on screen. Example: signed
            // out, with config.signUpFlag "1", gives SIGNIN then SIGNUP. Signed in, with messages
            // supported but conversations not, gives MESSAGE, PROFILE, SIGNOUT.
            accountItems = new ArrayList<>();

            if (!forumAccount.isSignedIn()) {
                AccountItem signinItem = new AccountItem(this);
                signinItem.label = getString(R.string.sign_in);
                signinItem.key = "SIGNIN";
                signinItem.iconResId = R.drawable.ic_person_grey600_18dp;
                accountItems.add(signinItem);
            }

            // Sign-up needs a loaded config whose signUpFlag is exactly "1"; a null config, a null
            // flag or any other value hides the row.
            if (!forumAccount.isSignedIn() && forumAccount.config != null && forumAccount.config.signUpFlag != null && forumAccount.config.signUpFlag.equals("1")) {
                AccountItem signupItem = new AccountItem(this);
                signupItem.label = getString(R.string.sign_up);
                signupItem.key = "SIGNUP";
                signupItem.iconResId = R.drawable.ic_person_grey600_18dp;
                accountItems.add(signupItem);
            }

            if (forumAccount.isSignedIn() && forumAccount.isMessageSupported()) {
                AccountItem messageItem = new AccountItem(this);
                messageItem.label = getString(R.string.messages);
                messageItem.key = "MESSAGE";
                messageItem.iconResId = R.drawable.ic_message_grey600_18dp;
                accountItems.add(messageItem);
            }

            if (forumAccount.isSignedIn() && forumAccount.isConversationSupported()) {
                AccountItem conversationItem = new AccountItem(this);
                conversationItem.label = getString(R.string.conversations);
                conversationItem.key = "CONVERSATION";
                conversationItem.iconResId = R.drawable.ic_message_grey600_18dp;
                accountItems.add(conversationItem);
            }

            if (forumAccount.isSignedIn()) {
                AccountItem profileItem = new AccountItem(this);
                profileItem.label = getString(R.string.profile);
                profileItem.key = "PROFILE";
                profileItem.iconResId = R.drawable.ic_account_circle_grey600_48dp;
                accountItems.add(profileItem);
            }

            if (forumAccount.isSignedIn()) {
                AccountItem signoutItem = new AccountItem(this);
                signoutItem.label = getString(R.string.sign_out);
                signoutItem.key = "SIGNOUT";
                signoutItem.iconResId = R.drawable.ic_person_grey600_18dp;
                accountItems.add(signoutItem);
            }

            return accountItems;
        }

        @Override
        public final int d() {
            if (appContext.metadataManager.metadataSetting.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        @Override
        public final View a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 listObject, View view) {
            TextView label = view.findViewById(R.id.row_label);
            TextView value = view.findViewById(R.id.row_value);
            ImageView icon = view.findViewById(R.id.icon);
            AccountItem item = (AccountItem) listObject;
            label.setText(item.label);
            value.setText(item.value);
            icon.setImageResource(item.iconResId);
            icon.setColorFilter(Color.argb(200, 60, 178, 239));

            return view;
        }

    }

    /**
     * Card of forum-wide entries, rebuilt on each load like AccountCard; its header text is the
     * generic forum string.
     */
    public final class ForumInfoCard extends it.gmariotti.cardslib.library.prototypes.a_2 {
        private List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> infoItems;

        public ForumInfoCard(Context context) {
            super(context);
        }

        @Override
        protected final it.gmariotti.cardslib.library.a.i a() {
            ForumInfoHeader header = new ForumInfoHeader(v);
            header.A = getString(R.string.forum);
            return header;
        }

        @Override
        protected final void b() {
            this.a(false);
        }

        @Override
        protected final List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> c() {
            infoItems = new ArrayList<>();

            // After negation, People is shown only when config is loaded, people are not hidden,
            // and either guestPeopleFlag is exactly "1" or the user is signed in. Example: config
            // present, not hidden, flag "0": hidden while signed out, shown once signed in.
            if (!(forumAccount.config == null || forumAccount.isPeopleHidden()
                    || (forumAccount.config.guestPeopleFlag == null || !forumAccount.config.guestPeopleFlag.equals("1")) && !forumAccount.isSignedIn())) {
                ForumInfoItem peopleItem = new ForumInfoItem(this);
                peopleItem.label = getString(R.string.people);
                peopleItem.key = "PEOPLE";
                peopleItem.iconResId = R.drawable.ic_group_grey600_48dp;
                infoItems.add(peopleItem);
            }

            // Statistics is added on every build, whatever the config or sign-in state.
            ForumInfoItem statisticsItem = new ForumInfoItem(this);
            statisticsItem.label = getString(R.string.statistics);
            statisticsItem.key = "STATISTICS";
            statisticsItem.iconResId = R.drawable.ic_view_list_grey600_18dp;
            infoItems.add(statisticsItem);


            return infoItems;
        }

        @Override
        public final int d() {
            if (appContext.metadataManager.metadataSetting.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        @Override
        public final View a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 listObject, View view) {
            TextView label = view.findViewById(R.id.row_label);
            TextView value = view.findViewById(R.id.row_value);
            ImageView icon = view.findViewById(R.id.icon);
            ForumInfoItem item = (ForumInfoItem) listObject;
            label.setText(item.label);
            value.setText(item.value);
            icon.setImageResource(item.iconResId);
            icon.setColorFilter(Color.argb(200, 60, 178, 239));


            return view;
        }
    }

    /**
     * Shows the progress bar, runs syncAccount through the BackgroundTask hook, then replaces both
     * cards and fades the bar out.
     */
    private final class LoadCardsTask extends BackgroundTask {

        @Override
        protected final void onPreExecute() {
            // getView() can be null here if the view is gone; the resulting exception is only
            // logged.
            try {
                ProgressBar progress = getView().findViewById(R.id.progress);
                progress.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected final Object doInBackground() {
            // The Boolean result is not read by onPostExecute, so the cards are rebuilt from
            // whatever state forumAccount holds even after a failed sync.
            return syncAccount();
        }

        @Override
        protected final void onPostExecute(Object result) {
            // A detached fragment has no activity or resources for getString, so building cards
            // then would throw.
            if (!isAdded()) return;

            AccountCard newAccountCard = new AccountCard(appContext);
            newAccountCard.w();
            // On the first build the view holds no card and setCard is used; later builds pass the
            // new card to the view's a method instead.
            if (accountCard.getCard() == null) {
                accountCard.setCard(newAccountCard);
            } else
                accountCard.a(newAccountCard);
            accountCard.setVisibility(View.VISIBLE);

            ForumInfoCard newForumCard = new ForumInfoCard(appContext);
            newForumCard.w();
            if (forumCard.getCard() == null) {
                forumCard.setCard(newForumCard);
            } else
                forumCard.a(newForumCard);
            forumCard.setVisibility(View.VISIBLE);
            // The menu shows search by the loaded config and sign-in, so it is built again.
            getActivity().supportInvalidateOptionsMenu();

            try {
                if (getView() != null) {
                    final ProgressBar progress = getView().findViewById(R.id.progress);
                    // The bar fades out first and ProgressAnimationListener hides it when the fade
                    // ends.
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                    anim.setAnimationListener(new ProgressAnimationListener(progress));
                    progress.startAnimation(anim);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected final void onCancelled() {

        }

        /**
         * Loads the config only when absent, and signs in only when there is no user. Stored
         * credentials are copied into forumStore only if it holds none. Example: null config, null
         * user, empty store gives loadConfig, read name and password, setCredentials, signIn. Any
         * exception is logged and yields false.
         */
        private Boolean syncAccount() {
            Boolean ret = true;
            try {
                //get account data
                if (forumAccount.config == null) {
                    appContext.forumStore.loadConfig(moduleId);
                }

                //if not signed in
                if (forumAccount.user == null) {
                    if (!appContext.forumStore.hasCredentials()) {
                        String username = appContext.credentialStore.getUserName(forumAccount);
                        String password = appContext.credentialStore.getPassword(forumAccount);
                        appContext.forumStore.setCredentials(username, password);
                    }
                    appContext.forumStore.signIn(moduleId);
                }

            } catch (Exception ex) {
                ret = false;
                ErrorLogger.log(ex);
            }
            return ret;
        }

    }

    /**
     * Needed because a view animation does not change the view's real visibility: without setting
     * GONE at the end, the bar would reappear after the fade.
     */
    final class ProgressAnimationListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public ProgressAnimationListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Calls forumStore.signOut for the module, keeps its result in signedOut, and then clears the
     * store's user name and password whatever signOut returned.
     */
    private final class SignOutTask extends BackgroundTask {

        private boolean signedOut;

        @Override
        protected final void onPreExecute() {

        }

        @Override
        protected final Object doInBackground() {
            signedOut = appContext.forumStore.signOut(moduleId);

            // clear store
            ForumStore store = appContext.forumStore;
            store.userName = null;
            store.password = null;

            return null;
        }

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final void onPostExecute(Object result) {
            try {
                // Only the attachment check runs after the task; all the cleanup happens in
                // doInBackground.
                if (!isAdded()) return;

            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        appContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Chooses the dark or light screen layout by the same "DARK" check that the cards use.
        if (appContext.metadataManager.metadataSetting.PrimaryBgColor.equals("DARK")) {
            return inflater.inflate(R.layout.forum_account_dark, null);
        } else {
            return inflater.inflate(R.layout.forum_account_light, null);
        }

    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //get module id
        moduleId = getArguments().getLong("ARG_MODULE_ID");

        forumAccount = appContext.forumStore.getForumAccount(this.moduleId);

        accountCard = getActivity().findViewById(R.id.card_account);
        accountCard.setVisibility(View.GONE);

        forumCard = getActivity().findViewById(R.id.card_forum);
        forumCard.setVisibility(View.GONE);

        loadTask = new LoadCardsTask();
        loadTask.execute();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflates refresh and search; anything thrown afterwards, such as a color string that
        // Color.parseColor rejects, is caught by the outer try and logged.
        inflater.inflate(R.menu.forum_browse_option_menu, menu);

        try {
            MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
            searchItem = menu.findItem(R.id.menu_search);

            // Search is shown only when guest search is enabled or the user is signed in, and only
            // inside MainActivity. This is decided when the menu is built, and each load builds it again.
            if (forumAccount.isGuestSearchEnabled() || forumAccount.isSignedIn()) {
                if (getActivity() instanceof MainActivity) {
                    searchItem.setVisible(true);
                    searchView = (SearchView) searchItem.getActionView();
                    try {
                        searchView.setIconifiedByDefault(true);
                        searchView.setQueryHint(getString(R.string.search_hint));
                        // The searchable info comes from the host activity's component; without a
                        // SearchManager the view gets none, but its listeners are still set.
                        SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
                        if (null != searchManager) {
                            SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
                            searchView.setSearchableInfo(info);
                        }

                        searchView.setOnQueryTextListener(this);
                        searchView.setOnCloseListener(this);

                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }

                    // Icons take the contrast color of ActionBarBgColor: white when
                    // getContrastColor returns Color.WHITE, black otherwise. This only happens in
                    // the MainActivity branch.
                    if (ColorUtils.getContrastColor(Color.parseColor(appContext.metadataManager.metadataSetting.ActionBarBgColor)) == Color.WHITE) {
                        refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
                        searchItem.setIcon(R.drawable.ic_search_white_24dp);
                    } else {
                        refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
                        searchItem.setIcon(R.drawable.ic_search_black_24dp);
                    }
                } else {
                    searchItem.setVisible(false);
                }
            } else {
                searchItem.setVisible(false);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // The guard keeps refresh from starting a second load while one is still pending
                // or running.
                if (loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED) {
                    loadTask = new LoadCardsTask();
                    loadTask.execute();
                }
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 triggers a reload; other results are ignored here.
        if (requestCode == 111) {
            loadTask = new LoadCardsTask();
            loadTask.execute();
        }
    }

    @Override
    public final boolean onClose() {
        // Returning false leaves the SearchView's own close handling in place.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        Intent intent = new Intent(appContext, ForumSearchActivity.class);
        intent.putExtra("ARG_MODULE_ID", moduleId);
        intent.putExtra("ARG_SEARCH_QUERY", query);
        getActivity().startActivity(intent);
        searchItem.collapseActionView();
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // False leaves the SearchView's default handling of typed text, such as suggestions, in
        // place.
        return false;
    }

}
