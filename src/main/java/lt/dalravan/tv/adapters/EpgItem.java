/*
 * Holds one programme-guide entry as four strings (start, stop, title, description) plus the
 * ObjGridItem it was built from. ProgramGridChannelsAdapter shows the start and title as row text
 * and attaches the ObjGridItem to the title view as a tag.
 */
package lt.dalravan.tv.adapters;

import lt.dalravan.tv.models.ObjGridItem;

public class EpgItem {

    private ObjGridItem obj;

    /**
     * Stores every argument exactly as given, with no parsing or null checks, so the time strings
     * keep whatever format the caller used.
     */
    public EpgItem(String ItemStart, String ItemStop, String ItemTitle, String ItemDescription, ObjGridItem object) {
        this.ItemStart = ItemStart;
        this.ItemStop = ItemStop;
        this.ItemTitle = ItemTitle;
        this.ItemDescription = ItemDescription;
        setObj(object);
    }



    /**
     * The fields are package-private, so other classes in this package can read or write them
     * directly without the setters.
     */
    String ItemStart;

    public String getItemStart() {
        return ItemStart;
    }
    public void setItemStart(String itemStart) {
        ItemStart = itemStart;
    }



    String ItemStop;

    public String getItemStop() {
        return ItemStop;
    }
    public void setItemStop(String itemStop) {
        ItemStop = itemStop;
    }



    String ItemTitle;

    public String getItemTitle() {
        return ItemTitle;
    }
    public void setItemTitle(String itemTitle) {
        ItemTitle = itemTitle;
    }


    String ItemDescription;

    public String getItemDescription() {
        return ItemDescription;
    }
    public void setItemDescription(String itemDescription) {
        this.ItemDescription = itemDescription;
    }

    /**
     * Returns the stored reference itself, so changes made through it are seen by every holder of
     * the same object.
     */
    public ObjGridItem getObj() {
        return obj;
    }

    public void setObj(ObjGridItem obj) {
        this.obj = obj;
    }


}
