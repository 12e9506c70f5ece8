/*
 * Clickable text span for the login screen. When tapped, it routes the given LoginActivity to the
 * permission agreement URL, and it draws its text in the supplied color with no underline.
 */
package app.ui.span

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.config.AppUrls
import app.router.RouterManager
import cn.raldelio.model.vehiclesmart.ui.account.login.LoginActivity

class UserAgreementSpan(
    private val activity: LoginActivity,
    private val linkColor: Int
) : ClickableSpan() {

    override fun onClick(widget: View) {
        RouterManager.route(activity, AppUrls.getPermissionAgreementUrl())
    }

    override fun updateDrawState(ds: TextPaint) {
        // linkColor is assigned straight to the paint, so it must be a resolved color value, not a
        // resource id.
        ds.color = linkColor
        ds.isUnderlineText = false
    }
}
