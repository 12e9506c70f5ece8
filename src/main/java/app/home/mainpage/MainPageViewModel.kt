package app.home.mainpage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.obvitro.repository.ObviTroRepository
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAdGroup
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.raldelio.model.vehiclesmart.model.beans.KeyWordSearchResult
import cn.raldelio.model.vehiclesmart.model.beans.TokenInfo
import cn.raldelio.model.vehiclesmart.model.repository.AppConfigRepository
import cn.raldelio.model.vehiclesmart.ui.main.dialog.MainPageDialogQueue
import kotlinx.coroutines.launch

class MainPageViewModel : BaseViewModel() {


    /**
     * Observers read only the LiveData views; writes go through the private mutable fields.
     */
    private val mutableTokenInfo = MutableLiveData<TokenInfo>()
    val tokenInfo: LiveData<TokenInfo> = mutableTokenInfo


    //搜索关键词结果集
    private val mutableKeyWordSearchResult = MutableLiveData<APIResult<KeyWordSearchResult>>()
    val keyWordSearchResult: LiveData<APIResult<KeyWordSearchResult>> = mutableKeyWordSearchResult

    //嵌入式联盟广告
    private val mutableObviTroAdGroup = MutableLiveData<ObviTroAdGroup>()
    val obviTroAdGroup: LiveData<ObviTroAdGroup> = mutableObviTroAdGroup

    /**
     * Asks the server what a clipboard text calls for: a token's popup, or else the keyword
     * search's answer. The answers are set on the main thread before loadFinish, so the queue
     * sees every dialog they call for before it picks one.
     */
    fun requestTokenInfo(cityId: Int, token: String) {
        MainPageDialogQueue.startLoading()
        viewModelScope.launch {
            when (val result = AppConfigRepository.requestTokenInfo(cityId, token)) {
                is APIResult.Success -> result.data.popup_info?.let { mutableTokenInfo.value = it }
                is APIResult.Error -> mutableKeyWordSearchResult.value = AppConfigRepository.requestKeyWordSearch(SEARCH_TYPE_CLIPBOARD, token)
            }
            MainPageDialogQueue.loadFinish()
        }
    }

    /** The main page's event ads; an empty answer shows no dialog. */
    fun loadEventAd() {
        MainPageDialogQueue.startLoading()
        viewModelScope.launch {
            val result = ObviTroRepository.getObviTroAdPage(EVENT_AD_POSITION, "1")
            if (result is APIResult.Success && result.data.isNotEmpty()) {
                mutableObviTroAdGroup.value = result.data
            }
            MainPageDialogQueue.loadFinish()
        }
    }

    companion object {
        const val SEARCH_TYPE_CLIPBOARD = 1
        const val EVENT_AD_POSITION = "YOUR_EVENT_AD_ID"
    }
}
