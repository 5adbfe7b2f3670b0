/*
 * Shows a picker of related organizations, grouped under headers, and then the brand page of the
 * organization the user picks. Each time the page becomes visible, the grouped list is fetched
 * again. initializeGroup then either preselects the saved default organization in the spinner or
 * shows the full-screen picker. A tap in the picker moves the spinner, and the spinner's selection
 * listener calls updateDataForSelectedOrg. That method stores the organization id, saves it as the
 * default and starts a page refresh, whose request is built by refresh from that id. mCurrentCall
 * links refresh, onResponse and the cancel steps, so that only the latest page request is kept.
 */
package elreno.module.brand;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.TabConfig;
import com.sportinginnovations.elreno.fan360.config.TabConfigTypeCode;
import com.sportinginnovations.elreno.fan360.config.ViewDescriptorConfig;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.FollowErrorDescriptor;
import com.sportinginnovations.elreno.fan360.organization.RelatedOrg;
import com.sportinginnovations.elreno.fan360.organization.RelatedOrgListDisplayGroup;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import retrofit2.Call;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.module.BaseViewPageFragment;
import elreno.module.brand.adapter.RelatedOrgGroupAdapterHelper;
import elreno.module.brand.adapter.RelatedOrgGroupRecyclerAdapter;
import elreno.module.brand.adapter.RelatedOrgGroupSpinnerAdapter;
import elreno.module.brand.adapter.RelatedOrgSelectedListener;
import elreno.module.main.ConfigurableTab;
import elreno.module.main.ElrenoLogger;
import elreno.service.ElrenoError;
import elreno.service.retrofit.RetrofitRelatedOrgsService;
import elreno.service.retrofit.RetrofitViewPageService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.setting.ElrenoSettings;
import elreno.util.LocalizedStringUtil;
import elreno.util.ResourceUtil;
import elreno.view.TabNameProvider;
import elreno.view.described.FollowErrorView;

/**
 * Multisport Brand page Fragment
 * In charge of displaying a list of organizations to choose from and populating the brand page view.
 *
 */

