/*
 * Loads a bundled comma-separated city list into a shared copy-on-write list on a background
 * thread, then answers lookups by id or name by scanning that list. Lookups find nothing until
 * initAllCities has queued its task, and they see only a partial list until the task finishes.
 */
package app.util2

import ad.log.readStreamAsString
import android.content.Context
import cn.briletia.core.R
import cn.briletia.gumpert.common.model.WeicheCity
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * 本地保存城市信息的仓库.
 */
object CityFactory {
    private var mAllCities = CopyOnWriteArrayList<WeicheCity>()

    /**
     * The lock covers only queuing the task, while parsing runs later on an executor thread. Each
     * call queues another parse that appends to the same list.
     */
    @Synchronized
    fun initAllCities(context: Context) {
        Async.executor.execute {
            val input = context.resources.openRawResource(R.raw.citylist)
            val cityListText = readStreamAsString(input)

            try {
                input.close()
            } catch (e: Exception) {
            }

            // build city list
            val lines = cityListText.split("\n".toRegex()).toTypedArray()
            for (line in lines) {
                val cols = line.split(",".toRegex()).toTypedArray()
                val id = Integer.parseInt(cols[0])
                val lng = java.lang.Double.parseDouble(cols[5])
                val lat = java.lang.Double.parseDouble(cols[6])
                val city = WeicheCity(id, cols[1], null)
                city.cityPinyin = cols[2]
                city.province = cols[3]
                city.proPinyin = cols[4]
                city.longitude = lng
                city.latitude = lat
                mAllCities.add(city)
            }
        }
    }

    /**
     * This returns the live list, not a copy, while the background task may still be adding to it;
     * a copy-on-write list, so a lookup iterates a snapshot instead of failing.
     */
    val allCities: List<WeicheCity>?
        @Synchronized get() = mAllCities


    /**
     * This is a linear scan where the first matching id wins, and it returns null when the id is
     * absent or not yet loaded.
     */
    fun getCityById(cityId: Int): WeicheCity? {
        for (city in allCities!!) {
            if (city.id == cityId) {
                return city
            }
        }
        return null
    }

    /**
     * A null name returns null at once; otherwise the method returns the first city whose city
     * field equals the name exactly.
     */
    fun getCityByName(cityName: String?): WeicheCity? {
        if (cityName == null) {
            return null
        }
        for (city in allCities!!) {
            if (city.city == cityName) {
                return city
            }
        }
        return null
    }

    /**
     * The cached pool creates threads on demand and reuses idle ones.
     */
    object Async {
        val executor: Executor = Executors.newCachedThreadPool()
    }
}
