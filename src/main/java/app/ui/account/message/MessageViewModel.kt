/*
 * Pages messages from AccountRepository into a LiveData list and reports each request's progress
 * through the base class's refresh state. Page 1 replaces the list and records when messages were
 * last viewed; later pages append to it. An empty page is read as the end of the list. Each
 * request runs through asyncWithLock under the key "getMessageList".
 */
package app.ui.account.message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.repository.AccountRepository
import app.base.BaseApplication
import app.file.check.addItems
import app.file.check.putPreference
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.raldelio.model.vehiclesmart.model.beans.Message

class MessageViewModel : BaseViewModel() {

    companion object {
        const val LAST_VIEW_TIME_KEY = "PREF_LAST_MESSAGE_VIEW_TIME"
    }

    private val _messageList: MutableLiveData<ArrayList<Message>> = MutableLiveData(ArrayList())
    val mMessageList: LiveData<ArrayList<Message>> = _messageList

    /**
     * 拉取更多消息列表
     */
    fun loadMessages(page: Int) {
        refreshStateData().postValue(RefreshState.loadingOf(page))
        asyncWithLock("getMessageList") {
            val result = AccountRepository.requestMessageList(page)
            if (result is APIResult.Success){
                val list = result.data.messages
                // The end is detected only by an empty page, so a short but non-empty page still
                // allows another load.
                val isLastPage = list.size == 0
                if (page == 1){
                    // Page 1 replaces the whole list, so pulling to refresh drops earlier pages.
                    _messageList.postValue(list)
                    // 记录最后一次查看消息的时间（秒）
                    putPreference(BaseApplication.contextDelegate(), LAST_VIEW_TIME_KEY, System.currentTimeMillis() / 1000)
                } else {
                    _messageList.addItems(list)
                }
                // Finished is posted before NO_MORE_DATA, so for page 3 returning no messages the
                // last state posted is NO_MORE_DATA.
                refreshStateData().postValue(RefreshState.finishedOf(page))
                if (isLastPage) {
                    refreshStateData().postValue(RefreshState.NO_MORE_DATA)
                }
            }else{
                refreshStateData().postValue(RefreshState.failedOf(page))
            }
        }
    }

}
