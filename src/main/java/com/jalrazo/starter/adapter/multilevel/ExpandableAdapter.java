package com.jalrazo.starter.adapter.multilevel;

import com.jalrazo.starter.adapter.RecyclerThrowableAdapter;
import com.jalrazo.starter.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows parent nodes, each followed by its children while it is expanded. View type 0 is a parent
 * row and 1 a child row. Parents start collapsed.
 */
public abstract class ExpandableAdapter extends RecyclerThrowableAdapter<ViewHolder> {

    protected int pLayoutResId;
    protected int cLayoutResId;

    private List<Node> nodes = new ArrayList<>();
    private final List<Node> visibleNodes = new ArrayList<>();

    public ExpandableAdapter(int pLayoutResId, int cLayoutResId) {
        this.pLayoutResId = pLayoutResId;
        this.cLayoutResId = cLayoutResId;
    }

    public void update(List<Node> nodes) {
        this.nodes = nodes;
        refresh();
    }

    public Node getItem(int position) {
        return visibleNodes.get(position);
    }

    /**
     * Shows or hides the children of the parent at position. Every row is bound again, since the
     * positions after it move.
     */
    public void expandOrCollapse(int position) {
        Node node = visibleNodes.get(position);
        node.expanded = !node.expanded;
        refresh();
    }

    private void refresh() {
        visibleNodes.clear();
        for (Node node : nodes) {
            visibleNodes.add(node);
            if (node.expanded) {
                visibleNodes.addAll(node.getChildren());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getChildren() != null ? 0 : 1;
    }

    @Override
    protected void bind(ViewHolder holder, int position) throws Exception {
        if (getItemViewType(position) == 0) {
            bindParent(holder, position);
        } else {
            bindChild(holder, position);
        }
    }

    public abstract void bindParent(ViewHolder holder, int position);

    public abstract void bindChild(ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return visibleNodes.size();
    }
}
