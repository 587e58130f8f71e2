/*
 * Binds a ThreeNode row with item_node_three_sub: its label, a more icon shown when a child list
 * exists, and an arrow selected from the node's click flag. The node is expected to sit under a
 * TowNode, as the parent cast requires.
 */
package app.tree.provider;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torleno.fyaimanager.R;
import com.torleno.fyaimanager.databean.tree.ThreeNode;
import com.torleno.fyaimanager.databean.tree.TowNode;

public class ThreeNodeProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_three_sub;
    }


    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseNode item) {
        ThreeNode entity = (ThreeNode) item;
        ImageView ivMore = helper.getView(R.id.iv_more);
        ImageView ivArrow = helper.getView(R.id.iv_arrow);
        helper.setText(R.id.title, entity.getLabel());
        // Only a null list hides iv_more. An empty list still shows it.
        if (entity.getChildNode() == null) {
            helper.setVisible(R.id.iv_more, false);
        } else {
            helper.setVisible(R.id.iv_more, true);
        }

        // findParentNode gives the parent's adapter position, and getItem returns the node at that
        // position.
        TowNode parent = (TowNode) getAdapter().getItem(getAdapter().findParentNode(entity));
        // The arrow follows only this node's flag, which is stored back unchanged.
        if (entity.getClick()) {
            ivArrow.setSelected(true);
            entity.setClick(true);
        } else {
            ivArrow.setSelected(false);
            entity.setClick(false);
        }
    }
}
