/*
 * Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk.media.player), a library no registry here
 * serves: the listeners and constants the app and lt.dalravan.tv.widgets.VideoView use, and the
 * methods the app calls on the player its listeners are given. IjkMediaPlayer implements it.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
	int MEDIA_INFO_VIDEO_RENDERING_START = 3;
	int MEDIA_INFO_BUFFERING_START = 701;
	int MEDIA_INFO_BUFFERING_END = 702;
	/** The stream could not be opened. */
	int MEDIA_ERROR_IJK_PLAYER = -10000;

	/**
	 * Only these methods are declared here; ijkplayer's interface also has pause, seekTo, release
	 * and more.
	 */
	void start();

	long getCurrentPosition();

	long getDuration();

	void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

	interface OnPreparedListener {
		void onPrepared(IMediaPlayer mp);
	}

	interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}

	interface OnBufferingUpdateListener {
		void onBufferingUpdate(IMediaPlayer mp, int percent);
	}

	interface OnSeekCompleteListener {
		void onSeekComplete(IMediaPlayer mp);
	}

	interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den);
	}

	interface OnErrorListener {
		boolean onError(IMediaPlayer mp, int what, int extra);
	}

	interface OnInfoListener {
		boolean onInfo(IMediaPlayer mp, int what, int extra);
	}
}
