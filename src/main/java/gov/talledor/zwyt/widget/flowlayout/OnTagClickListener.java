/*
 * Callback that receives a FlowTagLayout, one of its views and that view's position.
 */
package gov.talledor.zwyt.widget.flowlayout;

import android.view.View;

public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
