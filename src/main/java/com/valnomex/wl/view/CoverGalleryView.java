/*
 * Shows a full-size Gallery of cover items inside a RelativeLayout. The constructor builds the
 * gallery at once, with a tiled texture background and a CoverGalleryItemClickListener bound to
 * this view. Article loading waits until loadHeavyData, which hands a LoadCoverArticlesTask bound
 * to this view to ObjectAsyncTask.
 */
package com.valnomex.wl.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import com.valnomex.ui.dvl.DataViewListInterface;
import com.valnomex.wl.global.async.ObjectAsyncTask;
import com.valnomex.wl.global.async.ObjectAsyncTask.ObjectAsyncTaskInterface;
import com.valnomex.wl.library.R.drawable;

import unnamed.CoverGalleryAdapterInterface;
import unnamed.CoverGalleryItemClickListener;
import unnamed.LoadCoverArticlesTask;

public class CoverGalleryView extends RelativeLayout  {
  private static final String TAG = "CoverGalleryView";
  
  public int lastW = 400;
  public int lastH = 400;
  
  public Gallery coverGallery;
  
  private ObjectAsyncTaskInterface getCoverGalleryObjectAsyncInterface() {
    return new LoadCoverArticlesTask(this);
  }  
  
  public final DataViewListInterface getGalleryAdapterInterface() {
    // A new adapter interface is built on every call, each one wrapping this view.
    return new CoverGalleryAdapterInterface(this);
  }

  private void initGallery(Context context) {
    coverGallery = new Gallery(context);
    coverGallery.setSpacing(20);
    coverGallery.setAnimationDuration(200);
    coverGallery.setFadingEdgeLength(0);
    coverGallery.setGravity(Gravity.CENTER_VERTICAL);
    // The decoded bitmap is tiled in both directions, so the texture fills the gallery at any size
    // instead of stretching.
    Bitmap texture = BitmapFactory.decodeResource(getResources(), drawable.dash_art_prev_bg);
    BitmapDrawable textureDrawable = new BitmapDrawable(texture);
    textureDrawable.setTileModeX(Shader.TileMode.REPEAT);
    textureDrawable.setTileModeY(Shader.TileMode.REPEAT);
    coverGallery.setBackgroundDrawable(textureDrawable);
    coverGallery.setOnItemClickListener(new CoverGalleryItemClickListener(this));
    // MATCH_PARENT on both axes makes the gallery fill this layout.
    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    this.addView(coverGallery, p);

  }
  
  public CoverGalleryView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  private void initView(final Context context) {
    this.setBackgroundColor(Color.BLUE);
    initGallery(context);
  }

  public void dumpHeavyData() {
  }

  public void loadHeavyData() {
    // The null-adapter check means repeated calls start no new task once the gallery has an
    // adapter.
    if (coverGallery.getAdapter() == null) {
      new ObjectAsyncTask(getCoverGalleryObjectAsyncInterface(), null);      
    }
  }  
}
