/*
 * Tabbed media screen. It reads an organisation mnemonic and an optional tab index from the
 * deep-link URI, and requests the media tab configuration for that organisation while the pager
 * has no pages. It then builds one MediaRecyclerTabFragment for each tab that carries a MEDIA
 * metadata entry and selects the deep-link tab or the configured default. The activity is its own
 * Retrofit callback. An unsuccessful response is passed into onFailure, which shows an error and
 * hides the progress. Changing page sends an analytics event with the tab's localised name.
 */
package elreno.module.media;

import android.net.Uri;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.ConfigTypeCode;
import com.sportinginnovations.elreno.fan360.config.ConfigWrapper;
import com.sportinginnovations.elreno.fan360.config.TabConfig;
import com.sportinginnovations.elreno.fan360.config.TabListConfig;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.DescriptorMetadataType;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.domain.ElrenoGACategory;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.module.media.news.MediaRecyclerTabFragment;
import elreno.service.ElrenoError;
import elreno.service.retrofit.RetrofitConfigService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.LocalizedStringUtil;
import elreno.view.PagerSlidingTabStrip;
import elreno.view.TabsAdapter;

/**
 * Media activity showing one tab per configured media channel.
 */

public class NewMediaRecyclerActivity extends ModuleActivity implements Callback<ConfigWrapper<TabListConfig>> {
    private ViewPager mViewPager;
    private TabsAdapter mAdapter;
    /**
     * A value of -1 means no override, so the configuration's default tab is used.
     */
    private int mOverrideTab = -1;
    /**
     * Tab configurations as received, used to name tabs in analytics events.
     */
    private List<TabConfig> mTabConfig;
    private String mOrgMnemonic;

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);

        // parses out the organization id and tab override from the deep link query
        if(getIntent() != null && getIntent().getData() != null) {
            Uri data = getIntent().getData();
            // Null when the query has no orgId. It is passed unchanged to the configuration
            // request and to each tab fragment.
            mOrgMnemonic = data.getQueryParameter("orgId");
            try {
                // A missing or non-numeric "tab" makes parseInt throw, and the handler turns that
                // into -1. For example, "tab=2" gives 2 and "tab=abc" gives -1.
                mOverrideTab = Integer.parseInt(data.getQueryParameter("tab"));
            } catch (Exception e) {
                mOverrideTab = -1;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewPager = findViewById(R.id.viewPager);
        PagerSlidingTabStrip tabStrip = findViewById(R.id.tabStrip);
        mAdapter = new TabsAdapter(this, tabStrip);
        mViewPager.setAdapter(mAdapter);
        // Keeps up to three pages on each side of the current one alive when they are off screen.
        mViewPager.setOffscreenPageLimit(3);
        if (tabStrip != null) {
            tabStrip.setViewPager(mViewPager);
            tabStrip.setIndicatorColor(ElrenoConfig.callToActionHighlight(this));
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if(mTabConfig != null) {
                        TabConfig tab = mTabConfig.get(position);
                        if(tab != null) {
                            FirebaseAnalyticsManager.getInstance(getBaseContext()).sendGAEvent(NewMediaRecyclerActivity.this,
                                    R.string.ga_use_media_tab, ElrenoGACategory.MEDIA,
                                    LocalizedStringUtil.getString(getBaseContext(), tab.name));
                        }
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

    }
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showProgress();

        // The configuration is requested only while the pager has no pages.
        if (mAdapter != null && mAdapter.getCount() == 0) {
            //load media channel configuration data if not already loaded
            RetrofitConfigService retrofitConfigService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitConfigService.class);
            Call<ConfigWrapper<TabListConfig>> call = retrofitConfigService.getTabConfigByType(mOrgMnemonic, ConfigTypeCode.ELRENO_MEDIA_HEADLINES, null);
            // The result comes back to this activity's onResponse or onFailure.
            call.enqueue(this);
        }
    }

    @Override
    public int getContentResourceID() {
        return R.layout.media_tabs_activity;
    }

    @Override
    public void onResponse(Call<ConfigWrapper<TabListConfig>> call, Response<ConfigWrapper<TabListConfig>> response) {
        if(response.isSuccessful() && response.body() != null){
            ConfigWrapper<TabListConfig> tabConfiguration = response.body();
            mTabConfig = tabConfiguration.config.tabs;
            // Tabs with no MEDIA metadata entry are left out. The remaining tabs keep their
            // configured order.
            mAdapter.addPages(mTabConfig.stream()
                    .map(this::fromTab)
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .collect(Collectors.toList()));
            // A deep-link tab takes precedence over defaultTab. With 4 pages, "tab=2" selects the
            // third page, while "tab=5" fails the count check and the current page is left as it
            // is.
            int overRiddenDefault = mOverrideTab == -1 ? tabConfiguration.config.defaultTab : mOverrideTab;
            if(mAdapter.getCount() > overRiddenDefault){
                mViewPager.setCurrentItem(overRiddenDefault);
            }
            hideProgress();
        }else{
            // A non-success status or an empty body is logged and then handled like a network
            // failure, using a generic ElrenoError.
            ElrenoLogger.showDebugMessage(this, response);
            onFailure(call, new ElrenoError());
        }
    }

    @Override
    public void onFailure(Call<ConfigWrapper<TabListConfig>> call, Throwable t) {
        ElrenoLogger.showGenericError(this, t);
        hideProgress();
    }

    private Optional<MediaRecyclerTabFragment> fromTab(TabConfig tab) {
        // The value of the first MEDIA entry becomes the tab fragment's channel, and the tab gets
        // its localised name. A tab without such an entry yields an empty Optional.
        return tab.metaData.stream()
                .filter(meta -> meta.type.equals(DescriptorMetadataType.MEDIA))
                .findFirst()
                .map(meta -> MediaRecyclerTabFragment.newInstance(mOrgMnemonic, meta.value, LocalizedStringUtil.getString(this, tab.name)));
    }
    
}
