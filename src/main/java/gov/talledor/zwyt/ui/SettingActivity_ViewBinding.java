/*
 * Looks up each of eleven required views of a SettingActivity by id under a source view, casts it
 * to the expected type, and stores it in the matching activity field. unbind later sets those same
 * fields back to null. An instance must be built after the activity's layout is in place, since
 * each lookup fails at once if a view is absent. unbind works only once, and a second call throws.
 */
package gov.talledor.zwyt.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gov.talledor.zwyt.R;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    public SettingActivity_ViewBinding(SettingActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity's content
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        this.target = target;

        // The lookup throws if the id is missing or the view is not of the given class. The quoted
        // field name goes into that error so the failing binding can be identified.
        target.mFakeStatusBar = Utils.findRequiredViewAsType(source, R.id.fake_status_bar, "field 'mFakeStatusBar'", FrameLayout.class);
        target.mExitView = Utils.findRequiredViewAsType(source, R.id.exit, "field 'mExitView'", ImageView.class);
        target.mCityRecycler = Utils.findRequiredViewAsType(source, R.id.city_recycler, "field 'mCityRecycler'", RecyclerView.class);
        target.mCountyRecycler = Utils.findRequiredViewAsType(source, R.id.county_recycler, "field 'mCountyRecycler'", RecyclerView.class);
        target.mMapRecycler = Utils.findRequiredViewAsType(source, R.id.map_recycler, "field 'mMapRecycler'", RecyclerView.class);
        target.mResRecycler = Utils.findRequiredViewAsType(source, R.id.res_recycler, "field 'mResRecycler'", RecyclerView.class);
        target.mBackView = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBackView'", ImageView.class);
        target.mAddCatalogueView = Utils.findRequiredViewAsType(source, R.id.add_catalogue, "field 'mAddCatalogueView'", ImageView.class);
        target.mDeleteView = Utils.findRequiredViewAsType(source, R.id.delete, "field 'mDeleteView'", ImageView.class);
        target.mRenameView = Utils.findRequiredViewAsType(source, R.id.rename, "field 'mRenameView'", ImageView.class);
        target.mAddAtlasView = Utils.findRequiredViewAsType(source, R.id.add_atlas, "field 'mAddAtlasView'", TextView.class);
    }

    @Override
    public void unbind() {
        SettingActivity target = this.target;
        // A null target means unbind already ran, and this check rejects the repeated call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so any later unbind hits the check above.
        this.target = null;

        // Nulling every bound field drops the activity's references to its views once the bindings
        // are released.
        target.mFakeStatusBar = null;
        target.mExitView = null;
        target.mCityRecycler = null;
        target.mCountyRecycler = null;
        target.mMapRecycler = null;
        target.mResRecycler = null;
        target.mBackView = null;
        target.mAddCatalogueView = null;
        target.mDeleteView = null;
        target.mRenameView = null;
        target.mAddAtlasView = null;
    }
}
