/*
 * Keeps one in-memory list of cities parsed from a raw resource and answers lookups by id or by
 * name. loadCities fills the shared copy-on-write list on an IO coroutine and returns at once, so
 * lookups made before parsing ends see only the cities added so far and return null for the rest.
 */
package app.city

import android.content.Context
import app.coroutines.AppScope
import app.file.streamToString
import cn.briletia.gumpert.common.R
import cn.briletia.gumpert.common.model.WeicheCity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 提供城市相关的一些方法。
 */
object CityFactory {
    /**
     * Starts empty and is only appended to; each call of loadCities appends the whole file again,
     * and lookups then return the first copy.
     */
    private val cities: CopyOnWriteArrayList<WeicheCity> = CopyOnWriteArrayList()

    @Synchronized
    fun getCityList(): List<WeicheCity>? {
        return cities
    }

    @Synchronized
    fun loadCities(context: Context) {
        // The lock covers only starting the coroutine, not the adds below, so readers can iterate
        // while cities is still growing; the copy-on-write list gives each of them a snapshot.
        AppScope.launch(Dispatchers.IO) {
            val stream = context.resources.openRawResource(R.raw.citylist)
            val content = stream.streamToString()
            try {
                stream.close()
            } catch (e: Exception) {
            }
            val lines = content.split(Regex("\n"))
            for (line in lines) {
                // 每行格式: id,城市,城市拼音,省份,省份拼音,经度,纬度
                val elements = line.split(Regex(","))
                // Fields are read by position: a line such as 1,A,a,P,p,116.4,39.9 gives id 1,
                // longitude 116.4 and latitude 39.9.
                val id = elements[0].toInt()
                val longitude = elements[5].toDouble()
                val latitude = elements[6].toDouble()
                val city = WeicheCity(id, elements[1], null)
                city.cityPinyin = elements[2]
                city.province = elements[3]
                city.proPinyin = elements[4]
                city.longitude = longitude
                city.latitude = latitude
                cities.add(city)
            }
        }
    }

    fun findCityById(id: Int): WeicheCity? {
        for (weicheCity in getCityList()!!) {
            if (weicheCity.id == id) {
                return weicheCity
            }
        }
        return null
    }

    fun findCityByName(cityName: String?): WeicheCity? {
        if (cityName == null) return null
        for (weicheCity in getCityList()!!) {
            // Matches when the given name contains a stored city name, so an input with extra
            // characters around a city name still matches; the first such city in file order wins.
            if (cityName.contains(weicheCity.city)) {
                return weicheCity
            }
        }
        return null
    }
}
