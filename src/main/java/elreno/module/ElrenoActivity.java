package elreno.module;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sportinginnovations.elreno.core.R;

import elreno.manager.FirebaseAnalyticsManager;
import elreno.module.main.view.ViewOverlayActionBarObserver;
import elreno.view.ElrenoProgressBarImpl;

/**
 * Base of the app's screens. Before its content layout is set, the intent's extras go to
 * parseExtras, together with the query parameters of the deep link that opened the screen as
 * string extras (an extra of the same name wins). The action bar gets an Up arrow that goes back and, unless showSponsorLogo says
 * otherwise, the sponsor's logo. A progress indicator sits over the content, and each time the
 * screen is resumed it is reported to analytics under getGAScreenName.
 */
public abstract class ElrenoActivity extends AppCompatActivity {

    /**
     * The deep-link query parameter that gives a screen's title.
     */
    public static final String TITLE_KEY = "title";

    /**
     * How long showProgressDelay waits before the indicator shows, in milliseconds.
     */
    private static final long PROGRESS_DELAY = 500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mShowProgress = this::showProgress;
    private ElrenoProgressBarImpl mProgressBar;

    /**
     * @return the layout resource of this screen's content
     */
    public abstract int getContentResourceID();

    /**
     * Reads what the screen was started with. Called in onCreate, before the content is set.
     *
     * @param extras the intent's extras and deep-link query parameters, or null when it has none
     */
    public void parseExtras(Bundle extras) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseExtras(extrasOf(getIntent()));
        setContentView(getContentResourceID());
        ViewGroup content = findViewById(android.R.id.content);
        getLayoutInflater().inflate(R.layout.elreno_progress, content);
        mProgressBar = new ElrenoProgressBarImpl(content.getChildAt(content.getChildCount() - 1));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (showSponsorLogo()) {
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayUseLogoEnabled(true);
                actionBar.setLogo(R.drawable.sponsor_logo);
            }
        }
    }

    private static Bundle extrasOf(Intent intent) {
        Uri data = intent.getData();
        if (data == null || !data.isHierarchical() || data.getQueryParameterNames().isEmpty()) {
            return intent.getExtras();
        }
        Bundle extras = new Bundle();
        for (String name : data.getQueryParameterNames()) {
            extras.putString(ElrenoActivityBundleKeyFunction.INSTANCE.apply(name), data.getQueryParameter(name));
        }
        if (intent.getExtras() != null) {
            extras.putAll(intent.getExtras());
        }
        return extras;
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsManager.getInstance(this).setFirebaseCurrentScreen(this, getGAScreenName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * @return whether the action bar shows the sponsor's logo; true unless a screen says otherwise
     */
    public boolean showSponsorLogo() {
        return true;
    }

    /**
     * @return the name under which analytics records this screen
     */
    public String getGAScreenName() {
        return getClass().getSimpleName();
    }

    /**
     * Sets the screen's title from the "title" query parameter of the deep link that opened it,
     * or to the given title when the link has none.
     *
     * @param defaultTitle the title without a deep-link title
     */
    public void initializeActivityTitleFromDeepLinkKey(String defaultTitle) {
        Uri data = getIntent().getData();
        String title = data != null && data.isHierarchical() ? data.getQueryParameter(TITLE_KEY) : null;
        setTitle(TextUtils.isEmpty(title) ? defaultTitle : title);
    }

    /**
     * Shows the progress indicator over the content.
     */
    public void showProgress() {
        mHandler.removeCallbacks(mShowProgress);
        mProgressBar.show();
    }

    /**
     * Shows the progress indicator after a short delay, so that work that ends sooner shows none.
     */
    public void showProgressDelay() {
        mHandler.postDelayed(mShowProgress, PROGRESS_DELAY);
    }

    /**
     * Hides the progress indicator, and cancels one that showProgressDelay has not shown yet.
     */
    public void hideProgress() {
        mHandler.removeCallbacks(mShowProgress);
        mProgressBar.hide();
    }

    /**
     * Makes the action bar transparent over the content, as over a picture at the top of the
     * screen, until that overlaying view has been scrolled past.
     *
     * @param overlay the view under the bar, or null for a bar that stays transparent
     * @param hasRv   whether the overlay is a RecyclerView whose scrolls move the bar
     * @return the observer that turns the bar solid again
     */
    public ViewOverlayActionBarObserver withTransparentToolbar(View overlay, boolean hasRv) {
        ViewOverlayActionBarObserver observer = new ViewOverlayActionBarObserver(getSupportActionBar(), hasRv);
        if (overlay != null) {
            overlay.post(() -> observer.setOverlayHeight(overlay.getHeight()));
            if (hasRv) {
                ((RecyclerView) overlay).addOnScrollListener(observer);
            }
        }
        return observer;
    }
}
