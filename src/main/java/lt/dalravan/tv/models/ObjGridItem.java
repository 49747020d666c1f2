/*
 * Holds one EPG programme, either parsed from a schedule entry by JsonGrid or built from a
 * channel's now-airing data by ObjChannel.getCurrentProgram. The constructor sets every field
 * once, and afterwards they are plain mutable properties. startDayMills is stored next to start,
 * and both creators derive it from start with BaseMethods.getTimeStampOfDayBegin.
 */
package lt.dalravan.tv.models;

/**EPG program model **/
public class ObjGridItem {
	/**EPG program id**/
	private String epgId;
	/**EPG program title**/
	private String title;
	/**EPG program original title**/
	private String orgintitle;
	/**EPG program tv_show_id**/
	private int tvShowId;
	/**EPG program description**/
	private String description;
	/**EPG program broadcast start timestamp**/
	private long start;
	/**EPG program broadcast stop timestamp**/
	private long stop;
	/**EPG program broadcast channel id**/
	private int channelId;
	/**EPG program star rating**/
	private String ratingStar;
	/**EPG program genre id**/
	private int genreId;
	/**EPG program broadcast start time day begin timestamp**/
	private long startDayMills;
	
	/**
	 * Arguments are stored in the order given, without checks, so stop may precede start and null
	 * strings are kept as passed. The argument list is long and positional, so callers such as
	 * getCurrentProgram label each argument.
	 */
	public ObjGridItem(String epgId,
					   String title,
					   String orgintitle,
					   int tvShowId, 
					   String description,
					   long start,
					   long stop, 
					   int channelId,
					   String ratingStar,
					   int genreId,
					   long startDayMills){
		
		this.epgId = epgId;
		this.title = title;
		this.orgintitle = orgintitle;
		this.tvShowId = tvShowId;
		this.description = description;
		this.start = start;
		this.stop  = stop;
		this.channelId = channelId;
		this.ratingStar = ratingStar;
		this.genreId = genreId;
		this.startDayMills = startDayMills;
		
	}
	
	/**
	 * Joins title, start, stop and channel id, each followed by two spaces, into a short debug
	 * line that has no field names, unlike ObjChannel.
	 */
	@Override
	public String toString() {
		
		String returnable = "";
		
		returnable+=title + "  ";
		returnable+=start + "  ";
		returnable+=stop  + "  ";
		returnable+=channelId  + "  ";
		returnable+=channelId  + "  ";
		return returnable;
	}
	
	public String getEpgId() {
		return epgId;
	}
	public void setEpgId(String epgId) {
		this.epgId = epgId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getOrgintitle() {
		return orgintitle;
	}
	public void setOrgintitle(String orgintitle) {
		this.orgintitle = orgintitle;
	}
	public int getTvShowId() {
		return tvShowId;
	}
	public void setTvShowId(int tvShowId) {
		this.tvShowId = tvShowId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public long getStart() {
		return start;
	}
	/**
	 * setStart does not refresh startDayMills, so code that moves start to another day must also
	 * call setStartDayMills.
	 */
	public void setStart(long start) {
		this.start = start;
	}
	public long getStop() {
		return stop;
	}
	public void setStop(long stop) {
		this.stop = stop;
	}
	public int getChannelId() {
		return channelId;
	}
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	public String getRatingStar() {
		return ratingStar;
	}
	public void setRatingStar(String ratingStar) {
		this.ratingStar = ratingStar;
	}
	public int getGenreId() {
		return genreId;
	}
	public void setGenreId(int genreId) {
		this.genreId = genreId;
	}
	public long getStartDayMills() {
		return startDayMills;
	}
	public void setStartDayMills(long startDayMills) {
		this.startDayMills = startDayMills;
	}
	
	
	

}
