package unnamed;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.valnomex.reader.xform.XformWebview;
import com.valnomex.wl.global.StLog;

/**
 * Chrome client of the text-mode web views: the page script's console messages go to the log.
 */
public final class XformWebChromeClient extends WebChromeClient {
    private XformWebview webview;

    public XformWebChromeClient(XformWebview xformWebview) {
        this.webview = xformWebview;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        StLog.log("XformWebview", consoleMessage.message() + " (" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
        return true;
    }
}
