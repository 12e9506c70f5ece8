/*
 * Drives the personal center page: the signed-in user's name and avatar, a grid of services from
 * the page config, a paged news list with feed ads mixed in, and a banner ad. bindData observes
 * the view model's LiveData, and once resumed it registers the bus listeners and starts an
 * automatic refresh. A refresh resets the news adapter's dataVersion, reloads news, redraws the
 * account area and refetches the page config. Each config emission fills the services and user
 * info, then loads the banner ad. Each article page either replaces or extends the list, then asks
 * for feed ads placed relative to that page.
 */
package cn.raldelio.model.vehiclesmart.ui.mine

import android.content.Intent
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.ad.reward.BannerAdHelper
import ad.registry.AdConfig2
import ad.log.DensityUtils
import cn.briletia.gumpert.advertisment.model.bean.ObvitroDataAdapter
import cn.briletia.gumpert.common.base.BaseViewModel
import app.file.ScreenUtils
import app.view.ext.glide.loadImage
import app.file.check.hide
import app.file.check.show
import cn.raldelio.model.vehiclesmart.R
import app.account.AccountRepository
import cn.raldelio.model.vehiclesmart.event.MessageRefresh
import cn.raldelio.model.vehiclesmart.event.UserInfoChangedEvent
import cn.raldelio.model.vehiclesmart.event.UserLoginEvent
import cn.raldelio.model.vehiclesmart.event.UserLogoutEvent
import cn.raldelio.model.vehiclesmart.model.beans.AdAndArticle
import cn.raldelio.model.vehiclesmart.model.beans.CommonBannerOrService
import cn.raldelio.model.vehiclesmart.model.beans.MinePageConfig
import cn.raldelio.model.vehiclesmart.ui.BaseAppFragment
import cn.raldelio.model.vehiclesmart.ui.account.message.MessageActivity
import cn.raldelio.model.vehiclesmart.ui.account.setting.SettingsActivity
import app.mine.MineAdListener
import app.mine.MineViewModel
import app.mine.FeedPositionComparator
import cn.raldelio.model.vehiclesmart.ui.mine.adapter.MineServiceAdapter
import app.home.adapter2.HomeShowcaseAdapter
import cn.raldelio.model.vehiclesmart.utils.MartinRouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.blankj.utilcode.util.LogUtils
import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : BaseAppFragment(), MineServiceAdapter.OnMineTabClickListener {

    // Scoped to this fragment; its pageConfig, articleGroup and refreshStateLiveData streams are
    // all consumed in bindData.
    private val mMineViewModel by viewModels<MineViewModel>()

    // Wraps articles and ads into one item type so both can sit in mNewsAdapter.
    private val mAdAndDataAdapter = ObvitroDataAdapter<AdAndArticle>()
    private val mMyServiceAdapter = MineServiceAdapter(this)
    // Its dataVersion decides the flow: a value of 1 makes bindData replace the list, any other
    // value appends.
    private val mNewsAdapter by lazy {
        HomeShowcaseAdapter()
    }

    // Every observer is tied to this fragment's lifecycle. Login and logout both refetch the page
    // config and redraw the name, while a profile change only redraws.
    private fun initEventListener() {
        //账号相关事件
        LiveEventBus.get(UserLoginEvent::class.java).observe(this) { event ->
            LogUtils.e(event.user)
            mMineViewModel.refreshMinePageConfig()
            switchAccountState()
        }

        //登出
        LiveEventBus.get(UserLogoutEvent::class.java).observe(this) { event ->
            mMineViewModel.refreshMinePageConfig()
            switchAccountState()
        }

        //更改用户信息
        LiveEventBus.get(UserInfoChangedEvent::class.java).observe(this) { event ->
            switchAccountState()
        }

        //个人中心页消息监听
        LiveEventBus.get(MessageRefresh::class.java).observe(this) { }
    }

    private fun initServiceRecyclerView() {
        rv_mine_news.layoutManager = LinearLayoutManager(context)
        rv_mine_news.adapter = mNewsAdapter

        // Services are laid out four per row.
        rv_mine_service.layoutManager = GridLayoutManager(context, 4)
        rv_mine_service.adapter = mMyServiceAdapter
    }

    /**
     * 加载新闻列表数据
     */
    private fun loadData() {
        // The page asked for follows dataVersion, which the refresh listener resets before calling
        // this.
        mMineViewModel.getNewsByPage(308, mNewsAdapter.dataVersion)
    }

    /**
     * 更新用户名和头像
     */
    private fun switchAccountState() {
        // In the logged-in branch the info is asserted non-null, so being logged in requires
        // stored user info. When logged out, only the name changes and the avatar keeps its last
        // image.
        val userInfo = AccountRepository.getUserInfo()
        if (AccountRepository.isLoggedIn()) {
            val avatar = iv_avatar
            avatar.loadImage(userInfo!!.head_img, R.mipmap.ic_launcher, R.mipmap.ic_launcher)
            tv_name.text = userInfo!!.nickname
        } else {
            tv_name.text = getString(R.string.str_mine_no_login_hint)
        }
    }

    override fun needImmersionBar(): Boolean {
        return false
    }


    override fun setListener() {
        super.setListener()

        sticky_message_container.setOnClickListener {
            activity?.let { host ->
                startActivity(Intent(host, MessageActivity::class.java))
            }
        }

        iv_avatar.setOnClickListener {
            AccountRepository.requireLogin(
                this.requireActivity()
            )

        }
        // Opening settings also posts MessageRefresh, whose observer in initEventListener has an
        // empty body.
        sticky_settings_container.setOnClickListener {

            activity?.let { host ->
                startActivity(Intent(host, SettingsActivity::class.java))
            }

            LiveEventBus.get(MessageRefresh::class.java).post(MessageRefresh())
        }

        tv_name.setOnClickListener {
            AccountRepository.requireLogin(
                this.requireActivity()
            )

        }

        // The reset must come before loadData so the first page is requested and bindData replaces
        // the list instead of appending.
        refresh_layout.setOnRefreshListener {
            mNewsAdapter.resetDataVersion()
            this.loadData()
            switchAccountState()
            mMineViewModel.refreshMinePageConfig()
        }
        // Load more reuses the current dataVersion unchanged.
        refresh_layout.setOnLoadMoreListener {
            loadData()
        }
    }

    // Runs on every pageConfig emission, so each config refresh makes a new BannerAdHelper and
    // loads another banner into fl_banner.
    fun showAd() {
        fl_banner.show()
        BannerAdHelper().apply {
            loadAndShow(requireActivity(), fl_banner, MineAdListener(this@MineFragment))
        }
    }

    override fun bindData() {
        mMineViewModel.pageConfig.observe(this) { config ->
            fillMinePageConfigData(config)
            showAd()
        }
        mMineViewModel.articleGroup.observe(this) {
            val wrappedList = mAdAndDataAdapter.wrapAll(it.articles)
            // A dataVersion of 1 means a fresh list, so the old items are dropped.
            if (mNewsAdapter.dataVersion == 1) {
                mNewsAdapter.setNewData(wrappedList.toMutableList<Any>())
            } else {
                mNewsAdapter.addData(wrappedList)
            }
            // The second argument is dataVersion minus one, except at 1, where it stays 1. For
            // example, dataVersion 3 passes 2.
            mMineViewModel.loadFeedAd(
                "YOUR_FEED_AD_ID",
                if (mNewsAdapter.dataVersion != 1) mNewsAdapter.dataVersion - 1 else 1
            ) { obviTroAdGroup ->
                if (obviTroAdGroup.size > 1) {
                    // Ads are sorted by FeedPositionComparator so that inserting them one by one
                    // keeps the index arithmetic below valid.
                    obviTroAdGroup.sortWith(FeedPositionComparator())
                }
                obviTroAdGroup.forEachIndexed { index, item ->
                    val ad = mAdAndDataAdapter.wrapObviTroAd(item)
                    // This is the number of items before the newest page: the total minus footers
                    // minus the page's articles.
                    val newsAdapterInsideCount =
                        mNewsAdapter.itemCount - mNewsAdapter.footerLayoutCount - it.articles.size
                    // Each earlier insert raises itemCount by one, and subtracting index cancels
                    // that, so pos = before + feed_position − 1. With 10 earlier items, 5 new
                    // articles and no footer, ads at feed positions 3 and 5 land at indexes 12 and
                    // 14.
                    val pos = newsAdapterInsideCount + item.feed_position - (index + 1)
                    mNewsAdapter.addData(pos, ad)
                }
            }
        }
        // Turns view-model refresh states into the refresh layout's finish calls.
        mMineViewModel.refreshStateLiveData.observe(this) { refreshState ->
            when (refreshState) {
                BaseViewModel.RefreshState.REFRESH_FAILED -> {
                    refresh_layout.finishRefresh(false)
                }
                BaseViewModel.RefreshState.REFRESH_SUCCESS -> {
                    refresh_layout.finishRefresh(true)
                }
                BaseViewModel.RefreshState.LOAD_MORE_FAILED -> {
                    refresh_layout.finishLoadMore(false)
                }
                BaseViewModel.RefreshState.LOAD_MORE_SUCCESS -> {
                    refresh_layout.finishLoadMore(true)
                }
                // This only sets the no-more-data flag; any state not listed is ignored.
                BaseViewModel.RefreshState.NO_MORE_DATA -> {
                    refresh_layout.setNoMoreData(true)
                }
                else -> {

                }
            }
        }

        // The event listeners are registered only once the fragment first reaches the resumed
        // state, so bus events posted before that are not handled by this block. The first
        // refresh then loads the page config and the first news page.
        lifecycleScope.launchWhenResumed {
            initEventListener()
            refresh_layout.autoRefresh()
        }
    }

    override fun initView() {
        initServiceRecyclerView()

        sticky_message_container.setOnClickListener {
            activity?.let { host ->
                startActivity(Intent(host, MessageActivity::class.java))
            }
            // Tapping the message entry opens messages and clears the unread dot.
            sticky_message_point_view.hide()
        }

        val context = requireContext()
        val screenWidth = ScreenUtils.getScreenWidth(context)
        //减去边距30
        val adHeight = DensityUtils.px2dp(context, screenWidth - DensityUtils.dp2px(context, 30))
        // The margin is subtracted in pixels, then the result is turned into dp and truncated to
        // an Int.
        AdConfig2.TimeoutConfig.setFetchTimeout(adHeight.toInt())
        AdConfig2.TimeoutConfig.setShowTimeout(0)
    }


    override fun onTabClicked(service: CommonBannerOrService) {
        // Routes to the tapped service's target; nothing happens if the fragment is detached.
        activity?.let {
            MartinRouter.route(it, service.target)
        }
    }

    private fun fillMinePageConfigData(config: MinePageConfig) {
        val list = config.my_services
        // The services section is hidden when the list is null or empty.
        if (list != null && list.isNotEmpty()) {
            cons_my_service.show()
            mMyServiceAdapter.setServices(list)
        } else {
            cons_my_service.hide()
        }
        val userInfo = config.user_info
        // Stored user info is replaced only when the config carries it; otherwise the stored value
        // stays.
        if (userInfo != null) {
            AccountRepository.setUserInfo(userInfo)
            switchAccountState()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun getPageName(): String {
        return "个人中心页"
    }
}
