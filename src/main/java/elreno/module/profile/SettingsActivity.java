/*
 * Shows the signed-in user's settings and sends each change made there either to the server or to
 * local settings. On every resume, the account is cloned from AccountManager into mMutableAccount,
 * and updateViews builds each section from it: terms links, profile and password links, email
 * opt-in, multisport, connected accounts, push notifications, auto check-in and video auto-play.
 * Several sections start Retrofit calls whose callbacks later show, hide or fill views. Email and
 * auto check-in changes edit the clone and pass it to AccountManager.updateAccount, while this
 * activity is registered with AccountManager as a listener between resume and pause. Push changes
 * go through NewPushManager, whose callbacks reuse the same two profile-update methods for
 * progress and messages, and the push topics dialog waits for two topic requests counted by
 * mPushCounter.
 */
package elreno.module.profile;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.config.AutoCheckInConfig;
import com.sportinginnovations.elreno.fan360.config.ConfigTypeCode;
import com.sportinginnovations.elreno.fan360.config.ConfigWrapper;
import com.sportinginnovations.elreno.fan360.config.SubOrgConfig;
import com.sportinginnovations.elreno.fan360.config.ViewDescriptorConfig;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ViewDescriptor;
import com.sportinginnovations.elreno.fan360.enums.OptInChannelTypeCode;
import com.sportinginnovations.elreno.fan360.enums.OptInValueTypeCode;
import com.sportinginnovations.elreno.fan360.organization.OrganizationRelationship;
import com.sportinginnovations.elreno.fan360.push.Subscription;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.domain.ElrenoGACategory;
import elreno.manager.AccountManager;
import elreno.manager.AuthenticationManager;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.manager.NewPushManager;
import elreno.manager.ProfileUpdateType;
import elreno.module.ElrenoActivity;
import elreno.module.main.ElrenoLogger;
import elreno.module.profile.dialog.ProfilePasswordChangeDialogFragment;
import elreno.module.profile.dialog.PushSettingsDialog;
import elreno.service.retrofit.RetrofitConfigService;
import elreno.service.retrofit.RetrofitPushService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.setting.ElrenoSettings;
import elreno.util.ResourceUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.described.DescribedView;

/**
 * This activity handles showing the current user profile and allows for a user to change/update their information
 * saved to Fan360
 */
