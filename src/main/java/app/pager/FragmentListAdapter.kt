/*
 * Backs a ViewPager with an in-memory list of fragments and an index-matched list of titles.
 * setItems, addPage and clearPages edit these lists and then call notifyDataSetChanged. Because
 * getItemPosition returns POSITION_NONE, every visible page is rebuilt after each change. Pages
 * that leave view are only hidden while they are still listed, and instantiateItem shows them
 * again. removeAllFragments also clears the fragments that the FragmentManager itself holds.
 */
package app.pager

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Fragment快速适配器
 *
 * 适用于使用Fragment填充ViewPager
 *
 * 第一步，在代码中实例化，调用ViewPager.setAdapter()
 *
 * 第二步，在需要添加Fragment的地方调用setItems或添加(addPage)即可自动完成添加、展示
 *
 * @param fragmentManager 传入FragmentManager
 *
 * @property fragments 用于存储Fragment的列表
 *
 * @property titles 用于存储title的列表
 *
 */
class FragmentListAdapter(
    private val fragmentManager: FragmentManager
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments: ArrayList<Fragment> by lazy { ArrayList<Fragment>() }
    /**
     * titles[i] labels fragments[i], but this list may be shorter than the fragment list;
     * getPageTitle covers the missing entries.
     */
    private val titles: ArrayList<String> by lazy { ArrayList<String>() }

    private fun getFragmentList(): ArrayList<Fragment> = fragments
    private fun getTitleList(): ArrayList<String> = titles

    fun getTitles(): Array<String> {
        if (getTitleList().size == 0) return emptyArray()
        return getTitleList().toTypedArray()
    }

    //获取已添加的Fragment
    fun getFragments(): MutableList<Fragment> {
        return getFragmentList()
    }


    fun clearIfNotEmpty() {
        if (getFragmentList().size == 0) return
        removeAllFragments()
        notifyDataSetChanged()
    }

    /**
     * Detaches and removes every fragment the manager holds, not just this adapter's pages. It
     * commits synchronously, so the removal has finished before both lists are cleared.
     */
    fun removeAllFragments() {
        val fragmentTransaction = fragmentManager.beginTransaction()
        for (fragment in fragmentManager.fragments) {

            fragmentTransaction.detach(fragment).remove(fragment)

        }
        fragmentManager.fragments.clear()
        fragmentTransaction.commitNowAllowingStateLoss()
        getFragmentList().clear()
        getTitleList().clear()
    }

    //获取页数
    override fun getCount() = getFragmentList().size

    //获取Fragment
    override fun getItem(position: Int) = getFragmentList()[position]

    //获取itemId
    override fun getItemId(position: Int) = getItem(position).hashCode().toLong()

    /**
     * A fragment that is still listed is hidden rather than destroyed, so it keeps its state when
     * it scrolls out of view. Fragments that are no longer listed go through the default destroy
     * path.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        try {
            if(getFragmentList().contains(obj))
                fragmentManager.beginTransaction().hide(obj as Fragment).commitAllowingStateLoss()
            else
                super.destroyItem(container, position, obj)

        } catch (e: IndexOutOfBoundsException){
            // 页面已不存在，忽略
        }
    }

    /**
     * Returning POSITION_NONE for every page makes notifyDataSetChanged() rebuild all visible
     * pages, so setItems and clearPages take effect at once.
     */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    //获取标题
    override fun getPageTitle(position: Int): CharSequence? = if (position <= titles.size - 1) titles[position] else super.getPageTitle(position)

    /**
     * Shows the fragment again, which undoes the hide applied in destroyItem when a listed page
     * comes back into range.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss()
        return fragment
    }

    //设置新内容
    fun setItems(pages: List<Fragment>, pageTitles: MutableList<String> = mutableListOf()):FragmentListAdapter{
        // Replaces both lists. With the default argument there are no titles, so every page title
        // comes from the superclass.
        getFragmentList().clear()
        getFragmentList().addAll(pages)
        getTitleList().clear()
        getTitleList().addAll(pageTitles)
        notifyDataSetChanged()
        return this
    }

    //添加一个新页
    fun addPage(page: Fragment, title: String): FragmentListAdapter {
        // The title's index matches the page's index only if every earlier page also got a title.
        getFragmentList().add(page)
        getTitleList().add(title)
        notifyDataSetChanged()
        return this
    }

    fun clearPages(){
        getFragmentList().clear()
        getTitleList().clear()
        notifyDataSetChanged()
    }

}
