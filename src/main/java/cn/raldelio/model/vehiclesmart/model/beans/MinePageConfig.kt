/*
 * Serializable config for the mine page whose login requirement comes from limit_user_type.
 */
package cn.raldelio.model.vehiclesmart.model.beans

import java.io.Serializable

data class MinePageConfig(
    var user_info: UserInfo?=null,
    var unread_msg: Int,
    var my_services: List<CommonBannerOrService>? = emptyList(),
    var navs: List<Tabs>? = emptyList(),
    var limit_user_type : Int = 0,
):Serializable,IUserStateRelayData{

    override fun getTargetUrl(): String {
        return ""
    }

    override fun needLogin(): Boolean {
        // Needs login for 0 (the default) or anything above 1; so 1 or negatives need none.
        return limit_user_type > 1 ||limit_user_type== 0
    }
}
