/*
 * Binds a third-level ThirdNode row with item_node_third_level, setting its title and selecting
 * the arrow when the node's click flag is true. It defines no onClick override, so tap handling is
 * left to the base provider.
 */
package app.tree.provider;

import android.widget.ImageView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torleno.fyaimanager.R;
import com.torleno.fyaimanager.databean.tree.SecondNode;
import com.torleno.fyaimanager.databean.tree.ThirdNode;

import org.jetbrains.annotations.NotNull;

public class ThirdNodeProvider extends BaseNodeProvider {

    @Override
    public void convert(@NotNull BaseViewHolder helper, @NotNull BaseNode item) {

        ThirdNode entity = (ThirdNode) item;
        helper.setText(R.id.title, entity.getTitle());
        ImageView ivArrow = helper.findView(R.id.iv_arrow);

        // The cast requires the adapter to find a SecondNode as this node's parent.
        SecondNode parent = (SecondNode) getAdapter().getItem(getAdapter().findParentNode(entity));

        // A true flag selects the arrow, and the same value is written back to the node.
        if (entity.getClick()) {
            ivArrow.setSelected(true);
            entity.setClick(true);
        } else {
            ivArrow.setSelected(false);
            entity.setClick(false);
        }

    }

    @Override
    public int getItemViewType() {
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_third_level;
    }


}
