/*
 * Binds a top-level LearnFristNode row with item_node_first, showing its label and an expand icon
 * only when it has children. onClick is overridden with an empty body, so a tap does nothing
 * through this provider.
 */
package app.tree.provider;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torleno.fyaimanager.R;
import com.torleno.fyaimanager.databean.tree.LearnFristNode;

import org.jetbrains.annotations.NotNull;

public class LearnFirstNodeProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_first;
    }


    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseNode item) {
        LearnFristNode entity = (LearnFristNode) item;
        helper.setText(R.id.title, entity.getLabel());
        // getChildNode must not be null. An empty list makes iv_more invisible while the icon
        // keeps its space.
        if (entity.getChildNode().size() == 0) {
            helper.setVisible(R.id.iv_more, false);
        } else {
            helper.setVisible(R.id.iv_more, true);
        }
    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
    }
}
