/*
 * One row of the phone programme grid. It holds a time label, an int field ItemDavikl, and three
 * programme slots. Each slot has start, stop and title strings plus an ObjGridItem. Slot one uses
 * unsuffixed names and slots two and three add 2 and 3. The class only stores values; nothing is
 * checked or derived.
 */
package lt.dalravan.tv.adapters;

import lt.dalravan.tv.models.ObjGridItem;

public class ProgramGridItemPhone {


    private ObjGridItem obj;
    private ObjGridItem obj2;
    private ObjGridItem obj3;

    String Time;

    public String getTime() {
        return Time;
    }
    public void setTime(String time) {
        Time = time;
    }

    /**
     * Read and written through getDavikl and setDavikl, whose names drop the Item prefix.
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
     * Arguments come as time, ItemDavikl, then start, stop, title, object for each slot in order;
     * swapping two String arguments still compiles, so it would go unnoticed.
     */
    public ProgramGridItemPhone(String Time,int ItemDavikl, String ItemStart,  String ItemStop,   String ItemTitle,  ObjGridItem obj, String ItemStart2,  String ItemStop2,   String ItemTitle2, ObjGridItem obj2,  String ItemStart3,  String ItemStop3, String ItemTitle3, ObjGridItem obj3)
    {
        this.Time=Time;
        this.ItemDavikl=ItemDavikl;
        this.ItemStart = ItemStart;
        this.ItemStop = ItemStop;
        this.ItemTitle = ItemTitle;
        // Slot objects go through their setters here, which simply assign the field.
        setObj(obj);
        this.ItemStart2 = ItemStart2;
        this.ItemStop2 = ItemStop2;
        this.ItemTitle2 = ItemTitle2;
        setObj2(obj2);

        this.ItemStart3 = ItemStart3;
        this.ItemStop3 = ItemStop3;
        this.ItemTitle3 = ItemTitle3;
        setObj3(obj3);
    }


    /**
     * Like the other string fields, package-private, so classes in this package can bypass the
     * accessors.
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

    /**
     * Each getter returns the stored reference, or null if that slot was given null.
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
}
