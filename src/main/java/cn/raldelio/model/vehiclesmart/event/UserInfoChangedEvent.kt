package cn.raldelio.model.vehiclesmart.event

import cn.raldelio.model.vehiclesmart.model.beans.UserInfo
import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * @Description : UserInfoChangedEvent
 */
class UserInfoChangedEvent(val user:UserInfo): LiveEvent
