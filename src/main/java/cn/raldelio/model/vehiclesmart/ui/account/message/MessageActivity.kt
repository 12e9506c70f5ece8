/*
 * Shows a paged list of messages with pull-to-refresh and load-more. The refresh layout's
 * listeners set the page counter and ask MessageViewModel to load that page. The view model's list
 * LiveData feeds the adapter, and its refresh-state LiveData tells the layout to end the matching
 * refresh or load-more animation. bindData starts the first load through autoRefresh, which relies
 * on the refresh listener set in initView. Tapping a row routes to that message's target through
 * RouterManager.
 */
package cn.raldelio.model.vehiclesmart.ui.account.message

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.router.RouterManager
import app.ui.account.message.MessageViewModel
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.raldelio.model.vehiclesmart.R
import cn.raldelio.model.vehiclesmart.model.beans.Message
import cn.raldelio.model.vehiclesmart.ui.BaseAppActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class MessageActivity : BaseAppActivity() {

    /**
     * Created directly with its constructor, so each activity instance gets a new view model.
     */
    private val mMessageViewModel = MessageViewModel()
    private val mMessageAdapter = MessageAdapter()
    /**
     * Page number sent with each load. It starts at 1, is reset to 1 on refresh and is raised by
     * one on each load-more, so a refresh followed by two load-mores requests pages 1, 2 and 3.
     */
    private var mCurrentPage = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_message
    }

    override fun getPageName(): String {
        return "我的消息"
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = getPageName()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }

        /// 下拉刷新，上拉加载更多
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).run {
            setOnRefreshListener {
                // A refresh always restarts from the first page.
                mCurrentPage = 1
                mMessageViewModel.loadMessages(mCurrentPage)
            }
            setOnLoadMoreListener {
                mCurrentPage += 1
                mMessageViewModel.loadMessages(mCurrentPage)

            }
        }
        //设置RecyclerView
        findViewById<RecyclerView>(R.id.recycler_view).run {
            layoutManager = LinearLayoutManager(this@MessageActivity)
            adapter = mMessageAdapter
        }
    }

    override fun bindData() {
        // 监听数据变化进行页面更新
        mMessageViewModel.mMessageList.observe(this) {
            // setMessages replaces all rows, so a load-more only adds rows if the view model emits
            // the combined list.
            mMessageAdapter.setMessages(it)
        }
        mMessageViewModel.refreshStateData.observe(this) {
            val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            // Maps each state to the call that ends the matching animation. NO_MORE_DATA marks the
            // footer as exhausted, and any other state is ignored.
            when (it) {
                BaseViewModel.RefreshState.LOAD_MORE_FAILED ->
                    refreshLayout.finishLoadMore(false)
                BaseViewModel.RefreshState.LOAD_MORE_SUCCESS ->
                    refreshLayout.finishLoadMore(true)
                BaseViewModel.RefreshState.REFRESH_SUCCESS ->
                    refreshLayout.finishRefresh(true)
                BaseViewModel.RefreshState.REFRESH_FAILED ->
                    refreshLayout.finishRefresh(false)
                BaseViewModel.RefreshState.NO_MORE_DATA ->
                    refreshLayout.setNoMoreData(true)
                else -> {}
            }
        }
        // Fires the refresh listener, so page 1 is fetched as soon as the screen opens.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }

    inner class MessageAdapter : RecyclerView.Adapter<MessageViewHolder>() {
        /**
         * The adapter keeps its own list, so changes to a list passed in earlier do not alter the
         * rows until the next setMessages call.
         */
        private val messages = ArrayList<Message>()

        fun setMessages(messages: ArrayList<Message>) {
            this.messages.clear()
            this.messages.addAll(messages)
            // Every row is rebound because no item-level diff is computed.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return messages.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
            return MessageViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_view_message, parent, false)
            )
        }

        override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
            holder.bind(messages[position])
        }

    }

    inner class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.tv_title)
        private val contentView: TextView = itemView.findViewById(R.id.tv_content)
        private val timeView: TextView = itemView.findViewById(R.id.tv_time)

        fun bind(message: Message) {
            titleView.text = message.title
            contentView.text = message.content
            timeView.text = message.created_at
            // The listener is set again on each bind, so a recycled row routes to the message it
            // now shows.
            itemView.setOnClickListener {
                RouterManager.route(this@MessageActivity, message.target)
            }
        }
    }

}
