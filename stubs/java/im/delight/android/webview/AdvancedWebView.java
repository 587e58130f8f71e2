// Stand-in for AdvancedWebView (com.github.delight-im:Android-AdvancedWebView, JitPack only, not
// served), the R.id.webview of FileWebActivity, which only uses WebView's own members.
package im.delight.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {
    public AdvancedWebView(Context context) {
        super(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
