/*
 * Handles picks from the fragment-hosted city picker. A known picked name is persisted, made
 * LocationCache's current city and announced on the event bus. Cancel and locate are no-ops.
 */
package f.a.b.city

import app.base.BaseApplication
import app.city.CityFactory
import app.file.check.PreferenceStore
import cn.briletia.gumpert.locaiton.event.SelectedCityChangedEvent
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.City

class CityPickerFragmentListener : OnPickListener {
    override fun onCancel() {
    }

    override fun onLocate() {
    }

    override fun onPick(position: Int, city: City) {
        // An unknown name changes nothing and posts no event.
        val selectedCity = CityFactory.findCityByName(city.name)

        if (selectedCity != null) {
            PreferenceStore.put(BaseApplication.contextDelegate, LocationCache.PREFS_KEY_CURRENT_CITY, selectedCity.city)
            LocationCache.setCurrentCity(selectedCity)
            LiveEventBus.get(SelectedCityChangedEvent::class.java).post(SelectedCityChangedEvent(selectedCity))
        }
    }
}
