/*
 * Builds chip-style TextViews for a list of items of any type, labelling each with the item's
 * toString. The list is either replaced outright (constructor, update) or changed in place
 * (onlyAddAll, clearAndAddAll), and every change calls notifyDataSetChanged so the hosting view
 * redraws.
 */
package gov.talledor.zwyt.ui.adapter;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import gov.talledor.zwyt.R;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter<T> extends BaseAdapter {

    private List<T> data;
    public TagAdapter() {
        data = new ArrayList<>();
    }
    /**
     * The given list is kept by reference, so later in-place changes through onlyAddAll or
     * clearAndAddAll also change the caller's list.
     */
    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public void update(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh TextView is built and styled on every call; the passed-in view is not reused.
        TextView tagView = new TextView(viewGroup.getContext());
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Resources resources = viewGroup.getContext().getResources();
        params.setMargins(resources.getDimensionPixelSize(R.dimen.margin_start_chip),
                resources.getDimensionPixelSize(R.dimen.margin_top_chip),
                resources.getDimensionPixelSize(R.dimen.margin_end_chip),
                resources.getDimensionPixelSize(R.dimen.margin_bottom_chip));
        tagView.setLayoutParams(params);
        tagView.setPadding(resources.getDimensionPixelSize(R.dimen.padding_start_chip),
                resources.getDimensionPixelSize(R.dimen.padding_top_chip),
                resources.getDimensionPixelSize(R.dimen.padding_end_chip),
                resources.getDimensionPixelSize(R.dimen.padding_bottom_chip));
        // The float overload of setTextSize takes scaled pixels, so this is 12sp.
        tagView.setTextSize(12.0F);
        tagView.setBackground(ContextCompat.getDrawable(viewGroup.getContext(),
                R.drawable.ic_round_rect_green));
        tagView.setTextColor(ContextCompat.getColor(viewGroup.getContext(), android.R.color.white));
        // The label is the item's toString, so for TagAdapter<String> it is the string itself.
        tagView.setText(getItem(i).toString());
        return tagView;
    }

    public void onlyAddAll(List<T> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }
    /**
     * Clears in place, then reuses onlyAddAll so only one refresh is sent; passing the adapter's
     * own list would empty it before the add, leaving zero items.
     */
    public void clearAndAddAll(List<T> data) {
        this.data.clear();
        onlyAddAll(data);
    }
}
