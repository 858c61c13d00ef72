/*
 * Decides where help links open. URLs under HelpActivity.baseUrl load in the WebView; any other
 * URL is handed to an ACTION_VIEW intent.
 */
package help;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.support.ui.HelpActivity;

/**
 * Keeps the help pages inside the WebView; any other link opens in a browser.
 */
public class HelpWebViewClient extends WebViewClient {
    public final HelpActivity activity;

    public HelpWebViewClient(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (url.startsWith(HelpActivity.baseUrl)) {
            // Returning false lets the WebView load the page itself.
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            ZLogger.w(e.toString());
        }
        // Returning true stops the WebView from loading the URL, even when no app could open it.
        return true;
    }
}
