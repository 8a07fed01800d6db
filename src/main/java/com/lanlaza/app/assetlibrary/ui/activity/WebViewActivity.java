/*
 * Shows a WebView with a close button, loading either a given URL or the bundled terms file.
 * readIntentExtras chooses the URL, initViews loads it, and the close button sets RESULT_OK and
 * finishes with a fade-out. PageLoadWebViewClient hides the view when the main page fails, and in
 * terms mode it loads the bundled file and shows the view again when that finishes.
 */
package com.lanlaza.app.assetlibrary.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.lanlaza.app.assetlibrary.AppResources;

public class WebViewActivity extends BaseActivity {
    private WebView webView;
    private Button closeButton;
    /**
     * Set by the "terms_of_service" extra; it makes the bundled terms file the page and turns on
     * the about: and error fallbacks.
     */
    private boolean termsOfService;
    private String pageUrl;
    private String buttonName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_webview);

        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        pageUrl = getIntent().getStringExtra("url");
        buttonName = getIntent().getStringExtra("button_name");
        termsOfService = getIntent().getBooleanExtra("terms_of_service", false);

        if (!termsOfService) {
            // Data with any query parameter replaces the "url" extra with its "url" parameter.
            // Data whose query has no "url" key makes pageUrl null, so the activity then finishes.
            if (pageUrl == null || getIntent().getData() != null) {
                if (getIntent().getData() != null && getIntent().getData().getQueryParameterNames().size() > 0)
                    pageUrl = getIntent().getData().getQueryParameter("url");
            }
            // finish() does not end onCreate, so initViews still runs once after it.
            if (TextUtils.isEmpty(pageUrl))
                finish();
        }
    }

    private void initViews() {
        webView = findViewById(AppResources.ViewIds.web_webview);
        webView.setWebViewClient(new PageLoadWebViewClient());

        closeButton = findViewById(AppResources.ViewIds.btn_webview_close);
        // A null or empty "button_name" keeps the layout's button text.
        if (!TextUtils.isEmpty(buttonName))
            closeButton.setText(buttonName);

        if (termsOfService)
            webView.loadUrl("file:///android_asset/terms/" + getString(AppResources.StringIds.term_of_service_file));
        else
            webView.loadUrl(pageUrl);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the one from readIntentExtras, closes with a fade-out and no
        // enter animation for the next screen.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    private class PageLoadWebViewClient extends WebViewClient {
        private String pendingErrorUrl;
        private boolean hasLoadError = false;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // About: pages are replaced only in terms mode; otherwise they stay.
            if (url != null && url.startsWith("about:") && termsOfService) {
                view.loadUrl("file:///android_asset/terms/" + getString(AppResources.StringIds.term_of_service_file));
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
            // The fallback is always the bundled terms file. Outside terms mode nothing reloads
            // it, so the view stays hidden unless a page with that URL later finishes.
            pendingErrorUrl = "file:///android_asset/terms/" + getString(AppResources.StringIds.term_of_service_file);
            view.setVisibility(View.GONE);
            // The bundled file is not loaded again when it is the page that failed.
            if (termsOfService && !pendingErrorUrl.equals(String.valueOf(request.getUrl())))
                view.loadUrl(pendingErrorUrl);
        }
    }
}
