/*
 * Plain mutable record for one recommended program: start and stop texts, a title, a description,
 * two URL strings and a channel id, each with a getter and a setter and with nothing computed.
 */
package lt.dalravan.tv.adapters;

public class RecommendItem {

    /**
     * The six String fields are package-private, so classes in this package can read or write them
     * directly without the setters.
     */
    String ItemStart;
    String ItemStop;
    String ItemTitle;
    String ItemDescription;
    String ItemUrl;
    String ItemTvUrl;
    /**
     * Only channel_id is private, and the constructor assigns it through setChannel_id while
     * assigning the other fields directly.
     */
    private int channel_id;

    /**
     * Stores the arguments as given, with no null or format checks. Six parameters share the
     * String type, so passing them in the wrong order still compiles.
     */
    public RecommendItem(String ItemStart, String ItemStop, String ItemTitle,
                    String ItemDescription, String ItemUrl, String ItemTvUrl, int channel_id) {
        super();

        this.ItemStart = ItemStart;
        this.ItemStop = ItemStop;
        this.ItemTitle = ItemTitle;
        this.ItemDescription = ItemDescription;
        this.ItemUrl = ItemUrl;
        this.ItemTvUrl = ItemTvUrl;
        this.setChannel_id(channel_id);
    }


    public String getItemStart() {
        return ItemStart;
    }

    public void setItemStart(String itemStart) {
        ItemStart = itemStart;
    }

    public String getItemStop() {
        return ItemStop;
    }

    public void setItemStop(String itemStop) {
        ItemStop = itemStop;
    }

    public String getItemTitle() {
        return ItemTitle;
    }

    public void setItemTitle(String itemTitle) {
        ItemTitle = itemTitle;
    }

    public String getItemDescription() {
        return ItemDescription;
    }

    public void setItemDescription(String itemDescription) {
        ItemDescription = itemDescription;
    }

    public String getItemUrl() {
        return ItemUrl;
    }

    public void setItemUrl(String itemUrl) {
        ItemUrl = itemUrl;
    }

    public String getItemTvUrl() {
        return ItemTvUrl;
    }

    public void setItemTvUrl(String itemTvUrl) {
        ItemTvUrl = itemTvUrl;
    }


    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

}