public class SettingsActivity extends ElrenoActivity implements OnProfileUpdatedListener,
        ProfilePasswordChangeDialogFragment.OnPasswordChangedListener {

    /**
     * Working copy of the account, taken with clone() on each resume. The switch listeners change
     * its fields before handing it to AccountManager.updateAccount, and a successful profile
     * update replaces it with the account given to the callback. Several init methods read it
     * without a null check, so updateViews runs only after it is set.
     */
    private Account mMutableAccount;

    /**
     * Related organizations read from the first SubOrgConfig wrapper returned; it stays null until
     * that request succeeds.
     */
    private List<OrganizationRelationship> mSubOrgs;

    /**
     * Push topics the organization offers. It is null until the available-topics request succeeds
     * and is reset to null on each resume when push is enabled. While it is null or empty,
     * showPushNotificationsDialog shows an error instead of the dialog.
     */
    private ArrayList<Subscription> mAvailableSubscriptions;
    /**
     * Topics this device is subscribed to, reset to null on each resume when push is enabled.
     * While push is opted out the subscribed-topics request is skipped, so it stays null until the
     * switch turns push on and the refresh succeeds. It is replaced with the chosen list after a
     * successful dialog update.
     */
    private ArrayList<Subscription> mSubscribed;

    /**
     * True while a tap on the notifications link waits for the topic requests; the callback that
     * brings mPushCounter to zero or below opens the dialog only when this is set. It is cleared
     * on resume, on a direct open and on every push switch change.
     */
    private boolean mPushClicked;
    /**
     * Set while the push switch is set back after a failed request, so that no request is sent.
     */
    private boolean mRevertingPushSwitch;

    @Override
    public int getContentResourceID() {
        return R.layout.settings_activity;
    }

    /**
     * Created in initPushSettings only when push is enabled; the code that reads it runs only on
     * push paths. Because extra refreshes also decrement it, it can go below zero, which every
     * check treats the same as zero.
     */
    AtomicInteger mPushCounter;

    /**
     * Only the title is set here; the views are filled in onResume, so the account is read again
     * each time the screen comes back to the foreground.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a support action bar the title step is skipped.
        if (getSupportActionBar() != null) {
            initializeActivityTitleFromDeepLinkKey(getString(R.string.profile_settings_title));
        }
    }

    public void onResume() {
        super.onResume();
        // Drops any tap still waiting from before the pause, so a late topic answer does not open
        // the dialog unasked.
        mPushClicked = false;

        AccountManager accountManager = AccountManager.getInstance();

        // If there is no AccountManager or no account, no section is initialized and no listener
        // is added, and the screen keeps what the layout shows.
        if (accountManager != null && accountManager.getAccount() != null) {
            // A clone is edited rather than the shared account, so the switch listeners can set
            // fields before the server has accepted them.
            mMutableAccount = accountManager.getAccount().clone();
            updateViews();
            // Added after updateViews and removed in onPause, so the listener is attached only
            // between resume and pause.
            accountManager.addListener(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Sign-out sends the analytics event first, then asks AuthenticationManager to
        // unauthenticate with this activity, and consumes the menu event.
        if (item.getItemId() == R.id.profileLogout) {
            FirebaseAnalyticsManager.getInstance(this).sendGAEvent(this, R.string.ga_sign_out, ElrenoGACategory.LOGIN, 0);
            AuthenticationManager.getInstance().unauthenticate(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * This method should be used to set up and display profile data.
     */
    private void updateViews() {
        // Each call either reads mMutableAccount directly or starts its own request. The
        // request-backed sections (terms, multisport, auto check-in, push topics) fill in later
        // from their callbacks, in whatever order the answers arrive.
        initTermsViews();
        initEditProfile();
        initEmailSwitch();
        initChangePassword();
        checkMultisport();//will call initMultisportSettings once it has org info.
        initConnectedAccounts();
        initPushSettings();
        initAutoCheckIn();
        initAutoPlaySetting();
    }

    private void checkMultisport() {

        // Without multisport, no request is made and the multisport container keeps the visibility
        // the layout gives it.
        if (ElrenoConfig.hasMultisport()) {
            RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitConfigService.class).getSubOrgConfig(ElrenoConfig.organizationMnemonic()).enqueue(new Callback<List<ConfigWrapper<SubOrgConfig>>>() {
                @Override
                public void onResponse(Call<List<ConfigWrapper<SubOrgConfig>>> call, Response<List<ConfigWrapper<SubOrgConfig>>> response) {
                    // Only the first wrapper is read. An error status, a null or empty body, or a
                    // null first element is passed to onFailure, which hides the container.
                    if (response.isSuccessful() && response.body() != null && response.body().size() > 0 && response.body().get(0) != null) {
                        mSubOrgs = response.body().get(0).config.relatedOrgs;
                        initMultisportSettings();
                    } else {
                        onFailure(call, null);
                    }
                }

                @Override
                public void onFailure(Call<List<ConfigWrapper<SubOrgConfig>>> call, Throwable t) {
                    View multisportContainer = findViewById(R.id.multisportContainer);
                    if (multisportContainer != null) {
                        multisportContainer.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    private void initMultisportSettings() {
        if (ElrenoConfig.hasMultisport() && mSubOrgs != null) {
            mSubOrgs.size();
        }
    }

    public void onPause() {
        // Removes the listener added in onResume, so the two stay paired across every pause and
        // resume.
        AccountManager accountManager = AccountManager.getInstance();

        if (accountManager != null) {
            accountManager.removeListener(this);
        }
        super.onPause();
    }

    @Override
    public void onProfileUpdateSucceeded(Account updatedAccount) {
        hideProgress();
        mMutableAccount = updatedAccount;
        ElrenoLogger.showSuccess(this, R.string.profile_update_success);
    }

    @Override
    public void onProfileUpdateFailed(ProfileUpdateType type, Throwable error) {
        hideProgress();
        ElrenoLogger.showGenericError(this, error);
    }

    private void initTermsViews() {

        // Requests the view descriptors that make up the terms section, building the service with
        // the application context.
        Call<List<ConfigWrapper<ViewDescriptorConfig>>> viewDescriptorCall = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(getApplicationContext(), RetrofitConfigService.class).getViewDescriptorConfigByType(ElrenoConfig.organizationMnemonic(), ConfigTypeCode.PROFILE_TERMS_OF_SERVICE);

        viewDescriptorCall.enqueue(new Callback<List<ConfigWrapper<ViewDescriptorConfig>>>() {
            @Override
            public void onResponse(Call<List<ConfigWrapper<ViewDescriptorConfig>>> call, Response<List<ConfigWrapper<ViewDescriptorConfig>>> response) {
                // On success, the wrapper whose type key is PROFILE_TERMS_OF_SERVICE is chosen; if
                // several match, the last one in the list wins. If none match, the fallback links
                // are shown through onFailure.
                if (response.isSuccessful()) {
                    ConfigWrapper<ViewDescriptorConfig> config = null;
                    for (ConfigWrapper<ViewDescriptorConfig> configCheck : response.body()) {
                        if (configCheck.typeCd != null && configCheck.typeCd.key != null && configCheck.typeCd.key == ConfigTypeCode.PROFILE_TERMS_OF_SERVICE) {
                            config = configCheck;
                        }
                    }
                    if (config == null) {
                        onFailure(call, null);
                        return;
                    }
                    ViewGroup viewGroup = findViewById(R.id.termsContainer);
                    if (viewGroup != null) {
                        // Clearing first keeps a second resume from appending another copy of the
                        // descriptor views.
                        viewGroup.removeAllViews();
                        // Each descriptor yields one DescribedView, which is initialized with that
                        // same descriptor and added in list order.
                        for (ViewDescriptor descriptor : config.config.viewDescriptors) {
                            DescribedView view = ViewDescriptorUtils.generateDescribedViewForDescriptor(SettingsActivity.this, descriptor);
                            view.init(descriptor);
                            viewGroup.addView(view);
                        }
                    }

                } else {
                    onFailure(call, null);
                }
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onFailure(Call<List<ConfigWrapper<ViewDescriptorConfig>>> call, Throwable t) {
                // Fallback for a network failure, an error status or no matching config: it shows
                // the plain terms layout with two text links.
                View oldTOSlayout = findViewById(R.id.oldTOSlayout);

                if (oldTOSlayout != null) {
                    oldTOSlayout.setVisibility(View.VISIBLE);
                }

                TextView siTermsLinkText = findViewById(R.id.siTermsLink);
                TextView siPrivacyLinkText = findViewById(R.id.siPrivacyLink);
                if (siTermsLinkText != null) {
                    siTermsLinkText.setText(R.string.app_terms_link);
                    // The default terms link opens the si_terms_link URL with ACTION_VIEW.
                    siTermsLinkText.setOnClickListener(view -> {
                        Intent termsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.si_terms_link)));
                        startActivity(termsIntent);
                    });
                    // getIdentifier returns 0 when this package has no string named
                    // brand_terms_link. When the string exists, its listener replaces the default
                    // one, so the branded URL opens instead, and the label stays app_terms_link.
                    int childTermsID = getResources().getIdentifier("brand_terms_link", "string", getPackageName());
                    if (childTermsID != 0) {
                        siTermsLinkText.setOnClickListener(view -> {
                            Intent termsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(childTermsID)));
                            startActivity(termsIntent);
                        });
                    }
                }

                if (siPrivacyLinkText != null) {
                    siPrivacyLinkText.setText(R.string.app_privacy_link);
                    siPrivacyLinkText.setOnClickListener(view -> {
                        Intent privacyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.si_privacy_link)));
                        startActivity(privacyIntent);
                    });
                    // Same lookup for brand_privacy_link, but here both the target and the label
                    // change. The label becomes the branded team_name, a space, then the branded
                    // app_terms_link string.
                    int childPrivacyID = getResources().getIdentifier("brand_privacy_link", "string", getPackageName());
                    if (childPrivacyID != 0) {
                        siPrivacyLinkText.setText(ResourceUtil.getBrandedStringByName(getBaseContext(), "team_name") + " " + ResourceUtil.getBrandedStringByName(getBaseContext(), "app_terms_link"));
                        siPrivacyLinkText.setOnClickListener(view -> {
                            Intent privacyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(childPrivacyID)));
                            startActivity(privacyIntent);
                        });
                    }
                }
            }
        });
    }


    /**
     * Email opt-in listener. It returns early when the new state already equals optedIn. This
     * matters on later resumes, where initEmailSwitch calls setChecked while this listener is
     * still attached from before and no update should be sent.
     */
    private CompoundButton.OnCheckedChangeListener mEmailUpdatedSwitched = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
            if (mMutableAccount == null || checked == mMutableAccount.optedIn) {
                return;
            }

            // The clone is changed before the request is sent, so the working copy already holds
            // the new value while progress is shown.
            mMutableAccount.optedIn = checked;
            AccountManager accountManager = AccountManager.getInstance();

            showProgress();

            // Progress shown just above is hidden by onProfileUpdateSucceeded or
            // onProfileUpdateFailed.
            accountManager.updateAccount(checkBox.getContext(), mMutableAccount);
            if (checked) {
                FirebaseAnalyticsManager.getInstance(getBaseContext()).sendGAEvent(SettingsActivity.this, R.string.ga_email_opt_in, ElrenoGACategory.PROFILE, 0);
            } else {
                FirebaseAnalyticsManager.getInstance(getBaseContext()).sendGAEvent(SettingsActivity.this, R.string.ga_email_opt_out, ElrenoGACategory.PROFILE, 0);
            }
        }
    };


    /**
     * Auto check-in listener. The stored value counts as true only when an AUTO_CHECKIN opt-in
     * exists and its value key reports true. For example, with no opt-in at all, alreadyChecked is
     * false, so turning the switch on sets TRUE, shows progress and sends the opt-in event.
     */
    private CompoundButton.OnCheckedChangeListener mCheckInUpdatedSwitched = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
            if (mMutableAccount != null) {
                boolean alreadyChecked = mMutableAccount.hasOptInByType(OptInChannelTypeCode.AUTO_CHECKIN) && mMutableAccount.getOptInByType(OptInChannelTypeCode.AUTO_CHECKIN).optInValue.key.getBoolean();
                if (checked != alreadyChecked) {
                    showProgress();
                    if (checked) {
                        mMutableAccount.setOptInByType(OptInChannelTypeCode.AUTO_CHECKIN, OptInValueTypeCode.TRUE);
                        FirebaseAnalyticsManager.getInstance(getBaseContext()).sendGAEvent(SettingsActivity.this, R.string.ga_auto_checkin_opt_in, ElrenoGACategory.PROFILE, 0);
                    } else {
                        mMutableAccount.setOptInByType(OptInChannelTypeCode.AUTO_CHECKIN, OptInValueTypeCode.FALSE);
                        FirebaseAnalyticsManager.getInstance(getBaseContext()).sendGAEvent(SettingsActivity.this, R.string.ga_auto_checkin_opt_out, ElrenoGACategory.PROFILE, 0);
                    }
                }
                // This runs whenever the account exists, including when the switch matches the
                // stored value; in that case no progress was shown first.
                AccountManager.getInstance().updateAccount(checkBox.getContext(), mMutableAccount);
            }

        }
    };

    /**
     * Applies the new value at once; the Firebase event is named by ga_auto_play_opt_in or
     * ga_auto_play_opt_out, depending on the new state.
     */
    private CompoundButton.OnCheckedChangeListener mAutoPlaySwitchChange = (checkBox, checked) -> {
        ElrenoSettings.INSTANCE.setAutoPlayOnMobile(this, checked);
        if (checked) {
            FirebaseAnalyticsManager.getInstance(this).sendFirebaseEvent(getString(R.string.ga_auto_play_opt_in), null);
        } else {
            FirebaseAnalyticsManager.getInstance(this).sendFirebaseEvent(getString(R.string.ga_auto_play_opt_out), null);
        }
    };

    private void initEmailSwitch() {
        Switch emailSwitch = findViewById(R.id.profileEmailSwitch);

        if (emailSwitch != null) {
            // The state is set before this resume attaches the listener. The early return in
            // mEmailUpdatedSwitched covers a listener left attached from an earlier resume.
            emailSwitch.setChecked(mMutableAccount.optedIn);
            // Tints the thumb with the configured call-to-action color; the push and auto check-in
            // switches get the same tint.
            emailSwitch.getThumbDrawable().setColorFilter(ElrenoConfig.callToActionHighlight(this), PorterDuff.Mode.SRC_IN);
            emailSwitch.setOnCheckedChangeListener(mEmailUpdatedSwitched);
        }
    }

    private void initEditProfile() {
        TextView editProfileLink = findViewById(R.id.editProfileLink);

        if (editProfileLink != null) {
            editProfileLink.setOnClickListener(view -> startActivity(new Intent(this, ProfileActivity.class)));
        }
    }

    private void initChangePassword() {
        TextView changePasswordLink = findViewById(R.id.changePasswordLink);

        if (changePasswordLink != null) {
            // The link is hidden for accounts without Fan360, but its click listener is attached
            // either way.
            if (!mMutableAccount.hasFan360()) {
                changePasswordLink.setVisibility(View.GONE);
            } else {
                changePasswordLink.setVisibility(View.VISIBLE);
            }
            changePasswordLink.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ProfilePasswordChangeDialogFragment changeDialog = ProfilePasswordChangeDialogFragment.newInstance();
                    // The dialog reports back through onPasswordChanged on this activity, which
                    // shows the success message.
                    changeDialog.setOnPasswordChangeListener(SettingsActivity.this);
                    changeDialog.show(getSupportFragmentManager(), null);
                }
            });
        }
    }


    private void initConnectedAccounts() {
        TextView connectedAccountsLink = findViewById(R.id.connectedAccountsLink);

        if (connectedAccountsLink != null) {
            connectedAccountsLink.setOnClickListener(view -> startActivity(new Intent(this, ConnectedAccountsActivity.class)));
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initPushSettings() {

        final View pushContainer = findViewById(R.id.pushContainer);
        // When push is off, nothing below runs: the container keeps its layout visibility,
        // mPushCounter is not created and no push request is made.
        if (ElrenoConfig.hasPush()) {
            // Cleared so that a failed request on this resume leaves them null rather than holding
            // topics from the previous resume.
            mAvailableSubscriptions = null;
            mSubscribed = null;
            // Counts the two topic requests that must finish before the push dialog can open:
            // available topics and subscribed topics. Each answer or failure decrements it. The
            // dialog opens from whichever callback brings it to zero or below while a tap is
            // pending. It is reset along with both lists on every resume, so earlier data is not
            // reused.
            mPushCounter = new AtomicInteger(2);
            if (pushContainer != null) {
                pushContainer.setVisibility(View.VISIBLE);
            }
            final Switch notificationsSwitch = findViewById(R.id.profilePushSwitch);
            final TextView notificationsLink = findViewById(R.id.profileNotifications);

            // Available topics are requested whenever push is enabled, whatever the opt-out state.
            RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitPushService.class)
                    .getAvailablePushTopics(ElrenoConfig.organizationMnemonic())
                    .enqueue(new Callback<List<Subscription>>() {
                        @Override
                        public void onResponse(Call<List<Subscription>> call, Response<List<Subscription>> response) {
                            // Once the activity is finishing, the answer is dropped without
                            // touching the counter or the list.
                            if (isFinishing()) {
                                return;
                            }
                            if (response.isSuccessful()) {
                                mAvailableSubscriptions = new ArrayList<>(response.body());
                                int pushCount = mPushCounter.decrementAndGet();

                                // Example: a tap comes first, setting mPushClicked while the
                                // counter is 2. The first answer brings the counter to 1 and
                                // nothing happens; the second brings it to 0 and opens the dialog.
                                if (pushCount <= 0 && mPushClicked) {
                                  showPushNotificationsDialog();
                                }
                            } else {
                                onFailure(call, null);
                            }
                        }

                        @Override
                        public void onFailure(Call<List<Subscription>> call, Throwable error) {
                            ElrenoLogger.showGenericError(SettingsActivity.this, error);
                            // Counted as answered, as the subscribed topics' failure is, so a
                            // pending tap stops waiting.
                            int pushCount = mPushCounter.decrementAndGet();
                            if (pushCount <= 0 && mPushClicked) {
                                showPushNotificationsDialog();
                            }
                        }
                    });

            // When push is opted out, this request is skipped, so only the available-topics answer
            // decrements the counter, leaving it at 1; the link is disabled below in that state. A
            // later successful opt-in calls updateSubscribedTopics, which brings the counter to 0.
            if (!ElrenoSettings.INSTANCE.hasOptedOutPush(this)) {
                updateSubscribedTopics();
            }


            boolean checked = !ElrenoSettings.INSTANCE.hasOptedOutPush(this);

            if (notificationsLink != null) {
                notificationsLink.setOnClickListener(view -> {
                    // wait for the topic requests to finish before showing the dialog
                    if (mPushCounter.get() > 0) {
                        // Progress stays up until the last topic answer calls
                        // showPushNotificationsDialog, which hides it.
                        showProgress();
                        mPushClicked = true;
                    } else {
                        mPushClicked = false;
                        showPushNotificationsDialog();
                    }
                });
                // The link is enabled only while push is not opted out, and the switch listener
                // keeps it in step.
                notificationsLink.setEnabled(checked);
            }

            if (notificationsSwitch != null) {
                notificationsSwitch.getThumbDrawable().setColorFilter(ElrenoConfig.callToActionHighlight(this), PorterDuff.Mode.SRC_IN);
                notificationsSwitch.setChecked(checked);
                notificationsSwitch.setOnCheckedChangeListener((view, enabled) -> {
                    // Setting the switch back after a failure sends nothing.
                    if (mRevertingPushSwitch) {
                        return;
                    }
                    // A switch change cancels any waiting tap, so a topic answer does not open the
                    // dialog during the opt-in or opt-out request.
                    mPushClicked = false;
                    NewPushManager pushManager = NewPushManager.getInstance(this);

                    showProgress();

                    // One callback serves both opt-in and opt-out. On success it reuses
                    // onProfileUpdateSucceeded for hiding progress and showing the message, then
                    // refreshes the subscribed topics. On failure, an error status included, the
                    // switch and the topic link are set back to their previous state.
                    Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            if (!response.isSuccessful()) {
                                onFailure(call, null);
                                return;
                            }
                            onProfileUpdateSucceeded(mMutableAccount);
                            // Besides updating mSubscribed, this decrements mPushCounter again,
                            // which can take it below zero. The <= 0 checks still treat that as
                            // ready.
                            updateSubscribedTopics();
                        }

                        @Override
                        public void onFailure(Call call, Throwable error) {
                            onProfileUpdateFailed(null, null);
                            // The flag must be set before setChecked and cleared right after.
                            // CompoundButton calls the listener from within setChecked, and a flag
                            // left true would silence every later switch change.
                            mRevertingPushSwitch = true;
                            notificationsSwitch.setChecked(!enabled);
                            mRevertingPushSwitch = false;
                            if (notificationsLink != null) {
                                notificationsLink.setEnabled(!enabled);
                            }
                        }
                    };

                    if (enabled) {
                        //enable push
                        FirebaseAnalyticsManager.getInstance(this).sendGAEvent(this, R.string.ga_enable_notifications, ElrenoGACategory.SETTING, 0);
                        pushManager.optIn(this, callback);
                    } else {
                        //disable push
                        FirebaseAnalyticsManager.getInstance(this).sendGAEvent(this, R.string.ga_disable_notifications, ElrenoGACategory.SETTING, 0);
                        pushManager.optOut(this, callback);
                    }
                    if (notificationsLink != null) {
                        // The link follows the new state right away, before the request answers;
                        // the failure callback sets it back.
                        notificationsLink.setEnabled(enabled);
                    }
                });
            }

        }
    }

    private void initAutoCheckIn() {

        final LinearLayout checkInContainer = findViewById(R.id.autoCheckInContainer);

        //check if we have auto check in.
        Call<ConfigWrapper<AutoCheckInConfig>> autoCheckInCall = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitConfigService.class).getAutoCheckInConfig(ElrenoConfig.organizationMnemonic());

        // The section is shown only when the response succeeds, its config enables auto check-in,
        // and both views exist. Any other outcome hides the container through onFailure.
        autoCheckInCall.enqueue(new Callback<ConfigWrapper<AutoCheckInConfig>>() {
            @Override
            public void onResponse(Call<ConfigWrapper<AutoCheckInConfig>> call, Response<ConfigWrapper<AutoCheckInConfig>> response) {
                Switch checkInSwitch = findViewById(R.id.autoCheckinSwitch);
                if (response.isSuccessful() && response.body().config.hasAutoCheckIn && checkInContainer != null && checkInSwitch != null) {
                    checkInContainer.setVisibility(View.VISIBLE);

                    // Without an AUTO_CHECKIN opt-in, the switch starts off; otherwise it takes
                    // the boolean of the stored value key.
                    if (mMutableAccount.hasOptInByType(OptInChannelTypeCode.AUTO_CHECKIN)) {
                        checkInSwitch.setChecked(mMutableAccount.getOptInByType(OptInChannelTypeCode.AUTO_CHECKIN).optInValue.key.getBoolean());
                    } else {
                        checkInSwitch.setChecked(false);
                    }
                    checkInSwitch.getThumbDrawable().setColorFilter(ElrenoConfig.callToActionHighlight(SettingsActivity.this), PorterDuff.Mode.SRC_IN);
                    checkInSwitch.setOnCheckedChangeListener(mCheckInUpdatedSwitched);
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<ConfigWrapper<AutoCheckInConfig>> call, Throwable t) {
                if (checkInContainer != null) {
                    checkInContainer.setVisibility(View.GONE);
                }
            }
        });

    }

    private void initAutoPlaySetting() {
        Switch autoPlayToggle = findViewById(R.id.autoPlayVideoSwitch);
        // There is no null check here, so settings_activity has to contain autoPlayVideoSwitch.
        // Auto-play is stored locally through ElrenoSettings, with no server call and no progress
        // shown.
        autoPlayToggle.setChecked(ElrenoSettings.INSTANCE.getAutoPlayOnMobile(this));
        autoPlayToggle.setOnCheckedChangeListener(mAutoPlaySwitchChange);
    }

    /**
     * Fetches the topics subscribed under this device's push registration ID. Like the
     * available-topics request, it decrements mPushCounter once for each answer or failure.
     */
    private void updateSubscribedTopics() {
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitPushService.class)
                .getSubscribedTopics(ElrenoConfig.organizationMnemonic(), ElrenoSettings.INSTANCE.getPushRegistrationId(this))
                .enqueue(new Callback<List<Subscription>>() {
                    @Override
                    public void onResponse(Call<List<Subscription>> call, Response<List<Subscription>> response) {
                        if (isFinishing()) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            // Replaces any earlier list with a copy of the body.
                            mSubscribed = new ArrayList<>(response.body());
                            int pushCount = mPushCounter.decrementAndGet();

                            if (pushCount <= 0 && mPushClicked) {
                                showPushNotificationsDialog();
                            }
                        } else {
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Subscription>> call, Throwable error) {
                        // Failures also count down, so a waiting tap still opens the dialog, with
                        // mSubscribed as it was, possibly null.
                        ElrenoLogger.showGenericError(SettingsActivity.this, error);
                        int pushCount = mPushCounter.decrementAndGet();
                        if (pushCount <= 0 && mPushClicked) {
                            showPushNotificationsDialog();
                        }
                    }
                });
    }

    /**
     * Called both from a direct tap and from the topic callbacks. It hides progress first, since a
     * waiting tap had shown it.
     */
    protected void showPushNotificationsDialog() {
        hideProgress();
        // At least one available topic is needed; otherwise, for example when that request failed,
        // a generic error is shown instead of the dialog.
        if (mAvailableSubscriptions != null && !mAvailableSubscriptions.isEmpty()) {
            // Multisport apps open a separate activity that receives both lists, instead of this
            // dialog.
            if (ElrenoConfig.hasMultisport()) {
                showMultisportPushNotificationDialog();
            } else {
                PushSettingsDialog pushSettingsDialog = PushSettingsDialog.newInstance(this, mAvailableSubscriptions, mSubscribed);
                // The listener receives the subscriptions chosen in the dialog, and NewPushManager
                // is given both the current list and the chosen one.
                pushSettingsDialog.setOnPushSettingsUpdatedListener(subscriptions -> {
                    showProgress();
                    NewPushManager.getInstance(this).updatePushSubscriptions(this, mSubscribed, subscriptions, new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            if (!response.isSuccessful()) {
                                onFailure(call, null);
                                return;
                            }
                            onProfileUpdateSucceeded(mMutableAccount);
                            // mSubscribed is replaced only on success, so a failed update keeps
                            // the previous list for the next time the dialog opens.
                            mSubscribed = new ArrayList<>(subscriptions);
                        }

                        @Override
                        public void onFailure(Call call, Throwable error) {
                            onProfileUpdateFailed(null, null);
                        }
                    });
                });
                pushSettingsDialog.show(getSupportFragmentManager(), "notification manager");
                }
        }
        else {
            ElrenoLogger.showOopsError(this);
        }
    }
    private void showMultisportPushNotificationDialog() {
        Intent pushSettingsIntent = new Intent(this, MultisportPushSettingsActivity.class);
        // mSubscribed may be null if the subscribed-topics request failed or was never made.
        pushSettingsIntent.putParcelableArrayListExtra(MultisportPushSettingsActivity.AVAILABLE_SUBS, mAvailableSubscriptions);
        pushSettingsIntent.putParcelableArrayListExtra(MultisportPushSettingsActivity.CURRENT_SUBS, mSubscribed);
        startActivity(pushSettingsIntent);
    }

    @Override
    public void onPasswordChanged(boolean result) {
        ElrenoLogger.showSuccess(this, R.string.profile_update_success);
    }

    @Override
    public boolean showSponsorLogo() {
        return false;
    }
}
