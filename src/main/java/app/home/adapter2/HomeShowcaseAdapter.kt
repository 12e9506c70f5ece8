/*
 * Binds a mixed feed of articles and ads, each wrapped in ObviTroDataWrapper, and drives inline
 * video for ads of style 7. Binding picks one of three layouts per item. Attach and detach
 * callbacks start, resume or pause a row's player and keep attachedHolders in step, and
 * pauseVisibleVideos and resumeVisibleVideos then walk that list. playAd wires a fresh controller
 * whose progress and volume callbacks feed the companion's reporting functions. dataVersion counts
 * list replacements and appends, so outside code can tell when the data changed.
 */
package app.home.adapter2

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import cn.briletia.gumpert.advertisment.model.bean.DataType
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAd
import cn.briletia.gumpert.advertisment.model.bean.ObviTroDataWrapper
import cn.briletia.gumpert.advertisment.view.FeedAdViewFactory
import cn.raldelio.model.vehiclesmart.R
import cn.raldelio.model.vehiclesmart.model.beans.AdAndArticle
import cn.raldelio.model.vehiclesmart.model.beans.Article
import cn.briletia.core.view.video.AdControlView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import app.file.check.hide
import app.file.check.show
import app.router.RouterManager
import app.obvitro.ad.ObviTroAdHelper
import app.view.ext.glide.loadImage
import app.view.ext.glide.loadScaledToWidth

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils

import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videoplayer.player.VideoView

class HomeShowcaseAdapter() : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_view_home_showcase) {

    companion object {
        /**
         * Maps a playback position to a tracking event by exact match. Position 0 gives start, and
         * the quarter, half and three-quarter points use integer division. For duration 10,
         * quarter is 2, so events fire at 2, 5 and 6, and end fires at 10.
         */
        fun onAdProgress(obviTroAd: ObviTroAd, player: VideoView, duration: Int, position: Int) {
            if (position == 0) {
                // is_replay is set only by the end event below, so a restart after a finished run
                // reports replay before start; a player still in the completed state reports start
                // only.
                if (obviTroAd.is_replay() && player.currentPlayState != VideoView.STATE_PLAYBACK_COMPLETED) {
                    ObviTroAdHelper.reportVideoProgress(obviTroAd, ObviTroAdHelper.VIDEO_REPLAY)
                }
                ObviTroAdHelper.reportVideoProgress(obviTroAd, ObviTroAdHelper.VIDEO_START)
            } else {
                val quarter = duration / 4
                if (position == quarter) {
                    ObviTroAdHelper.reportVideoProgress(obviTroAd, ObviTroAdHelper.VIDEO_QUARTER)
                } else if (position == duration / 2) {
                    ObviTroAdHelper.reportVideoProgress(obviTroAd, ObviTroAdHelper.VIDEO_HALF)
                } else if (position == quarter * 3) {
                    ObviTroAdHelper.reportVideoProgress(obviTroAd, ObviTroAdHelper.VIDEO_THREE_QUARTERS)
                } else if (position != 0) {
                    // Reaching the full duration marks the ad for replay, and the position 0
                    // branch reads that mark on the next start.
                    if (duration - position == 0) {
                        obviTroAd.set_replay(true)
                        ObviTroAdHelper.reportVideoProgress(obviTroAd, ObviTroAdHelper.VIDEO_END)
                    }
                }
            }
        }

        /**
         * Reports mute or unmute as the control view's volume callback toggles.
         */
        fun onAdVolumeChanged(obviTroAd: ObviTroAd, muted: Boolean) {
            if (muted) {
                ObviTroAdHelper.reportVideoProgress(obviTroAd, ObviTroAdHelper.VIDEO_MUTE)
            } else {
                ObviTroAdHelper.reportVideoProgress(obviTroAd, ObviTroAdHelper.VIDEO_UNMUTE)
            }
        }
    }

    /**
     * Starts at 1 and grows by one on each setNewInstance or addData; only resetDataVersion lowers
     * it, back to 1.
     */
    var dataVersion: Int = 1
        private set
    /**
     * Non-header holders currently on screen, added on attach and removed on detach, so the pause
     * and resume methods touch only visible rows.
     */
    private val attachedHolders = arrayListOf<BaseViewHolder>()

    init {
        // Taps open an article's out_url through RouterManager; ad rows and wrappers without data
        // do nothing. The item is cast without a type check, so every item must be an
        // ObviTroDataWrapper.
        setOnItemClickListener { _, _, index ->
            val item: ObviTroDataWrapper<AdAndArticle> = (data[index]) as ObviTroDataWrapper<AdAndArticle>
            if (item.type == DataType.DATA && item.data != null) {
                RouterManager.route(context, (item.data as Article).getOut_url())
            }
        }
    }

