/*
 * Web view client for the popup. After each page finishes loading, it calls the page's pollKD
 * JavaScript function in the popup's web view. On any SSL error it cancels the load.
 */
package unnamed;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valnomex.wl.global.WebviewPopup;

public final class PopupWebViewClient extends WebViewClient {
    private WebviewPopup popup;

    public PopupWebViewClient(WebviewPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        this.popup.webView.loadUrl("javascript:pollKD()");
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        sslErrorHandler.cancel();
        sslError.getCertificate();
    }
}
