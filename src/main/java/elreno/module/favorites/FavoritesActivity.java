/*
 * Shows the signed-in fan's favorite groups for the configured organization and lets the fan send
 * back the checked state. Loading and saving both go through enqueue, and both answer with the
 * group list. Each successful answer replaces the adapter with a new one built from that list, so
 * the screen always shows what the server last returned. The adapter stays null until the first
 * load succeeds, which keeps Save inactive until then.
 */
package elreno.module.favorites;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.organization.RelatedOrgFavoriteGroup;

import java.util.List;

import retrofit2.Call;

import elreno.ElrenoConfig;
import elreno.manager.AuthenticationManager;
import elreno.module.ElrenoActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitRelatedOrgsService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

/**
 * The signed-in fan's favourite teams: the club's related organizations in groups, one checkbox
 * per team; Save keeps the checked ones on Fan360. Opened by the deep link "elreno://favorites".
 */
public class FavoritesActivity extends ElrenoActivity {

    private RecyclerView mRecycler;
    /**
     * Null until a request succeeds; it is rebuilt on every successful answer and never updated in
     * place.
     */
    private RelatedOrgFavoriteGroupAdapter mAdapter;
    private RetrofitRelatedOrgsService mService;

    @Override
    public int getContentResourceID() {
        return R.layout.favorites_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeActivityTitleFromDeepLinkKey(getString(R.string.favorites_title));
        mRecycler = findViewById(R.id.favoritesRecycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitRelatedOrgsService.class);
        showProgress();
        // Passing false means the first load shows no success toast, only the list.
        enqueue(mService.getFavoriteGroups(ElrenoConfig.organizationMnemonic(), customerId()), false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_save, menu);
        menu.findItem(R.id.actionSave).setEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before the first load succeeds there is no state to send, so the item falls through to
        // the superclass.
        if (item.getItemId() == R.id.actionSave && mAdapter != null) {
            showProgress();
            enqueue(mService.saveFavoriteGroups(ElrenoConfig.organizationMnemonic(), customerId(),
                    mAdapter.getCurrentState()), true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private String customerId() {
        return AuthenticationManager.getInstance().getAuthenticatedCustomerId(this);
    }

    /**
     * The saved flag only decides the success toast. Both calls return the full group list, so one
     * callback serves both. On failure the previous adapter, if any, stays in place.
     */
    private void enqueue(Call<List<RelatedOrgFavoriteGroup>> call, boolean saved) {
        call.enqueue(ElrenoCallback.ofList(RelatedOrgFavoriteGroup.class)
                .onSuccess((c, response) -> {
                    hideProgress();
                    // The server's answer, not the fan's unsaved checks, becomes the shown state.
                    // After a save, this lets the screen reflect what Fan360 actually kept.
                    mAdapter = new RelatedOrgFavoriteGroupAdapter(response.body());
                    mRecycler.setAdapter(mAdapter);
                    if (saved) {
                        ElrenoLogger.showSuccess(this, R.string.favorites_saved);
                    }
                })
                .onFailure((c, t) -> {
                    hideProgress();
                    ElrenoLogger.showGenericError(this, t);
                }));
    }
}
