/*
 * Binds a second-level SecondNode row with item_node_second_level: title text and an arrow whose
 * selected state copies the node's click flag. The parent FirstNode is fetched through the adapter
 * and its flag logged at error level. The empty onClick means taps have no effect here.
 */
package app.tree.provider;

import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torleno.fyaimanager.R;
import com.torleno.fyaimanager.databean.tree.FirstNode;
import com.torleno.fyaimanager.databean.tree.SecondNode;

import org.jetbrains.annotations.NotNull;

public class SecondNodeProvider extends BaseNodeProvider {

    @Override
    public void convert(@NotNull BaseViewHolder helper, @NotNull BaseNode item) {
        SecondNode entity = (SecondNode) item;
        helper.setText(R.id.title, entity.getTitle());

        // findView returns null when the layout lacks iv_arrow, and the setSelected calls below
        // expect the view to exist.
        ImageView arrow = helper.findView(R.id.iv_arrow);
        // The cast requires the parent to be a FirstNode.
        FirstNode parent = (FirstNode) getAdapter().getItem(getAdapter().findParentNode(entity));
        LogUtils.e(parent.getClick());
        // Only the node's own flag decides the arrow's state, and that value is stored back on the
        // node.
        if (entity.getClick()) {
            arrow.setSelected(true);
            entity.setClick(true);
        } else {
            arrow.setSelected(false);
            entity.setClick(false);
        }

    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
    }

    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_second_level;
    }

}
