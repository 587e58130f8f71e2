/*
 * Binds a DeviceFirstNode row in the item_node_third layout. It shows the title, shows the more
 * icon only when the node has children, and turns the node's click flag into the arrow's selected
 * state. The adapter matches nodes to this provider through view type 1.
 */
package app.tree.provider;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torleno.fyaimanager.R;
import com.torleno.fyaimanager.databean.tree.DeviceFirstNode;

public class DeviceFirstArrowProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_third;
    }


    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseNode item) {
        DeviceFirstNode entity = (DeviceFirstNode) item;
        ImageView ivArrow = helper.getView(R.id.iv_arrow);
        ImageView ivMore = helper.getView(R.id.iv_more);
        helper.setText(R.id.title, entity.getTitle());
        // getChildNode must not be null here. An empty list makes iv_more invisible, but the icon
        // still takes its space in the row.
        if (entity.getChildNode().size() == 0) {
            helper.setVisible(R.id.iv_more, false);
        } else {
            helper.setVisible(R.id.iv_more, true);
        }
        // The selected state picks the arrow's drawable, and the same flag value is stored back on
        // the node.
        if (entity.getClick()) {
            ivArrow.setSelected(true);
            entity.setClick(true);
        } else {
            ivArrow.setSelected(false);
            entity.setClick(false);
        }
    }
}
