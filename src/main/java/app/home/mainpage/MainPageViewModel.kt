package app.home.mainpage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAdGroup
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.raldelio.model.vehiclesmart.model.beans.KeyWordSearchResult
import cn.raldelio.model.vehiclesmart.model.beans.TokenInfo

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

}
