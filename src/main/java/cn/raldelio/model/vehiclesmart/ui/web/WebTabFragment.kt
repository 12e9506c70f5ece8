package cn.raldelio.model.vehiclesmart.ui.web

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.activity.result.contract.ActivityResultContracts
import app.file.check.hide
import app.file.check.show
import cn.raldelio.model.vehiclesmart.R
import cn.raldelio.model.vehiclesmart.event.UserLoginEvent
import cn.raldelio.model.vehiclesmart.event.UserLogoutEvent
import cn.raldelio.model.vehiclesmart.ui.BaseAppFragment
import cn.raldelio.model.vehiclesmart.utils.MartinRouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.smtt.sdk.ValueCallback
import f.c.a.a.web.WebViewDelegate
import f.c.a.a.web.WebViewPool

/**
 * A main-page tab showing a web page (the tab's target), on a web view from WebViewPool.
 */
class WebTabFragment : BaseAppFragment() {

    companion object {
        private const val ARG_TARGET = "target"
    }

    /**
     * Null before initView and after onDestroyView, which is why every use goes through ?.
     */
    private var mWebViewDelegate: WebViewDelegate? = null
    private var fileChooseCallBack: ValueCallback<Array<Uri>>? = null

    /** A screen opened from a page link comes back here, and the page is refreshed. */
    private val mJumpOutContract =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            mWebViewDelegate?.refresh()
        }

    private val choosePictureLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) {
            // A cancelled pick (null) still answers with an empty array, so the page's file input
            // is not left waiting.
            fileChooseCallBack?.onReceiveValue(if (it != null) arrayOf(it) else arrayOf())
        }

    /** Kept in the arguments, so a tab the system recreates still has its page. */
    fun setTarget(target: String) {
        // Must run before the fragment's state is saved, or setting arguments throws; it replaces
        // any earlier arguments.
        arguments = Bundle().apply { putString(ARG_TARGET, target) }
    }

    override fun getPageName() = "Web标签页"

    override fun getLayoutId() = R.layout.fragment_web_tab

    override fun initView() {
        val progressBar = findView(R.id.progress_bar) as ProgressBar
        val errorView = findView(R.id.error_container) as View
        // Given back in onDestroyView, so each view creation holds exactly one pooled view.
        val delegate = WebViewPool.acquire()
        mWebViewDelegate = delegate
        delegate.bind(
            activity = requireActivity(),
            lifecycleOwner = viewLifecycleOwner,
            enableOriginUA = false,
            rootView = findView(R.id.webview_container) as FrameLayout
        ) {
            onLoadStart {
                progressBar.show()
                errorView.hide()
            }
            onLoadError {
                progressBar.hide()
                errorView.show()
            }
            onLoadFinish { progressBar.hide() }
            onProgressChanged { progressBar.progress = it }
            onOpenUrl { url, _ ->
                MartinRouter.getIntentByUrl(requireContext(), url)?.let { mJumpOutContract.launch(it) }
            }
            onFileChooser { valueCallback, fileChooserParams ->
                fileChooseCallBack = valueCallback
                val mimeType = fileChooserParams.acceptTypes?.firstOrNull()
                choosePictureLauncher.launch(if (mimeType.isNullOrEmpty()) "*/*" else mimeType)
            }
        }
    }

    override fun bindData() {
        // Without a target argument nothing is loaded and the view stays blank.
        arguments?.getString(ARG_TARGET)?.let { mWebViewDelegate?.loadUrl(it) }

        // Login and logout both reload the page so it picks up the new user state.
        LiveEventBus.get(UserLoginEvent::class.java).observe(viewLifecycleOwner) {
            mWebViewDelegate?.reload()
        }
        LiveEventBus.get(UserLogoutEvent::class.java).observe(viewLifecycleOwner) {
            mWebViewDelegate?.reload()
        }
    }

    override fun onResume() {
        super.onResume()
        mWebViewDelegate?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mWebViewDelegate?.onPause()
    }

    override fun onDestroyView() {
        mWebViewDelegate?.release()
        // Cleared after release so later resume, pause and refresh calls skip the pooled view.
        mWebViewDelegate = null
        super.onDestroyView()
    }
}
