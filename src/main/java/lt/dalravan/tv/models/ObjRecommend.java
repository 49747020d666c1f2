package lt.dalravan.tv.models;

/**Recommended program model class**/
public class ObjRecommend {

	/**recommendation id**/
	private String id;
	/**broadcast start timestamp**/
	private long start;
	/**broadcast stop timestamp**/
	private long stop;
	/**program genre id**/
	private int genreId;
	/**program tv show id**/
	private int tvShowId;
	/**live broadcast flag**/
	private int live;
	/**star rating**/
	private String ranking;
	/**program title**/
	private String title;
	/**program original title**/
	private String orginTitle;
	/**program description**/
	private String description;
	/**broadcasting channel id**/
	private int channelId;

	/**
	 * Arguments follow the table_recommended column order, from key_id to key_channel_id.
	 */
	public ObjRecommend(String id, long start, long stop, int genreId, int tvShowId, int live, String ranking, String title, String orginTitle, String description, int channelId) {
		this.id = id;
		this.start = start;
		this.stop = stop;
		this.genreId = genreId;
		this.tvShowId = tvShowId;
		this.live = live;
		this.ranking = ranking;
		this.title = title;
		this.orginTitle = orginTitle;
		this.description = description;
		this.channelId = channelId;
	}

	public long getStart() {
		return start;
	}

	public long getStop() {
		return stop;
	}

	public int getGenreId() {
		return genreId;
	}

	public int getTvShowId() {
		return tvShowId;
	}

	/**
	 * An int, as stored in the INTEGER column key_live.
	 */
	public int getLive() {
		return live;
	}

	public String getRanking() {
		return ranking;
	}

	public String getTitle() {
		return title;
	}

	public String getOrginTitle() {
		return orginTitle;
	}

	public String getDescription() {
		return description;
	}

	public int getChannelId() {
		return channelId;
	}
}
