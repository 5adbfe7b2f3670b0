package elreno.module.seatupgrade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import elreno.module.BaseModuleFragment;

/**
 * Shows a seat-upgrade web page. Links that the fan follows open in the same web view, so that
 * back steps through the pages seen.
 */
public class SeatUpgradeWebViewFragment extends BaseModuleFragment {

    private WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(requireContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        return mWebView;
    }

    /**
     * Opens a page.
     *
     * @param url the page's address
     */
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    /**
     * Goes back to the page before, when there is one.
     *
     * @return whether there was a page to go back to
     */
    public boolean navigateBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
