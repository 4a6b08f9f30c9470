/*
 * Lists the atlases of one catalogue, taken from a catalogue-to-atlases map, with a download row
 * for each. A long press enters delete mode. There, rows show a checkbox instead of the progress
 * bar, and taps toggle the atlas id in deleteItems. After each change the StatusListener receives
 * the mode and the selection count. setMap has to come before update, because update does nothing
 * while the map is null.
 */
package gov.talledor.zwyt.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArraySet;

import com.jalrazo.starter.adapter.RecyclerThrowableAdapter;

import gov.talledor.zwyt.R;
import gov.talledor.zwyt.data.db.Atlas;
import gov.talledor.zwyt.network.DownloadTasksManager;
import gov.talledor.zwyt.widget.DownloadProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AtlasAdapter extends RecyclerThrowableAdapter<AViewHolder> {
    private String catalogue;
    /**
     * Starts empty, so the item count is 0 before the first update. For a catalogue missing from
     * the map, map.get returns null and it is stored as is.
     */
    private List<Atlas> data;
    private Map<String, List<Atlas>> map;
    /**
     * Holds atlas ids, not positions. getDeleteItems returns this same live set.
     */
    private Set<String> deleteItems;
    private boolean deletable;
    private StatusListener statusListener;
    private DownloadTasksManager manager = DownloadTasksManager.getInstance();
    private Activity activity;

    public interface StatusListener {
        void onStatusChanged(boolean deletable, int selectSize);
    }

    public AtlasAdapter(Activity activity) {
        this.activity = activity;
        data = new ArrayList<>();
        deleteItems = new ArraySet<>();
    }

    public boolean isDeletable() {
        return deletable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
        // Changing mode always drops the current selection, so ids never carry from one delete
        // session to the next.
        deleteItems.clear();
        notifyDataSetChanged();
        statusChanged();
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public Set<String> getDeleteItems() {
        return deleteItems;
    }

    public String getCatalogue() {
        return catalogue;
    }

    public void setMap(Map<String, List<Atlas>> map) {
        this.map = map;
    }

    public void update(String catalogue) {
        if (map != null) {
            this.catalogue = catalogue;
            data = map.get(catalogue);
            deleteItems.clear();
            deletable = false;
            notifyDataSetChanged();
            statusChanged();
        }
    }

    @Override
    protected void bind(AViewHolder holder, int position) throws Exception {
        Atlas atlas = data.get(position);
        TextView mapView = holder.itemView.findViewById(R.id.atlas_name);
        DownloadProgressBar progressBar = holder.itemView.findViewById(R.id.progress_bar);
        ImageView checkbox = holder.itemView.findViewById(R.id.checkbox);
        mapView.setText(atlas.mapName);
        // This runs in both modes, so the row registers with the download manager even while its
        // bar is hidden.
        holder.update(atlas);

        if (deletable) {
            checkbox.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // In delete mode a long press does nothing, and the tap handler below takes over.
            holder.itemView.setOnLongClickListener(null);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox's own selected state decides whether this tap adds or removes
                    // the id.
                    if (!checkbox.isSelected()) {
                        deleteItems.add(atlas.atlasId);
                        checkbox.setSelected(true);
                    } else {
                        deleteItems.remove(atlas.atlasId);
                        checkbox.setSelected(false);
                    }
                    statusChanged();
                }
            });
        } else {
            checkbox.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // Rows are recycled, so a tick and the tap that toggles it, left over from delete mode,
            // are cleared here.
            checkbox.setSelected(false);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The mode is checked again at press time, since it may have changed since
                    // this row was bound.
                    if (!deletable) {
                        setDeletable(true);
                    }
                    statusChanged();
                    return false;
                }
            });
        }
        // Fires once for every bound row, so the listener hears from each rebind after
        // notifyDataSetChanged.
        statusChanged();
    }

    private void statusChanged() {
        if (statusListener != null) {
            statusListener.onStatusChanged(deletable, deleteItems.size());
        }
    }

    @Override
    public AViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_atlas_2, parent, false);
        // Every holder shares the adapter's single DownloadTasksManager instance.
        return new AViewHolder(itemView, activity, manager);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
