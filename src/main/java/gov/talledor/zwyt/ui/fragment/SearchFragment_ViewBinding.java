/*
 * Connects SearchFragment's five view fields to views looked up by id in a source tree, and clears
 * them again. The constructor fails if a view is missing or has the wrong type; unbind nulls the
 * fields and may run only once.
 */
package gov.talledor.zwyt.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gov.talledor.zwyt.R;
import gov.talledor.zwyt.widget.flowlayout.FlowTagLayout;

public class SearchFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as already cleared.
   */
  private SearchFragment target;

  @UiThread
  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    // The quoted field name is used in the error raised when the id is not found in source.
    target.mFakeStatusBar = Utils.findRequiredView(source, R.id.fake_status_bar, "field 'mFakeStatusBar'");
    target.mSearchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'mSearchBar'", EditText.class);
    target.mCloseView = Utils.findRequiredViewAsType(source, R.id.close, "field 'mCloseView'", ImageView.class);
    target.mResultRecycler = Utils.findRequiredViewAsType(source, R.id.result_recycler, "field 'mResultRecycler'", RecyclerView.class);
    target.mTagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'mTagLayout'", FlowTagLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFakeStatusBar = null;
    target.mSearchBar = null;
    target.mCloseView = null;
    target.mResultRecycler = null;
    target.mTagLayout = null;
  }
}
