package cn.raldelio.model.vehiclesmart.event

import cn.raldelio.model.vehiclesmart.utils.calender.CalenderEvent
import com.jeremyliao.liveeventbus.core.LiveEvent
import java.util.UUID

/**
 * @Description : WebAddCalenderRemindEvent
 */
class WebAddCalenderRemindEvent (val pageTag:UUID,val calenderEvent: CalenderEvent):LiveEvent
