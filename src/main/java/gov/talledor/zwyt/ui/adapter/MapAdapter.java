/*
 * Shows atlases with thumbnails for picking. An item whose mapName is in ownedItems shows an owned
 * flag and cannot be picked. Any other item shows a checkbox, and a tap toggles that Atlas in
 * selectedItems. Replacing either the data or the owned set clears the selection. Each thumbnail
 * URL is a fixed prefix plus the URL-encoded thumbUrl.
 */
package gov.talledor.zwyt.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArraySet;

import com.bumptech.glide.Glide;
import com.jalrazo.starter.adapter.RecyclerThrowableAdapter;
import com.jalrazo.starter.adapter.ViewHolder;

import gov.talledor.zwyt.R;
import gov.talledor.zwyt.data.db.Atlas;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MapAdapter extends RecyclerThrowableAdapter {

    private List<Atlas> data = new ArrayList<>();
    /**
     * Holds Atlas objects, so whether an item is selected follows Atlas's own equality.
     */
    private Set<Atlas> selectedItems = new ArraySet<>();
    /**
     * Owned items are matched by map name, not by id.
     */
    private Set<String> ownedItems = new ArraySet<>();

    public MapAdapter() {
    }

    public void setOwnedItems(Set<String> ownedItems) {
        // The given set is kept by reference, not copied.
        this.ownedItems = ownedItems;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public Set<Atlas> getSelectedItems() {
        return selectedItems;
    }

    public void update(List<Atlas> data) {
        this.data = data;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    @Override
    protected void bind(ViewHolder holder, int position) throws Exception {
        Atlas atlas = data.get(position);
        ImageView imageView = holder.itemView.findViewById(R.id.thumb);
        ImageView checkbox = holder.itemView.findViewById(R.id.checkbox);
        ImageView ownFlag = holder.itemView.findViewById(R.id.own_flag);
        TextView textView = holder.itemView.findViewById(R.id.name);

        if (ownedItems.contains(atlas.mapName)) {
            checkbox.setVisibility(View.GONE);
            ownFlag.setVisibility(View.VISIBLE);
        } else {
            checkbox.setVisibility(View.VISIBLE);
            ownFlag.setVisibility(View.GONE);

            // The tick is restored from selectedItems because a recycled row may still show
            // another item's state.
            if (selectedItems.contains(atlas)) {
                checkbox.setSelected(true);
            } else {
                checkbox.setSelected(false);
            }
        }

        holder.itemView.setOnClickListener(v -> {
            // Owned rows ignore taps entirely.
            if (ownedItems.contains(atlas.mapName)) return;

            if (checkbox.getVisibility() == View.VISIBLE) {
                if (!checkbox.isSelected()) {
                    selectedItems.add(atlas);
                    checkbox.setSelected(true);
                } else {
                    selectedItems.remove(atlas);
                    checkbox.setSelected(false);
                }
            }
        });

        textView.setText(atlas.mapName);

        String prefix = "http://atlas-thumbs.example/";
        // URLEncoder turns a backslash into %5C, which is then put back as '/', and it turns a
        // space into '+'. For example, dir\x y.png becomes dir/x+y.png.
        String suffix = URLEncoder.encode(atlas.thumbUrl, "UTF-8").replace("%5C", "/");
        Glide.with(imageView).load(prefix + suffix).into(imageView);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
