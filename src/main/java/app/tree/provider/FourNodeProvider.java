/*
 * Binds a FourNode row with item_node_third_sub: its label, a more icon shown whenever a child
 * list exists, and an arrow selected from the node's own click flag. The parent ThreeNode is
 * looked up and its flag logged at error level, while the arrow depends only on this node's flag.
 */
package app.tree.provider;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torleno.fyaimanager.R;
import com.torleno.fyaimanager.databean.tree.FourNode;
import com.torleno.fyaimanager.databean.tree.ThreeNode;

public class FourNodeProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        return 4;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_third_sub;
    }


    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseNode item) {
        FourNode entity = (FourNode) item;
        ImageView ivMore = helper.getView(R.id.iv_more);
        ImageView ivArrow = helper.getView(R.id.iv_arrow);
        helper.setText(R.id.title, entity.getLabel());
        // A null child list hides the more icon; otherwise it is shown.
        if (entity.getChildNode() == null) {
            helper.setVisible(R.id.iv_more, false);
        } else {
            helper.setVisible(R.id.iv_more, true);
        }
        // The cast requires this node's parent to be a ThreeNode; any other parent type throws
        // ClassCastException.
        ThreeNode parent = (ThreeNode) getAdapter().getItem(getAdapter().findParentNode(entity));
        LogUtils.e(parent.getClick());
        // A true flag selects the arrow, and the same value is stored back on the node.
        if (entity.getClick()) {
            ivArrow.setSelected(true);
            entity.setClick(true);
        } else {
            ivArrow.setSelected(false);
            entity.setClick(false);
        }
    }
}
