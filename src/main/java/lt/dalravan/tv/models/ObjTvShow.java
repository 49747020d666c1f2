package lt.dalravan.tv.models;

/**TV show model class**/
public class ObjTvShow {

	/**tv show id**/
	private int id;
	/**language of the texts**/
	private String language;
	/**tv show title**/
	private String title;
	/**tv show description**/
	private String description;
	/**tv show image url**/
	private String logoUrl;

	/**
	 * Arguments follow the table_tv_shows column order. The table has no key, so one id may appear
	 * again under another language.
	 */
	public ObjTvShow(int id, String language, String title, String description, String logoUrl) {
		this.id = id;
		this.language = language;
		this.title = title;
		this.description = description;
		this.logoUrl = logoUrl;
	}

	public int getId() {
		return id;
	}

	public String getLanguage() {
		return language;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getLogoUrl() {
		return logoUrl;
	}
}
