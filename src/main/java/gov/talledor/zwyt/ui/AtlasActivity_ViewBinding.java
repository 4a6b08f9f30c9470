/*
 * Butter Knife view binding for AtlasActivity: it looks up each annotated view by ID under a root
 * view and assigns it to the matching activity field. unbind clears the same fields and can run
 * only once per binding.
 */
package gov.talledor.zwyt.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.esri.android.map.MapView;

import gov.talledor.zwyt.R;
import gov.talledor.zwyt.widget.ColorGridSelector;
import gov.talledor.zwyt.widget.MaskView;

public class AtlasActivity_ViewBinding implements Unbinder {
  private AtlasActivity target;

  /**
   * Uses the window's decor view as the root, so the activity's layout must already be set or the
   * lookups fail.
   */
  public AtlasActivity_ViewBinding(AtlasActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AtlasActivity_ViewBinding(AtlasActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the ID is missing or the view has another type, and the
    // quoted field name appears in that error.
    target.mFakeStatusBar = Utils.findRequiredViewAsType(source, R.id.fake_status_bar, "field 'mFakeStatusBar'", FrameLayout.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    target.mOtherTitleView = Utils.findRequiredViewAsType(source, R.id.other_title, "field 'mOtherTitleView'", TextView.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mMapView'", MapView.class);
    // This is only the initial comparison map; the activity may later swap the field for a view it
    // builds in code.
    target.mOtherMapView = Utils.findRequiredViewAsType(source, R.id.other_map_view, "field 'mOtherMapView'", MapView.class);
    target.mExitView = Utils.findRequiredViewAsType(source, R.id.exit, "field 'mExitView'", ImageView.class);
    target.mMaskView = Utils.findRequiredViewAsType(source, R.id.mask_view, "field 'mMaskView'", MaskView.class);
    target.mInkView = Utils.findRequiredViewAsType(source, R.id.ink, "field 'mInkView'", ImageView.class);
    target.mPaletteView = Utils.findRequiredViewAsType(source, R.id.palette, "field 'mPaletteView'", ImageView.class);
    target.mUndoView = Utils.findRequiredViewAsType(source, R.id.undo, "field 'mUndoView'", ImageView.class);
    target.mClearView = Utils.findRequiredViewAsType(source, R.id.clear, "field 'mClearView'", ImageView.class);
    target.mHideView = Utils.findRequiredViewAsType(source, R.id.hide, "field 'mHideView'", ImageView.class);
    target.mCompareView = Utils.findRequiredViewAsType(source, R.id.compare, "field 'mCompareView'", ImageView.class);
    target.mColorSelector = Utils.findRequiredViewAsType(source, R.id.color_selector, "field 'mColorSelector'", ColorGridSelector.class);
    target.mCompareRecycler = Utils.findRequiredViewAsType(source, R.id.compare_recycler, "field 'mCompareRecycler'", RecyclerView.class);
    target.mCompareLayout = Utils.findRequiredViewAsType(source, R.id.compare_layout, "field 'mCompareLayout'", LinearLayout.class);
    target.mCloseCompareView = Utils.findRequiredViewAsType(source, R.id.close_compare, "field 'mCloseCompareView'", ImageView.class);
  }

  @Override
  public void unbind() {
    AtlasActivity target = this.target;
    // A second unbind fails here, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views after unbinding.
    target.mFakeStatusBar = null;
    target.mTitleView = null;
    target.mOtherTitleView = null;
    target.mMapView = null;
    target.mOtherMapView = null;
    target.mExitView = null;
    target.mMaskView = null;
    target.mInkView = null;
    target.mPaletteView = null;
    target.mUndoView = null;
    target.mClearView = null;
    target.mHideView = null;
    target.mCompareView = null;
    target.mColorSelector = null;
    target.mCompareRecycler = null;
    target.mCompareLayout = null;
    target.mCloseCompareView = null;
  }
}
