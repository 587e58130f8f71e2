/*
 * Binds a LearnSecondNode at view type 2 with the item_node_second_title layout, filling the title
 * view with the node's label and nothing else.
 */
package app.tree.provider;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torleno.fyaimanager.R;
import com.torleno.fyaimanager.databean.tree.LearnSecondNode;

public class LearnSecondTitleProvider extends BaseNodeProvider {


    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_second_title;
    }


    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseNode item) {
        LearnSecondNode entity = (LearnSecondNode) item;
        // No click or child state is shown, so the row looks the same whatever the node's flags
        // are.
        helper.setText(R.id.title, entity.getLabel());
    }
}
