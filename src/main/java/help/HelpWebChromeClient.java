package help;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.realsil.sdk.support.ui.HelpActivity;

import app.main.StringRes;

/**
 * Shows the page's title in the toolbar, or the help title when the page has none.
 */
public class HelpWebChromeClient extends WebChromeClient {
    public final HelpActivity activity;

    public HelpWebChromeClient(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (TextUtils.isEmpty(title) || title.startsWith("file:")) {
            activity.mToolbar.setTitle(StringRes.rtk_title_help);
        } else {
            activity.mToolbar.setTitle(title);
        }
    }
}
