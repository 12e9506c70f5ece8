/*
 * Holds the selected city name and runs logout and unregister, posting a loading state around
 * each. The name starts from LocationCache and follows SelectedCityChangedEvent only after onBind
 * has been called with a lifecycle owner.
 */
package app.ui.city

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.AccountRepository
import f.a.b.city.LocationCache
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.locaiton.event.SelectedCityChangedEvent
import com.jeremyliao.liveeventbus.LiveEventBus
import com.blankj.utilcode.util.LogUtils

class SettingsViewModel : BaseViewModel() {

    private val mutableCityName: MutableLiveData<String?> = MutableLiveData(
            LocationCache.getCurrentCity()?.city
    )
    val cityName: LiveData<String?> = mutableCityName


    override fun onBind(lifecycleOwner: LifecycleOwner) {
        super.onBind(lifecycleOwner)
        // Events reach this model only while the owner's lifecycle allows observation.
        LiveEventBus.get(SelectedCityChangedEvent::class.java).observe(lifecycleOwner,::onSelectedCityChanged)
    }

    fun logout() {
        uiStateData().postValue(UiState.IS_LOADING)
        AccountRepository.logout()
        // logout is called without waiting, so IGNORE follows as soon as the call returns.
        uiStateData().postValue(UiState.IGNORE)
    }


    fun unregister() {
        uiStateData().postValue(UiState.IS_LOADING)
        // IGNORE is posted when the returned job completes, whether it ends normally, by failure
        // or by cancellation.
        AccountRepository.onUserUnregister().invokeOnCompletion { uiStateData().postValue(UiState.IGNORE) }
    }


    private fun onSelectedCityChanged(event: SelectedCityChangedEvent) {
        LogUtils.e(event)
        mutableCityName.postValue(event.city.city)
    }


}
