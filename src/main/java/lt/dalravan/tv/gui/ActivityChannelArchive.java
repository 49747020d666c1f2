/*
 * Shows a channel's programme archive as a swipeable pager with one page per day, and refreshes
 * that archive from the server one day at a time. Each resume reloads the channel and, if its
 * stored update time is older than the update interval, chains RequestGetArchive calls backwards
 * from today until a day limit. Each success rebuilds the pager from the local archive table, and
 * then either requests the next older day or records the update time on the channel. The day
 * iterator fields, the day limit and aditionalUpdate carry that chain's progress between
 * callbacks.
 */
package lt.dalravan.tv.gui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.List;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.ErrorDecoder;
import lt.dalravan.tv.Logm;
import lt.dalravan.tv.R;
import lt.dalravan.tv.Utils;
import lt.dalravan.tv.adapters.ArchiveDaysFragmentsAdapter;
import lt.dalravan.tv.adapters.DepthPageTransformer;
import lt.dalravan.tv.database.DatabaseChannelArchive;
import lt.dalravan.tv.database.DatabaseChannels;
import lt.dalravan.tv.models.ObjArchiveEpg;
import lt.dalravan.tv.models.ObjChannel;
import lt.dalravan.tv.server.RequestExecutor;
import lt.dalravan.tv.server.RequestGetArchive;

