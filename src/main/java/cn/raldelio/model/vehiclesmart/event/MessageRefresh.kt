package cn.raldelio.model.vehiclesmart.event

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * A LiveEvent with no payload: its arrival alone is the signal.
 */
class MessageRefresh : LiveEvent
