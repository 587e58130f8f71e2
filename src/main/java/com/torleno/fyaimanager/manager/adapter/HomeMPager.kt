/*
 * Pages a caller-supplied list of views in a ViewPager. Each page's view is added on instantiate
 * and removed on destroy, and the view itself serves as the page key.
 */
package com.torleno.fyaimanager.manager.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class HomeMPager : PagerAdapter() {
    lateinit var views: ArrayList<View?>

    override fun instantiateItem(
        container: ViewGroup,
        position: Int
    ): Any {
        // Wraps the position by modulo, so with 3 views position 4 gets view 1. The non-null
        // assertion throws if that slot holds null.
        val view = getView(position % views.size)!!
        if (views.size < position) {
            return ""
        }
        (container as ViewPager).addView(
            view,
            0
        )
        return view
    }

    fun getView(i: Int): View? {
        return views[i]
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object`as View)
    }

    override fun getCount(): Int {
        return views.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === (`object` as View)
    }
}
