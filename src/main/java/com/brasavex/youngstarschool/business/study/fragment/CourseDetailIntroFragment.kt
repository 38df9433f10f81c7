/*
 * Shows a course introduction: an optional video with its own play, pause and seek controls, the
 * intro texts, a grid of medals and a list of reminders. setNewData fills the views, or keeps the
 * data until quicklyLoad runs if the view is not made yet. Play and pause start or stop a
 * one-second ticker that moves the seek bar and time label. A three-second timer hides the control
 * panel again after each interaction. Hiding the page pauses the video, and destroying the view
 * disposes both timers.
 */
package com.brasavex.youngstarschool.business.study.fragment

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.study.activity.MedalDetailActivity
import com.brasavex.youngstarschool.business.study.adapter.CourserDetailAwardRvAdapter
import com.brasavex.youngstarschool.business.study.adapter.CourserDetailNeedKnowRvAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import syretor.com.ijkplayer.media.IjkVideoView
import syretor.com.librarybase.base.BaseFragment
import syretor.com.librarybase.network.bean.CourseIntroduceVo
import syretor.com.librarybase.network.bean.CourseMedalItemVo
import syretor.com.librarybase.network.bean.CourseRemindVo
import syretor.com.librarybase.utils.ImageUtils
import syretor.com.librarybase.utils.TimeUtils
import syretor.com.librarybase.view.MyRecyclerView

class CourseDetailIntroFragment : BaseFragment() {
    /**
     * URL of the video now loaded into the player. The play buttons ignore taps while it is null
     * or empty. setNewData compares against it so that the same URL arriving again does not reset
     * the player.
     */
    var videoUrl: String? = ""
    // Data that came before the pager made this page's view; shown once the view is made.
    private var pendingData: CourseIntroduceVo? = null
    //奖章数据
    val awardData: MutableList<CourseMedalItemVo> = mutableListOf<CourseMedalItemVo>()
    //需要知道
    val needKnowData: MutableList<CourseRemindVo> = mutableListOf<CourseRemindVo>()
    //奖章adapter
    val awardAdapter: CourserDetailAwardRvAdapter = CourserDetailAwardRvAdapter(awardData)
    //需要知道adpter
    val needKnowRvAdapter = CourserDetailNeedKnowRvAdapter(needKnowData);

    override fun getLayoutId(): Int {
        return R.layout.fragment_course_detail_intro
    }

    override fun initView() {
        super.initView()
        // Nested scrolling is turned off on both lists so they scroll together with the page
        // around them instead of on their own.
        view!!.findViewById<MyRecyclerView>(R.id.rvCourseDetailKnow).isNestedScrollingEnabled = false
        view!!.findViewById<MyRecyclerView>(R.id.rvCourseDetailAward).isNestedScrollingEnabled =
            false
        view!!.findViewById<MyRecyclerView>(R.id.rvCourseDetailKnow).setAdapter(needKnowRvAdapter)
        view!!.findViewById<MyRecyclerView>(R.id.rvCourseDetailKnow).setLinearLayoutManager()
        view!!.findViewById<MyRecyclerView>(R.id.rvCourseDetailAward).setAdapter(awardAdapter)
        // Medals are laid out three to a row.
        view!!.findViewById<MyRecyclerView>(R.id.rvCourseDetailAward).setGridLayoutManager(3)
        // The ijkplayer native libraries are loaded here, before setNewData can hand the video
        // view a path.
        IjkMediaPlayer.loadLibrariesOnce(null)
        IjkMediaPlayer.native_profileBegin("libijkplayer.so")
    }

