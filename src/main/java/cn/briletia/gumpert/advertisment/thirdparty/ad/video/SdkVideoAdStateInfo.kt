package cn.briletia.gumpert.advertisment.thirdparty.ad.video

/** A rewarded video's state for the page that asked for it (sent as JSON). */
class SdkVideoAdStateInfo(val pageId: Int, val state: Int) {
    /**
     * Stays null unless set, and is then sent along with the state.
     */
    var error: SdkVideoAdStateErrorInfo? = null
}

class SdkVideoAdStateErrorInfo(val code: Int, val msg: String)
