/*
 * On click, builds an ACTION_VIEW intent from the stored URL and starts it from the activity Ton
 * reports as current, so the system picks the app that handles that URL.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.view.maglib.support.MagLibHeaderWebView;

/**
 * External header button: opens its URL outside the app.
 */
public final class HeaderLinkClickListener implements View.OnClickListener {
    private MagLibHeaderWebView header;
    private final String url;

    public HeaderLinkClickListener(MagLibHeaderWebView magLibHeaderWebView, String url) {
        this.header = magLibHeaderWebView;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        Ton.get().getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.url)));
    }
}
