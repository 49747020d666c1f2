/*
 * Builds the tablet home screen's grid of recommendations, with the column count chosen from the
 * screen width in dp. onCreateView inflates the layout, sets the columns, opens the
 * recommendation, channel and TV show databases, and then calls addTolist. addTolist joins each
 * stored recommendation with its channel and show to build display rows for a
 * CustomRecommendAdapter. It wires cell clicks to open ActivityChannelInfo for the cell's channel.
 */
package lt.dalravan.tv.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.R;
import lt.dalravan.tv.adapters.CustomRecommendAdapter;
import lt.dalravan.tv.adapters.RecommendItem;
import lt.dalravan.tv.database.DatabaseChannels;
import lt.dalravan.tv.database.DatabaseRecommended;
import lt.dalravan.tv.database.DatabaseTvShows;
import lt.dalravan.tv.gui.ActivityChannelInfo;
import lt.dalravan.tv.models.ObjChannel;
import lt.dalravan.tv.models.ObjRecommend;
import lt.dalravan.tv.models.ObjTvShow;

/**
 * A simple {@link Fragment} subclass.
 * Show recomended list
 */
public class FragmentHomeTablet extends Fragment {


    /**
     * A GridView despite its name, bound to the view with id listView1 in the tablet layout.
     */
    private GridView listView;

    /**
     * Rebuilt on each addTolist call, so calling it again replaces the cells instead of appending
     * to them.
     */
    private List<RecommendItem> dataList2;
    private DatabaseRecommended dbrec;
    private DatabaseChannels dbch;
    private DatabaseTvShows dbSh;
    private CustomRecommendAdapter adapter2;

    public FragmentHomeTablet() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_main_tablet, container, false);
        listView = (GridView) v.findViewById(R.id.listView1);

        // The width is read in pixels and converted to dp, so the thresholds below mean the same
        // on screens of any density.
        int widht = BaseMethods.getDisplayWidth(getActivity());
        int dpWhidth = BaseMethods.pxToDp(widht, getActivity());

        // The two checks run in this order, and the second overrides the first. At 700 dp both
        // match and the grid ends with 1 column. At 900 dp only this one matches, giving 2. At
        // 1100 dp or more, the layout's own column count stays.
        if(dpWhidth <1100){
            listView.setNumColumns(2);
        }

        if(dpWhidth < 800){
            listView.setNumColumns(1);
        }

        dbrec = new DatabaseRecommended(getActivity());
        dbch = new DatabaseChannels(getActivity());
        dbSh = new DatabaseTvShows(getActivity());

        // Must run after the three database fields are set, because addTolist dereferences dbrec,
        // dbch and dbSh.
        addTolist();
        return v;
    }

    public void addTolist() {
        List<ObjRecommend> list = dbrec.getAllRecomendations();
        dataList2 = new ArrayList<RecommendItem>();

        // A null or empty result skips the loop, and an empty adapter is still attached to the
        // grid.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ObjRecommend rec = list.get(i);
                String showLogo = "";

                // Stays 0 when the channel is missing, and the click handler then looks up channel
                // 0.
                int chid = 0;
                ObjChannel chann = dbch.getChannelById(rec.getChannelId());
                String channelLogo;

                if (chann != null) {
                    channelLogo = chann.getLogoUrl();
                    chid = chann.getId();
                } else{
                    // Fixed image address used when the recommendation's channel is not in the
                    // channel table.
                    channelLogo = "http://pngimg.com/upload/cherry_PNG3089.png";
                }

                ObjTvShow show = dbSh.getTvShowById(rec.getTvShowId());
                if (show != null) {
                    showLogo = show.getLogoUrl();
                }

                // Start and stop use one pattern so the cell shows them in matching form.
                String strt = BaseMethods.getDate(rec.getStart(),
                        "yyyy-MM-dd HH:mm:ss");
                String stop = BaseMethods.getDate(rec.getStop(),
                        "yyyy-MM-dd HH:mm:ss");

                dataList2.add(new RecommendItem(strt, stop, rec.getTitle(), rec
                        .getDescription(), showLogo, channelLogo, chid));
            }

        }

        adapter2 = new CustomRecommendAdapter(getActivity(),
                R.layout.main_recomm, dataList2);

        listView.setAdapter(adapter2);
        // Each call installs a fresh listener that replaces the earlier one.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView text = (TextView) view.findViewById(R.id.recommend_title);
                // The item is taken from the title view's tag, not from dataList2 by position, so
                // the adapter must tag that view with the cell's RecommendItem.
                RecommendItem item = (RecommendItem) text.getTag();
                ObjChannel ch = dbch.getChannelById(item.getChannel_id());

                // A channel that can no longer be found makes the click do nothing.
                if (ch != null) {
                    Intent i = new Intent(getActivity(), ActivityChannelInfo.class);
                    // These keys, spelling included, must match the ones ActivityChannelInfo
                    // reads.
                    i.putExtra("id", ch.getId());
                    i.putExtra("logo", ch.getLogoUrl());
                    i.putExtra("chanTitle", ch.getTitle());
                    i.putExtra("watchLink", ch.getWatchLink());
                    i.putExtra("start", ch.getNowStart());
                    i.putExtra("stop", ch.getNowStop());
                    i.putExtra("title", ch.getNowTitle());
                    i.putExtra("showId", ch.getShow_id());
                    i.putExtra("archieved", ch.getArchived());
                    i.putExtra("OttserverVersion", ch.getOttServerVersion());

                    startActivity(i);
                }
            }
        });
    }
}
