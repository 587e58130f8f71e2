/*
 * Binds a DeviceNode row: its label, an address status line, and an arrow. The arrow's selected
 * state depends on the parent DeviceFirstNode and the static DeviceNodeTree.initialType. A
 * selected parent forces each child it binds to become selected, and the rule runs again every
 * time a row is bound.
 */
package app.tree.provider;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torleno.fyaimanager.R;
import com.torleno.fyaimanager.databean.tree.DeviceFirstNode;
import com.torleno.fyaimanager.databean.tree.DeviceNode;
import com.torleno.fyaimanager.manager.adapter.tree.DeviceNodeTree;

public class DeviceNodeProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_device;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseNode item) {
        DeviceNode entity = (DeviceNode) item;
        ImageView ivArrow = helper.getView(R.id.iv_arrow);
        helper.setText(R.id.title, entity.getLabel());
        // An empty or null address sets ll_status to GONE so the row shrinks. Otherwise the
        // address fills tv_status.
        if (TextUtils.isEmpty(entity.getAddress())) {
            helper.setGone(R.id.ll_status, true);
        } else {
            helper.setGone(R.id.ll_status, false);
            helper.setText(R.id.tv_status, entity.getAddress());
        }

        // The cast requires the parent the adapter finds to be a DeviceFirstNode.
        DeviceFirstNode parent = (DeviceFirstNode) getAdapter().getItem(getAdapter().findParentNode(entity));
        LogUtils.e(parent.getClick());
        if (parent.getClick()) {
            ivArrow.setSelected(true);
            entity.setClick(true);
        } else if (DeviceNodeTree.initialType == 2) {
            ivArrow.setSelected(false);
            entity.setClick(false);
        } else {
            if (entity.getClick()) {
                ivArrow.setSelected(true);
                entity.setClick(true);
            } else {
                ivArrow.setSelected(false);
                entity.setClick(false);
            }
        }
    }
}
