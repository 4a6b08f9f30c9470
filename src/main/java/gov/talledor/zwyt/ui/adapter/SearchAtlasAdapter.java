/*
 * Feeds a RecyclerView with Atlas entries, each cell showing a thumbnail loaded by Glide and the
 * map name, and opens AtlasActivity for an entry when its cell is tapped. update replaces the
 * whole list and refreshes, and getItemCount reads the size of whatever list was last passed in.
 */
package gov.talledor.zwyt.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalrazo.starter.adapter.RecyclerThrowableAdapter;
import com.jalrazo.starter.adapter.ViewHolder;

import gov.talledor.zwyt.R;
import gov.talledor.zwyt.data.db.Atlas;
import gov.talledor.zwyt.ui.AtlasActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchAtlasAdapter extends RecyclerThrowableAdapter {

    /**
     * Starts as an empty list so getItemCount returns zero before the first update arrives.
     */
    private List<Atlas> data = new ArrayList<>();
    public void update(List<Atlas> data) {
        this.data = data;
        notifyDataSetChanged();
    }
    @Override
    protected void bind(ViewHolder holder, int position) throws Exception {

        final Atlas atlas = data.get(position);
        // load thumb.
        ImageView thumb = holder.itemView.findViewById(R.id.thumb);
        TextView name = holder.itemView.findViewById(R.id.name);
        // The thumb path is URL-encoded as UTF-8, then each encoded backslash (%5C) is turned back
        // into a slash, so a path like a\b.png becomes a/b.png under the fixed host; bind is
        // declared to throw, so encode's checked exception needs no catch here.
        String url = "http://atlas-storage.example/" +
                URLEncoder.encode(atlas.thumbUrl, "UTF-8").replace("%5C", "/");
        Glide.with(thumb)
                .load(url)
                .into(thumb);
        name.setText(atlas.mapName);
        // The listener is set again on every bind, so a recycled cell opens the atlas for its
        // current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AtlasActivity.startActivity(atlas, view.getContext());
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_2,
                parent, false));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
