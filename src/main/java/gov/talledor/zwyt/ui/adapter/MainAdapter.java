/*
 * Shows a two-level expandable list. Parent rows are catalogue names that expand or collapse when
 * tapped. Child rows are atlases that report taps to onItemClickListener and show their download
 * state through AViewHolder. getItem(position).getTarget() holds a String for a parent row and an
 * Atlas for a child row, and bindParent and bindChild cast it to match.
 */
package gov.talledor.zwyt.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrazo.starter.adapter.OnItemClickListener;
import com.jalrazo.starter.adapter.ViewHolder;
import com.jalrazo.starter.adapter.multilevel.ExpandableAdapter;

import gov.talledor.zwyt.R;
import gov.talledor.zwyt.data.db.Atlas;
import gov.talledor.zwyt.network.DownloadTasksManager;

public class MainAdapter extends ExpandableAdapter {

    private DownloadTasksManager manager;
    private Activity activity;

    private OnItemClickListener<Atlas> onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<Atlas> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public MainAdapter(Activity activity, int pLayoutId, int cLayoutId) {
        super(pLayoutId, cLayoutId);
        this.activity = activity;
        // The shared DownloadTasksManager instance, handed to every child holder.
        manager = DownloadTasksManager.getInstance();
    }

    @Override
    public void bindParent(ViewHolder holder, int position) {
        final String catalogue = (String) getItem(position).getTarget();

        TextView textView = holder.itemView.findViewById(R.id.catalogue_name);
        textView.setText(catalogue);
        // The position captured at bind time is the one passed to expandOrCollapse when the name
        // is tapped.
        textView.setOnClickListener(v -> expandOrCollapse(position));
    }

    @Override
    public void bindChild(ViewHolder holder, int position) {
        final Atlas atlas = (Atlas) getItem(position).getTarget();

        TextView textView = holder.itemView.findViewById(R.id.atlas_name);

        textView.setText(atlas.mapName);

        // Only a tap on the name text reports the atlas. Taps elsewhere in the row are not handled
        // here.
        textView.setOnClickListener(v -> {
            if (null != onItemClickListener) onItemClickListener.onItemClick(atlas);
        });

        ((AViewHolder) holder).update(atlas);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type 0 is a catalogue row, anything else an atlas row
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(pLayoutResId, parent, false);
            return new ViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(cLayoutResId, parent, false);
            return new AViewHolder(itemView, activity, manager);
        }
    }
}
