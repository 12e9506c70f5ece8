/*
 * A link span for the agreement dialog's text that opens a policy page on click. It draws in the
 * colour it is given.
 */
package app.ui.splash.agreement

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.config.AppUrls
import app.router.RouterManager

/**
 * 隐私政策
 *
 */
class PrivacyPolicySpan(private val host: UserAgreementDialog, val color: Int) : ClickableSpan() {
    /**
     * Opens the page from AppUrls.getPermissionAgreementUrl() using the dialog's context.
     */
    override fun onClick(widget: View) {
        RouterManager.route(host.context, AppUrls.getPermissionAgreementUrl())
    }

    /**
     * Sets the colour and clears the underline that ClickableSpan draws by default, so the link
     * looks like coloured plain text.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = false
    }

}
