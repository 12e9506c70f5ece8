package cn.raldelio.model.vehiclesmart.event

import cn.raldelio.model.vehiclesmart.model.beans.UserInfo
import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * @Description : UserLoginEvent
 */
class UserLoginEvent(val user:UserInfo): LiveEvent