    /**
     * Replacing the list bumps dataVersion after the base adapter has taken the new list.
     */
    override fun setNewInstance(list: MutableList<Any>?) {
        super.setNewInstance(list)
        dataVersion += 1
    }

    fun resetDataVersion() {
        dataVersion = 1
    }

    /**
     * Pauses the player of every attached row that carries an ad, whatever its state or ad style.
     */
    fun pauseVisibleVideos() {
        for (holder in attachedHolders) {
            val player = holder.getView<VideoView>(R.id.player)
            // Subtracting the header count turns the adapter position into an index into data;
            // with one header, layout position 3 reads data[2].
            val position = holder.layoutPosition - headerLayoutCount
            if ((data[position] as ObviTroDataWrapper<*>).obviTroAd != null) {
                player.pause()
            }
        }
    }

    /**
     * Resumes only players left in the paused state, so idle, errored or completed players are not
     * restarted here.
     */
    fun resumeVisibleVideos() {
        for (holder in attachedHolders) {
            val player = holder.getView<VideoView>(R.id.player)
            val position = holder.layoutPosition - headerLayoutCount
            if ((data[position] as ObviTroDataWrapper<*>).obviTroAd != null) {
                if (player.currentPlayState == VideoView.STATE_PAUSED) {
                    player.resume()
                }
            }
        }
    }

    /**
     * Tracks the holder and, for a style 7 ad, brings its player back: an idle player gets a new
     * playAd unless is_end_urls is set, a prepared one starts and a paused one resumes; other
     * states are left alone.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The header view has no player or data item, so it is skipped before any lookup.
        if (holder.itemView != headerLayout) {
            attachedHolders.add(holder)

            val player = holder.getView<VideoView>(R.id.player)
            val position = holder.layoutPosition - headerLayoutCount
            if ((data[position] as ObviTroDataWrapper<*>).obviTroAd != null) {
                val obviTroAd =
                    (data[position] as ObviTroDataWrapper<*>).obviTroAd
                if (obviTroAd != null) {
                    if (obviTroAd.getAd_style() == 7) {
                        val currentPlayState = player.currentPlayState
                        when (currentPlayState) {
                            VideoView.STATE_IDLE -> {
                                if (!obviTroAd.is_end_urls()) {
                                    playAd(player, obviTroAd)
                                }
                            }
                            VideoView.STATE_PREPARED -> player.start()
                            VideoView.STATE_PAUSED -> player.resume()
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a new controller stack for the player and starts it; a player whose playback has
     * completed is left as is, so scrolling back doesn't restart a finished ad.
     */
    private fun playAd(
        player: VideoView,
        ad: ObviTroAd
    ) {
        if (player.currentPlayState != VideoView.STATE_PLAYBACK_COMPLETED) {

            val controlView = AdControlView(context)
            val controller =
                StandardVideoController(context)
            controlView.setDetailState(View.GONE)
            controlView.setSkipState(View.GONE)
            controlView.setListener(AdPlaybackListener(controlView, player, ad))
            // Progress and volume events are forwarded to the companion functions along with this
            // ad, so tracking stays tied to the ad bound at play time.
            controlView.setProgressListener { duration, position ->
                onAdProgress(
                    ad,
                    player,
                    duration,
                    position
                )
            }
            controlView.setVolumeListener { muted -> onAdVolumeChanged(ad, muted) }
            // Copies the player's state into the controller once playback completes.
            player.addOnStateChangeListener(PlayStateSyncListener(controller, player))
            controller.addControlComponent(controlView)
            controller.addDefaultControlComponent("标题", false)
            // The URL and controller are set before start, so start opens this source under this
            // controller.
            player.setUrl(ad.getVideo_url())
            player.setVideoController(controller)
            player.start()
        }
    }

    /**
     * For a style 7 ad, a playing player is paused so the attach path can resume it, and one in
     * the error state is released; other states stay as they are.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder.itemView != headerLayout) {
            attachedHolders.remove(holder)

            val player = holder.getView<VideoView>(R.id.player)
            val position = holder.layoutPosition - headerLayoutCount
            if ((data[position] as ObviTroDataWrapper<*>).obviTroAd != null) {
                val obviTroAd =
                    (data[position] as ObviTroDataWrapper<*>).obviTroAd
                if (obviTroAd != null) {
                    if (obviTroAd.getAd_style() == 7) {
                        if (player.currentPlayState == VideoView.STATE_PLAYING) {
                            player.pause()
                        } else if (player.currentPlayState == VideoView.STATE_ERROR) {
                            player.release()
                        }
                    }
                }
            }
        }
    }

    /**
     * Every item is cast to an article or ad wrapper; any other item type fails here.
     */
    override fun convert(holder: BaseViewHolder, item: Any) {
        bindItem(
            holder, item as ObviTroDataWrapper<AdAndArticle>
        )
    }