    override fun initListener() {
        super.initListener()
        view!!.findViewById<IjkVideoView>(R.id.videoView)
            .setOnCompletionListener(object : IMediaPlayer.OnCompletionListener {
                override fun onCompletion(mp: IMediaPlayer?) {
                    // On completion the bar is set to 100, the end of its percentage scale, and
                    // the time label to the full duration. The ticker is stopped, and the play
                    // button and progress info are shown so the video can be started again.
                    if (view!!.findViewById<TextView>(R.id.tvSeekTime) != null) {
                        view!!.findViewById<SeekBar>(R.id.progressBar).progress = 100
                        view!!.findViewById<TextView>(R.id.tvSeekTime).text =
                            TimeUtils.formatTime(mp!!.duration)
                        stopRefreshProgress()
                        initBtnStyle()
                        view!!.findViewById<ImageView>(R.id.ivPlayOrPause).visibility = View.VISIBLE
                        view!!.findViewById<FrameLayout>(R.id.llVideoProgressInfo).visibility =
                            View.VISIBLE
                    }

                }

            })
        view!!.findViewById<IjkVideoView>(R.id.videoView)
            .setOnPreparedListener(object : IMediaPlayer.OnPreparedListener {
                override fun onPrepared(mp: IMediaPlayer?) {
                    // Once prepared, the loading spinner is hidden, the elapsed label starts at
                    // zero and the total label shows the formatted duration.
                    if (view!!.findViewById<ProgressBar>(R.id.videoLoading) != null) {
                        view!!.findViewById<ProgressBar>(R.id.videoLoading).visibility = View.GONE
                        view!!.findViewById<TextView>(R.id.tvSeekTime).text = "00:00"
                        view!!.findViewById<TextView>(R.id.tvTotalTime).text =
                            TimeUtils.formatTime(mp!!.duration)
                    }
                }
            })
        view!!.findViewById<IjkVideoView>(R.id.videoView)
            .setOnInfoListener(object : IMediaPlayer.OnInfoListener {
                override fun onInfo(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
                    // Buffering start hides the preview image and shows the spinner. Buffering end
                    // hides the spinner and refreshes the button icons. Every path returns false,
                    // so the event is never reported as handled here.
                    if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        if (view!!.findViewById<ImageView>(R.id.ivVideoPreview) != null) {
                            view!!.findViewById<ImageView>(R.id.ivVideoPreview).visibility =
                                View.GONE
                            view!!.findViewById<ProgressBar>(R.id.videoLoading).visibility =
                                View.VISIBLE
                        }
                    } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        if (view!!.findViewById<ProgressBar>(R.id.videoLoading) != null) {
                            view!!.findViewById<ProgressBar>(R.id.videoLoading).visibility =
                                View.GONE
                            initBtnStyle()
                        }
                    }
                    return false
                }

            })
        view!!.findViewById<ImageView>(R.id.ivPlayOrPause).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The large overlay button and the small one act alike: toggle playback, restart
                // the hide countdown and refresh both icons after the short delay.
                if (!videoUrl.isNullOrEmpty()) {
                    changeVideoState()
                    startAutoChangeControlPaneCountDown()
                    initBtnStyle()
                }
            }

        })
        view!!.findViewById<ImageView>(R.id.ivPlayOrPauseS).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (!videoUrl.isNullOrEmpty()) {
                    changeVideoState()
                    startAutoChangeControlPaneCountDown()
                    initBtnStyle()
                }
            }

        })
        view!!.findViewById<SeekBar>(R.id.progressBar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                }

                // The hide countdown is stopped while the thumb is dragged so the panel stays on
                // screen. It is restarted when the drag ends.
                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    stopAutoChangeControlPaneCountDown()
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    if (view!!.findViewById<IjkVideoView>(R.id.videoView) != null) {
                        // the seek bar holds a percentage of the duration
                        view!!.findViewById<IjkVideoView>(R.id.videoView).seekTo(
                            if (seekBar != null) {
                                // The multiplication comes before the division so integer math
                                // keeps precision. For example, a duration of 120000 ms with
                                // progress 25 gives 120000 * 25 / 100 = 30000 ms.
                                view!!.findViewById<IjkVideoView>(R.id.videoView).duration * seekBar.progress / 100
                            } else {
                                // Without a seek bar the target works out to position 0.
                                0 * view!!.findViewById<IjkVideoView>(R.id.videoView).duration / 100
                            }
                        )
                        startAutoChangeControlPaneCountDown()
                    }
                }

            })
        view!!.findViewById<FrameLayout>(R.id.flVideoGroup).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // A tap on the video area flips the panel. The countdown is started only when the
                // panel has just become visible, so it will hide again.
                changeVideoControlPanelVisibility()
                if (view!!.findViewById<ImageView>(R.id.ivPlayOrPause).visibility == View.VISIBLE) {
                    startAutoChangeControlPaneCountDown()
                }
            }

        })
        awardAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // getItem can return null for a position outside the list, and such taps are
                // ignored. Otherwise the medal's detail screen opens with its medalId.
                val item = awardAdapter.getItem(position)
                if (item != null) {
                    MedalDetailActivity.start(mContext, (item as CourseMedalItemVo).medalId)
                }
            }
        })
    }

    override fun quicklyLoad() {
        super.quicklyLoad()
        // The stash is cleared before setNewData runs, so each stored data is applied only once.
        // If the view is still missing, setNewData stores it again.
        pendingData?.let { pendingData = null; setNewData(it) }
    }

    fun setNewData(data: CourseIntroduceVo) {
        // With no view yet only the latest data is kept; each call made before the view exists
        // overwrites the previous one.
        if (view == null) {
            pendingData = data
            return
        }
        if (TextUtils.isEmpty(data.courseVideoUrl)) {
            //无视频信息
            view!!.findViewById<FrameLayout>(R.id.flVideoGroup).visibility = View.GONE
        } else {
            // Only a new URL shows the video group, loads the preview image and sets the player's
            // path. An unchanged URL leaves playback where it is.
            if (videoUrl != data.courseVideoUrl) {
                videoUrl = data.courseVideoUrl
                view!!.findViewById<FrameLayout>(R.id.flVideoGroup).visibility = View.VISIBLE
                ImageUtils.disPlay(data.courseVideoImgUrl, view!!.findViewById<ImageView>(R.id.ivVideoPreview))
                view!!.findViewById<IjkVideoView>(R.id.videoView).setVideoPath(videoUrl)
            }
        }
        view!!.findViewById<TextView>(R.id.tvCourseIntroduceTitle).text = data.courseIntroduceTitle
        view!!.findViewById<TextView>(R.id.tvCourseIntroduceText).text = data.courseIntroduceText
        view!!.findViewById<TextView>(R.id.tvCourseAwardTitle).text = data.courseAwardTitle
        // Each section is emptied before it is refilled so that repeated calls never add
        // duplicates. A section is hidden when its source list is null or empty.
        awardData.clear()
        if (data.courseMedalItemVoList.isNullOrEmpty()) {
            view!!.findViewById<LinearLayout>(R.id.llCourseAward).visibility = View.GONE
        } else {
            view!!.findViewById<LinearLayout>(R.id.llCourseAward).visibility = View.VISIBLE
            awardData.addAll(data.courseMedalItemVoList)
        }
        awardAdapter.notifyDataSetChanged()

        needKnowData.clear()
        if (data.courseRemindVoList.isNullOrEmpty()) {
            view!!.findViewById<LinearLayout>(R.id.llCourseNeed).visibility = View.GONE
        } else {
            view!!.findViewById<LinearLayout>(R.id.llCourseNeed).visibility = View.VISIBLE
            needKnowData.addAll(data.courseRemindVoList)
        }
        needKnowRvAdapter.notifyDataSetChanged()
    }

    /**
     * Leaving the page pauses the video. Coming back only refreshes the icons and does not resume
     * playback.
     */
    override fun isHindenToUser() {
        super.isHindenToUser()
        pausePlayVideo()
    }

    override fun isVisibleToUser() {
        super.isVisibleToUser()
        initBtnStyle()
    }

    private var disposable: Disposable? = null

    /**
     * Called when playback starts. The preview image is hidden so the video frames show through.
     */
    fun startRefreshProgress() {
        view!!.findViewById<ImageView>(R.id.ivVideoPreview).visibility = View.GONE
        // This ticks once a second on the main thread so the views can be updated directly. A
        // subscription already running (play tapped twice while preparing) is stopped first.
        stopRefreshProgress()
        disposable = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Long> {
                override fun accept(t: Long) {
                    if (view!!.findViewById<IjkVideoView>(R.id.videoView) != null) {
                        if (view!!.findViewById<IjkVideoView>(R.id.videoView).isPlaying
                            && view!!.findViewById<TextView>(R.id.tvSeekTime) != null
                        ) {
                            view!!.findViewById<TextView>(R.id.tvSeekTime).text =
                                TimeUtils.formatTime(view!!.findViewById<IjkVideoView>(R.id.videoView).currentPosition.toLong())
                            // The seek bar holds a percentage: a position of 45000 ms in a 180000
                            // ms video gives 45000 * 100 / 180000 = 25. The secondary progress
                            // takes the player's buffer percentage on the same 0–100 scale.
                            view!!.findViewById<SeekBar>(R.id.progressBar).progress =
                                view!!.findViewById<IjkVideoView>(R.id.videoView).currentPosition * 100 / view!!.findViewById<IjkVideoView>(
                                    R.id.videoView).duration
                            view!!.findViewById<SeekBar>(R.id.progressBar).secondaryProgress =
                                view!!.findViewById<IjkVideoView>(R.id.videoView).bufferPercentage
                        }
                        // The timer keeps ticking while the video is still preparing or
                        // buffering; a pause or finish stops it through stopRefreshProgress. Only
                        // a tick that finds the views gone ends the subscription itself.
                        return
                    }
                    if (disposable != null) {
                        disposable?.dispose()
                        disposable = null
                    }
                }
            }, {
                // An exception thrown inside a tick, for example from the integer division in the
                // percentage, ends the stream here. While the field still holds the subscription,
                // it is cleared and the ticker is started again.
                if (disposable != null) {
                    disposable?.dispose()
                    disposable = null
                    startRefreshProgress()
                }
            })
    }

    fun stopRefreshProgress() {
        // The field is cleared only when it held a live subscription, so calling this again when
        // nothing is running does nothing.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
            disposable = null
        }
    }

    /**
     * The icons are read from isPlaying 100 ms later, so a start or pause issued just before this
     * call has had time to take effect. Both the large and the small icon follow the same state.
     */
    private fun initBtnStyle() {
        view!!.findViewById<IjkVideoView>(R.id.videoView)?.postDelayed({
            // The fragment's view may be gone by then (the page was left).
            if (view?.findViewById<IjkVideoView>(R.id.videoView) != null) {
                if (view!!.findViewById<IjkVideoView>(R.id.videoView).isPlaying) {
                    view!!.findViewById<ImageView>(R.id.ivPlayOrPause)
                        ?.setImageResource(R.drawable.icon_play_video_pause_big)
                    view!!.findViewById<ImageView>(R.id.ivPlayOrPauseS)
                        ?.setImageResource(R.drawable.icon_pause_video)
                } else {
                    view!!.findViewById<ImageView>(R.id.ivPlayOrPause)
                        ?.setImageResource(R.drawable.icon_play_video_big)
                    view!!.findViewById<ImageView>(R.id.ivPlayOrPauseS)
                        ?.setImageResource(R.drawable.icon_play_video)
                }
            }
        }, 100)
    }

    /**
     * Toggles the player and keeps the ticker in step: a pause stops it, a start starts it.
     * Nothing happens while there is no video URL.
     */
    private fun changeVideoState() {
        if (TextUtils.isEmpty(videoUrl)) {
            //无视频信息
            return
        }
        if (view!!.findViewById<IjkVideoView>(R.id.videoView).isPlaying) {
            view!!.findViewById<IjkVideoView>(R.id.videoView).pause()
            stopRefreshProgress()
        } else {
            view!!.findViewById<IjkVideoView>(R.id.videoView).start()
            startRefreshProgress()
        }
    }
    /**
     * Also used when the page is hidden. Besides pausing, it stops the ticker and the hide
     * countdown and refreshes the icons. Nothing happens without a video URL.
     */
    fun pausePlayVideo(){
        if (TextUtils.isEmpty(videoUrl)) {
            //无视频信息
            return
        }
        view!!.findViewById<IjkVideoView>(R.id.videoView).pause()
        stopRefreshProgress()
        stopAutoChangeControlPaneCountDown()
        initBtnStyle()
    }


    private var auto: Disposable? = null

    /**
     * Any earlier countdown is cancelled, so only the latest interaction counts. After three quiet
     * seconds the panel is flipped, which hides it when it is showing.
     */
    private fun startAutoChangeControlPaneCountDown() {
        stopAutoChangeControlPaneCountDown()
        auto = Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Long> {
                override fun accept(t: Long?) {
                    changeVideoControlPanelVisibility()
                }
            })
    }

    private fun stopAutoChangeControlPaneCountDown() {
        if (auto != null && !auto!!.isDisposed) {
            auto?.dispose()
            auto = null
        }
    }

    /**
     * The large play button's visibility decides the panel's state, and the progress info always
     * follows it. Flipping by hand cancels any pending countdown first.
     */
    private fun changeVideoControlPanelVisibility() {
        stopAutoChangeControlPaneCountDown()
        if (view!!.findViewById<ImageView>(R.id.ivPlayOrPause).visibility == View.VISIBLE) {
            view!!.findViewById<ImageView>(R.id.ivPlayOrPause).visibility = View.GONE
            view!!.findViewById<FrameLayout>(R.id.llVideoProgressInfo).visibility = View.GONE
        } else {
            view!!.findViewById<ImageView>(R.id.ivPlayOrPause).visibility = View.VISIBLE
            view!!.findViewById<FrameLayout>(R.id.llVideoProgressInfo).visibility = View.VISIBLE
        }
    }

    /**
     * Both timers are disposed so that no later tick or countdown touches views that no longer
     * exist.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        stopRefreshProgress()
        stopAutoChangeControlPaneCountDown()
    }
}
