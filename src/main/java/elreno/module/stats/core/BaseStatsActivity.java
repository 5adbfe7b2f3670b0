/*
 * Base activity for stats screens that resolves a StatEvent and lets subclasses react once it is
 * available. The event, or only its id, comes from intent extras or from deep-link query
 * parameters. onResume fetches the event when only an id is known, reuses a held event, or shows
 * the no-stats view otherwise. An optional action-bar list switcher toggles a forced-pregame flag:
 * the first entry means live stats and any other entry means pregame. The chosen index is saved on
 * pause so it can be restored.
 */
package elreno.module.stats.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.sportinginnovations.fan360.StatEvent;
import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.DescriptorMetadataType;

import elreno.module.ModuleActivity;
import elreno.service.retrofit.RetrofitStatEventService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.EventUtil;
import elreno.util.StatsUtil;

public abstract class BaseStatsActivity extends ModuleActivity implements StatsContextSwitcher {
    /**
     * Extras key for a parcelable StatEvent.
     */
    public static final String STAT_EVENT_KEY = "StatEvent";
    private StatEvent mEvent;
    private String mClientId;
    private int mCurrentItemPosition;
    /**
     * -1 means no switcher entry has been chosen yet.
     */
    private int mNavigationSelected = -1;
    private String mStatEventId;
    private boolean mPregameForced;

    protected View fragmentContainer;
    protected TextView noStats;

    @Override
    public void parseExtras(final Bundle extras) {
        super.parseExtras(extras);
        // Either extras key is enough. Whichever value is missing is read as null, and an id
        // without an event triggers a fetch in onResume.
        if(null != extras && (extras.containsKey(STAT_EVENT_KEY) || extras.containsKey(String.valueOf(DescriptorMetadataType.STAT_EVENT_ID)))) {
            mEvent = extras.getParcelable(STAT_EVENT_KEY);
            mStatEventId = extras.getString(String.valueOf(DescriptorMetadataType.STAT_EVENT_ID));
        } else if(null != getIntent().getData()) {
            // Deep links carry the event id and client id as query parameters of the intent data
            // URI.
            mStatEventId = getIntent().getData().getQueryParameter("statEventId");
            mClientId = getIntent().getData().getQueryParameter("clientId");
        }
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        noStats = findViewById(R.id.noStats);
        fragmentContainer = findViewById(R.id.fragmentContainer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once a fetched event is stored, later resumes take the second branch and reuse it
        // instead of fetching again.
        if(!TextUtils.isEmpty(mStatEventId) && null == mEvent) {
            showProgress();
            RetrofitStatEventService retrofitStatEventService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitStatEventService.class);
            retrofitStatEventService.getStatEvent(mStatEventId)
                    .enqueue(ElrenoCallback.of(StatEvent.class)
                            .onSuccess((call, response) -> setAndInitializeEvent(response.body()))
                            .onFailure((call, t) -> showNoStatsIcon()));
        } else if(null != mEvent) {
            showProgress();
            eventInitialized();
        } else {
            showNoStatsIcon();
        }
    }

    @Override
    public void forcePregameState(boolean pregame) {
        mPregameForced = pregame;
        // Unlike storing the flag alone, this redraws at once.
        update();
    }

    @Override
    public boolean getPregameForced() {
        return mPregameForced;
    }

    protected Fragment getMainContentFragment() {
        return null;
    }

    @Override
    public void initializeContextNavigation() {
        ActionBar actionbar = getSupportActionBar();

        // After a selection has been saved, the list navigation is assumed to be installed
        // already, so only the saved index is reselected.
        if(hasNavigationSelected()) {
            if (null != actionbar) {
                actionbar.setSelectedNavigationItem(getNavigationSelected());
            }
        } else {
            ArrayAdapter<String> adapter = StatsUtil.generateStatsContextSwitcherAdapter(this);
            if (null != actionbar) {
                actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
                actionbar.setListNavigationCallbacks(adapter, (itemPosition, itemId) -> {
                    // mCurrentItemPosition starts at 0, so an initial callback for position 0
                    // changes nothing and triggers no redraw.
                    if (itemPosition != mCurrentItemPosition) {//checks if position has changed
                        mCurrentItemPosition = itemPosition;
                        mNavigationSelected = itemPosition;
                        // Position 0 shows the event as it is. Any other position forces pregame
                        // (season) stats.
                        if (itemPosition == 0) {
                            forcePregameState(false);
                        } else {
                            forcePregameState(true);
                        }
                    }
                    return true;
                });
            }
        }
    }


    @Override
    public void onPause() {
        ActionBar actionbar = getSupportActionBar();
        if (null != actionbar && actionbar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST) {
            // Remembers the selection so initializeContextNavigation can restore it instead of
            // rebuilding the list.
            mNavigationSelected = getSupportActionBar().getSelectedNavigationIndex();
        }

        super.onPause();
    }

    /**
     * Called after the mEvent has been successfully retrieved or a new mEvent was passed in via Bundle
     */
    public void eventInitialized() {
    }

    private void setAndInitializeEvent(StatEvent result) {
        if (null != result) {
            mEvent = result;
            eventInitialized();
        } else {
            showNoStatsIcon();
        }
    }

    protected int getNavigationSelected() {
        return mNavigationSelected;
    }

    protected boolean hasNavigationSelected() {
        return mNavigationSelected >= 0;
    }

    /**
     * Sets up the context switcher when hasContextSwitcher() returns true: list navigation
     * when there is no title, otherwise the season title.
     */
    public void init(boolean hasTitle) {

        if(hasContextSwitcher()) {
            if (!hasTitle) {
                initializeContextNavigation();
            } else {
                ActionBar actionbar = getSupportActionBar();
                if (null != actionbar) {
                    actionbar.setDisplayShowTitleEnabled(true);
                    // The title mode shows the fixed season label instead of a switcher.
                    initializeActivityTitleFromDeepLinkKey(getString(R.string.stats_core_context_season));
                }
            }
        }
    }

    protected void showNoStatsIcon() {
        hideProgress();
        // Layouts without a container hide the main content fragment's view instead. With the
        // default null fragment, nothing is hidden.
        if (null == fragmentContainer) {
            Fragment f = getMainContentFragment();
            if (f != null) {
                View v = f.getView();
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            }
        } else {
            fragmentContainer.setVisibility(View.GONE);
        }
        if (null != noStats) {
            noStats.setVisibility(View.VISIBLE);
        }
    }

    public boolean hasContextSwitcher() {
        return false;
    }

    public boolean isPregame() {
        // Pregame means the held event is neither current nor past.
        return !EventUtil.isCurrentOrPastEvent(mEvent);
    }

    public StatEvent getEvent() {
        return mEvent;
    }

    /**
     * @return the clientId passed in the deep link, or null
     */
    public String getClientId() {
        return mClientId;
    }
}
