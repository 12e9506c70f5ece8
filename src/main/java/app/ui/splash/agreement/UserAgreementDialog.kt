/*
 * Shows a modal agreement prompt. initElements fills one text with the fixed notice, making its
 * two bracketed titles tappable through UserAgreementSpan and PrivacyPolicySpan, and fills the
 * other with a second string. Cancel ends the whole process and agree dismisses the dialog. show
 * then blocks the back key and outside taps, so those two buttons are the only way out.
 */
package app.ui.splash.agreement

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView
import app.dialog.BaseDialog
import cn.raldelio.model.vehiclesmart.R

/**
 * App提示用户隐私权限
 * 点击取消时通过System.exit(0)退出App
 *
 */
class UserAgreementDialog : BaseDialog {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, themeResId: Int) : super(context, themeResId)

    override fun getLayout(): Int {
        return R.layout.dialog_user_agreement
    }

    override fun initElements() {
        val tvStaticContent = findViewById<TextView>(R.id.tv_static_content)
        val tvRemoteContent = findViewById<TextView>(R.id.tv_remote_content)
        val tvCancel = findViewById<TextView>(R.id.tv_cancel)
        val tvAgree = findViewById<TextView>(R.id.tv_agree)

        val res = context.resources
        // This accent colour comes from another module's resources and is passed to both spans as
        // their link colour.
        val textColor = res.getColor(cn.briletia.core.R.color.colorAccent)
        val staticContent1 = res.getString(R.string.private_remind_content1)
        val remoteContent = res.getString(R.string.private_remind_content2)


        tvStaticContent.text = buildAgreementText(staticContent1, textColor)
        // Without LinkMovementMethod the TextView ignores ClickableSpan taps, and neither link
        // would open.
        tvStaticContent.movementMethod = LinkMovementMethod.getInstance()
        tvRemoteContent.text = remoteContent


        tvCancel.setOnClickListener {
            // System.exit(0) ends the process at once. No activity finishing or lifecycle
            // callbacks run first.
            exitApp()
        }

        tvAgree.setOnClickListener {
            dismissOnClick()
        }

        hideCloseButton()
        super.initElements()
    }

    override fun show() {
        super.show()
        // These are set after super.show(), so both apply to the dialog now on screen.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    private fun buildAgreementText(text: String, color: Int): SpannableString {
        val span = SpannableString(text)
        // The resource text must contain the exact marker. The span range comes from its index,
        // and indexOf gives -1 when the marker is absent.
        val userAgreementStart = text.indexOf("《用户服务协议》")
        // 8 is the marker's length including both brackets: 《 + 6 characters + 》, so the span
        // covers the whole title.
        val userAgreementEnd = userAgreementStart + 8
        val userAgreementSpan = UserAgreementSpan(this, color)
        span.setSpan(userAgreementSpan, userAgreementStart, userAgreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val privacyPolicyStart = text.indexOf("《隐私政策》")
        // 6 is the length of 《隐私政策》, brackets included.
        val privacyPolicyEnd = privacyPolicyStart + 6
        val privacyPolicySpan = PrivacyPolicySpan(this, color)
        span.setSpan(privacyPolicySpan, privacyPolicyStart, privacyPolicyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return span
    }

    private fun exitApp() {
        System.exit(0)
    }


    private fun dismissOnClick() {
        dismiss()
    }

}
