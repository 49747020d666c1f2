package lt.dalravan.tv.models;

/**Program reminder model class**/
public class ObjNotification {

	/**row id, given by the database**/
	private int id;
	/**EPG program id**/
	private String epgId;
	/**channel id**/
	private int channelId;
	/**tv show id**/
	private String showId;
	/**program title**/
	private String showTitle;
	/**broadcast start timestamp**/
	private long start;
	/**program original title**/
	private String orginTitle;
	/**program description**/
	private String description;
	/**0 pending, 3 notified, 4 started**/
	private int state;
	/**reminder mode**/
	private int mode;

	/**
	 * Arguments follow the table_alarms_notifications column order, from the database-given id to
	 * mode.
	 */
	public ObjNotification(int id, String epgId, int channelId, String showId, String showTitle, long start, String orginTitle, String description, int state, int mode) {
		this.id = id;
		this.epgId = epgId;
		this.channelId = channelId;
		this.showId = showId;
		this.showTitle = showTitle;
		this.start = start;
		this.orginTitle = orginTitle;
		this.description = description;
		this.state = state;
		this.mode = mode;
	}

	public int getId() {
		return id;
	}

	public String getEpgId() {
		return epgId;
	}

	public int getChannelId() {
		return channelId;
	}

	public String getShowId() {
		return showId;
	}

	public String getShowTitle() {
		return showTitle;
	}

	public long getStart() {
		return start;
	}

	public String getOrginTitle() {
		return orginTitle;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * The stored key_state value: 0, 3 or 4.
	 */
	public int getState() {
		return state;
	}

	/**
	 * The only mutable field; this changes the object, not the stored row.
	 */
	public void setState(int state) {
		this.state = state;
	}

	public int getMode() {
		return mode;
	}
}