public class ActivityChannelArchive extends DrawerActivity implements
        RequestExecutor.OnRequestListener {
    private DatabaseChannels dbch;
    private DatabaseChannelArchive dbar;
    ViewPager pager = null;
    TitlePageIndicator titleIndicator;
    int chann_id;
    String logo;
    String name;
    TextView list_itemName;
    ImageView list_icon;
    SharedPreferences prefs;
    /**
     * Pager position saved before each request and on pause, so rebuilding the adapter returns the
     * user to the same day.
     */
    int lastPage = 0;

    public static final long UPDATE_INTERVAL = 600000L;
    long lastUpdate;
    long dayLimit;
    /**
     * True only while the single final request for the day containing dayLimit is running;
     * onRequestSuccess then ends the chain instead of requesting again.
     */
    boolean aditionalUpdate = false;
    long dayiteratorStartmillis;
    long dayiteratorStopmillis;
    RequestExecutor mGetArchiveRequestExecutor;
    ArchiveDaysFragmentsAdapter adapter;
    ObjChannel current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive);
        BaseMethods.InitImageLoader(this);
        overridePendingTransition(R.anim.animation, R.anim.animation2);
        dbch = new DatabaseChannels(this);
        dbar = new DatabaseChannelArchive(this);
        chann_id = getIntent().getExtras().getInt("chanel_id", 0);
        logo = getIntent().getExtras().getString("chanel_logo");
        name = getIntent().getExtras().getString("chanel_name");
        dayiteratorStartmillis = 0;
        dayiteratorStopmillis = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
    }

    /**
     * Detaches this activity from any executor still running, then rebuilds the header and pager.
     * getArchive runs before addToList, so the pager is filled from what is already stored while
     * requests run.
     */
    public void init() {
        if (mGetArchiveRequestExecutor != null) {
            mGetArchiveRequestExecutor.setOnRequestListener(null);
        }
        current = dbch.getChannelById(chann_id);
        list_icon = (ImageView) findViewById(R.id.list_icon);
        list_itemName = (TextView) findViewById(R.id.list_itemName);
        ImageLoader.getInstance().displayImage(
                Utils.changeHttpToHttps(logo), list_icon);
        Logm.i("Loading image", Utils.changeHttpToHttps(logo));
        list_itemName.setText(name);
        prefs = getSharedPreferences("setttings_pref", Context.MODE_PRIVATE);

        // Read from the stored channel and not changed by the chain, so getArchiveAsync keeps
        // comparing against the update time this resume started with.
        lastUpdate = current.getLastUpdate();
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setPageTransformer(true, new DepthPageTransformer());
        current = dbch.getChannelById(chann_id);
        getArchive();
        addToList();
        pager.setCurrentItem(lastPage, true);
    }

    @Override
    protected void onPause() {
        if (mGetArchiveRequestExecutor != null) {
            mGetArchiveRequestExecutor.setOnRequestListener(null);
        }
        // Called before super so the current page survives the adapter being rebuilt on the next
        // resume.
        lastPage = pager.getCurrentItem();
        super.onPause();
    }

    /**
     * Creates a new adapter on every call and replaces the pager's adapter. Each distinct day in
     * the local archive gets one page, keyed by that day's start timestamp and numbered from 0.
     */
    public void addToList() {
        adapter = new ArchiveDaysFragmentsAdapter(this,
                getSupportFragmentManager());
        // keep only the last 14 days of archive
        dbar.deleteTillDay(System.currentTimeMillis() - (86400000L * 14L));
        List<ObjArchiveEpg> list = dbar.getShowsDistinctDay(chann_id);
        int indx = 0;
        for (int y = 0; y < list.size(); y++) {
            long dtt = BaseMethods.getTimeStampOfDayBegin(list.get(y).getStart());
            adapter.addFragment(FragmentArchiveDay.newInstance(indx++, name,
                    dtt, chann_id));
        }
        pager.setAdapter(adapter);
        pager.setCurrentItem(lastPage);
        titleIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
        titleIndicator.setViewPager(pager);
    }

    private void getArchive() {
        long now = System.currentTimeMillis();
        // Refreshes only when the channel's last update is older than UPDATE_INTERVAL (600000 ms,
        // ten minutes). Without a network connection it only shows a message.
        if (BaseMethods.isUpdateNeeded(now, lastUpdate, UPDATE_INTERVAL)) {
            if (BaseMethods.isNetworkConnected(this)) {
                super.setIndeterminateVisability(true);
                // dayLimit is the later of lastUpdate and now minus 13 days. A channel never
                // updated (lastUpdate 0) therefore walks back 13 days, and one updated three days
                // ago walks back only to that time.
                if (lastUpdate < (System.currentTimeMillis() - (86400000L * 14L))
                        + 86400000L) {
                    dayLimit = (System.currentTimeMillis() - (86400000L * 14L))
                            + 86400000L;
                } else {
                    dayLimit = lastUpdate;
                }
                dayiteratorStartmillis = BaseMethods
                        .getTimeStampOfDayBegin(System.currentTimeMillis());

                // The first request covers the whole of today, from its start to 24 hours later.
                dayiteratorStopmillis = dayiteratorStartmillis + 86400000L;
                getArchiveAsync();
            } else {
                BaseMethods.makeTextLong(this, getString(R.string.internet_failed_get_archive));
            }
        }
    }

    // Requests the archive one day at a time, walking back from today until dayLimit
    private void getArchiveAsync() {
        long now = System.currentTimeMillis();
        aditionalUpdate = false;
        // While the window start is after dayLimit, it requests that day and moves the window back
        // 24 hours. The chain continues from onRequestSuccess. With dayLimit at now minus 13 days,
        // today and the 12 days before it are fetched.
        if (dayiteratorStartmillis > dayLimit) {
            lastPage = pager.getCurrentItem();
            mGetArchiveRequestExecutor = new RequestExecutor(this,
                    new RequestGetArchive(this, dayiteratorStartmillis,
                            dayiteratorStopmillis, chann_id));
            mGetArchiveRequestExecutor.setOnRequestListener(this);
            mGetArchiveRequestExecutor.execute();
            dayiteratorStartmillis -= 86400000L;
            dayiteratorStopmillis = dayiteratorStartmillis + 86400000L;

        } else {
            if (BaseMethods.isUpdateNeeded(now, lastUpdate, UPDATE_INTERVAL)) {
                if (lastUpdate < (System.currentTimeMillis()
                        - (86400000L * 14L) + 86400000L)) {
                    // The limit was the 13-day floor, so every day back to it has been fetched.
                    // This branch records the update time and redraws.
                    current.setLastUpdate(System.currentTimeMillis());
                    dbch.updateChannelUpdation(System.currentTimeMillis(),
                            chann_id);
                    super.setIndeterminateVisability(false);
                    addToList();
                } else {
                    // For a recent lastUpdate, it also fetches the day that contains lastUpdate.
                    // Example: updated 2 hours ago while today began 10 hours ago, so today's
                    // start is not after dayLimit and only this one request for today runs.
                    aditionalUpdate = true;
                    lastPage = pager.getCurrentItem();
                    mGetArchiveRequestExecutor = new RequestExecutor(this,
                            new RequestGetArchive(this, dayiteratorStartmillis,
                                    dayiteratorStopmillis, chann_id));
                    mGetArchiveRequestExecutor.setOnRequestListener(this);
                    mGetArchiveRequestExecutor.execute();
                }
            } else {
                current.setLastUpdate(System.currentTimeMillis());
                dbch.updateChannelUpdation(System.currentTimeMillis(), chann_id);
                super.setIndeterminateVisability(false);
            }
        }
    }

    @Override
    public void onRequestSuccess(Object o) {
        // Redraws after every fetched day, so pages appear progressively while the chain
        // continues.
        addToList();
        if (!aditionalUpdate) {
            getArchiveAsync();
        } else {
            current.setLastUpdate(System.currentTimeMillis());
            dbch.updateChannelUpdation(System.currentTimeMillis(), chann_id);
            super.setIndeterminateVisability(false);
        }
    }

    @Override
    public void onRequestFailure(int error) {
        // Stops the chain without recording an update time, so the next resume tries again from
        // today.
        super.setIndeterminateVisability(false);
        ErrorDecoder.ReactToError(error, this);
    }

    @Override
    public void onTokenRefreshFailure(int statusCode) {
        super.setIndeterminateVisability(false);
        ErrorDecoder.ReactToError(statusCode, this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
