package lt.dalravan.tv.models;

/**Genre model class**/
public class ObjGenre {

	/**genre id**/
	private int id;
	/**genre name**/
	private String name;

	/**
	 * Arguments follow the genres columns: id, then name.
	 */
	public ObjGenre(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
