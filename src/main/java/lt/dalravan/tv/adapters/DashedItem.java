/*
 * Holds the single string that DashedAdapter shows in each row.
 */
package lt.dalravan.tv.adapters;

public class DashedItem {

	String ItemStart;



	public DashedItem(String ItemStart) {

		this.ItemStart = ItemStart;
	}

	public String getItemStart() {
		return ItemStart;
	}

	public void setItemStart(String date1) {
		this.ItemStart = date1;
	}
}
