/*
 * A LiveEventBus event carrying a changed device Location.
 */
package cn.briletia.gumpert.locaiton.event

import android.location.Location
import com.jeremyliao.liveeventbus.core.LiveEvent

class LocationChangedEvent(val aMapLocation: Location) : LiveEvent
