/*
 * Builds the home screen: an image banner from app assets and three text buttons that share one
 * click handler. Search pushes a search fragment into the fragment container. Catalogue opens
 * MainActivity. Logout opens LoginActivity with auto_login set to false and closes this screen.
 * Once the view model is created, dataObserve asks it to list.
 */
package gov.talledor.zwyt.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jalrazo.starter.ui.FullScreenActivity;
import com.jalrazo.starter.utils.ActivityUtils;
import com.kongzue.basebanner.SimpleBanner;

import gov.talledor.zwyt.Constants;
import gov.talledor.zwyt.R;
import gov.talledor.zwyt.ui.fragment.SearchFragment;
import gov.talledor.zwyt.viewmodel.MainViewModel;

import java.util.Arrays;

public class WuyiActivity extends FullScreenActivity<MainViewModel> implements View.OnClickListener {

    @BindView(R.id.banner)
    SimpleBanner<ImageView> mBanner;

    @BindView(R.id.search_bar)
    TextView mSearchBar;

    @BindView(R.id.catalogue)
    TextView mCatalogueView;

    @BindView(R.id.logout)
    TextView mLogoutView;

    @Override
    protected int provideLayoutId() {
        return R.layout.activity_wuyi;
    }

    @Override
    protected void initView() {
        super.initView();
        // Fills the @BindView fields. It must run before the banner and listeners below use them,
        // or those fields are still null.
        ButterKnife.bind(this);

        // Each string in Constants.wuyi is a path relative to the assets folder. The banner calls
        // bind once for each item with that path and the item's image view.
        mBanner.setData(Arrays.asList(Constants.wuyi), new SimpleBanner.BindData<ImageView>() {
            @Override
            public void bind(String data, ImageView itemView) {
                itemView.setScaleType(ImageView.ScaleType.CENTER);
                Glide.with(itemView).load(Uri.parse("file:///android_asset/" + data)).into(itemView);
            }
        });

        mSearchBar.setOnClickListener(this);
        mCatalogueView.setOnClickListener(this);
        mLogoutView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The views are compared by identity because this single listener serves all three
        // buttons.
        if (v == mSearchBar){
            ActivityUtils.addFragmentToActivityStack(getSupportFragmentManager(), SearchFragment.newInstance(), R.id.fragment_container, null);
        } else if (v == mCatalogueView) {
            startActivity(new Intent(this, MainActivity.class));
        } else if (v == mLogoutView) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("auto_login", false);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so pressing back on the login
            // screen does not return here.
            finish();
        }
    }

    @Override
    protected void dataObserve() {
        mViewModel.list();
    }

    @Override
    protected MainViewModel createViewModel() {
        return new MainViewModel();
    }
}
