/*
 * Draws a top-level FirstNode row that expands or collapses on tap, with the iv_more icon rotating
 * to show the state. onClick asks the adapter to toggle the node and tags the refresh with payload
 * 110. The adapter then calls the payload form of convert, which animates the icon, while a full
 * bind sets the rotation at once. Both paths read the node's expanded flag.
 */
package app.tree.provider;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torleno.fyaimanager.R;
import com.torleno.fyaimanager.databean.tree.FirstNode;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FirstNodeProvider extends BaseNodeProvider {

    @Override
    public void convert(@NotNull BaseViewHolder helper, @NotNull BaseNode item) {
        FirstNode entity = (FirstNode) item;
        helper.setText(R.id.title, entity.getTitle());
        // The icon is set on every full bind because a recycled view holder may still carry
        // another row's image and rotation.
        helper.setImageResource(R.id.iv_more, R.drawable.ic_arrow_select);
        updateArrow(helper, entity, false);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @NotNull BaseNode item, @NotNull List<?> payloads) {
        // Payloads other than the Integer 110 are ignored, so other partial refreshes leave the
        // icon unchanged.
        Iterator<?> iterator = payloads.iterator();

        while (iterator.hasNext()) {
            Object payload = iterator.next();
            // 110 is the payload passed to expandOrCollapse in onClick
            if (payload instanceof Integer && ((Integer) payload).intValue() == 110) {
                this.updateArrow(helper, item, true);
            }
        }

    }

    /**
     * Expanded maps to 0 degrees and collapsed to 90. For example, collapsing an expanded node
     * animates the icon from 0 to 90 over 200 ms with deceleration, while a full bind jumps
     * straight to the final angle.
     */
    public final void updateArrow(BaseViewHolder helper, BaseNode item, boolean animate) {
        FirstNode entity = (FirstNode) item;
        ImageView ivMore = helper.getView(R.id.iv_more);
        ImageView ivArrow = helper.findView(R.id.iv_arrow);
        if (entity.isExpanded()) {
            if (animate) {
                ViewCompat.animate(ivMore).setDuration(200L).setInterpolator(new DecelerateInterpolator()).rotation(0.0F).start();
            } else {
                ivMore.setRotation(0.0F);
            }

        } else if (animate) {
            ViewCompat.animate(ivMore).setDuration(200L).setInterpolator(new DecelerateInterpolator()).rotation(90.0F).start();
        } else {
            ivMore.setRotation(90.0F);
        }

        LogUtils.e(entity.getClick());


    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
        // The arguments ask the adapter to animate the change, notify itself, and pass 110 as this
        // row's payload.
        this.getAdapter().expandOrCollapse(position, true, true, Integer.valueOf(110));

    }

    @Override
    public int getItemViewType() {
        return 1;
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_node_first_level;
    }


}
