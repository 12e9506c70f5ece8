/*
 * Serializable relay data that says whether login is required and gives a target URL.
 */
package cn.raldelio.model.vehiclesmart.model.beans

import java.io.Serializable

/**
 * @Description : IUserStateRelayData
 */

interface IUserStateRelayData :Serializable{
    fun needLogin():Boolean
    /**需要中专的目标url*/
    fun getTargetUrl(): String
}
