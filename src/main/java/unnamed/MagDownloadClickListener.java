package unnamed;

import android.view.View;

import com.valnomex.wl.view.maglib.list.MagDvlView;

public final class MagDownloadClickListener implements View.OnClickListener {
    private MagDvlView magDvlView;

    public MagDownloadClickListener(MagDvlView magDvlView) {
        this.magDvlView = magDvlView;
    }

    @Override
    public final void onClick(View view) {
        // Starts the download, then the tile shows the pause button and the spinner.
        this.magDvlView.startMagazineFetch(this.magDvlView.parentData.getMagId(), false);
        this.magDvlView.loadButtonState();
    }
}
