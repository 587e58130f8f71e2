/*
 * Binds a LearnFristNode as a title row using item_node_title and shows only its label. View type
 * 1 links nodes to this provider, and the empty onClick means a tap has no effect here.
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

public class LearnFirstTitleProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_title;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseNode item) {
        LearnFristNode entity = (LearnFristNode) item;
        // No child or click state is read, so the row looks the same whether the node is expanded
        // or collapsed.
        helper.setText(R.id.title, entity.getLabel());

    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
    }

}
