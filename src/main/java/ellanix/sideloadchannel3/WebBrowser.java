/*
 * Shows one page full screen in a WebView and keeps browsing inside it: links load in the same
 * view, Back walks the page history before leaving, and the desktop user agent and file downloads
 * are switched on by a setting and an intent extra, both read once in onCreate.
 */
package ellanix.sideloadchannel3;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The included browser: opens the "URL" extra in a WebView, as a desktop site when the
 * requestDesktopSite setting is on. With downloadProfile 1, files the page offers are saved to
 * the Downloads folder.
 */
public class WebBrowser extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code and used as the whole screen; onBackPressed needs this field to reach the
        // page history.
        webView = new WebView(this);
        setContentView(webView);

        WebSettings settings = webView.getSettings();
        // Pages that rely on scripts or on localStorage would not work without these two settings.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (new SharedPreference(getApplicationContext()).getInt("requestDesktopSite") == 1) {
            // Drops the Android and mobile parts, so sites serve their desktop pages.
            settings.setUserAgentString(settings.getUserAgentString()
                    .replaceAll("\\(Linux; Android[^)]*\\)", "(X11; Linux x86_64)").replace(" Mobile", ""));
            // Lays the page out at the width its viewport asks for, then zooms out until that
            // whole width fits the screen, as desktop browsers do.
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        }
        // Without a WebViewClient, a tapped link would be handed to another app instead of loading
        // here.
        webView.setWebViewClient(new WebViewClient());

        if (getIntent().getIntExtra("downloadProfile", 0) == 1) {
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    // The name is guessed from the Content-Disposition header, the URL and the
                    // MIME type; DownloadManager then fetches the file in the background and keeps
                    // its notification up after it completes.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                }
            });
        }
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only once there is no earlier page to return to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
