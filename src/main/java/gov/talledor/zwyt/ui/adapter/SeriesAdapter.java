/*
 * Lists Atlas entries as text rows showing the map name and reports a tapped entry to an optional
 * listener. onBindViewHolder is overridden directly and bind is left empty, so all row setup
 * happens there.
 */
package gov.talledor.zwyt.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrazo.starter.adapter.OnItemClickListener;
import com.jalrazo.starter.adapter.RecyclerThrowableAdapter;
import com.jalrazo.starter.adapter.ViewHolder;

import gov.talledor.zwyt.R;
import gov.talledor.zwyt.data.db.Atlas;

import java.util.List;

public class SeriesAdapter  extends RecyclerThrowableAdapter {
    /**
     * Null until the first update; getItemCount treats null as zero rows, so the list can be
     * attached before data exists.
     */
    private List<Atlas> data;

    public void update(List<Atlas> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    private OnItemClickListener<Atlas> itemClickListener;

    public void setOnItemClickListener(OnItemClickListener<Atlas> listener) {
        itemClickListener = listener;
    }

    @Override
    protected void bind(ViewHolder holder, int position) throws Exception {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_series,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Atlas atlas = data.get(position);
        // This cast requires the root view of item_series to be a TextView.
        TextView textView = (TextView) holder.itemView;
        textView.setText(atlas.mapName);
        // The listener is checked for null at click time, so a listener set after rows are bound
        // still receives their clicks.
        holder.itemView.setOnClickListener(view -> {
            if(itemClickListener != null) {
                itemClickListener.onItemClick(atlas);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }
}
