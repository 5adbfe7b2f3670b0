/*
 * Shows push-notification settings as tappable rows: one for the main organization and one for
 * each related sub-organization that has available topics. onCreate starts two requests in
 * parallel, one for the sub-organization config and one for the organization. Each outcome reports
 * to serviceCompleted, and the progress indicator is hidden after the second report, with an error
 * shown if either request failed. The subscription lists arrive as extras and are split per
 * relationship or per organization id. Tapping a row opens a dialog whose update listener sends
 * the change through the push manager and, on success, replaces the cached current list.
 */
package elreno.module.profile;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.ConfigWrapper;
import com.sportinginnovations.elreno.fan360.config.SubOrgConfig;
import com.sportinginnovations.elreno.fan360.organization.Organization;
import com.sportinginnovations.elreno.fan360.organization.OrganizationRelationship;
import com.sportinginnovations.elreno.fan360.push.Subscription;

import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.manager.NewPushManager;
import elreno.module.ElrenoActivity;
import elreno.module.main.ElrenoLogger;
import elreno.module.profile.dialog.PushSettingsDialog;
import elreno.push.PushFilterUtils;
import elreno.service.retrofit.RetrofitConfigService;
import elreno.service.retrofit.RetrofitOrganizationService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class MultisportPushSettingsActivity extends ElrenoActivity {

    /**
     * Keys for the extras. parseExtras reads the current list only when the available key is
     * present, so callers are expected to pass both.
     */
    public static final String AVAILABLE_SUBS = "availableSubs";
    public static final String CURRENT_SUBS = "currentSubs";

    private List<Subscription> mAvailableSubs;
    private List<Subscription> mCurrentSubs;

    /**
     * Number of requests that have finished. serviceCompleted compares it with 2: one for the
     * sub-organization config and one for the organization.
     */
    private int mCount;
    /**
     * Set when either request fails. It is read only after both requests have finished, so a
     * single error message is shown.
     */
    private boolean mIsError;

    /**
     * Built by PushFilterUtils from the config's relatedOrgs. Rows are created by iterating its
     * keys, so the map's insertion order sets the row order.
     */
    private LinkedHashMap<OrganizationRelationship, List<Subscription>> mAvailablePushSubscriptionMap;
    /**
     * A successful dialog update replaces the entry for the edited relationship.
     */
    private LinkedHashMap<OrganizationRelationship, List<Subscription>> mCurrentPushSubscriptionMap;

    private Organization mOrganization;
    /**
     * Subsets filtered by the main organization's id. mOrgCurrentSubs is replaced after a
     * successful update from the organization row.
     */
    private List<Subscription> mOrgAvailableSubs;
    private List<Subscription> mOrgCurrentSubs;

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);

        // Without the available key both lists stay null, so no filtering is done and no
        // sub-organization rows appear.
        if (extras != null && extras.containsKey(AVAILABLE_SUBS)) {
            mAvailableSubs = extras.getParcelableArrayList(AVAILABLE_SUBS);
            mCurrentSubs = extras.getParcelableArrayList(CURRENT_SUBS);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The indicator stays visible until serviceCompleted has been called twice.
        showProgress();

        // Both requests are enqueued without waiting for each other. Completion order does not
        // matter because only the count is checked.
        getSubOrgs();

        createOrganizationPushButton();
    }

    private void getSubOrgs() {
        RetrofitConfigService configService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this,
                RetrofitConfigService.class);

        Call<List<ConfigWrapper<SubOrgConfig>>> configServiceCall = configService.getSubOrgConfig(ElrenoConfig.organizationMnemonic());

        configServiceCall.enqueue(new Callback<List<ConfigWrapper<SubOrgConfig>>>() {

            @Override
            public void onResponse(Call<List<ConfigWrapper<SubOrgConfig>>> call,
                                   Response<List<ConfigWrapper<SubOrgConfig>>> response) {

                // An unusable response is routed through onFailure with a null throwable, which
                // flags the error and counts the completion. The return stops it from being
                // counted a second time.
                if (!response.isSuccessful() || response.body() == null ||
                        response.body().size() <= 0 || response.body().get(0) == null) {
                    ElrenoLogger.showDebugMessage(MultisportPushSettingsActivity.this, response);
                    onFailure(call, null);

                    return;
                }

                // Counted before any rows are built.
                serviceCompleted();

                SubOrgConfig config = response.body().get(0).config;
                List<OrganizationRelationship> relatedOrgs = config.relatedOrgs;

                if (mAvailableSubs != null) {
                    mAvailablePushSubscriptionMap = PushFilterUtils.filterMultisportSubscriptions(mAvailableSubs,
                            relatedOrgs);
                }

                if (mCurrentSubs != null) {
                    mCurrentPushSubscriptionMap = PushFilterUtils.filterMultisportSubscriptions(mCurrentSubs,
                            relatedOrgs);
                }

                // Rows come only from the available map. Current subscriptions alone never produce
                // a row.
                if (mAvailablePushSubscriptionMap == null || mAvailablePushSubscriptionMap.isEmpty()) {
                    return;
                }

                TextView subRow;

                ViewGroup subTopics = findViewById(R.id.subOrganizations);

                for (final OrganizationRelationship relationship : mAvailablePushSubscriptionMap.keySet()) {

                    final List<Subscription> subscriptions = mAvailablePushSubscriptionMap.get(relationship);

                    // A relationship with no available topics gets no row.
                    if (subscriptions == null || subscriptions.isEmpty()) {
                        continue;
                    }

                    subRow = (TextView) getLayoutInflater().inflate(R.layout.settings_row, subTopics, false);
                    subRow.setText(relationship.name);

                    // Both lists are looked up at click time, so a dialog reopened after a
                    // successful update shows the list stored by that update.
                    subRow.setOnClickListener(view -> {
                        final List<Subscription> currentSubs = mCurrentPushSubscriptionMap.get(relationship);
                        final List<Subscription> availableSubs = mAvailablePushSubscriptionMap.get(relationship);

                        PushSettingsDialog pushSettingsDialog =
                                PushSettingsDialog.newInstance(getBaseContext(),
                                        availableSubs, currentSubs, relationship.name);

                        pushSettingsDialog.setOnPushSettingsUpdatedListener(
                                generateOnPushSettingsUpdateListener(relationship, currentSubs));

                        pushSettingsDialog.show(getSupportFragmentManager(), "notification manager");
                    });

                    // The row is inflated in any case but is attached only when the container
                    // exists in the layout.
                    if (subTopics != null) {
                        subTopics.addView(subRow);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ConfigWrapper<SubOrgConfig>>> call, Throwable t) {
                mIsError = true;

                serviceCompleted();
            }
        });
    }

    /**
     * Example: the organization request succeeds (count 1), then the config request fails (count
     * 2, error set), so progress is hidden and the oops message is shown. Calls past 2 do nothing.
     */
    private void serviceCompleted() {
        mCount++;

        if (mCount == 2) {
            hideProgress();

            if (mIsError) {
                ElrenoLogger.showOopsError(getApplicationContext());
            }
        }
    }

    private void createOrganizationPushButton() {
        RetrofitOrganizationService service = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this,
                RetrofitOrganizationService.class);

        Call<Organization> organizationCall = service.getOrganization(ElrenoConfig.organizationMnemonic());

        // ElrenoCallback sends the success body to updatePushUiForOrg and failures to
        // handleOrgLoadingError.
        organizationCall.enqueue(ElrenoCallback.of(Organization.class)
                .onSuccess((call, response) -> updatePushUiForOrg(response.body()))
                .onFailure((call, t) -> handleOrgLoadingError(t)));
    }

    private void handleOrgLoadingError(Throwable t) {
        // t is null when this runs for an empty organization body.
        ElrenoLogger.showDebugMessage(MultisportPushSettingsActivity.this, t);

        mIsError = true;

        serviceCompleted();
    }

    private void updatePushUiForOrg(Organization organization) {

        // When the activity is finishing, nothing is counted and no row is added.
        if (isFinishing() || organization == null) {
            // An empty answer still ends the wait, as a failed one does.
            if (!isFinishing()) {
                handleOrgLoadingError(null);
            }
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(MultisportPushSettingsActivity.this);
        ViewGroup orgPushTopics = findViewById(R.id.organizationPushTopics);
        TextView orgRow = (TextView) inflater.inflate(R.layout.settings_row, orgPushTopics, false);

        // Counts this request as finished without touching mIsError.
        serviceCompleted();

        mOrganization = organization;
        orgRow.setText(organization.name);

        // Keeps only the subscriptions that match the organization's id.
        if (mAvailableSubs != null) {
            mOrgAvailableSubs = PushFilterUtils.filterSubscriptions(mAvailableSubs, mOrganization.id);
        }

        if (mCurrentSubs != null) {
            mOrgCurrentSubs = PushFilterUtils.filterSubscriptions(mCurrentSubs, mOrganization.id);
        }

        // The click reads the fields, not copies taken here, so it picks up mOrgCurrentSubs after
        // an earlier update has replaced it.
        orgRow.setOnClickListener(view -> {
            PushSettingsDialog pushSettingsDialog = PushSettingsDialog.newInstance(getBaseContext()
                    , mOrgAvailableSubs, mOrgCurrentSubs, mOrganization.name);
            // A null relationship marks the main-organization row, and the listener then stores
            // its result in mOrgCurrentSubs.
            pushSettingsDialog.setOnPushSettingsUpdatedListener(generateOnPushSettingsUpdateListener(null, mOrgCurrentSubs));
            pushSettingsDialog.show(getSupportFragmentManager(), "notification manager");
        });

        if (orgPushTopics != null) {
            orgPushTopics.addView(orgRow);
        }
    }

    @Override
    public int getContentResourceID() {
        return R.layout.multisport_push_settings_activity;
    }

    /**
     * The returned listener captures the relationship and the current list as it was when the
     * dialog opened. The push manager gets that old list together with the new selection from the
     * dialog.
     */
    private PushSettingsDialog.OnPushSettingsUpdatedListener generateOnPushSettingsUpdateListener(
            OrganizationRelationship organizationRelationship, List<Subscription> currentSubs) {
        return subscriptions -> {

            // Progress is hidden in both the success and the failure callback.
            showProgress();

            NewPushManager pushManager = NewPushManager.getInstance(this);
            pushManager.updatePushSubscriptions(this, currentSubs, subscriptions, new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        ElrenoLogger.showSuccess(MultisportPushSettingsActivity.this, R.string.profile_update_success);

                        // The null check decides whether the result goes to a sub-organization
                        // entry or to the main organization's list.
                        if (organizationRelationship != null) {
                            mCurrentPushSubscriptionMap.put(organizationRelationship, subscriptions);
                        } else {
                            mOrgCurrentSubs = subscriptions;
                        }

                        hideProgress();
                    } else {
                        // A non-successful HTTP response reuses the failure path with a null
                        // throwable, so the generic error is shown and progress is hidden.
                        onFailure(call, null);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    ElrenoLogger.showGenericError(MultisportPushSettingsActivity.this, t);
                    hideProgress();
                }
            });
        };
    }
}
