/*
 * Stand-in for ijkplayer's ITrackInfo (tv.danmaku.ijk.media.player.misc), a library no registry here
 * serves: one stream of a source, as IjkMediaPlayer.getTrackInfo lists them, with the members
 * lt.dalravan.tv.widgets.VideoView reads.
 */
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
	int MEDIA_TRACK_TYPE_VIDEO = 1;
	int MEDIA_TRACK_TYPE_AUDIO = 2;

	/** One of the MEDIA_TRACK_TYPE_ values. */
	int getTrackType();

	/** An ISO 639-2 code, "und" when the source names none. */
	String getLanguage();
}
