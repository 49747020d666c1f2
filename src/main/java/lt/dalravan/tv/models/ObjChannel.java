/*
 * Holds one channel together with a snapshot of the programme now airing on it, plus local
 * bookkeeping such as favourite number and fetch times. The constructor fills most fields at once.
 * setChannelNowInfo later refreshes the now-airing fields as a group, and getCurrentProgram wraps
 * that snapshot as an ObjGridItem, the same shape as schedule entries. The constructor does not
 * set show_id or favoriteNr, so both stay 0 until their setters run.
 */
package lt.dalravan.tv.models;

import lt.dalravan.tv.BaseMethods;

/**Channel model class**/
public class ObjChannel {

	/**channel ID*/
	private int id;
	/**Channel title**/
	private String title;
	/**channel logo url**/
	private String logoUrl;
	/**channel watch broadcast url**/
	private String watchLink;
	/**channel last update time**/
	private long lastUpdate;
	/**Epg now broadcasting program title**/
	private String nowTitle;
	/**epg now broadcasting start timestamp**/
	private long  nowStart;
	/**epg now broadcasting stop timestamp**/
	private long  nowStop;
	/**epg now broadcasting program genre id**/
	private int genre;
	/**channel tv show id**/
	private int show_id;
	/**favorite number of this channel**/
	private int favoriteNr;
	/**last time this channel grid was fetched**/
	private long lastGrid;
	/**
	 * Archive flag as read from the JSON archived key; the parser defaults it to 1.
	 */
	private int archived;
	
	/**
	 * Server version read from ott_server_version, defaulting to 1 in the parser.
	 */
	private int   ottServerVersion;
	
	/**
	 * The Isfavorite argument is not stored; favoriteNr keeps its default of 0 until setFavoriteNr
	 * is called. JsonAllChannels passes 0 for lastUpdate and lastGrid, so those start unset.
	 */
	public ObjChannel(int id, String title, String logoUrl, long lastUpdate, String watchLink, String nowTitle, long nowStart, long nowStop, int genre, int Isfavorite, long lastGrid, int archived, int ottServerVersion){
		this.id = id;
		this.title = title;
		this.logoUrl = logoUrl;
		this.watchLink = watchLink;
		this.lastUpdate = lastUpdate;
		this.nowTitle = nowTitle;
		this.nowStart = nowStart;
		this.nowStop = nowStop;
		this.genre = genre;
		this.lastGrid = lastGrid;
		this.archived = archived;
		this.ottServerVersion = ottServerVersion;
	}
	
	/**
	 * Replaces all five now-airing fields in one call, so title, times, genre and show id come
	 * from the same programme; show_id is set through its setter.
	 */
	public void setChannelNowInfo(String nowTitle, long nowStart, long nowStop, int genre, int show_id){ 
		this.nowTitle  = nowTitle;
		this.nowStart  = nowStart;
		this.nowStop   = nowStop;
		this.genre     = genre;
		this.setShow_id(show_id);
	}
	
	/**
	 * Builds a placeholder schedule entry from the now-airing snapshot. It uses a fixed epgId "0",
	 * an empty original title, show id 0, description "-" and rating "non", plus the channel's id
	 * and genre and a day-begin derived from nowStart. Each call creates a new object, so changes
	 * to it do not reach the channel.
	 */
	public ObjGridItem getCurrentProgram(){
		ObjGridItem item = new ObjGridItem(
		"0",                                   //String epgId,
		nowTitle,                              //String title,
		"",                                    //String orgintitle,
		0,                                     //int tvShowId,
		"-",                                   //String description,
		nowStart,                              //long start,
		nowStop,                               //long stop,
		 id,                                   //int channelId,
		"non",                                 //String ratingStar,
		 genre,                                       //int genreId,
		 BaseMethods.getTimeStampOfDayBegin(nowStart)            //long startDayMills
				);
		
		
		return item;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String tittle) {
		this.title = tittle;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getWatchLink() {
		return watchLink;
	}

	public void setWatchLink(String watchLink) {
		this.watchLink = watchLink;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getNowTitle() {
		return nowTitle;
	}

	public void setNowTitle(String nowTitle) {
		this.nowTitle = nowTitle;
	}

	public long getNowStart() {
		return nowStart;
	}

	public void setNowStart(long nowStart) {
		this.nowStart = nowStart;
	}

	public long getNowStop() {
		return nowStop;
	}

	public void setNowStop(long nowStop) {
		this.nowStop = nowStop;
	}

	public int getGenre() {
		return genre;
	}

	public void setGenre(int genre) {
		this.genre = genre;
	}

	public int getShow_id() {
		return show_id;
	}

	public void setShow_id(int show_id) {
		this.show_id = show_id;
	}

	public int getFavoriteNr() {
		return favoriteNr;
	}

	public void setFavoriteNr(int favoriteNr) {
		this.favoriteNr = favoriteNr;
	}

	public long getLastGrid() {
		return lastGrid;
	}

	public void setLastGrid(long lastGrid) {
		this.lastGrid = lastGrid;
	}

	public int getArchived() {
		return archived;
	}

	public void setArchived(int archived) {
		this.archived = archived;
	}

	public int getOttServerVersion() {
		return ottServerVersion;
	}

	public void setOttServerVersion(int ottServerVersion) {
		this.ottServerVersion = ottServerVersion;
	}
	
	/**
	 * Lists every field by name for logging, quoting the string ones.
	 */
	@Override
    public String toString() {
        return "ObjChannel{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", lastUpdate=" + lastUpdate +
                ", watchLink='" + watchLink + '\'' +
                ", nowTitle='" + nowTitle + '\'' +
                ", nowStart=" + nowStart +
                ", nowStop=" + nowStop +
                ", genre=" + genre +
                ", show_id=" + show_id +
                ", favoriteNr=" + favoriteNr +
                ", lastGrid=" + lastGrid +
                ", archived=" + archived +
                ", ottServerVersion=" + ottServerVersion +
                '}';
    }
}
