/*
 * Finds the four required views of a WuyiActivity by id under a source view, casts each one, and
 * assigns it to the activity's field. unbind nulls those fields again. It can run only once,
 * because a second call throws.
 */
package gov.talledor.zwyt.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kongzue.basebanner.SimpleBanner;

import gov.talledor.zwyt.R;

public class WuyiActivity_ViewBinding implements Unbinder {
    private WuyiActivity target;

    public WuyiActivity_ViewBinding(WuyiActivity target) {
        // The decor view is used as the root, so the whole window content is searched.
        this(target, target.getWindow().getDecorView());
    }

    public WuyiActivity_ViewBinding(WuyiActivity target, View source) {
        this.target = target;

        // The lookup throws, naming the field, if the banner id is absent or is not a
        // SimpleBanner.
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", SimpleBanner.class);
        target.mSearchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'mSearchBar'", TextView.class);
        target.mCatalogueView = Utils.findRequiredViewAsType(source, R.id.catalogue, "field 'mCatalogueView'", TextView.class);
        target.mLogoutView = Utils.findRequiredViewAsType(source, R.id.logout, "field 'mLogoutView'", TextView.class);
    }

    @Override
    public void unbind() {
        WuyiActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any repeated unbind fail the null check above.
        this.target = null;

        target.mBanner = null;
        target.mSearchBar = null;
        target.mCatalogueView = null;
        target.mLogoutView = null;
    }
}