public class MultisportBrandPageFragment extends BaseViewPageFragment
    implements RelatedOrgSelectedListener, TabNameProvider, ConfigurableTab {

    /**
     * The full-screen picker. It is made visible when no organization is chosen or a 404 message
     * is shown, and hidden once a row is tapped.
     */
    private RecyclerView mInitialRecycler;
    private Spinner mSpinner;
    private FollowErrorView mFollowErrorView;

    /**
     * Id of the organization whose brand page is requested. While it is null or empty, refresh
     * builds no request.
     */
    private String mCurrentOrg;
    private String mTabName;
    /**
     * The page request last built by refresh. It is forgotten when its response arrives, and
     * cancelled when another organization is chosen or the picker is shown.
     */
    private Call<ViewDescriptorConfig> mCurrentCall;
    private RelatedOrgGroupAdapterHelper mAdapterHelper;
    /**
     * The last list applied to the adapters. An equal list fetched later is skipped, and null
     * forces the next list to be applied.
     */
    private List<RelatedOrgListDisplayGroup> mOrgDisplayListGroup;
    private TabConfig mTabConfig;

    @Override
    protected int getLayoutId() {
        return R.layout.multisport_brand_page_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            mInitialRecycler = rootView.findViewById(R.id.msChooserRecycler);
            mInitialRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            mSpinner = rootView.findViewById(R.id.msSpinner);
            mFollowErrorView = rootView.findViewById(R.id.followErrorView);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no saved default organization, the picker appears at once, before the grouped list
        // has arrived.
        showProgress();

        if (getContext() != null && ElrenoSettings.INSTANCE.hasDefaultOrg(getContext())) {
            mCurrentOrg = ElrenoSettings.INSTANCE.getDefaultOrg(getContext());
        }

        if (mCurrentOrg == null) {
            showDefaultSportPicker();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a page the user can see loads here. A page that becomes visible later loads through
        // refreshOnVisible.
        if (getUserVisibleHint()) {
            loadMultisportList();
        }
    }

    @Override
    protected void refreshOnVisible(boolean isVisible) {
        super.refreshOnVisible(isVisible);

        if (isVisible) {
            loadMultisportList();
        }
    }

    private void loadMultisportList() {
        if (getContext() != null) {
            final RetrofitRelatedOrgsService service = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(getContext(), RetrofitRelatedOrgsService.class);
            // The list is fetched on every resume and every time the page becomes visible. Success
            // goes to initializeGroup and failure to showFollowError.
            service.getRelatedOrgDisplayListGrouped(ElrenoConfig.organizationMnemonic())
                   .enqueue(ElrenoCallback.ofList(RelatedOrgListDisplayGroup.class)
                                           .onSuccess((call, response) -> initializeGroup(response.body()))
                                           .onFailure((call, t) -> showFollowError(t)));
        }
    }

    private void showFollowError(final Throwable t) {
        if (!isValid()) return;

        if (t instanceof ElrenoError) {
            final ElrenoError error = (ElrenoError) t;
            // Only a 404 carrying a non-empty message gets the inline error view. Any other
            // failure, or a 404 with no message, goes to the generic error.
            if (error.getCode() == 404 && !TextUtils.isEmpty(error.getFan360Error().message)) {
                mFollowErrorView.setVisibility(View.VISIBLE);
                mInitialRecycler.setVisibility(View.VISIBLE);

                if (mInitialRecycler.getAdapter() != null) {
                    ((RelatedOrgGroupRecyclerAdapter) mInitialRecycler.getAdapter()).clear();
                }
                // Forgotten with the cleared list, so that the next answer, even an equal one,
                // fills the picker again.
                mOrgDisplayListGroup = null;

                mFollowErrorView.init(FollowErrorDescriptor.generateDefault(getContext(), error.getFan360Error().message));
                return;
            }
        }

        ElrenoLogger.showGenericError(getApplicationContext(), t);
    }

    @Override
    public Optional<Call<ViewDescriptorConfig>> refresh(@NonNull Context context, @NonNull String layoutName) {
        // If no organization is chosen, an empty Optional is returned and no request is made.
        // Otherwise the brand page call for the current organization is built but not enqueued
        // here. It is kept in mCurrentCall so it can be cancelled later.
        final RetrofitViewPageService service = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(context, RetrofitViewPageService.class);
        return Optional.ofNullable(mCurrentOrg)
            .filter(orgId -> !TextUtils.isEmpty(orgId))
            .map(currentOrg -> {
                mCurrentCall = service.getViewPageConfigByType(
                    mCurrentOrg,
                    TabConfigTypeCode.ELRENO_BRAND_PAGE.toString(),
                    layoutName);
                return mCurrentCall;
            });
    }

    @Override
    public void onResponse(Call<ViewDescriptorConfig> call, Response<ViewDescriptorConfig> response) {
        // Only the matching call is forgotten. Every response, including one to an older call,
        // still goes on to super.
        if (call.equals(mCurrentCall)) {
            mCurrentCall = null;
        }
        super.onResponse(call, response);
    }

    private void initializeGroup(final List<RelatedOrgListDisplayGroup> orgDisplayListGroup) {
        // The error view is hidden on each success, even when the list is unchanged and the rest
        // is skipped.
        mFollowErrorView.setVisibility(View.GONE);
        // When the list equals the last one under List.equals, the adapters and the spinner
        // selection are left as they are.
        if (Objects.equals(orgDisplayListGroup, mOrgDisplayListGroup)) {
            return;
        }
        mOrgDisplayListGroup = orgDisplayListGroup;
        // The helper is created once and then refilled, so adapters made earlier keep reading the
        // same instance.
        setupAdapterHelper(mOrgDisplayListGroup);

        RelatedOrg selectedOrg = null;
        if (!TextUtils.isEmpty(mCurrentOrg)) {
            selectedOrg = findSelectedItemById(orgDisplayListGroup, mCurrentOrg);
        }

        // The saved org is absent from the list, so the picker is shown and the saved default is
        // cleared, with the org whose page is asked for. The spinner below is still set up, with no
        // explicit selection.
        if (selectedOrg == null) {
            mCurrentOrg = null;
            mInitialRecycler.setAdapter(new RelatedOrgGroupRecyclerAdapter(mAdapterHelper));
            showDefaultSportPicker();
        }

        initializeSpinner(selectedOrg, new RelatedOrgGroupSpinnerAdapter(mAdapterHelper));
    }

    /**
     * The selection is set before the listener is attached. Selection then flows one way: spinner
     * to listener to updateDataForSelectedOrg.
     */
    private void initializeSpinner(final RelatedOrg selectedItem,
                                   final RelatedOrgGroupSpinnerAdapter adapter) {
        mSpinner.setAdapter(adapter);

        if (selectedItem != null) {
            mSpinner.setSelection(mAdapterHelper.indexOf(selectedItem));
        }

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both user choices and onRelatedOrgSelected arrive here. A null item is ignored.
                // Picking the organization already shown does nothing further, because
                // updateDataForSelectedOrg compares ids.
                final RelatedOrg selectedOrg = (RelatedOrg) parent.getAdapter().getItem(position);
                if (selectedOrg != null) {
                    updateDataForSelectedOrg(selectedOrg);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Nullable
    private RelatedOrg findSelectedItemById(final List<RelatedOrgListDisplayGroup> orgDisplayListGroup,
                                            final String orgId) {
        // Searches the children of every group in list order and returns the first child whose id
        // matches. It returns null for an empty list or when no id matches.
        return orgDisplayListGroup.stream()
                                  .flatMap(item -> item.getChildren().stream())
                                  .filter(item -> orgId.equals(item.id))
                                  .findFirst()
                                  .orElse(null);
    }

    private void setupAdapterHelper(List<RelatedOrgListDisplayGroup> orgDisplayListGroup) {
        if (mAdapterHelper == null) {
            mAdapterHelper = new RelatedOrgGroupAdapterHelper(orgDisplayListGroup);
            mAdapterHelper.setRelatedOrgSelectedListener(this);
        } else {
            mAdapterHelper.setData(orgDisplayListGroup);
        }
    }

    /**
     * Clears the saved default so that the next start opens the picker again. It also cancels any
     * page request still pending for the previous organization.
     */
    private void showDefaultSportPicker() {
        if (getContext() != null) {
            ElrenoSettings.INSTANCE.setDefaultOrg(getContext(), null);
        }

        if (mCurrentCall != null) {
            mCurrentCall.cancel();
        }
        mInitialRecycler.setVisibility(View.VISIBLE);
        setChooseSportTitle();
    }

    private void setChooseSportTitle() {
        // This makes mTabName non-null, so a later configureTab keeps the picker title instead of
        // the tab config name.
        mTabName = ResourceUtil.getBrandedStringByName(getContext(), "multisport_nav_unauthenticated_header");

        if (getActionBar() != null && getUserVisibleHint()) {
            getActionBar().setTitle(mTabName);
        }
    }

    private void updateDataForSelectedOrg(@NonNull final RelatedOrg org) {
        // Re-selecting the organization already shown is a no-op, so repeated spinner callbacks do
        // not reload the page.
        if (!Objects.equals(mCurrentOrg, org.id)) {
            if (mCurrentCall != null) {
                mCurrentCall.cancel();
            }

            showProgress();
            clearAdapter();
            updateAdapter();

            // refresh builds its request from mCurrentOrg, so the new id is stored before
            // onRefreshInternal runs.
            mCurrentOrg = org.id;
            onRefreshInternal();

            if (getContext() != null) {
                // Saved so that the next onActivityCreated starts with this organization instead
                // of the picker.
                ElrenoSettings.INSTANCE.setDefaultOrg(getContext(), org.id);
            }

            if (mTabConfig != null) {
                updateTabNameFromConfig();
            }
        }
    }

    /**
     * Reads mTabConfig.name, so it needs a non-null mTabConfig. Both callers make sure of that.
     */
    private void updateTabNameFromConfig() {
        if (getActionBar() != null && getContext() != null) {
            mTabName = LocalizedStringUtil.getString(getContext(), mTabConfig.name);
            getActionBar().setTitle(mTabName);
        }
    }

    @Override
    public void onRelatedOrgSelected(int position) {
        mInitialRecycler.setVisibility(View.GONE);
        mSpinner.setSelection(position);
    }

    @Override
    public String getTabName() {
        return mTabName;
    }

    @Override
    public void configureTab(final TabConfig tabConfig) {
        mTabConfig = tabConfig;

        if (mTabName == null) {
            updateTabNameFromConfig();
        }
    }
}
