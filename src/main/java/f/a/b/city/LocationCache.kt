/*
 * Holds process-wide location state: the last device fix, the current city and the geocoded
 * default city. updateLocation and refreshLocation read the best last-known fix, reverse-geocode
 * it, and set and persist the cities. loadCurrentCityFromPrefs restores the city from preferences.
 * showCityPicker opens a picker whose listeners write the chosen city back through setCurrentCity.
 * defaultCity, and with it the picker's located city, only gets a value after a geocode succeeds.
 */
package f.a.b.city

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.base.BaseApplication
import app.file.LogUtils
import app.city.CityFactory
import app.file.check.PreferenceStore
import cn.briletia.gumpert.common.model.WeicheCity
import com.zaaach.citypicker.CityPicker
import com.zaaach.citypicker.model.LocatedCity
import java.util.Locale

/**
 * 当前城市定位以及管理
 */
object LocationCache {

    /**
     * 保存最后定位的位置
     */
    private var lastLocation: Location? = null
    /**
     * City picked by the user, restored from preferences or geocoded; read through getCurrentCity.
     */
    private var currentCity: WeicheCity? = null
    /**
     * City matched by the last geocode; null until one succeeds or when its locality is unknown.
     */
    private var defaultCity: WeicheCity? = null

    /**
     * Preference key under which the current city's name string is stored.
     */
    const val PREFS_KEY_CURRENT_CITY = "prefs_current_city"

    @JvmStatic
    fun setCurrentCity(currentCity: WeicheCity?) {
        this.currentCity = currentCity
    }

    fun getCurrentCity(): WeicheCity? {
        val city = currentCity
        // Hands out a WeicheCity built from the stored one rather than the field itself.
        return if (city != null) WeicheCity(city) else null
    }

    fun getLastLocation(): Location? {
        return lastLocation
    }

    /**
     * Same steps as refreshLocation; the Geocoder lookup runs synchronously on the calling thread.
     */
    fun updateLocation() {
        lastLocation = findLastKnownLocation()
        geocodeLocation(lastLocation)

    }

    fun loadCurrentCityFromPrefs() {
        val city = PreferenceStore.get(
            BaseApplication.contextDelegate,
            PREFS_KEY_CURRENT_CITY, "北京"
        ) as String
        // A stored name that CityFactory does not know sets currentCity to null; with nothing
        // stored, "北京" is looked up.
        currentCity = CityFactory.findCityByName(city)
    }

    fun refreshLocation() {
        lastLocation = findLastKnownLocation()
        geocodeLocation(lastLocation)
    }

    /** Refreshes the location each time the fragment comes back on screen. */
    fun attach(fragment: Fragment) {
        // Each call adds another observer, so attaching one fragment twice refreshes twice per
        // resume.
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) refreshLocation()
        })
    }

    fun showCityPicker(activity: FragmentActivity) {
        val cityPicker =
            CityPicker.from(activity).enableAnimation(true).setOnPickListener(CityPickerActivityListener())
        // The located entry is built from defaultCity, the geocoded city, not from currentCity.
        if (lastLocation != null) {
            cityPicker.setLocatedCity(
                LocatedCity(
                    defaultCity?.city,
                    defaultCity?.province,
                    defaultCity?.id.toString()
                )
            )
        }
        cityPicker.show()
    }


    fun showCityPicker(fragment: Fragment) {
        val cityPicker =
            CityPicker.from(fragment).enableAnimation(true).setOnPickListener(CityPickerFragmentListener())
        if (lastLocation != null) {
            cityPicker.setLocatedCity(
                LocatedCity(
                    defaultCity?.city,
                    defaultCity?.province,
                    defaultCity?.id.toString()
                )
            )
        }
        cityPicker.show()
    }

    @SuppressLint("MissingPermission")
    private fun findLastKnownLocation(): Location? {
        var location: Location? = null
        // Without fine or coarse permission no provider is read and the result is null.
        if (ContextCompat.checkSelfPermission(
                BaseApplication.contextDelegate,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                BaseApplication.contextDelegate, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return null
        }

        val locationManager =
            BaseApplication.contextDelegate.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        val providers = locationManager.allProviders
        // Keeps the fix with the smallest accuracy radius in metres: a 20 m fix replaces a 100 m
        // one.
        for (provider in providers) {
            // A provider this app may not read (GPS with only coarse permission) is skipped.
            val lastKnownLocation = try {
                locationManager.getLastKnownLocation(provider)
            } catch (e: SecurityException) {
                null
            }
            if (lastKnownLocation == null) continue
            if (location == null || lastKnownLocation.accuracy < location.accuracy)
                location = lastKnownLocation
        }

        var passiveLocation: Location? = null
        var gpsLocation: Location? = null
        var networkLocation: Location? = null

        // Any exception from these three reads returns null and discards the loop's pick.
        try {
            passiveLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
            gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        // Passive, then GPS, then network: the first non-null one overrides the loop's choice, and
        // the loop's pick survives only when all three are null.
        if (passiveLocation != null) {
            location = passiveLocation
        } else if (gpsLocation != null) {
            location = gpsLocation
        } else if (networkLocation != null) {
            location = networkLocation
        }
        return location
    }


    /**
     * 定位当前城市
     */
    private fun geocodeLocation(location: Location?): List<Address?>? {
        // A null location skips the lookup and returns null with the cities unchanged. Only one
        // address is requested.
        var addressList: List<Address?>? = null
        try {
            if (location != null)
                addressList = Geocoder(BaseApplication.contextDelegate, Locale.getDefault()).getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1
                )
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.error(e.toString())
            // addressList is still null here, so a failed lookup returns null and leaves the
            // cities untouched.
            return addressList
        }
        try {
            // An empty or null result list also leaves the cities and preferences unchanged.
            if (addressList != null && addressList.isNotEmpty()) {
                // The locality of the first address sets both currentCity and defaultCity. An
                // unknown locality keeps the current city and sets defaultCity to null.
                currentCity = CityFactory.findCityByName(
                    if (addressList.isNotEmpty()) addressList[0]!!.locality else "北京"
                ) ?: currentCity
                defaultCity = CityFactory.findCityByName(
                    if (addressList.isNotEmpty()) addressList[0]!!.locality else "北京"
                )

                // An unknown locality stores the kept city again.
                PreferenceStore.put(BaseApplication.contextDelegate, PREFS_KEY_CURRENT_CITY, currentCity?.city)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.error(e.toString())
        }

        return addressList
    }


}
