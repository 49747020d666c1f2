package lt.dalravan.tv.widgets;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Plays one URI through an IjkMediaPlayer. The listeners other than the prepared one are handed to
 * the player when a URI is opened, so they are set before setVideoURI; the prepared listener is read
 * when the player is ready, so it may be set after. The audio track is chosen by its language: the
 * player is told to select the track of the preferred one when the stream is prepared.
 */
public class VideoView extends SurfaceView {
	/** Reported through the error listener when no player can be made (its native library is missing). */
	public static final int MEDIA_ERROR_NO_PLAYER = 40055;

	private Uri mUri;
	private IjkMediaPlayer mMediaPlayer;
	private boolean mPrepared;
	/** A position asked for before the player was ready, or kept over a reopen. */
	private long mSeekWhenPrepared;
	private String mPreferedAudioLang = "";
	private ArrayList<String> mAudioLangs = new ArrayList<String>();

	private IMediaPlayer.OnPreparedListener mOnPreparedListener;
	private IMediaPlayer.OnCompletionListener mOnCompletionListener;
	private IMediaPlayer.OnErrorListener mOnErrorListener;
	private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
	private IMediaPlayer.OnInfoListener mOnInfoListener;
	private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setVideoURI(Uri uri) {
		mUri = uri;
		// A new URI starts from its beginning. restartWithNewLang calls openVideo directly, so the
		// position it keeps survives.
		mSeekWhenPrepared = 0;
		openVideo();
	}

	private void openVideo() {
		// Releases any earlier player and clears mPrepared, so start, pause and the getters ignore
		// the new player until onPrepared runs.
		stopPlayback();
		try {
			mMediaPlayer = new IjkMediaPlayer();
		} catch (UnsatisfiedLinkError e) {
			// The player is passed as null because none could be made, so an error listener has to
			// allow for that.
			if (mOnErrorListener != null)
				mOnErrorListener.onError(null, MEDIA_ERROR_NO_PLAYER, 0);
			return;
		}
		// The inner listener is registered, not mOnPreparedListener, so track choice and the
		// pending seek happen before the caller hears the player is ready.
		mMediaPlayer.setOnPreparedListener(mPreparedListener);
		// The listeners are read here: one set after this call reaches only the next player
		// opened.
		mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
		mMediaPlayer.setOnErrorListener(mOnErrorListener);
		mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
		mMediaPlayer.setOnInfoListener(mOnInfoListener);
		mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
		try {
			mMediaPlayer.setDataSource(mUri.toString());
		} catch (IOException e) {
			if (mOnErrorListener != null)
				mOnErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_IJK_PLAYER, 0);
			return;
		}
		mMediaPlayer.prepareAsync();
	}

	private IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
		public void onPrepared(IMediaPlayer mp) {
			mPrepared = true;
			// A fresh list for each preparation, so a list taken earlier from getAudioLangs keeps
			// the old stream's languages.
			mAudioLangs = new ArrayList<String>();
			int preferred = -1;
			ITrackInfo[] tracks = mMediaPlayer.getTrackInfo();
			// preferred indexes all tracks, not just the audio ones, since it is compared with
			// getSelectedTrack and passed to selectTrack.
			for (int i = 0; tracks != null && i < tracks.length; i++) {
				if (tracks[i].getTrackType() != ITrackInfo.MEDIA_TRACK_TYPE_AUDIO)
					continue;
				mAudioLangs.add(tracks[i].getLanguage());
				// The first audio track of the preferred language wins. With "" or no match, the
				// player's own choice stays.
				if (preferred < 0 && tracks[i].getLanguage().equals(mPreferedAudioLang))
					preferred = i;
			}
			if (preferred >= 0 && preferred != mMediaPlayer.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO))
				mMediaPlayer.selectTrack(preferred);
			// Zero means nothing is pending, so position 0 is never sought; a fresh player starts
			// there anyway.
			if (mSeekWhenPrepared != 0) {
				mMediaPlayer.seekTo(mSeekWhenPrepared);
				mSeekWhenPrepared = 0;
			}
			if (mOnPreparedListener != null)
				mOnPreparedListener.onPrepared(mp);
		}
	};

	/** Safe to call when nothing is open. */
	public void stopPlayback() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mPrepared = false;
	}

	public void start() {
		if (mPrepared)
			mMediaPlayer.start();
	}

	public void pause() {
		if (mPrepared)
			mMediaPlayer.pause();
	}

	public boolean isPlaying() {
		return mPrepared && mMediaPlayer.isPlaying();
	}

	public void seekTo(long msec) {
		// Before preparation only the last position asked for is kept.
		if (mPrepared)
			mMediaPlayer.seekTo(msec);
		else
			mSeekWhenPrepared = msec;
	}

	/** 0 while unknown, and for live streams. */
	public int getDuration() {
		// Milliseconds cast to int, which holds up to 2^31 - 1 ms, about 24.8 days.
		return mPrepared ? (int) mMediaPlayer.getDuration() : 0;
	}

	public int getCurrentPosition() {
		return mPrepared ? (int) mMediaPlayer.getCurrentPosition() : 0;
	}

	/** An ISO 639-2 code, e.g. "eng": the audio track of that language is chosen when one opens. */
	public void setPreferedAudioLang(String lang) {
		mPreferedAudioLang = lang;
	}

	public ArrayList<String> getAudioLangs() {
		return mAudioLangs;
	}

	/** The language of the audio track the player has selected; "" while it has none. */
	public String getCurrentAudioLang() {
		// mPrepared is true only while mMediaPlayer is set, so the index lookup below has a
		// player.
		int track = mPrepared ? mMediaPlayer.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO) : -1;
		return track < 0 ? "" : mMediaPlayer.getTrackInfo()[track].getLanguage();
	}

	/** Reopens the stream, selects the track of that language once prepared, and goes back to the same position. */
	public void restartWithNewLang(String lang) {
		mPreferedAudioLang = lang;
		if (mUri == null)
			return;
		// If the player is not prepared, a position already pending from seekTo stays as it is.
		if (mPrepared)
			mSeekWhenPrepared = getCurrentPosition();
		openVideo();
	}

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
	}

	public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}
}
