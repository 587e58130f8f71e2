/*
 * Supplies the BaseQuickAdapter load-more footer from one layout. getRootView inflates the footer,
 * and each state getter returns the child view for loading, complete, end or failure from the
 * holder, for the library to switch between.
 */
package widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R

/**
 * 列表底部“加载更多”视图：加载中 / 加载失败 / 可继续加载 / 没有更多
 */
class LoadMoreViewImpl : BaseLoadMoreView() {

    /**
     * attachToRoot is false because the RecyclerView adds the row itself.
     */
    override fun getRootView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.view_load_more, parent, false)

    override fun getLoadingView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_loading_view)

    override fun getLoadComplete(holder: BaseViewHolder): View = holder.getView(R.id.load_more_load_complete_view)

    override fun getLoadEndView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_load_end_view)

    override fun getLoadFailView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_load_fail_view)
}
