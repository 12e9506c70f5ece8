/*
 * Builds a home screen with a paged list of recommended goods, topped by a header that holds an
 * activity grid and a service-icon grid, plus a city label, a traffic-restriction notice and a
 * search box. initView creates the three adapters and attaches the shared header to the goods
 * adapter. bindData pushes view-model LiveData into the views, and setListener wires refresh,
 * load-more, clicks and city changes. Requests go out through the view model and come back only
 * through the observers in bindData.
 */
package cn.raldelio.model.vehiclesmart.ui.home

import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import f.a.b.city.LocationCache
import cn.briletia.gumpert.common.base.BaseViewModel
import app.ui.decoration.GridSpacingItemDecoration
import app.router.RouterManager
import cn.briletia.gumpert.common.shape.layout.ShapeConstraintLayout
import cn.briletia.gumpert.common.shape.layout.ShapeRecyclerView
import app.file.check.hide
import app.file.check.show
import cn.briletia.gumpert.locaiton.event.SelectedCityChangedEvent
import cn.raldelio.model.vehiclesmart.R
import app.config.AppUrls
import cn.raldelio.model.vehiclesmart.model.beans.RecommendGood
import cn.raldelio.model.vehiclesmart.ui.BaseAppFragment
import app.home.adapter.BannerCardAdapter
import app.home.adapter.ShowcaseGoodAdapter
import app.home.adapter.ServiceIconAdapter
import app.ui.home.HomeViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class HomeFragment : BaseAppFragment() {

    private val mViewModel by viewModels<HomeViewModel>()
    /**
     * Inflated once on first use and shared by the two header grids; initView reads it before
     * attaching it to mAdapter.
     */
    private val mHeaderView by lazy {
        View.inflate(mContext, R.layout.item_home_header, null)
    }
    private lateinit var mAdapter: ShowcaseGoodAdapter
    private lateinit var mCardAdapter: BannerCardAdapter
    private lateinit var mHomeServiceAdapter: ServiceIconAdapter

    /**
     * The paging argument is the adapter's loaded count, so what is requested depends on what the
     * adapter currently holds.
     */
    private fun loadData() {
        mViewModel.getGoodsByPage(mAdapter.getLoadedCount())
    }

    override fun bindData() {
        mViewModel.recommendGoodsData.observe(this) {
            // A loaded count of 1 is taken as a fresh list, so the result replaces the data; any
            // other count appends it, as for load-more.
            if (mAdapter.getLoadedCount() == 1) {
                mAdapter.setNewData(it)
            } else {
                mAdapter.addData(it)
            }
        }


        requireView().findViewById<TextView>(R.id.tv_address).also {
            // Uses the fixed name when there is no cached city or its city field is null.
            val city = LocationCache.getCurrentCity()?.city ?: "北京"
            it.text = city
        }

        mViewModel.homePageInfo.observe(this) { info ->
            info.limit_number.apply {
                // With no display_num, both the title and the text get fixed values; otherwise
                // only the text changes and the title keeps its previous value.
                if (display_num.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tv_traffic_title).text = "今日"
                    requireView().findViewById<TextView>(R.id.tv_traffic_control).text = "不限行"
                } else {
                    requireView().findViewById<TextView>(R.id.tv_traffic_control).text = display_num
                }
            }

            // Only the first search title is shown; an empty list leaves the search text
            // unchanged.
            if (info.search_title.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_search).text =
                    info.search_title[0].content
            }

            // An empty list hides the grid without clearing its adapter, so earlier items stay
            // behind the hidden view.
            if (info.home_activities.isNotEmpty()) {
                mHeaderView.findViewById<RecyclerView>(R.id.rv_ad).show()
                mCardAdapter.setNewData(info.home_activities)
            } else {
                mHeaderView.findViewById<RecyclerView>(R.id.rv_ad).hide()
            }

            if (info.home_icons.isNotEmpty()) {
                mHeaderView.findViewById<ShapeRecyclerView>(R.id.rv_home_services).show()
                mHomeServiceAdapter.setNewData(info.home_icons)
            } else {
                mHeaderView.findViewById<ShapeRecyclerView>(R.id.rv_home_services).hide()
            }
        }

        // Each state closes the matching refresh or load-more animation, passing false on failure;
        // any other state is ignored.
        mViewModel.refreshStateData.observe(this) {
            val refreshLayout =
                requireView().findViewById<SmartRefreshLayout>(R.id.showcase_refresh_layout)
            if (it == BaseViewModel.RefreshState.REFRESH_SUCCESS) {
                refreshLayout.finishRefresh()
            }
            if (it == BaseViewModel.RefreshState.REFRESH_FAILED) {
                refreshLayout.finishRefresh(false)
            }
            if (it == BaseViewModel.RefreshState.LOAD_MORE_SUCCESS) {
                refreshLayout.finishLoadMore()
            }
            if (it == BaseViewModel.RefreshState.LOAD_MORE_FAILED) {
                refreshLayout.finishLoadMore(false)
            }
        }
    }

    override fun getPageName(): String {
        return "首页新闻"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setListener() {
        super.setListener()
        requireView().findViewById<ShapeConstraintLayout>(R.id.ll_search).setOnClickListener {
            // The apply block only checks that an activity is attached; the route itself uses
            // requireContext.
            activity?.apply {
                RouterManager.route(
                    requireContext(),
                    AppUrls.getSearchText()
                )
            }
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.showcase_refresh_layout)
            .setOnRefreshListener {
                // Clearing comes before loadData so the page request and the observer's
                // replace-or-append check both see the emptied adapter.
                mAdapter.clearData()
                mViewModel.requestHomePageInfo()
                loadData()
            }
        requireView().findViewById<SmartRefreshLayout>(R.id.showcase_refresh_layout)
            .setOnLoadMoreListener {
                loadData()
            }

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val good = adapter.data[position] as RecommendGood
            RouterManager.route(requireContext(), good.target)
        }

        requireView().findViewById<TextView>(R.id.tv_address).setOnClickListener {
            requireActivity()?.let { host -> LocationCache.showCityPicker(host) }
        }

        // 监听城市切换
        LiveEventBus.get(SelectedCityChangedEvent::class.java).observe(this) { data ->
            mViewModel.requestHomePageInfo()
            // The label is set straight from the event, while the header and traffic views update
            // later, when requestHomePageInfo delivers to homePageInfo.
            requireView().findViewById<TextView>(R.id.tv_address).text = data.city.city
        }
    }

    override fun onResume() {
        super.onResume()
        // An item count of 1 is taken as no goods loaded, and autoRefresh then runs the refresh
        // listener set in setListener.
        if (mAdapter.itemCount == 1) {
            requireView()
                .findViewById<SmartRefreshLayout>(R.id.showcase_refresh_layout)
                .autoRefresh()
        }
    }

    override fun initView() {

        // The adapters are lateinit, so bindData, setListener and onResume must run only after
        // this method, or the property access throws.
        mAdapter = ShowcaseGoodAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_home_news).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_home_news).adapter = mAdapter

        mCardAdapter = BannerCardAdapter()
        // Two columns, matching the column count given to the spacing decoration below.
        mHeaderView.findViewById<RecyclerView>(R.id.rv_ad).layoutManager =
            GridLayoutManager(context, 2)
        mHeaderView.findViewById<RecyclerView>(R.id.rv_ad).adapter = mCardAdapter
        mHeaderView.findViewById<RecyclerView>(R.id.rv_ad)
            .addItemDecoration(GridSpacingItemDecoration(2, 20, false))

        mHomeServiceAdapter = ServiceIconAdapter()
        mHeaderView.findViewById<ShapeRecyclerView>(R.id.rv_home_services).layoutManager =
            GridLayoutManager(context, 4)
        mHeaderView.findViewById<ShapeRecyclerView>(R.id.rv_home_services)
            .addItemDecoration(GridSpacingItemDecoration(4, 20, false))
        mHeaderView.findViewById<ShapeRecyclerView>(R.id.rv_home_services).adapter =
            mHomeServiceAdapter

        // Added last, after both header grids have their layout managers and adapters, so the
        // header scrolls as part of the goods list.
        mAdapter.addHeaderView(mHeaderView)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_item
    }

    override fun needImmersionBar(): Boolean {
        return false
    }
}
