/*
 * Shows the phone channel list. A background LoadListThread reads the channels of the intent's
 * category from DatabaseChannels and attaches each one's current programme from DatabaseGrid. It
 * hands them through a queue to a Runnable on the UI Handler, which appends them to the adapter's
 * list. While the fragment is resumed, a Timer re-reads the programme of any channel whose show
 * has ended and asks the UI thread to redraw. Tapping a row stops the timer, the loader and the
 * host's async work, shows a waiting overlay and opens ActivityChannelInfo; onResume hides the
 * overlay and restarts the timer.
 */
package lt.dalravan.tv.fragments;

import android.app.Fragment;
import android.app.LauncherActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import lt.dalravan.tv.R;
import lt.dalravan.tv.adapters.ChannelsListAdapter;
import lt.dalravan.tv.database.DatabaseChannels;
import lt.dalravan.tv.database.DatabaseGrid;
import lt.dalravan.tv.gui.ActivityChannelInfo;
import lt.dalravan.tv.gui.ActivityChannelsList;
import lt.dalravan.tv.models.ObjChannel;
import lt.dalravan.tv.models.ObjGridItem;

public class FragmentChannelsListPhone extends Fragment {

    private ListView mList;
    /**
     * Category from the launching intent's "category" extra; 0 or below loads every channel.
     */
    int category;
    List<LauncherActivity.ListItem> dataList2;
    DatabaseChannels dbch;
    DatabaseGrid dbgr;
    public ChannelsListAdapter adapter2;
    /**
     * Backing list of the adapter: the UI-thread drain Runnable appends to it, and the timer
     * thread rewrites its entries in place.
     */
    List<ObjChannel> channels;
    /**
     * Drives the periodic programme refresh; it is cancelled in onStop and on a row tap, and
     * recreated in onResume.
     */
    Timer timer;
    /**
     * Created in onCreateView on the UI thread, so Runnables the loader posts through it run on
     * that thread.
     */
    Handler listHandler;
    LoadListThread listThread;
    /**
     * Overlay shown while ActivityChannelInfo is being opened; onCreateView and onResume hide it.
     */
    LinearLayout wait_till_Finish;

    public FragmentChannelsListPhone() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this fragment instance, with its fields, when the activity is re-created.
        setRetainInstance(true);
        View v = inflater.inflate(R.layout.fragment_channels_list_phone, container, false);
        mList = (ListView) v.findViewById(R.id.listView1);
        dbch = new DatabaseChannels(getActivity());
        dbgr = new DatabaseGrid(getActivity());
        wait_till_Finish = (LinearLayout) v.findViewById(R.id.wait_till_Finish);
        wait_till_Finish.setVisibility(View.GONE);
        // Any failure, such as an intent with no extras, falls back to category 0, which loads
        // every channel.
        try {
            category = getActivity().getIntent().getExtras().getInt("category");
        } catch (Exception e) {
            category = 0;
        }

