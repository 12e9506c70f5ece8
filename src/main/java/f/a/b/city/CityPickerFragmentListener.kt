package f.a.b.city

import app.base.BaseApplication
import app.city.CityFactory
import app.file.check.PreferenceStore
import cn.briletia.gumpert.locaiton.event.SelectedCityChangedEvent
import com.jeremyliao.liveeventbus.LiveEventBus
import g.x.a.a.h_2
import g.x.a.c.a_2

class CityPickerFragmentListener : h_2 {
    override fun onCancel() {
    }

    override fun a() {
    }

    /**
     * position is ignored. A name that CityFactory cannot resolve leaves the preference, the cache
     * and listeners untouched.
     */
    override fun a(position: Int, city: a_2) {
        val selectedCity = CityFactory.findCityByName(city.b())

        if (selectedCity != null) {
            // Persisted under the same key that loadCurrentCityFromPrefs reads at startup.
            PreferenceStore.put(BaseApplication.contextDelegate, LocationCache.PREFS_KEY_CURRENT_CITY, selectedCity.city)
            LocationCache.setCurrentCity(selectedCity)
            LiveEventBus.get(SelectedCityChangedEvent::class.java).post(SelectedCityChangedEvent(selectedCity))
        }
    }
}
