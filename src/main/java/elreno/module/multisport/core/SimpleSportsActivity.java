/*
 * Loads the organization's sub-organization config over Retrofit and shows the related
 * organizations of the first config returned as a vertical list. A spinner covers the wait, and
 * both the success and the failure branch hide it. Picking a row saves that organization as the
 * default, opens the home and finishes this screen.
 */
package elreno.module.multisport.core;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.ConfigWrapper;
import com.sportinginnovations.elreno.fan360.config.SubOrgConfig;

import java.util.List;

import elreno.ElrenoConfig;
import elreno.module.ElrenoActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitConfigService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.setting.ElrenoSettings;
import elreno.util.ElrenoNavigator;

/**
 * The club's sports, its sub-organizations, in a plain list. The sport chosen becomes the default
 * organization that the brand page opens with, and the home comes back. Opened by the deep link
 * "elreno://sports".
 */
public class SimpleSportsActivity extends ElrenoActivity {

    @Override
    public int getContentResourceID() {
        // The layout is shared with the favorites screen, and onCreate looks up favoritesRecycler
        // in it, so that view id must stay in the layout.
        return R.layout.favorites_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeActivityTitleFromDeepLinkKey(getString(R.string.multisport_nav_unauthenticated_header));
        RecyclerView recycler = findViewById(R.id.favoritesRecycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // The spinner is shown before the request is queued, and each callback below hides it, so
        // neither branch may drop its hideProgress call.
        showProgress();
        // The request is keyed by the organization's mnemonic; enqueue returns at once and the
        // lambdas run when the answer arrives.
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitConfigService.class)
                .getSubOrgConfig(ElrenoConfig.organizationMnemonic())
                .enqueue(ElrenoCallback.ofList(ConfigWrapper.class)
                        .onSuccess((call, response) -> {
                            hideProgress();
                            // The callback is built from the raw ConfigWrapper class, so the list
                            // comes back without its SubOrgConfig type argument and is cast here.
                            // Only the first wrapper's related organizations are listed.
                            List<ConfigWrapper<SubOrgConfig>> configs = (List) response.body();
                            recycler.setAdapter(new SimpleSportsRecyclerAdapter(this,
                                    configs.get(0).config.relatedOrgs, sport -> {
                                        // The default organization is saved before the home intent
                                        // starts, so the home opens with it; finish takes this
                                        // screen off the back stack.
                                        ElrenoSettings.INSTANCE.setDefaultOrg(this, sport.organizationId);
                                        startActivity(ElrenoNavigator.getHomeIntent(this));
                                        finish();
                                    }));
                        })
                        .onFailure((call, t) -> {
                            hideProgress();
                            // The throwable is handed on so the shared error display can describe
                            // the failure.
                            ElrenoLogger.showGenericError(this, t);
                        }));
    }
}
