// Stand-in for ijkplayer's IjkLibLoader (not served by the registry): the type of
// IjkMediaPlayer.loadLibrariesOnce's argument; nothing is loaded.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName);
}
