/*
 * Binds a DeviceFirstNode row with item_node_third, setting its title and turning the node's click
 * flag into the arrow's selected state. Unlike the arrow variant, it leaves the more icon as the
 * layout defines it. The empty onClick means a tap neither expands nor collapses the row through
 * this provider.
 */
package app.tree.provider;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torleno.fyaimanager.R;
import com.torleno.fyaimanager.databean.tree.DeviceFirstNode;

import org.jetbrains.annotations.NotNull;

public class DeviceFirstNodeProvider extends BaseNodeProvider {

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
        helper.setText(R.id.title, entity.getTitle());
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
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
    }

}
