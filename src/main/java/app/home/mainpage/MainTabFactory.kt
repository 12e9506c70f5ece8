/*
 * Builds the custom tab views for a TabLayout linked to a ViewPager2. initTabs attaches a mediator
 * whose callback inflates one view per position from the matching TabInfo. Each view is returned
 * at once and filled in later by a coroutine: it loads two icons on the IO dispatcher, then on the
 * main thread sets a selected/normal state drawable, or a built-in drawable for the tab type if a
 * load throws, and finally sets the title.
 */
package app.home.mainpage

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import app.base.BaseApplication
import app.coroutines.AppScope

import cn.raldelio.model.vehiclesmart.R
import cn.raldelio.model.vehiclesmart.model.beans.MainPageTabType
import cn.raldelio.model.vehiclesmart.model.beans.TabInfo

import com.bumptech.glide.Glide

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object MainTabFactory {
    const val STATE_SELECTED = android.R.attr.state_selected

    
    fun initTabs(tabInfoList: List<TabInfo>, viewPager: ViewPager2, tabLayout: TabLayout) {
        // The flags turn on tab rebuilding when the adapter's data changes and turn off smooth
        // scrolling on tab clicks; position indexes tabInfoList directly, so the list needs an
        // entry for every adapter item.
        TabLayoutMediator(tabLayout, viewPager, true, false) { tab, position ->
            val customView = getCustomTabView(tabLayout, tabInfoList[position])
            tab.setCustomView(customView)
        }.attach()
    }

    
    private fun getCustomTabView(tabLayout: TabLayout, tabInfo: TabInfo): View {
        val tabView = LayoutInflater.from(tabLayout.context).inflate(R.layout.item_view_tab, null, false)
        val type = MainPageTabType.fromValue(tabInfo.type)

        // Icons are fetched off the main thread; on any failure the built-in icon for the tab type is used
        AppScope.launch(Dispatchers.IO) {
            try {
                val normalIcon = Glide.with(BaseApplication.contextDelegate)
                    .asBitmap()
                    .load(tabInfo.icon_url)
                    .centerCrop()
                    .submit(90, 90)
                    .get()

                val selectedIcon = Glide.with(BaseApplication.contextDelegate)
                    .asBitmap()
                    .load(tabInfo.onfocus_icon_url)
                    .centerCrop()
                    .submit(90, 90)
                    .get()

                withContext(Dispatchers.Main) {
                    val imageView = tabView.findViewById<ImageView>(R.id.iv_icon)
                    setStateImageView(imageView, normalIcon, selectedIcon)
                }

            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    tabView.findViewById<ImageView>(R.id.iv_icon).setImageResource(getDefaultImageResource(type))
                }
            }

            // This runs after the icon branch, so the title shows only once both loads have
            // finished or failed.
            withContext(Dispatchers.Main) {
                val textView = tabView.findViewById<TextView>(R.id.tv_title)
                textView.setText(tabInfo.title)
            }
        }

        return tabView
    }

    
    private fun setStateImageView(
        imageView: ImageView, 
        normalDrawable: Bitmap, 
        selectDrawable: Bitmap
    ) {
        val stateListDrawable = StateListDrawable()
        stateListDrawable.addState(intArrayOf(STATE_SELECTED), BitmapDrawable(imageView.resources, selectDrawable))
        // A StateListDrawable uses the first state that matches, and the empty set matches every
        // state, so it must be added after the selected state.
        stateListDrawable.addState(IntArray(0), BitmapDrawable(imageView.resources, normalDrawable))
        imageView.setImageDrawable(stateListDrawable)
    }

    
    private fun getDefaultImageResource(type: MainPageTabType): Int {
        return when (type) {
            MainPageTabType.HOME -> R.drawable.btn_tab_main
            MainPageTabType.MINE -> R.drawable.btn_tab_mine
            MainPageTabType.WEB -> R.drawable.btn_tab_mall
        }
    }
}
