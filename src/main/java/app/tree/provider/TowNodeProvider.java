/*
 * Binds a TowNode row with item_node_second_sub: its label, a more icon shown only when the node
 * has children, and an arrow selected from the node's click flag. The node is expected under a
 * DeviceFirstNode parent, as the parent cast requires.
 */
package app.tree.provider;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torleno.fyaimanager.R;
import com.torleno.fyaimanager.databean.tree.DeviceFirstNode;
import com.torleno.fyaimanager.databean.tree.TowNode;

public class TowNodeProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_second_sub;
    }


    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseNode item) {
        TowNode entity = (TowNode) item;
        ImageView ivMore = helper.getView(R.id.iv_more);
        ImageView ivArrow = helper.getView(R.id.iv_arrow);
        helper.setText(R.id.title, entity.getLabel());
        // getChildNode must not be null here. A size of 0 makes iv_more invisible.
        if (entity.getChildNode().size() == 0) {
            helper.setVisible(R.id.iv_more, false);
        } else {
            helper.setVisible(R.id.iv_more, true);
        }
        // The cast requires this node's parent to be a DeviceFirstNode; any other type throws
        // ClassCastException.
        DeviceFirstNode parent = (DeviceFirstNode) getAdapter().getItem(getAdapter().findParentNode(entity));
        // getClick returns a boxed Boolean here, so a null flag throws at this call, before the
        // branch below unboxes it.
        entity.getClick().toString();
        if (entity.getClick()) {
            ivArrow.setSelected(true);
            entity.setClick(true);
        } else {
            ivArrow.setSelected(false);
            entity.setClick(false);
        }
    }
}
