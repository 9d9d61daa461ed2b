/*
 * Shows a forum module's statistics in one card inside a fragment. Once the activity exists, the
 * module id from the arguments selects the forum account and a StatisticsLoader starts; it asks
 * the app's forum store to fetch statistics if the account has none, then reads them back. Its
 * onPostExecute turns each non-null count into a StatisticItem, builds a StatisticsCard of
 * StatisticsRow entries under a StatisticsHeader, and switches between that card and an empty
 * view. The refresh menu item and an activity result with request code 111 start the loader again.
 * When the PrimaryBgColor setting equals "DARK", dark layouts and title colors are used; any other
 * value gives the light ones.
 */
package com.wellaren.fragment.forum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.StatisticItem;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.manager.ForumStore.ServiceResult;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sex.position.G10.R;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {

    /**
     * Cast from the activity's application context in onCreate; its metadata settings and forum
     * store are read by every later step, so nothing here works before onCreate.
     */
    protected ApplicationContext appContext;

    private ForumAccount forumAccount;

    /**
     * Stays 0 until onActivityCreated reads ARG_MODULE_ID; getLong also yields 0 when the key is
     * missing from the arguments bundle.
     */
    protected long moduleId = 0;

    private TextView emptyView;
    private CardViewNative statsCard;

    /**
     * Holds the most recently started loader, so the refresh item can skip starting a second one
     * while this one is not yet FINISHED.
     */
    private StatisticsLoader loadTask;

    /**
     * Makes the progress bar GONE once its fade-out ends, because a view animation does not change
     * the view's visibility, and the bar would otherwise show again when the fade finishes.
     */
    final class ProgressHideListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public ProgressHideListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public ForumStatisticsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setHasOptionsMenu(true);

        // Context
        appContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the exact string "DARK" selects the dark layout; every other value, including a
        // different case, falls back to the light one.
        if (appContext.metadataManager.metadataSetting.PrimaryBgColor.equals("DARK")) {
            // Inflate the layout for this fragment
            return inflater.inflate(R.layout.forum_statistics_dark, null);
        } else {
            // Inflate the layout for this fragment
            return inflater.inflate(R.layout.forum_statistics_light, null);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Get Module ID
        moduleId = getArguments().getLong("ARG_MODULE_ID");

        // Load forum module
        forumAccount = appContext.forumStore.getForumAccount(moduleId);

        // Statistics card and empty view
        statsCard = getActivity().findViewById(R.id.card_statistics_stats);
        statsCard.setVisibility(View.GONE);
        emptyView = getActivity().findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);

        loadTask = new StatisticsLoader();
        loadTask.execute();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.forum_statistics_option_menu, menu);
        try {
            MenuItem item = menu.findItem(R.id.menu_refresh);
            // Menu Icon
            if (ColorUtils.getContrastColor(Color.parseColor(appContext.metadataManager.metadataSetting.ActionBarBgColor)) == Color.WHITE) {
                item.setIcon(R.drawable.ic_refresh_white_24dp);
            } else {
                item.setIcon(R.drawable.ic_refresh_black_24dp);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // A manual refresh starts a new loader only if none exists or the last one is
                // FINISHED, so repeated taps during a load are ignored.
                if (loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED) {
                    loadTask = new StatisticsLoader();
                    loadTask.execute();
                }
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 111 always restarts loading, without the finished check that the refresh
        // item applies.
        if (requestCode == 111) {
            loadTask = new StatisticsLoader();
            loadTask.execute();
        }
    }


    private final class StatisticsLoader extends BackgroundTask {
        @Override
        protected Object doInBackground() {
            // The ServiceResult travels through the task as a plain Object, which is why
            // onPostExecute casts it back under an unchecked suppression.
            return loadStatistics();
        }

        @Override
        protected void onPreExecute() {
            try {
                // getView() can still be null here; the resulting exception is logged and loading
                // goes on without a visible spinner.
                ProgressBar progressBar = getView().findViewById(
                        R.id.progress);
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected void onCancelled() {

        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object o) {
            ServiceResult<ForumStatistics> result = (ServiceResult<ForumStatistics>) o;
            // Returns early when the fragment is no longer attached, since getString and
            // getActivity below need an attached fragment.
            if (!isAdded()) {
                return;
            }


            if (result != null && result.success && result.data != null) {
                // A default DecimalFormat groups digits by the device locale, so under a US
                // English locale 1234567 becomes "1,234,567".
                DecimalFormat formatter = new DecimalFormat();
                List<StatisticItem> statistics = new ArrayList<StatisticItem>();
                // Each count is optional and skipped when null, and rows keep this fixed order:
                // threads, posts, members, active members, online, guests. If only totalPosts and
                // totalOnline are set, the card shows just those two rows.
                if (result.data.totalThreads != null) {
                    StatisticItem item = new StatisticItem();
                    item.label = getString(R.string.total_threads);
                    item.value = formatter.format(result.data.totalThreads);
                    statistics.add(item);
                }
                if (result.data.totalPosts != null) {
                    StatisticItem item = new StatisticItem();
                    item.label = getString(R.string.total_posts);
                    item.value = formatter.format(result.data.totalPosts);
                    statistics.add(item);
                }
                if (result.data.totalMembers != null) {
                    StatisticItem item = new StatisticItem();
                    item.label = getString(R.string.total_members);
                    item.value = formatter.format(result.data.totalMembers);
                    statistics.add(item);
                }
                if (result.data.activeMembers != null) {
                    StatisticItem item = new StatisticItem();
                    item.label = getString(R.string.active_members);
                    item.value = formatter.format(result.data.activeMembers);
                    statistics.add(item);
                }
                if (result.data.totalOnline != null) {
                    StatisticItem item = new StatisticItem();
                    item.label = getString(R.string.total_online);
                    item.value = formatter.format(result.data.totalOnline);
                    statistics.add(item);
                }
                if (result.data.guestOnline != null) {
                    StatisticItem item = new StatisticItem();
                    item.label = getString(R.string.guest_online);
                    item.value = formatter.format(result.data.guestOnline);
                    statistics.add(item);
                }

                // A successful result in which all six counts are null shows the empty view
                // instead of an empty card.
                if (statistics.size() > 0) {
                    // Statistics
                    StatisticsCard card = new StatisticsCard(appContext);
                    // Assigned before any other call on the card, because c() iterates this list
                    // and would throw on null.
                    card.statistics = statistics;
                    card.w();
                    // The first successful load attaches the card with setCard; later loads hand
                    // the new card to the view's a method instead.
                    if (statsCard.getCard() == null) {
                        statsCard.setCard(card);
                    } else {
                        statsCard.a(card);
                    }
                    statsCard.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    statsCard.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }


            } else {
                // Covers a failed result and a null result (any exception in loadStatistics); the
                // server message is shown only when it is non-empty.
                statsCard.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                if (result != null && result.message != null && result.message.length() > 0) {
                    Toast.makeText(getActivity(), result.message, Toast.LENGTH_LONG)
                            .show();
                }
            }

            try {

                // Fade out the progress bar
                if (getView() != null) {
                    // The fade runs whether loading succeeded or failed; ProgressHideListener then
                    // makes the bar GONE.
                    ProgressBar progressBar = getView().findViewById(
                            R.id.progress);
                    Animation animation = AnimationUtils
                            .loadAnimation(getActivity(),
                                    R.anim.fade_out_fast);
                    animation.setAnimationListener(new ProgressHideListener(
                            progressBar));
                    progressBar.startAnimation(animation);
                }

            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }


        /**
         * Any exception is logged and turns into null, which onPostExecute treats as a failure.
         * The fetch runs only while forumAccount.statistics is null; otherwise only the stored
         * statistics are read.
         */
        private ServiceResult<ForumStatistics> loadStatistics() {
            ServiceResult<ForumStatistics> result = null;
            try {
                // Fetch the statistics first when the account has none yet
                if (forumAccount.statistics == null) {
                    appContext.forumStore.fetchForumStatistics(moduleId);
                }
                result = appContext.forumStore.getForumStatistics(moduleId);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }

            return result;
        }
    }

    /**
     * Built fresh on every successful load from the statistics list that onPostExecute fills in;
     * the overridden methods provide the header, one row per statistic, the per-row binding and
     * the row layout.
     */
    public final class StatisticsCard extends it.gmariotti.cardslib.library.prototypes.a_2 {

        List<StatisticItem> statistics;
        private List<c_2> rows;

        public StatisticsCard(Context context) {
            super(context);
        }

        @Override
        protected it.gmariotti.cardslib.library.a.i a() {
            // Create a CardHeader
            StatisticsHeader header = new StatisticsHeader(v);
            // The header's a(View) writes this A value into its title text view.
            header.A = getString(R.string.statistics);
            return header;
        }

        @Override
        protected void b() {
            a(false);
        }

        @Override
        protected List<c_2> c() {
            // Rebuilt on every call, one StatisticsRow per StatisticItem in list order, each with
            // the same list icon.
            rows = new ArrayList<>();

            // Stats
            for (StatisticItem item : statistics) {
                StatisticsRow row = new StatisticsRow(this);
                row.label = item.label;
                row.value = item.value;
                row.iconRes = R.drawable.ic_view_list_grey600_18dp;
                rows.add(row);
            }

            return rows;
        }

        @Override
        public View a(c_2 item, View view) {

            TextView row_label = view.findViewById(R.id.row_label);
            TextView row_value = view.findViewById(R.id.row_value);
            ImageView icon = view.findViewById(R.id.icon);

            StatisticsRow row = (StatisticsRow) item;

            row_label.setText(row.label);
            // Values longer than 20 characters are cut to their first 19 plus "...": a
            // 25-character value shows 19 characters and the ellipsis, while one of exactly 20 is
            // shown whole.
            if (row.value.length() > 20) {
                row_value.setText(row.value.substring(0, 19) + "...");
            } else {
                row_value.setText(row.value);
            }
            icon.setImageResource(row.iconRes);
            // The icon tint is fixed and does not follow the dark or light theme.
            icon.setColorFilter(Color.argb(200, 60, 178, 239));

            return view;
        }

        @Override
        public int d() {
            // Uses the same "DARK" test as onCreateView, so rows match the fragment's chosen
            // theme.
            if (appContext.metadataManager.metadataSetting.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_statistics_cardwithlist_item_dark;
            } else {
                return R.layout.forum_statistics_cardwithlist_item_light;
            }
        }

        public final class StatisticsRow
                extends a_3 {
            public String label;
            public String value;
            public int iconRes;

            public StatisticsRow(it.gmariotti.cardslib.library.a.b_2 parentCard) {
                super(parentCard);
                // The registered callback shows the row's full value in a long toast, so a value
                // cut short by the card's a(c_2, View) can still be read in full; appContext
                // serves as the toast context.
                a(new d_2() {
                    @Override
                    public void a(c_2 cardObject) {
                        StatisticsRow row = (StatisticsRow) cardObject;
                        Toast.makeText(appContext, row.value, Toast.LENGTH_LONG)
                                .show();
                    }
                });
            }
        }

        public final class StatisticsHeader extends it.gmariotti.cardslib.library.a.i {

            public String iconUrl;

            public StatisticsHeader(Context context) {
                super(context, R.layout.forum_statistics_cardwithlist_header_info);
            }

            @Override
            public void a(View view) {
                if (view != null) {
                    // Icon Header
                    SimpleDraweeView headerIcon = view.findViewById(R.id.card_header_ico);
                    if (headerIcon != null) {

                        // A null or empty iconUrl hides the header icon; otherwise Fresco loads it
                        // with animations not auto-playing, reusing the previous controller, and
                        // any error from the URI or builder is logged.
                        if (TextUtils.isEmpty(iconUrl)) {
                            headerIcon.setVisibility(View.GONE);
                        } else {
                            try {
                                headerIcon.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build())
                                        .setAutoPlayAnimations(false)
                                        .setOldController(headerIcon.getController())
                                        .build());
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                        }
                    }

                    // Title Header
                    TextView textTitle = view.findViewById(R.id.card_header_title);
                    // Both lookups are null-checked so a header layout without the icon or title
                    // view is skipped, not a crash; the title color follows the same "DARK" test.
                    if (textTitle != null) {
                        textTitle.setText(A);
                        if (appContext.metadataManager.metadataSetting.PrimaryBgColor.equals("DARK")) {
                            textTitle.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            textTitle.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }


        }
    }

}
