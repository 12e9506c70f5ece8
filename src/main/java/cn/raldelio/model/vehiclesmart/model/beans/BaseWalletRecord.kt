/*
 * Serializable wallet record that reports its kind through getType.
 */
package cn.raldelio.model.vehiclesmart.model.beans

import java.io.Serializable

/**
 * @Description : BaseWalletRecord
 */
interface BaseWalletRecord:Serializable{
    fun getType():WalletRecordType
}
