/*
 * When an ad reports that it has loaded, this shows it through AdInterHelper on the delegate's
 * activity, after InterListener's default onAdLoaded runs.
 */
package app.home.mainpage

import ad.listener.InterListener
import app.ad.reward.AdInterHelper
import cn.raldelio.model.vehiclesmart.ui.main.MainPageDialogDelegate

class MainPageDialogCallback(private val delegate: MainPageDialogDelegate) : InterListener {
    override fun onAdLoaded(providerType: String) {
        super.onAdLoaded(providerType)
        AdInterHelper.showAd(delegate.activity)
    }

}
