/*
 * Shows catalogue names in one of three states. In normal state a tap reports the name to
 * itemClickListener. In selectable state rows are coloured, with selectItem highlighted. In
 * deletable state rows show checkboxes, and a tap toggles the name in deleteItems. A long press in
 * normal state switches to deletable. setSelectable and setDeletable each turn the other state
 * off, and update resets both along with the selection. The StatusListener receives the two flags
 * and the selection count after each change.
 */
package gov.talledor.zwyt.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArraySet;

import com.jalrazo.starter.adapter.OnItemClickListener;
import com.jalrazo.starter.adapter.RecyclerThrowableAdapter;
import com.jalrazo.starter.adapter.ViewHolder;

import gov.talledor.zwyt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CatalogueAdapter extends RecyclerThrowableAdapter {
    private List<String> data = new ArrayList<>();
    private OnItemClickListener<String> itemClickListener;
    /**
     * Stores names rather than positions, so two rows with the same name share one entry.
     */
    private Set<String> deleteItems = new ArraySet<>();
    private boolean deletable;
    private boolean selectable;
    private String selectItem;
    private StatusListener statusListener;

    public interface StatusListener {
        void onStatusChanged(boolean selectable, boolean deletable, int selectSize);
    }

    /**
     * No statusChanged call is made here. The long-press handler calls it afterwards, and bind
     * calls it again when rows rebind.
     */
    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
        selectable = false;
        deleteItems.clear();
        notifyDataSetChanged();
    }

    public Set<String> getDeleteItems() {
        return deleteItems;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        // deleteItems is not cleared here, so its last count still reaches the listener.
        deletable = false;
        notifyDataSetChanged();
        statusChanged();
    }

    public void setSelectItem(String selectItem) {
        this.selectItem = selectItem;
        notifyDataSetChanged();
    }

    public void update(List<String> data) {
        // The list is kept by reference, not copied.
        this.data = data;
        selectable = false;
        selectItem = null;
        deletable = false;
        deleteItems.clear();
        notifyDataSetChanged();
        statusChanged();
    }

    public void setItemClickListener(OnItemClickListener<String> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    protected void bind(ViewHolder holder, int position) throws Exception {
        String catalogue = data.get(position);
        TextView textView = holder.itemView.findViewById(R.id.catalogue_name);
        ImageView checkbox = holder.itemView.findViewById(R.id.checkbox);
        textView.setText(catalogue);

        // The handler reads deletable when tapped, not at bind time, so a row bound in one state
        // still acts on the current state.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In delete mode the item click listener is not called at all.
                if (deletable) {
                    if (!checkbox.isSelected()) {
                        deleteItems.add(catalogue);
                        checkbox.setSelected(true);
                    } else {
                        deleteItems.remove(catalogue);
                        checkbox.setSelected(false);
                    }
                } else {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(catalogue);
                    }
                }
                statusChanged();
            }
        });

        // In selectable state taps still go to itemClickListener. Only the colouring changes.
        if (selectable) {
            // equals returns false when selectItem is null, so no row gets the highlight colour
            // then.
            if (catalogue.equals(selectItem)) {
                holder.itemView.setBackgroundColor(Color.parseColor("#E50834"));
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#03A8F3"));
            }
            textView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#efefef"));
            textView.setTextColor(Color.parseColor("#212121"));
        }

        //长按进入删除状态
        if (deletable) {
            checkbox.setVisibility(View.VISIBLE);
            holder.itemView.setOnLongClickListener(null);
        } else {
            checkbox.setVisibility(View.GONE);
            // Clears a tick left on a recycled row from an earlier delete session.
            checkbox.setSelected(false);
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The state is checked again at press time, because setDeletable rebinds every
                    // row.
                    if (!deletable) {
                        setDeletable(true);
                    }
                    statusChanged();
                    return false;
                }
            });
        }
        // Runs for every bound row, so one notifyDataSetChanged produces many listener calls.
        statusChanged();
    }

    private void statusChanged() {
        if (statusListener != null) {
            statusListener.onStatusChanged(selectable, deletable, deleteItems.size());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_catalogue_2, parent, false);
        // Plain holders are enough, because bind only looks up views by id.
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
