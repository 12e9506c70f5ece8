/*
 * Loads home page info and pages of recommended goods from HomeRepository. Construction calls
 * requestHomePageInfo(true), so the first load posts no REFRESHING state. Goods pages are posted
 * one at a time and replace the previous value, so observers must collect them.
 */
package app.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.repository.HomeRepository
import f.a.b.city.LocationCache
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.raldelio.model.vehiclesmart.model.beans.HomePageInfo
import cn.raldelio.model.vehiclesmart.model.beans.RecommendGood

class HomeViewModel : BaseViewModel() {

    private val homePageInfoData : MutableLiveData<HomePageInfo> = MutableLiveData()
    val homePageInfo : LiveData<HomePageInfo> = homePageInfoData

    val recommendGoodsData : MutableLiveData<ArrayList<RecommendGood>> = MutableLiveData()

    init {
        requestHomePageInfo(true)
    }


    /**
     * 首页推荐商品（分页）
     */
    fun getGoodsByPage(page: Int) {
        // The page number is part of the lock key, so page 2 uses "getGoodsByPage2", apart from
        // other pages.
        asyncWithLock("getGoodsByPage$page") {
            val result = HomeRepository.requestHomePageRecommendGoods(page)
            if (result is APIResult.Success){
                // Only the latest page is held here; earlier pages are not kept.
                recommendGoodsData.postValue(result.data.goods)
                refreshStateData().postValue(RefreshState.finishedOf(page))
            }else{
                refreshStateData().postValue(RefreshState.failedOf(page))
            }
        }
    }

    /**
     * 首页Data
     */
    fun requestHomePageInfo(isDelay: Boolean = false) {
        if (!isDelay) {
            refreshStateData().postValue(RefreshState.REFRESHING)
        }
        asyncWithLock("requestHomePageInfo") {
            // With no current city, or no id, the request is sent with an empty string.
            val currentCity = LocationCache.getCurrentCity()?.id?.toString() ?: ""
            val result = HomeRepository.requestHomePageInfo(currentCity)
            // Only a success updates the value; other results post nothing here.
            if (result is APIResult.Success){
                val pageInfo = result.data
                homePageInfoData.postValue(pageInfo)
            }
        }
    }
}
