package lt.dalravan.tv.models;

/**Archived program model class**/
public class ObjArchiveEpg {

	/**EPG program id**/
	private String epgId;
	/**channel id**/
	private int chaneld;
	/**archive playback url**/
	private String watchUrl;
	/**program title**/
	private String title;
	/**broadcast start timestamp**/
	private long start;
	/**broadcast stop timestamp**/
	private long stop;
	/**day begin timestamp of start**/
	private long startDay;
	/**program screenshot url**/
	private String screenShot;

	/**
	 * Arguments follow the shows_archive column order, so a row read by position maps one to one.
	 */
	public ObjArchiveEpg(String epgId, int chaneld, String watchUrl, String title, long start, long stop, long startDay, String screenShot) {
		this.epgId = epgId;
		this.chaneld = chaneld;
		this.watchUrl = watchUrl;
		this.title = title;
		this.start = start;
		this.stop = stop;
		this.startDay = startDay;
		this.screenShot = screenShot;
	}

	/**
	 * A string id, kept in a TEXT column.
	 */
	public String getEpgId() {
		return epgId;
	}

	public int getChaneld() {
		return chaneld;
	}

	public String getWatchUrl() {
		return watchUrl;
	}

	public String getTitle() {
		return title;
	}

	public long getStart() {
		return start;
	}

	public long getStop() {
		return stop;
	}

	public long getStartDay() {
		return startDay;
	}

	public String getScreenShot() {
		return screenShot;
	}
}