        listHandler = new Handler();
        // Must come after mList, the databases and listHandler are set, since setList and its
        // loader use all of them.
        setList();
        return v;
    }

    @Override
    public void onPause() {
        // Stops the loader's DB loop and its pending UI appends; the rows already added stay in
        // the list.
        if (listThread != null) {
            listThread.cancel();
        }
        super.onPause();
    }

    /**
     * Installs the tap handler, cancels any earlier loader, then gives the ListView a fresh empty
     * list and adapter and starts a new LoadListThread to fill them.
     */
    public void setList() {
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The row's ObjChannel is read from the tag of its SeekBar.
                SeekBar seek = (SeekBar) view.findViewById(R.id.seekBar1);

                ObjChannel ch = (ObjChannel) seek.getTag();
                // The extras carry the channel and its current programme; a channel with no
                // current programme sends an empty title and 0 for start and stop.
                Intent i = new Intent(getActivity(), ActivityChannelInfo.class);
                i.putExtra("id", ch.getId());
                i.putExtra("logo", ch.getLogoUrl());
                i.putExtra("chanTitle", ch.getTitle());
                i.putExtra("watchLink", ch.getWatchLink());
                i.putExtra("start", ch.getNowStart());
                i.putExtra("stop", ch.getNowStop());
                i.putExtra("title", ch.getNowTitle());
                i.putExtra("showId", ch.getShow_id());
                i.putExtra("archieved",ch.getArchived());
                i.putExtra("OttserverVersion",ch.getOttServerVersion());

                // All background work is stopped before leaving, so no refresh or load keeps
                // touching the list while the info screen is open.
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
                // The cast below needs the host to be ActivityChannelsList; any other host throws
                // ClassCastException.
                getActivity().setProgressBarIndeterminateVisibility(false);
                ((ActivityChannelsList) getActivity()).cancelAsync();
                if (listThread != null) {
                    listThread.cancel();
                }
                wait_till_Finish.setVisibility(View.VISIBLE);
                startActivity(i);

            }
        });
        // Runs after the listener is set, so a detached fragment keeps its listener but builds no
        // adapter and starts no loader.
        if(getActivity()==null){
            return;
        }
        if (listThread != null) {
            listThread.cancel();
        }
        // A new list and a new adapter on each call, so the earlier rows are dropped.
        channels = new ArrayList<>();
        adapter2 = new ChannelsListAdapter(getActivity(), R.layout.channels_list_item, channels);
        adapter2.setNotifyOnChange(true);
        mList.setAdapter(adapter2);
        adapter2.notifyDataSetChanged();
        listThread = new LoadListThread();
        listThread.start();
    }

    @Override
    public void onResume() {
        wait_till_Finish.setVisibility(View.GONE);
        super.onResume();
        // The timer is started only here, so the refresh runs only between resume and stop.
        setTimerforSeekBarRefresh();
    }

    @Override
    public void onStop() {
        // purge() drops the cancelled tasks from the timer's queue.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        super.onStop();
    }


    /**
     * A new Timer is created on every resume, after the previous one is cancelled; onStop and row
     * clicks cancel it.
     */
    private void setTimerforSeekBarRefresh() {
        // The earlier timer is cancelled first, so only one refresh task runs at a time.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task1 = new TimerTask() {

            @Override
            public void run() {
                boolean changed=false;
                try {
                    for (int i = 0; i < channels.size(); i++) {
                        ObjChannel chan = channels.get(i);
                        // A cleared channel has stop 0, which is always earlier than the current
                        // time, so it is re-queried on every tick until the grid has a programme
                        // for it.
                        if (chan.getNowStop() < System.currentTimeMillis()) {
                            // need to refresh seekbars
                            ObjGridItem griItem = dbgr.getCurrentProgramForChannel(chan.getId());
                            if (griItem != null) {
                                chan.setChannelNowInfo(griItem.getTitle(), griItem.getStart(), griItem.getStop(), griItem.getGenreId(), griItem.getTvShowId());
                                channels.set(i, chan);
                                changed=true;
                            } else {
                                // No current programme: title, times, genre and show id are
                                // cleared.
                                chan.setChannelNowInfo("", 0, 0, 0, 0);
                                channels.set(i, chan);
                                changed=true;
                            }
                        }
                    }
                    final boolean changedFin= changed;
                    // getActivity() is null once the fragment is detached; the tick then updates
                    // the data but skips the redraw.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (changedFin) {
                                    adapter2.notifyDataSetChanged();
                                }

                            }
                        });
                    }
                } catch (Exception e) {
                    // An exception is caught inside the task, so the Timer thread survives and
                    // later ticks still run.
                    e.printStackTrace();
                }
            }
        };
        // The first run comes 3 s after resume, then 20 s after the end of each previous run.
        timer.schedule(task1, 3*1000, 20 * 1000);
    }

    /**
     * Loads channels off the UI thread and hands them to the UI thread one by one through
     * handlerStack; cancel() stops both the DB loop and the UI drain.
     */
    private class LoadListThread extends Thread {

        AtomicBoolean running = new AtomicBoolean(true);
        /**
         * True while a drain Runnable is emptying the queue; the loader posts a new drain only
         * when it is false.
         */
        AtomicBoolean posterRunning;
        public ConcurrentLinkedQueue<ObjChannel> handlerStack = new ConcurrentLinkedQueue<ObjChannel>();

        public LoadListThread() {

        }

        public void cancel() {
            running.set(false);
        }

        public boolean isCancelled() {
            return !running.get();
        }

        @Override
        public void run() {
            super.run();
            // running starts true, so a cancel() called before the thread runs still stops it.
            posterRunning = new AtomicBoolean(false);
            if (!isCancelled()) {
                List<ObjChannel> channelList = null;
                // Category 0 or negative means all channels; a positive value filters by category.
                if (category <= 0) {
                    channelList = dbch.getAllChannels();
                } else {
                    channelList = dbch.getChannelsByCategory(category);
                }
                if (channelList != null) {
                    for (int i = 0; i < channelList.size(); i++) {
                        // Checked before each DB read, so a cancel stops the load within one
                        // channel.
                        if (isCancelled()) {
                            break;
                        }
                        ObjChannel chn = channelList.get(i);
                        ObjGridItem griItem = dbgr.getCurrentProgramForChannel(chn.getId());
                        if (griItem != null) {
                            chn.setChannelNowInfo(griItem.getTitle(), griItem.getStart(), griItem.getStop(), griItem.getGenreId(), griItem.getTvShowId());
                        }
                        // Clears a programme that has already ended, so the row shows no stale
                        // show.
                        if (chn.getNowStop() < System.currentTimeMillis()) {
                            chn.setChannelNowInfo("", 0, 0, 0, 0);
                        }
                        handlerStack.offer(chn);
                        if (isCancelled()) {
                            break;
                        }
                        // One posted Runnable drains everything queued so far, so the loader posts
                        // again only after the earlier drain has finished.
                        if (!posterRunning.get()) {
                            listHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    mainloop:
                                    {
                                        posterRunning.set(true);
                                        // Each polled channel is appended and the adapter
                                        // notified, so rows appear one at a time.
                                        while (!handlerStack.isEmpty()) {
                                            if (isCancelled()) {
                                                posterRunning.set(false);
                                                break mainloop;
                                            }
                                            ObjChannel obj = handlerStack.poll();
                                            // poll() returns null if the queue emptied between the
                                            // isEmpty() check and the poll.
                                            if (obj != null) {
                                                channels.add(obj);
                                                adapter2.notifyDataSetChanged();
                                            } else {
                                                posterRunning.set(false);
                                                break mainloop;
                                            }
                                        }
                                        posterRunning.set(false);
                                    }
                                }
                            });
                        }

                    }
                }
            }
        }
    }
}
