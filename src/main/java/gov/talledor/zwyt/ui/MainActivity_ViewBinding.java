/*
 * Binds the views of MainActivity's layout to the activity's fields by resource id, and later
 * clears those fields again. The one-argument constructor searches the window's decor view, and
 * the two-argument constructor searches any given root view. Both resolve each id under that root
 * and assign the result straight into the target's fields. unbind drops the stored target first
 * and then nulls every field. Because of this, binding happens once per instance and unbinding can
 * happen only once.
 */
package gov.talledor.zwyt.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.esri.android.map.MapView;

import gov.talledor.zwyt.R;
import gov.talledor.zwyt.widget.ColorGridSelector;
import gov.talledor.zwyt.widget.MaskView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It stays non-null until unbind runs, and unbind uses the null value
   * to detect a repeated call.
   */
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // The whole window is searched, so the activity's content view must already be set, or the
    // required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view has a different type. The
    // quoted field name only labels that error message.
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRootLayout'", LinearLayout.class);
    target.mBodyLayout = Utils.findRequiredViewAsType(source, R.id.body, "field 'mBodyLayout'", RelativeLayout.class);
    target.mFakeStatusBar = Utils.findRequiredViewAsType(source, R.id.fake_status_bar, "field 'mFakeStatusBar'", FrameLayout.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    target.mOtherTitleView = Utils.findRequiredViewAsType(source, R.id.other_title, "field 'mOtherTitleView'", TextView.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mMapView'", MapView.class);
    target.mOtherMapView = Utils.findRequiredViewAsType(source, R.id.other_map_view, "field 'mOtherMapView'", MapView.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    target.mSwitchView = Utils.findRequiredViewAsType(source, R.id.switch_view, "field 'mSwitchView'", ImageView.class);
    // Only this view is bound as a plain View, so its actual type is never checked.
    target.mTouchSensorView = Utils.findRequiredView(source, R.id.touch_sensor, "field 'mTouchSensorView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSettingView = Utils.findRequiredViewAsType(source, R.id.setting, "field 'mSettingView'", ImageView.class);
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
    MainActivity target = this.target;
    // A second unbind reaches this check because the target is nulled on the next line, before the
    // fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to these views, including both MapViews.
    // Code that reads the fields after unbind sees null.
    target.mRootLayout = null;
    target.mBodyLayout = null;
    target.mFakeStatusBar = null;
    target.mTitleView = null;
    target.mOtherTitleView = null;
    target.mMapView = null;
    target.mOtherMapView = null;
    target.mSwipeLayout = null;
    target.mSwitchView = null;
    target.mTouchSensorView = null;
    target.mRecyclerView = null;
    target.mSettingView = null;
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
