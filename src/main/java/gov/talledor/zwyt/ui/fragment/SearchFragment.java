/*
 * Search screen where typed text or a tapped tag is sent to SearchVM.search, and the view model's
 * result and tag LiveData fill a three-column atlas grid and a flow layout of tags. initView binds
 * the views and wires the listeners; dataObserve passes the stored user name to the view model,
 * subscribes to both LiveData streams and then requests the tags. The close button leaves the
 * screen by popping the back stack.
 */
package gov.talledor.zwyt.ui.fragment;

import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrazo.starter.mvvm.AbsLifecycleFragment;
import com.jalrazo.starter.utils.SystemUtils;

import gov.talledor.zwyt.R;
import gov.talledor.zwyt.data.db.Atlas;
import gov.talledor.zwyt.ui.adapter.SearchAtlasAdapter;
import gov.talledor.zwyt.ui.adapter.TagAdapter;
import gov.talledor.zwyt.viewmodel.SearchVM;
import gov.talledor.zwyt.widget.flowlayout.FlowTagLayout;
import gov.talledor.zwyt.widget.flowlayout.OnTagClickListener;

import java.util.List;

public class SearchFragment extends AbsLifecycleFragment<SearchVM> implements View.OnClickListener {

    @BindView(R.id.fake_status_bar)
    View mFakeStatusBar;
    @BindView(R.id.search_bar)
    EditText mSearchBar;
    @BindView(R.id.close)
    ImageView mCloseView;
    @BindView(R.id.result_recycler)
    RecyclerView mResultRecycler;
    @BindView(R.id.tag_layout)
    FlowTagLayout mTagLayout;

    private TagAdapter<String> mTagAdapter;
    private SearchAtlasAdapter mAtlasAdapter;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    protected int provideLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void registerComponent() {

    }

    @Override
    protected void unregisterComponent() {

    }

    @Override
    protected void initView() {
        // Binding must happen before any of the annotated fields below are used; mRootView
        // supplies the view tree.
        ButterKnife.bind(this, mRootView);
        // Adds the status bar height on top of the existing top padding so the fake bar covers the
        // area under the system status bar.
        mFakeStatusBar.setPadding(mFakeStatusBar.getPaddingLeft(),
                mFakeStatusBar.getPaddingTop() + SystemUtils.getStatusBarHeight(requireContext()),
                mFakeStatusBar.getPaddingRight(), mFakeStatusBar.getPaddingBottom());
        // Any editor action, such as the keyboard's done or search key, only hides the keyboard
        // and is consumed by returning true; searching already runs on every text change.
        mSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                SystemUtils.hideSoftInput(requireActivity());
                return true;
            }
        });

        mSearchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including the setText in the tag click handler, so
                // tapping a tag reaches search twice with the same text.
                mViewModel.search(editable.toString());
            }
        });
        // Three columns; setHasFixedSize declares that content changes do not change the
        // RecyclerView's own size.
        mResultRecycler.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        mResultRecycler.setHasFixedSize(true);
        mAtlasAdapter = new SearchAtlasAdapter();
        mResultRecycler.setAdapter(mAtlasAdapter);
        mTagAdapter = new TagAdapter<>();
        mTagLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // The cast holds because mTagAdapter is a TagAdapter<String>.
                String tag = (String) mTagAdapter.getItem(position);
                mViewModel.search(tag);
                mSearchBar.setText(tag);
            }
        });
        mTagLayout.setAdapter(mTagAdapter);
        mCloseView.setOnClickListener(this);
    }

    @Override
    protected void dataObserve() {
        // Reads the "user" preference, null if it was never stored, and hands it to the view model
        // before any request is made.
        String user = PreferenceManager.
                getDefaultSharedPreferences(requireContext()).getString("user", null);
        mViewModel.setUsername(user);
        mViewModel.getResultLiveData().observe(this, new Observer<List<Atlas>>() {
            @Override
            public void onChanged(List<Atlas> atlasList) {
                mAtlasAdapter.update(atlasList);
            }
        });
        mViewModel.getTagsLiveData().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> strings) {
                mTagAdapter.update(strings);
            }
        });
        // Tags are requested only after the observers above are registered, so the result reaches
        // mTagAdapter.
        mViewModel.tags();
    }

    @Override
    protected SearchVM createViewModel() {
        return new SearchVM();
    }

    @Override
    public void onClick(View view) {
        if(view == mCloseView) {
            // Returns to the previous screen by popping the fragment manager's back stack.
            getFragmentManager().popBackStack();
        }
    }
}
