package com.valnomex.reader.xform.toc;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valnomex.datainterface.api.pojo.PojoTextModeArticle;
import com.valnomex.ui.dvl.DataViewListAdapter;
import com.valnomex.ui.dvl.DataViewListInterface;
import com.valnomex.wl.global.async.ObjectAsyncTask;
import com.valnomex.wl.global.async.ObjectAsyncTask.ObjectAsyncTaskInterface;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.library.R;

import java.util.ArrayList;

import unnamed.TocItemClickListener;
import unnamed.TocListAdapterInterface;
import unnamed.HeavyExtraDataTaskInterface;
import unnamed.TocLoadTask;

/**
 * Full-screen dialog that shows a table of contents for magId. Its listener, adapter interface and
 * load tasks all receive this instance and work on its public fields.
 */
public class XformTocDialog extends Dialog {

  private static final String TAG = "XformTocDialog";
  public String magId;
  public ArrayList listContent = null;
  public DataViewListAdapter adapter;
  public int[] disabledIndexes;
  public ListView listView;


  public XformTocDialog(Context context, String magId) {
    // The translucent full-screen theme removes the title bar, so the layout covers the whole
    // screen.
    super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen); // enables fullscreen

    this.magId = magId;

    initDialog(context);
  }

  private ObjectAsyncTaskInterface getHeavyExtraDataAsyncInterface() {
    return new HeavyExtraDataTaskInterface(this);
  }

  /**
   * this method creates the interface the list adapter uses to access the shown data
   *
   * @return the interface
   *
   */
  public final DataViewListInterface getListAdapterInterface() {
    return new TocListAdapterInterface(this);
  }


  private AdapterView.OnItemClickListener getListItemClickListener() {
    return new TocItemClickListener(this);
  }


  /**
   * Cuts the text to 200 characters, drops anything between '<' and '>', and collapses each run of
   * spaces and newlines into one space. A null str throws on length().
   */
  public final String getShortUntaggedString(String str) {

    boolean fit = false;

    String formattedStr;
    // The cut happens before tags are stripped, so the visible result is usually shorter than 200.
    // A cut inside a tag drops the rest of that tag.
    if (str.length() > 200) {
      formattedStr = str.substring(0, 200);
      fit = true;
    } else
      formattedStr = str;

    String returnString = "";
    boolean lastWasSpace = false;
    boolean thisSpace = false;
    boolean inTag = false;

    for (int i = 0; i < formattedStr.length(); i++) {
      thisSpace = false;

      if (formattedStr.charAt(i) == '<') {
        inTag = true;
      } else if (formattedStr.charAt(i) == '>') {
        inTag = false;
      } else if (formattedStr.charAt(i) == ' ' && !inTag) {
        if (!lastWasSpace)
          returnString += " ";
        lastWasSpace = true;
        thisSpace = true;
      } else if (formattedStr.charAt(i) == '\n' && !inTag) {
        if (!lastWasSpace)
          returnString += " ";
        lastWasSpace = true;
        thisSpace = true;
      } else if (!inTag) {
        returnString += formattedStr.charAt(i);
      }

      if (!thisSpace)
        lastWasSpace = false;
    }

    // "..." is appended only when the input was cut, not when it was already short enough.
    if (fit)
      returnString += "...";
    return returnString;
  }

  private void initDialog(Context context) {
    setContentView(R.layout.xform_toc_dialog);

    // completely init the ListView
    listView = (ListView) findViewById(R.id.listview1);
    listView.setBackgroundColor(Color.WHITE);
    listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
    listView.setVerticalScrollBarEnabled(true);
    listView.setDividerHeight(0);
    // The selector drawable comes from the current activity held by Ton, not from the dialog's own
    // context.
    listView.setSelector(Ton.get().getCurrentActivity().getResources().getDrawable(R.drawable.sel_drawable));
    listView.setFadingEdgeLength(0);
    listView.setOnItemClickListener(getListItemClickListener());

    // this is the main AsyncTask to load the data
    // it is started when the dialog is created
    new TocLoadTask(this, (byte) 0).execute();
  }

  /**
   * removes an PojoTextModeArticle from a List based on the id. IMPORTANT: removes only the first
   * occurence and does not search the complete List.
   *
   * @param id The id of the Pojo which should be removed
   * @param ar The ArrayList containing PojoTextModeArticle objects
   * @return The PojoTextModeArticle object which was removed from the List, or null if no such
   * object was found in the list
   */
  public static PojoTextModeArticle removePojoTextModeArticleFromList(int id, ArrayList ar) {
    // Every element is cast, so a list holding any other type throws ClassCastException. Returning
    // right after remove(i) means the index shift never affects the loop.
    PojoTextModeArticle a;
    for (int i = 0; i < ar.size(); i++) {
      if (((PojoTextModeArticle) ar.get(i)).getId() == id) {
        a = (PojoTextModeArticle) ar.get(i);
        ar.remove(i);
        return a;
      }
    }

    return null;
  }

  public void dumpHeavyData() {
    // adapter is null until loading has set it, so calling this early does nothing.
    if (adapter != null)
      adapter.setExtraContent(null);
  }











  /**
   * hides the dialog
   *
   * @param articlePageIndex page index handed to the TOC hide handler, -1 when closed by back
   */
  public void hideDialog(int articlePageIndex) {
    // Ton is told about the hide before dismiss() runs, so it gets the page index while the dialog
    // is still showing.
    Ton.get().hideTocDialog(this, true, articlePageIndex);
    dismiss();
  }












  @Override public void onBackPressed() {
    hideDialog(-1);
  }

  /**
   * load all heavy data for the TOC in an Asynctask
   */
  public void loadHeavyData() {
    new ObjectAsyncTask(getHeavyExtraDataAsyncInterface(), null);
  }
}
