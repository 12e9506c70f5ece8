package cn.raldelio.model.vehiclesmart.model.beans

import java.io.Serializable

data class WalletInfo(
    var balance: Float = 0f,
    var rc_account: WithdrawalAccountInfo? = null
) : Serializable

/**
 * rc_account above may be null, so readers must check it before using the account.
 */
data class WithdrawalAccountInfo(
    var id: Int = 0,
    var real_name: String = "",
    var account_number: String = ""
) : Serializable

/**
 * Lets one list mix both record kinds; each record reports its kind through getType.
 */
enum class WalletRecordType { RECEIPT, WITHDRAWAL }

data class ReceiptInfo(var records: ArrayList<ReceiptRecord> = ArrayList()) : Serializable

data class ReceiptRecord(
    var amount: Float = 0f,
    var title: String = "",
    var created_at: String = ""
) : BaseWalletRecord {
    override fun getType() = WalletRecordType.RECEIPT
}

data class WithdrawalInfo(var records: ArrayList<WithdrawalRecord> = ArrayList()) : Serializable

data class WithdrawalRecord(
    var amount: Float = 0f,
    var account_id: Int = 0,
    var created_at: String = ""
) : BaseWalletRecord {
    override fun getType() = WalletRecordType.WITHDRAWAL
}
