/*
 * Loads data for the mine page, each request running in viewModelScope. The page config and
 * article pages are published through LiveData together with the refreshState and uiState
 * inherited from BaseViewModel. Feed ad pages skip LiveData and go straight to a callback supplied
 * by the caller. refreshMinePageConfig drives the page-level loading state, while getNewsByPage
 * reports per-page results so a paged list can tell which page arrived or failed.
 */
package app.mine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import cn.briletia.gumpert.advertisment.model.bean.ObviTroAd
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAdGroup
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.raldelio.model.vehiclesmart.model.beans.HomeArticleGroup
import cn.raldelio.model.vehiclesmart.model.beans.MinePageConfig

import app.account.repository.HomeRepository
import app.account.repository.MineRepository
import app.base.BaseApplication
import f.a.b.b.h.toast.showToast
import app.obvitro.repository.ObviTroRepository

import kotlinx.coroutines.launch

class MineViewModel : BaseViewModel() {
    private val mutablePageConfig = MutableLiveData<MinePageConfig>()
    val pageConfig: LiveData<MinePageConfig> get() = mutablePageConfig
    val articleGroup = MutableLiveData<HomeArticleGroup>()

    private val mutableFeedAd = MutableLiveData<ObviTroAd>()
    val feedAd: MutableLiveData<ObviTroAd>
        get() = mutableFeedAd

    /**
     * Sets REFRESHING before launching. Both outcomes then post REFRESH_SUCCESS, so observers see
     * the refresh end even on error, while uiState is what carries the success or failure.
     */
    fun refreshMinePageConfig() {
        refreshState.postValue(RefreshState.REFRESHING)
        viewModelScope.launch {
            when (val result = MineRepository.requestMinePageConfig()) {
                is APIResult.Success -> {
                    mutablePageConfig.postValue(result.data)
                    uiState.postValue(UiState.IS_SUCCESS)
                    refreshState.postValue(RefreshState.REFRESH_SUCCESS)
                }
                is APIResult.Error -> {
                    uiState.postValue(UiState.IS_ERROR)
                    refreshState.postValue(RefreshState.REFRESH_SUCCESS)
                    // Shows the server's message when it is non-empty; otherwise it shows a fixed
                    // fallback text.
                    BaseApplication.contextDelegate().showToast(
                        if (result.exception.msg.isNotEmpty()) result.exception.msg else "请求失败"
                    )
                }
            }
        }
    }

    /**
     * The page number is sent as a string. The callback runs only on success; an error result is
     * dropped with no state change or message.
     */
    fun loadFeedAd(position: String, page: Int, callback: (ObviTroAdGroup) -> Unit) {
        viewModelScope.launch {
            when (val result = ObviTroRepository.getObviTroAdPage(position, page.toString())) {
                is APIResult.Success -> {
                    callback.invoke(result.data)
                }
                is APIResult.Error -> {}
            }
        }
    }

    /**
     * Runs under launchWithErrorHandler with the tag "getGoodsByPage". Any result other than
     * Success, not only Error, posts pageFailed for that page number.
     */
    fun getNewsByPage(id: Int, page: Int) {
        launchWithErrorHandler("getGoodsByPage") {
            when (val result = HomeRepository.requestHomePageArticles(id, page)) {
                is APIResult.Success -> {
                    articleGroup.postValue(result.data)
                    refreshState.postValue(RefreshState.pageLoaded(page))
                }
                else -> {
                    refreshState.postValue(RefreshState.pageFailed(page))
                }
            }
        }
    }
}
