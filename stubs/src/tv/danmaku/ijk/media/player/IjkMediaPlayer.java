/*
 * Stand-in for ijkplayer's IjkMediaPlayer, the native video player (a renderer) no registry here
 * serves. Nothing is decoded or drawn; only what lt.dalravan.tv.widgets.VideoView calls is here.
 * What its callers see it takes from the stream's HLS playlists, read over https on a thread of its
 * own: a master playlist gives the track list, its audio tracks (EXT-X-MEDIA TYPE=AUDIO, with their
 * languages and playlists; the DEFAULT=YES one, else the first, is selected) and the video stream
 * (its first EXT-X-STREAM-INF, whose RESOLUTION is the video size, and that variant's media
 * playlist); a media playlist with EXT-X-ENDLIST is a VOD as long as the sum of its EXTINF, any
 * other is live and has no length. Selecting an audio track reads that track's playlist.
 * While it plays, the position advances with the clock (SystemClock.uptimeMillis). Every listener is
 * called on the main thread.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class IjkMediaPlayer implements IMediaPlayer {
	private static final String TAG = "IjkMediaPlayer";
	private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private URL mUrl;
	private boolean mReleased;
	private boolean mPrepared;
	private boolean mPlaying;
	private long mDuration;
	private int mVideoWidth;
	private int mVideoHeight;
	private Track[] mTracks = new Track[0];
	private int mSelectedAudio = -1;
	/** Position at the last start, pause or seek, and the clock at that moment. */
	private long mPosition;
	private long mPositionAt;

	private OnPreparedListener mOnPreparedListener;
	private OnCompletionListener mOnCompletionListener;
	private OnBufferingUpdateListener mOnBufferingUpdateListener;
	private OnSeekCompleteListener mOnSeekCompleteListener;
	private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	private OnErrorListener mOnErrorListener;
	private OnInfoListener mOnInfoListener;

	/** Throws for a path that is no URL this player can read. */
	public void setDataSource(String path) throws IOException {
		mUrl = new URL(path);
	}

	/** Reads the playlists off the main thread, then reports prepared (or an error) on it. */
	public void prepareAsync() {
		final URL url = mUrl;
		mHandler.post(new Runnable() {
			public void run() {
				if (!mReleased && mOnInfoListener != null)
					mOnInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_BUFFERING_START, 0);
			}
		});
		new Thread(new Runnable() {
			public void run() {
				final Stream stream = new Stream();
				try {
					stream.read(url);
				} catch (Exception e) {
					readFailed(url, e);
					return;
				}
				mHandler.post(new Runnable() {
					public void run() {
						onRead(stream);
					}
				});
			}
		}).start();
	}

	/** A playlist that cannot be read is reported to the error listener, on the main thread. */
	private void readFailed(URL url, Exception e) {
		Log.w(TAG, "cannot read " + url, e);
		mHandler.post(new Runnable() {
			public void run() {
				if (!mReleased && mOnErrorListener != null)
					mOnErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_IJK_PLAYER, 0);
			}
		});
	}

	private void onRead(Stream stream) {
		if (mReleased)
			return;
		mPrepared = true;
		mDuration = stream.duration;
		mVideoWidth = stream.width;
		mVideoHeight = stream.height;
		mTracks = stream.tracks.toArray(new Track[0]);
		mSelectedAudio = stream.defaultAudio;
		// MEDIA_INFO_VIDEO_RENDERING_START is never sent here, since nothing is drawn; ijkplayer
		// sends it once the first frame shows.
		if (mOnInfoListener != null)
			mOnInfoListener.onInfo(this, MEDIA_INFO_BUFFERING_END, 0);
		// Buffering is reported once at 100 in this stub; ijkplayer reports it repeatedly as its
		// buffer fills.
		if (mOnBufferingUpdateListener != null)
			mOnBufferingUpdateListener.onBufferingUpdate(this, 100);
		if (mOnPreparedListener != null)
			mOnPreparedListener.onPrepared(this);
		// The size comes after prepared, so a size listener set in onPrepared gets it.
		if (mVideoWidth > 0 && mVideoHeight > 0)
			mHandler.post(new Runnable() {
				public void run() {
					if (!mReleased && mOnVideoSizeChangedListener != null)
						mOnVideoSizeChangedListener.onVideoSizeChanged(IjkMediaPlayer.this, mVideoWidth, mVideoHeight, 1, 1);
				}
			});
	}

	public void start() {
		if (!mPrepared || mPlaying)
			return;
		mPlaying = true;
		mPositionAt = SystemClock.uptimeMillis();
		scheduleEnd();
	}

	public void pause() {
		if (!mPlaying)
			return;
		mPosition = getCurrentPosition();
		mPlaying = false;
		mHandler.removeCallbacks(mEnd);
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void seekTo(long msec) {
		mPosition = Math.max(0, mDuration > 0 ? Math.min(msec, mDuration) : msec);
		mPositionAt = SystemClock.uptimeMillis();
		if (mPlaying)
			scheduleEnd();
		mHandler.post(new Runnable() {
			public void run() {
				if (!mReleased && mOnSeekCompleteListener != null)
					mOnSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
			}
		});
	}

	public long getCurrentPosition() {
		if (!mPlaying)
			return mPosition;
		// This follows the clock even if the stream stalls; ijkplayer reports the position it has
		// played.
		long position = mPosition + SystemClock.uptimeMillis() - mPositionAt;
		return mDuration > 0 ? Math.min(position, mDuration) : position;
	}

	/** The length of a VOD in ms; 0 for live or while not prepared. */
	public long getDuration() {
		return mDuration;
	}

	public ITrackInfo[] getTrackInfo() {
		return mTracks;
	}

	/** The index in getTrackInfo of the track of that type that plays; -1 if none. */
	public int getSelectedTrack(int trackType) {
		if (trackType == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO)
			return mSelectedAudio;
		for (int i = 0; i < mTracks.length; i++)
			if (mTracks[i].type == trackType)
				return i;
		return -1;
	}

	/** Plays the audio track at that index of getTrackInfo, reading its playlist; a failure is reported as an error. */
	public void selectTrack(int track) {
		if (track < 0 || track >= mTracks.length || mTracks[track].type != ITrackInfo.MEDIA_TRACK_TYPE_AUDIO)
			return;
		mSelectedAudio = track;
		final URL url = mTracks[track].url;
		if (url != null)
			new Thread(new Runnable() {
				public void run() {
					try {
						Stream.lines(url);
					} catch (Exception e) {
						readFailed(url, e);
					}
				}
			}).start();
	}

	public void release() {
		mReleased = true;
		mPrepared = false;
		mPlaying = false;
		mHandler.removeCallbacksAndMessages(null);
	}

	/** A VOD that plays reports completion when its position reaches the length. */
	private void scheduleEnd() {
		mHandler.removeCallbacks(mEnd);
		if (mDuration > 0)
			mHandler.postDelayed(mEnd, mDuration - getCurrentPosition());
	}

	private final Runnable mEnd = new Runnable() {
		public void run() {
			mPosition = mDuration;
			mPlaying = false;
			if (mOnCompletionListener != null)
				mOnCompletionListener.onCompletion(IjkMediaPlayer.this);
		}
	};

	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		mOnVideoSizeChangedListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setOnInfoListener(OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	/** One stream of a source: its type, its language and, for an audio track, its own playlist. */
	private static class Track implements ITrackInfo {
		final int type;
		final String language;
		final URL url;

		Track(int type, String language, URL url) {
			this.type = type;
			this.language = language == null ? "und" : language;
			this.url = url;
		}

		public int getTrackType() {
			return type;
		}

		public String getLanguage() {
			return language;
		}
	}

	/** What the playlists tell of a stream. */
	private static class Stream {
		final ArrayList<Track> tracks = new ArrayList<Track>();
		int defaultAudio = -1;
		int width;
		int height;
		long duration;

		void read(URL url) throws IOException {
			ArrayList<String> lines = lines(url);
			String variant = null;
			boolean defaultNamed = false;
			double seconds = 0;
			boolean end = false;
			for (int i = 0; i < lines.size(); i++) {
				String line = lines.get(i);
				if (line.startsWith("#EXT-X-MEDIA:") && "AUDIO".equals(attribute(line, "TYPE"))) {
					boolean named = "YES".equals(attribute(line, "DEFAULT"));
					if (defaultAudio < 0 || named && !defaultNamed) {
						defaultAudio = tracks.size();
						defaultNamed = named;
					}
					String uri = attribute(line, "URI");
					tracks.add(new Track(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO, attribute(line, "LANGUAGE"), uri == null ? null : new URL(url, uri)));
				} else if (line.startsWith("#EXT-X-STREAM-INF:") && variant == null && i + 1 < lines.size()) {
					String resolution = attribute(line, "RESOLUTION");
					if (resolution != null) {
						String[] size = resolution.split("x");
						width = Integer.parseInt(size[0]);
						height = Integer.parseInt(size[1]);
					}
					tracks.add(new Track(ITrackInfo.MEDIA_TRACK_TYPE_VIDEO, null, null));
					variant = lines.get(i + 1);
				} else if (line.startsWith("#EXTINF:")) {
					String value = line.substring(8);
					if (value.indexOf(',') >= 0)
						value = value.substring(0, value.indexOf(','));
					seconds += Double.parseDouble(value);
				} else if (line.equals("#EXT-X-ENDLIST")) {
					end = true;
				}
			}
			if (variant != null)
				read(new URL(url, variant));
			else
				duration = end ? Math.round(seconds * 1000) : 0;
		}

		static ArrayList<String> lines(URL url) throws IOException {
			ArrayList<String> lines = new ArrayList<String>();
			// Only https is read: an http URL fails this cast and ends as an error, while
			// ijkplayer also plays http and local files.
			HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
			try {
				if (connection.getResponseCode() != HttpsURLConnection.HTTP_OK)
					throw new IOException("HTTP " + connection.getResponseCode());
				BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				String line;
				while ((line = in.readLine()) != null)
					if (line.trim().length() > 0)
						lines.add(line.trim());
			} finally {
				connection.disconnect();
			}
			if (lines.isEmpty() || !lines.get(0).startsWith("#EXTM3U"))
				throw new IOException("not an HLS playlist");
			return lines;
		}

		static String attribute(String line, String name) {
			Matcher m = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
			while (m.find())
				if (m.group(1).equals(name))
					return m.group(2).replace("\"", "");
			return null;
		}
	}
}
