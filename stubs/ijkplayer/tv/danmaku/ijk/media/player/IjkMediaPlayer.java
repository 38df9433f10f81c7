// Stand-in for ijkplayer's IjkMediaPlayer (not served by the registry): a video player is a device, so
// nothing is decoded. prepareAsync posts onPrepared on the main looper with a nominal duration of
// 60 000 ms (or onError when the data source is missing or a local file that can't be read); while
// playing, the position follows SystemClock.uptimeMillis, and onCompletion is posted when it reaches
// the duration. The first start posts onInfo(MEDIA_INFO_VIDEO_RENDERING_START). All calls are expected
// on the main thread.
package tv.danmaku.ijk.media.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;

public class IjkMediaPlayer implements IMediaPlayer {
    /** The duration every readable data source is given. */
    public static final long NOMINAL_DURATION = 60_000L;

    private final Handler main = new Handler(Looper.getMainLooper());

    private String path;
    private boolean preparing;
    private boolean prepared;
    private boolean playing;
    private boolean released;
    private boolean rendered;
    private long duration;
    private long position;      // position when playback last started or stopped
    private long startedAt;     // uptime when playback last started

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            if (getCurrentPosition() < duration) {
                scheduleCompletion();
                return;
            }
            position = duration;
            playing = false;
            if (onCompletionListener != null) onCompletionListener.onCompletion(IjkMediaPlayer.this);
        }
    };

    public IjkMediaPlayer() {
    }

    /**
     * Empty in this stub, so the loader is never called; ijkplayer loads its native libraries
     * here.
     */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    /**
     * Ignored in this stub, so nothing is ever drawn; ijkplayer renders the video to the given
     * holder.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    /**
     * Ignored as well; ijkplayer renders the video to this surface.
     */
    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setDataSource(String path) {
        if (released) throw new IllegalStateException("released");
        this.path = path;
    }

    @Override
    public void prepareAsync() {
        if (released) throw new IllegalStateException("released");
        if (preparing || prepared) return;
        preparing = true;
        final boolean readable = readable(path);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (released) return;
                preparing = false;
                if (!readable) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                    }
                    return;
                }
                prepared = true;
                duration = NOMINAL_DURATION;
                position = 0;
                if (onPreparedListener != null) onPreparedListener.onPrepared(IjkMediaPlayer.this);
                // Buffering is reported once, at 100 percent, right after onPrepared; ijkplayer
                // reports it repeatedly as data arrives.
                if (!released && onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
                }
            }
        });
    }

    /** Missing paths and local files that can't be read are unreadable; streams are taken as readable. */
    private static boolean readable(String path) {
        if (path == null || path.trim().isEmpty()) return false;
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("file")) {
            File file = new File(scheme == null ? path : uri.getPath());
            return file.isFile() && file.canRead();
        }
        return true;
    }

    @Override
    public void start() {
        if (!prepared || released || playing) return;
        if (position >= duration) position = 0;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
        if (!rendered) {
            rendered = true;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (onInfoListener != null) {
                        onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    @Override
    public void pause() {
        if (!playing) return;
        position = getCurrentPosition();
        playing = false;
        main.removeCallbacks(completion);
    }

    @Override
    public void seekTo(long msec) {
        if (!prepared || released) return;
        // The new position takes effect at once here, clamped to 0..duration; ijkplayer seeks
        // asynchronously.
        position = Math.max(0, Math.min(msec, duration));
        if (playing) {
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    private void scheduleCompletion() {
        main.removeCallbacks(completion);
        main.postDelayed(completion, Math.max(0, duration - getCurrentPosition()));
    }

    @Override
    public long getDuration() {
        return prepared ? duration : 0;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) return position;
        return Math.min(duration, position + SystemClock.uptimeMillis() - startedAt);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void release() {
        released = true;
        playing = false;
        prepared = false;
        main.removeCallbacksAndMessages(null);
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
