// The app's own video view, playing through the ijkplayer stand-in (stubs/ijkplayer): only what
// CourseDetailIntroFragment uses.
package syretor.com.ijkplayer.media

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * A FrameLayout holding a SurfaceView. setVideoPath opens a player at once; start, pause and seekTo
 * given before the player is prepared are kept and applied when it is. Times are in milliseconds.
 * The player is released when the view leaves the window and opened again, paused at the same
 * position, when it comes back.
 */
class IjkVideoView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val surfaceView = SurfaceView(context)
    /**
     * Null until the surface exists and again after it is destroyed; a player opened in between
     * gets its display in surfaceCreated.
     */
    private var surfaceHolder: SurfaceHolder? = null

    private var path: String? = null
    private var player: IjkMediaPlayer? = null
    /**
     * Set only by the prepared listener and cleared by releasePlayer; start, pause, seekTo and the
     * time getters reach the player only while it is true.
     */
    private var prepared = false
    /**
     * What the caller last asked for: start sets it, while pause, completion, an error, a new path
     * and detaching clear it; the prepared listener starts playback from it.
     */
    private var wantPlaying = false
    /**
     * A position in ms waiting for preparation, where 0 means nothing is pending.
     */
    private var seekWhenPrepared = 0
    /**
     * Last percent from the buffering listener; reset to 0 on release.
     */
    private var currentBufferPercentage = 0

    private var onPreparedListener: IMediaPlayer.OnPreparedListener? = null
    private var onCompletionListener: IMediaPlayer.OnCompletionListener? = null
    private var onInfoListener: IMediaPlayer.OnInfoListener? = null

    init {
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                surfaceHolder = holder
                // A player opened before the surface existed gets its display here.
                player?.setDisplay(holder)
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                surfaceHolder = null
                player?.setDisplay(null)
            }
        })
    }

    fun setOnPreparedListener(listener: IMediaPlayer.OnPreparedListener?) {
        onPreparedListener = listener
    }

    fun setOnCompletionListener(listener: IMediaPlayer.OnCompletionListener?) {
        onCompletionListener = listener
    }

    fun setOnInfoListener(listener: IMediaPlayer.OnInfoListener?) {
        onInfoListener = listener
    }

    /**
     * A new path drops any pending seek and play request, so the new video opens at 0 and stays
     * paused until start is called.
     */
    fun setVideoPath(path: String?) {
        this.path = path
        seekWhenPrepared = 0
        wantPlaying = false
        openVideo()
    }

    private fun openVideo() {
        // Any previous player is released first, so a view holds at most one player; a null path
        // leaves none open.
        releasePlayer()
        val path = path ?: return
        val mp = IjkMediaPlayer()
        mp.setOnPreparedListener(IMediaPlayer.OnPreparedListener { p ->
            prepared = true
            onPreparedListener?.onPrepared(p)
            // After a detach at 42000 ms the reopened player is prepared, seeks to 42000 and
            // clears the pending value.
            if (seekWhenPrepared != 0) seekTo(seekWhenPrepared)
            if (wantPlaying) p.start()
        })
        mp.setOnCompletionListener(IMediaPlayer.OnCompletionListener { p ->
            wantPlaying = false
            onCompletionListener?.onCompletion(p)
        })
        mp.setOnInfoListener(IMediaPlayer.OnInfoListener { p, what, extra ->
            onInfoListener?.onInfo(p, what, extra) ?: false
        })
        mp.setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener { _, percent ->
            currentBufferPercentage = percent
        })
        // Errors return true and end the wish to play, so a later prepare will not start playback
        // on its own.
        mp.setOnErrorListener(IMediaPlayer.OnErrorListener { _, _, _ ->
            wantPlaying = false
            true
        })
        // surfaceHolder may still be null here; surfaceCreated supplies it later.
        mp.setDisplay(surfaceHolder)
        mp.setDataSource(path)
        // Preparation is asynchronous; until the prepared listener fires, start, pause and seekTo
        // only record their wish in the fields above.
        mp.prepareAsync()
        player = mp
    }

    private fun releasePlayer() {
        player?.release()
        player = null
        prepared = false
        currentBufferPercentage = 0
    }

    fun start() {
        if (prepared) player?.start()
        wantPlaying = true
    }

    fun pause() {
        if (prepared) player?.pause()
        wantPlaying = false
    }

    /**
     * Example: seekTo(5000) before preparation stores 5000; once prepared it seeks there and
     * resets the pending value to 0.
     */
    fun seekTo(msec: Int) {
        if (prepared) {
            player?.seekTo(msec.toLong())
            seekWhenPrepared = 0
        } else {
            seekWhenPrepared = msec
        }
    }

    val duration: Int
        get() = if (prepared) player?.duration?.toInt() ?: 0 else 0

    val currentPosition: Int
        get() = if (prepared) player?.currentPosition?.toInt() ?: 0 else 0

    val bufferPercentage: Int
        get() = if (player != null) currentBufferPercentage else 0

    val isPlaying: Boolean
        get() = prepared && player?.isPlaying == true

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Reopens only after a detach released the player and a path is known; the first attach
        // after setVideoPath finds the player already open.
        if (player == null && path != null) openVideo()
    }

    override fun onDetachedFromWindow() {
        // Keep the position for when the view comes back; it comes back paused.
        if (prepared) seekWhenPrepared = currentPosition
        wantPlaying = false
        // Must come after the position is read, since releasePlayer clears prepared and
        // currentPosition would then report 0.
        releasePlayer()
        super.onDetachedFromWindow()
    }
}
