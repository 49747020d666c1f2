/*
 * One row of the tablet programme grid, laid out like the phone row but with five slots instead of
 * three. It holds a time label, an int field ItemDavikl, and for each slot start, stop and title
 * strings plus an ObjGridItem. Slot one uses unsuffixed names and slots two to five add the digits
 * 2 to 5. All values come in through one constructor and can be replaced one by one through the
 * setters. The class only stores values and checks nothing.
 */
package lt.dalravan.tv.adapters;

import lt.dalravan.tv.models.ObjGridItem;

public class ProgramGridItemTablet
{


    String Time;

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    /**
     * Accessed through getDavikl and setDavikl, which drop the Item prefix.
     */
    int ItemDavikl;

    public int getDavikl() {
        return ItemDavikl;
    }

    public void setDavikl(int itemDavikl) {
        ItemDavikl = itemDavikl;
    }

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

    /**
     * The other four slot objects are declared further down, after ItemTitle5; no field has an
     * initializer, so where they are declared does not matter.
     */
    private ObjGridItem obj;

    /**
     * Twenty-two arguments: time, ItemDavikl, then four per slot (start, stop, title, object).
     * Slot n begins at argument 3 + 4(n − 1), so slot 5 starts at argument 19 and ends with obj5
     * at argument 22. Mixing up same-typed String arguments still compiles.
     */
    public ProgramGridItemTablet(String Time, int ItemDavikl, String ItemStart, String ItemStop, String ItemTitle, ObjGridItem obj, String ItemStart2, String ItemStop2, String ItemTitle2, ObjGridItem obj2, String ItemStart3, String ItemStop3, String ItemTitle3, ObjGridItem obj3, String ItemStart4, String ItemStop4, String ItemTitle4, ObjGridItem obj4, String ItemStart5, String ItemStop5, String ItemTitle5, ObjGridItem obj5) {
        this.Time = Time;
        this.ItemDavikl = ItemDavikl;
        this.ItemStart = ItemStart;
        this.ItemStop = ItemStop;
        this.ItemTitle = ItemTitle;
        // Slot objects are assigned directly rather than through their setters, with the same
        // effect because the setters only assign.
        this.obj = obj;
        this.ItemStart2 = ItemStart2;
        this.ItemStop2 = ItemStop2;
        this.ItemTitle2 = ItemTitle2;
        this.obj2 = obj2;
        this.ItemStart3 = ItemStart3;
        this.ItemStop3 = ItemStop3;
        this.ItemTitle3 = ItemTitle3;
        this.obj3 = obj3;
        this.ItemStart4 = ItemStart4;
        this.ItemStop4 = ItemStop4;
        this.ItemTitle4 = ItemTitle4;
        this.obj4 = obj4;
        this.ItemStart5 = ItemStart5;
        this.ItemStop5 = ItemStop5;
        this.ItemTitle5 = ItemTitle5;
        this.obj5 = obj5;
    }

    /**
     * Package-private like the other string fields, so code in this package can change them
     * without the setters.
     */
    String ItemStart2;

    public String getItemStart2() {
        return ItemStart2;
    }

    public void setItemStart2(String itemStart2) {
        ItemStart2 = itemStart2;
    }

    String ItemStop2;

    public String getItemStop2() {
        return ItemStop2;
    }

    public void setItemStop2(String itemStop2) {
        ItemStop2 = itemStop2;
    }

    String ItemTitle2;

    public String getItemTitle2() {
        return ItemTitle2;
    }

    public void setItemTitle2(String itemTitle2) {
        ItemTitle2 = itemTitle2;
    }


    String ItemStart3;

    public String getItemStart3() {
        return ItemStart3;
    }

    public void setItemStart3(String itemStart3) {
        ItemStart3 = itemStart3;
    }

    String ItemStop3;

    public String getItemStop3() {
        return ItemStop3;
    }

    public void setItemStop3(String itemStop3) {
        ItemStop3 = itemStop3;
    }

    String ItemTitle3;

    public String getItemTitle3() {
        return ItemTitle3;
    }

    public void setItemTitle3(String itemTitle3) {
        ItemTitle3 = itemTitle3;
    }


    String ItemStart4;

    public String getItemStart4() {
        return ItemStart4;
    }

    public void setItemStart4(String itemStart4) {
        ItemStart4 = itemStart4;
    }

    String ItemStop4;

    public String getItemStop4() {
        return ItemStop4;
    }

    public void setItemStop4(String itemStop4) {
        ItemStop4 = itemStop4;
    }

    String ItemTitle4;

    public String getItemTitle4() {
        return ItemTitle4;
    }

    public void setItemTitle4(String itemTitle4) {
        ItemTitle4 = itemTitle4;
    }


    String ItemStart5;

    public String getItemStart5() {
        return ItemStart5;
    }

    public void setItemStart5(String itemStart5) {
        ItemStart5 = itemStart5;
    }

    String ItemStop5;

    public String getItemStop5() {
        return ItemStop5;
    }

    public void setItemStop5(String itemStop5) {
        ItemStop5 = itemStop5;
    }

    String ItemTitle5;

    /**
     * Slot objects two to five; each stays null if the constructor received null for that slot.
     */
    private ObjGridItem obj2;
    private ObjGridItem obj3;
    private ObjGridItem obj4;
    private ObjGridItem obj5;

    public String getItemTitle5() {
        return ItemTitle5;
    }

    public void setItemTitle5(String itemTitle5) {
        ItemTitle5 = itemTitle5;
    }

    /**
     * Getters return the stored references, so a caller changing the returned object changes what
     * this row holds.
     */
    public ObjGridItem getObj() {
        return obj;
    }

    public void setObj(ObjGridItem obj) {
        this.obj = obj;
    }

    public ObjGridItem getObj2() {
        return obj2;
    }

    public void setObj2(ObjGridItem obj2) {
        this.obj2 = obj2;
    }

    public ObjGridItem getObj3() {
        return obj3;
    }

    public void setObj3(ObjGridItem obj3) {
        this.obj3 = obj3;
    }

    public ObjGridItem getObj4() {
        return obj4;
    }

    public void setObj4(ObjGridItem obj4) {
        this.obj4 = obj4;
    }

    public ObjGridItem getObj5() {
        return obj5;
    }

    /**
     * The last slot's setter; as with the others it replaces only the reference and leaves that
     * slot's strings untouched.
     */
    public void setObj5(ObjGridItem obj5) {
        this.obj5 = obj5;
    }

}
