/*
 * Shows the terms of service in a WebView. The start URL is the bundled terms file named by a
 * string resource, handed to AssetPreferences.getTermsPath, and whatever that returns is loaded.
 * TermsWebViewClient replaces any "about:" page with the bundled file. When the main page fails,
 * it hides the WebView and loads the bundled file, showing the view again once that file finishes.
 * A connectivity change triggers a snackbar check 2000 ms later.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanlaza.app.assetlibrary.AppResources;
import com.lanlaza.app.assetlibrary.preference.AssetPreferences;
import com.lanlaza.app.assetlibrary.utils.LocaleUtils;

public class TermsOfServiceActivity extends BaseActivity {
    private WebView termsWebView;

        /**
     * 이용약관을 보여주는 액티비티
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_terms_of_service);
        prepare();
        initViews();
    }

    private void prepare() {
    }

    private void initViews() {
        Toolbar toolbar = findViewById(AppResources.ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        termsWebView = findViewById(AppResources.ViewIds.web_terms_of_service);
        termsWebView.setWebViewClient(new TermsWebViewClient());
        String fileName = getString(AppResources.StringIds.term_of_service_file);
        String terms = "file:///android_asset/terms/" + fileName;
        // getTermsPath receives the bundled asset URL as its second argument, and its return value
        // is what gets loaded.
        terms = AssetPreferences.getTermsPath(this, terms);
        termsWebView.loadUrl(terms);
    }

    @Override
    protected void onConnectivityChanged() {
        super.onConnectivityChanged();
        new Handler().postDelayed(TermsOfServiceRunnable.create(this), 2000);
    }

    void showConnectionErrorIfOffline() {
        if (!LocaleUtils.isNetworkAvailable(this)) {
            showSnackbar(findViewById(AppResources.ViewIds.layout_detail),
                    AppResources.StringIds.theme_download_server_connection_error);
        }
    }

    /**
     * 로컬 웹 문서를 읽을 수 있도록 따로 처리
     */
    private class TermsWebViewClient extends WebViewClient {
        /**
         * Set together when a main-frame load fails and cleared together when the bundled file
         * finishes, so the view reappears only after the fallback.
         */
        private String pendingErrorUrl;
        private boolean hasLoadError = false;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // An about: page, such as about:blank, is replaced by the bundled terms file.
            if (url != null && url.startsWith("about:")) {
                String fileName = getString(AppResources.StringIds.term_of_service_file);
                String terms = "file:///android_asset/terms/" + fileName;
                view.loadUrl(terms);
            } else if (hasLoadError && url.equals(pendingErrorUrl)) {
                hasLoadError = false;
                pendingErrorUrl = null;
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only a failed page counts; a failed image or script of it does not.
            if (!request.isForMainFrame()) {
                return;
            }
            hasLoadError = true;
            pendingErrorUrl = "file:///android_asset/terms/" + getString(AppResources.StringIds.term_of_service_file);
            // Hidden so the failed page's error content is not shown while the fallback loads.
            view.setVisibility(View.GONE);
            // The bundled file is not loaded again when it is the page that failed.
            if (!pendingErrorUrl.equals(String.valueOf(request.getUrl()))) {
                view.loadUrl(pendingErrorUrl);
            }
        }
    }
}
