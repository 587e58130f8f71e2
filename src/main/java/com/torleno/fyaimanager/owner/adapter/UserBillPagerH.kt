/*
 * Works like UserBillPager, but bindPage ignores the tab passed in and always passes 1, so every
 * page uses history rows and history endpoints.
 */
package com.torleno.fyaimanager.owner.adapter

import android.content.Context
import android.view.View

/**
 * describe:历史账单分页，每一页都按缴费历史加载
 */
class UserBillPagerH(
    mContext: Context,
    titles: ArrayList<String>,
    views: ArrayList<View>
) : UserBillPager(mContext, titles, views) {

    override fun bindPage(tab: Int, position: Int, views: ArrayList<View>) {
        super.bindPage(1, position, views)
    }
}
