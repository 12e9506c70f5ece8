package onekeylogin

import android.graphics.drawable.Drawable

/**
 * How the one-key authorisation page looks: images, colours, offsets and sizes (dp), the privacy
 * clauses it links and the hint shown while their box is unchecked.
 */
class OneKeyUiConfig {
    var logoImage: Drawable? = null
    var authBgImage: Drawable? = null
    var navReturnImage: Drawable? = null
    /**
     * Sizes and offsets left unset stay 0.
     */
    var navReturnImgWidth = 0
    var navReturnImgHeight = 0
    var navReturnImgOffsetX = 0
    var navReturnImgOffsetY = 0
    /**
     * Colours are packed colour ints. One left unset stays 0, the int of a fully transparent
     * colour.
     */
    var numberColor = 0
    var numFieldOffsetY = 0
    var numFieldWidth = 0
    var logBtnOffsetY = 0
    var logBtnWidth = 0
    var logBtnHeight = 0
    var logBtnTextColor = 0
    var logBtnImage: Drawable? = null
    var sloganHidden = false
    /**
     * False by default, so the privacy box starts unchecked unless the builder sets it.
     */
    var privacyChecked = false
    var privacyUncheckedHint = ""
    /**
     * Each clause is a name paired with its link, and stays null until its setter is called.
     */
    var privacyOne: Pair<String, String>? = null
    var privacyTwo: Pair<String, String>? = null
    var privacyTextColor = 0
    var privacyLinkColor = 0
    var checkedImage: Drawable? = null
    var uncheckedImage: Drawable? = null

    /**
     * Every setter writes into the one config made here, and build() hands back that same object,
     * so setters called after build() still change it and two build() calls return one instance.
     */
    class Builder {
        private val config = OneKeyUiConfig()

        fun setLogoImage(image: Drawable?) = apply { config.logoImage = image }
        fun setAuthBgImage(image: Drawable?) = apply { config.authBgImage = image }
        fun setNavReturnImage(image: Drawable?) = apply { config.navReturnImage = image }
        fun setNavReturnImgWidth(width: Int) = apply { config.navReturnImgWidth = width }
        fun setNavReturnImgHeight(height: Int) = apply { config.navReturnImgHeight = height }
        fun setNavReturnImgOffsetX(x: Int) = apply { config.navReturnImgOffsetX = x }
        fun setNavReturnImgOffsetY(y: Int) = apply { config.navReturnImgOffsetY = y }
        fun setNumberColor(color: Int) = apply { config.numberColor = color }
        fun setNumFieldOffsetY(y: Int) = apply { config.numFieldOffsetY = y }
        fun setNumFieldWidth(width: Int) = apply { config.numFieldWidth = width }
        fun setLogBtnOffsetY(y: Int) = apply { config.logBtnOffsetY = y }
        fun setLogBtnWidth(width: Int) = apply { config.logBtnWidth = width }
        fun setLogBtnHeight(height: Int) = apply { config.logBtnHeight = height }
        fun setLogBtnTextColor(color: Int) = apply { config.logBtnTextColor = color }
        fun setLogBtnImage(image: Drawable?) = apply { config.logBtnImage = image }
        fun setSloganHidden(hidden: Boolean) = apply { config.sloganHidden = hidden }
        fun setPrivacyState(checked: Boolean) = apply { config.privacyChecked = checked }
        fun setPrivacyUncheckedHint(hint: String) = apply { config.privacyUncheckedHint = hint }
        fun setAppPrivacyOne(name: String, url: String) = apply { config.privacyOne = name to url }
        fun setAppPrivacyTwo(name: String, url: String) = apply { config.privacyTwo = name to url }
        /**
         * Text and link colours are set together. No setter changes only one of them.
         */
        fun setPrivacyColor(textColor: Int, linkColor: Int) = apply {
            config.privacyTextColor = textColor
            config.privacyLinkColor = linkColor
        }
        fun setCheckedImage(image: Drawable?) = apply { config.checkedImage = image }
        fun setUncheckedImage(image: Drawable?) = apply { config.uncheckedImage = image }

        fun build() = config
    }
}
