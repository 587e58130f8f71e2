/*
 * Binds a LearnSecondNode at view type 2 with item_node_second, writing only its label into the
 * title view. It adds no click handling of its own.
 */
package app.tree.provider;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torleno.fyaimanager.R;
import com.torleno.fyaimanager.databean.tree.LearnSecondNode;

public class LearnSecondNodeProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_second;
    }


    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseNode item) {
        LearnSecondNode entity = (LearnSecondNode) item;
        // The cast requires each node bound at type 2 to be a LearnSecondNode.
        helper.setText(R.id.title, entity.getLabel());
    }
}