    /**
     * Appends count as a data change, the same as replacing the list.
     */
    override fun addData(newData: Collection<Any>) {
        super.addData(newData)
        dataVersion += 1
    }

    /**
     * Chooses the layout per item: articles show the content block without the player, style 7 ads
     * show the same block with the player in place of the center content, and other ads swap the
     * block for an ad container. Visibilities are set in each branch because recycled holders keep
     * the previous item's state.
     */
    fun bindItem(holder: BaseViewHolder, bean: ObviTroDataWrapper<AdAndArticle>) {
        if (bean.type == DataType.DATA) {
            holder.setVisible(R.id.cons_item, true)
            holder.setGone(R.id.ad_container, true)
            holder.setVisible(R.id.cons_center, true)
            holder.setGone(R.id.player, true)
            val article = bean.data as Article
            // Single images are scaled to the screen width less 32dp; on a 1080px screen at
            // density 3 that is 1080 − 96 = 984px.
            val showWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(32.0F)
            // One image uses the large image view; two or more use the three-slot row, filling
            // slots in order up to three.
            if (article.getImages().size == 1) {
                holder.getView<View>(R.id.ll_3_pic).hide()
                holder.getView<View>(che.kotlin.model.vehiclesmart.R.id.iv_image).show()
                holder.getView<ImageView>(che.kotlin.model.vehiclesmart.R.id.iv_image)
                    .loadScaledToWidth(
                        article.getImages().get(0).getImage_url(),
                        showWidth
                    )
            } else if (article.getImages().size == 2) {
                holder.getView<View>(che.kotlin.model.vehiclesmart.R.id.iv_image).hide()
                holder.getView<View>(R.id.ll_3_pic).show()
                holder.getView<ImageView>(R.id.iv_content_1)
                    .loadImage(article.getImages().get(0).getImage_url())
                holder.getView<ImageView>(R.id.iv_content_2)
                    .loadImage(article.getImages().get(1).getImage_url())
            } else if (article.getImages().size >= 3) {
                holder.getView<View>(che.kotlin.model.vehiclesmart.R.id.iv_image).hide()
                holder.getView<View>(R.id.ll_3_pic).show()
                holder.getView<ImageView>(R.id.iv_content_1)
                    .loadImage(article.getImages().get(0).image_url)
                holder.getView<ImageView>(R.id.iv_content_2)
                    .loadImage(article.getImages().get(1).image_url)
                holder.getView<ImageView>(R.id.iv_content_3)
                    .loadImage(article.getImages().get(2).image_url)
            } else {
                // No images: neither image row of the holder's previous item stays.
                holder.getView<View>(che.kotlin.model.vehiclesmart.R.id.iv_image).hide()
                holder.getView<View>(R.id.ll_3_pic).hide()
            }
            holder.setText(che.kotlin.model.vehiclesmart.R.id.tv_title, article.summary)
            holder.setText(R.id.tv_marker, article.getPrimary_theme().getTheme())
            holder.setText(R.id.tv_number, " 浏览" + article.display_count)
            holder.setText(R.id.tv_time, article.create_time)
        } else if (bean.type == DataType.OBVITRO) {
            // Ad items must carry a non-null ObviTroAd, or this cast throws.
            val obviTroAd = bean.obviTroAd as ObviTroAd
            if (obviTroAd.getAd_style() == 7) {
                holder.setVisible(R.id.cons_item, true)
                holder.setGone(R.id.ad_container, true)
                holder.setGone(R.id.cons_center, true)
                // The player is only made visible here; playback begins when the row is attached.
                holder.setVisible(R.id.player, true)
                holder.setText(che.kotlin.model.vehiclesmart.R.id.tv_title, obviTroAd.title)
                holder.setText(R.id.tv_marker, obviTroAd.ad_source_mark)

            } else {
                holder.setGone(R.id.cons_item, true)
                holder.setVisible(R.id.ad_container, true)
                val adContainer = holder.getView<FrameLayout>(R.id.ad_container)
                // Old ad views are removed first, so a recycled container holds only the view
                // FeedAdViewFactory creates for this ad.
                adContainer.removeAllViews()
                adContainer.addView(FeedAdViewFactory.createAdView(adContainer, obviTroAd))
            }
        }
    }
}
