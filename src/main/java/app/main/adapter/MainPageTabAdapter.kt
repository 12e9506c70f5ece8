/*
 * Backs a ViewPager2 with one fragment per tab descriptor. updateTabInfo replaces the stored tab
 * list, builds a fresh fragment for each tab based on its type, and then notifies the pager.
 * createFragment and getItemCount read the fragment list, while getPagePosition searches the tab
 * list, so its results match pager positions only while each tab produces exactly one fragment in
 * the same order.
 */
package app.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import cn.raldelio.model.vehiclesmart.model.beans.MainPageTabType
import cn.raldelio.model.vehiclesmart.model.beans.TabInfo
import cn.raldelio.model.vehiclesmart.ui.BaseAppFragment
import cn.raldelio.model.vehiclesmart.ui.home.HomeFragment
import cn.raldelio.model.vehiclesmart.ui.mine.MineFragment
import cn.raldelio.model.vehiclesmart.ui.web.WebTabFragment

class MainPageTabAdapter(
    val fragmentManager: FragmentManager, lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    private val mFragments = arrayListOf<BaseAppFragment>()
    private val mTabInfoList = arrayListOf<TabInfo>()

    fun updateTabInfo(tabInfoList: List<TabInfo>) {
        // An empty list is ignored, so the tabs already shown stay in place rather than the pager
        // being cleared.
        if (tabInfoList.isEmpty()) {
            return
        }
        this.mTabInfoList.clear()
        this.mTabInfoList.addAll(tabInfoList)
        mFragments.forEach { fragmentManager.beginTransaction().remove(it) }
        mFragments.clear()
        this.mTabInfoList.forEach { tab ->
            when (MainPageTabType.fromValue(tab.type)) {
                MainPageTabType.HOME -> mFragments.add(HomeFragment())
                // A web tab receives its target before the pager attaches the fragment.
                MainPageTabType.WEB -> mFragments.add(WebTabFragment().apply {
                    setTarget(tab.target)
                })
                MainPageTabType.MINE -> mFragments.add(MineFragment())
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Hands back the instance built in updateTabInfo rather than creating a new one, so position
     * must be below mFragments.size.
     */
    override fun createFragment(position: Int): Fragment = mFragments[position]

    override fun getItemCount(): Int = mFragments.size

    // Returns -1 when no tab of this type exists.
    fun getPagePosition(tabType: MainPageTabType): Int {
        // Matches on the raw type value, so if two tabs share a type, the first one's position is
        // returned.
        return mTabInfoList.indexOfFirst { it.type == tabType.value }
    }
}
