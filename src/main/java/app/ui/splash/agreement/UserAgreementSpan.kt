/*
 * A link span for the agreement dialog that opens the disclaimer URL through the router. It draws
 * in the given colour and without an underline.
 */
package app.ui.splash.agreement

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.config.AppUrls
import app.router.RouterManager

/**
 * 用户服务协议
 *
 */
class UserAgreementSpan(private val host: UserAgreementDialog, val color: Int) : ClickableSpan() {
    /**
     * Uses the dialog's context, so the route starts from the dialog's host.
     */
    override fun onClick(widget: View) {
        RouterManager.route(
            host.context,
            AppUrls.getDisclaimerUrl()
        )
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = false
    }

}
