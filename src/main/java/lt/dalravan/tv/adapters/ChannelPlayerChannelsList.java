/*
 * Mutable holder for a name, an image URL, a Colnr string and an int Color, which are set in the
 * constructor and changed through the setters.
 */
package lt.dalravan.tv.adapters;

public class ChannelPlayerChannelsList {
	String ItemName;
	String ImgURL;
	String Colnr;
	int Color;

	public ChannelPlayerChannelsList( String ItemName, String ImgURL, String Colnr, int Color ) {
		this.ItemName=ItemName;
		this.ImgURL=ImgURL;
		this.Colnr=Colnr;
		this.Color=Color;
	}

	public String getItemName() {
		return ItemName;
	}

	public void setItemName( String itemName ) {
		ItemName=itemName;
	}

	public String getImgURL() {
		return ImgURL;
	}

	public void setImgURL( String imgURL ) {
		ImgURL=imgURL;
	}

	public String getColnr() {
		return Colnr;
	}

	public void setColnr( String colnr ) {
		Colnr=colnr;
	}

	public int getColor() {
		return Color;
	}

	public void setColor( int color ) {
		Color=color;
	}
}
