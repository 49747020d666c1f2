/*
 * Shows the tablet channel list in a GridView whose column count follows the screen width in dp.
 * onCreateView sets up the views, the databases and the UI Handler. setList, run from onPause and
 * onConfigurationChanged, picks the columns, resets the list and starts LoadListThread, which
 * reads the category's channels with their current programmes and queues them for a UI-thread
 * Runnable that appends them. A Timer started in onResume and stopped in onStop or on a tap
 * refreshes ended programmes every 20 seconds. Tapping a cell opens ActivityChannelInfo behind a
 * waiting overlay.
 */
package lt.dalravan.tv.fragments;

import android.app.Fragment;
import android.app.LauncherActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.R;
import lt.dalravan.tv.adapters.ChannelsListAdapter;
import lt.dalravan.tv.database.DatabaseChannels;
import lt.dalravan.tv.database.DatabaseGrid;
import lt.dalravan.tv.gui.ActivityChannelInfo;
import lt.dalravan.tv.gui.ActivityChannelsList;
import lt.dalravan.tv.models.ObjChannel;
import lt.dalravan.tv.models.ObjGridItem;

public class FragmentChannelsListTablet extends Fragment {

	private GridView mList;
	int category;
	int scrollPos = 0;
	/**
	 * not used
	 */
	List<LauncherActivity.ListItem> dataList2;
	DatabaseChannels dbch;
	DatabaseGrid dbgr;
	/**
	 * Created on the first setList call and kept afterwards; later calls only hand it a new list.
	 */
	public ChannelsListAdapter adapter2;
	List<ObjChannel> channels;
	/**
	 * Periodic refresh timer; cancelled in onStop and on a tap, recreated in onResume.
	 */
	Timer timer;
	Handler listHandler;
	LoadListThread listThread;
	LinearLayout wait_till_Finish;

	public FragmentChannelsListTablet() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// The setRetainInstance(true) call below overrides this before the method returns, so the
		// instance is retained.
		setRetainInstance(false);
		View v = inflater.inflate(R.layout.fragment_channels_list_tablet,
                container, false);
		mList = (GridView) v.findViewById(R.id.listView1);
		wait_till_Finish = (LinearLayout) v.findViewById(R.id.wait_till_Finish);
		wait_till_Finish.setVisibility(View.GONE);
		setRetainInstance(true);
		dbch = new DatabaseChannels(getActivity());
		dbgr = new DatabaseGrid(getActivity());
        try {
            // Any failure, such as missing extras, falls back to category 0, which loads all
            // channels.
            category = getActivity().getIntent().getExtras().getInt("category");
        } catch (Exception e) {
            category = 0;
        }

		// Created on the UI thread, so the loader's posted Runnables run there.
		listHandler = new Handler();
		return v;
	}

	@Override
	public void onPause() {
		// The running load is cancelled, and setList then starts a fresh load from an empty list.
		if (listThread != null) {
			listThread.cancel();
		}
		setList();
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setList();
	}

	/**
	 * Sets the columns and the tap handler, replaces the backing list, then cancels the earlier
	 * loader and starts a new one.
	 */
	public void setList() {

		int width = BaseMethods.getDisplayWidth(getActivity());
		int dpWidth = BaseMethods.pxToDp(width, getActivity());
		// For example, 640 dp gives 2 columns and 1600 dp gives 3.
		if (dpWidth < 600) {
			mList.setNumColumns(1);
		} else if (dpWidth < 1500) {
			mList.setNumColumns(2);
		} else {
			mList.setNumColumns(3);
		}
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
				SeekBar seek = (SeekBar) view.findViewById(R.id.seekBar1);
				// The cell's ObjChannel is read from the tag of its SeekBar.
				ObjChannel ch = (ObjChannel) seek.getTag();
				Intent i = new Intent(getActivity(), ActivityChannelInfo.class);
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

				// Stops the refresh, the host's async work and the loader before opening the info
				// screen.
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
		channels = new ArrayList<>();
		// The adapter is built and attached only once; afterwards it is handed the new list
		// instead.
		if (adapter2 == null) {
			adapter2 = new ChannelsListAdapter(getActivity(), R.layout.channels_list_item, channels);
			mList.setAdapter(adapter2);
		} else {
			adapter2.setList(channels);
		}
		adapter2.notifyDataSetChanged();
		// The old loader is cancelled after the list swap; its drain checks the cancel flag before
		// each append.
		if (listThread != null) {
			listThread.cancel();
		}
		listThread = new LoadListThread();
		listThread.start();

	}

	@Override
	public void onResume() {
		// A new Timer on every resume; the previous one is cancelled first, and onStop cancels it.
		setTimerforSeekBarRefresh();
		// Hides the overlay left visible by a tap.
		wait_till_Finish.setVisibility(View.GONE);
		super.onResume();
	}

	@Override
	public void onStop() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		super.onStop();
	}

	private void setTimerforSeekBarRefresh() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		TimerTask task1 = new TimerTask() {

			@Override
			public void run() {
				boolean changed = false;
				try {
					for (int i = 0; i < channels.size(); i++) {
						ObjChannel chan = channels.get(i);
						// A cleared channel has stop 0, which is below the current time, so it is
						// re-checked on every tick.
						if (chan.getNowStop() < System.currentTimeMillis()) {
							// need to refresh seekbars
							ObjGridItem griItem = dbgr.getCurrentProgramForChannel(chan.getId());
							if (griItem != null) {
								chan.setChannelNowInfo(griItem.getTitle(), griItem.getStart(), griItem.getStop(), griItem.getGenreId(), griItem.getTvShowId());
								channels.set(i, chan);
								changed = true;
							} else {
								// No programme in the grid: the row's programme fields are
								// cleared.
								chan.setChannelNowInfo("", 0, 0, 0, 0);
								channels.set(i, chan);
								changed = true;
							}
						}
					}
					final boolean finalChanged = changed;
					// A null activity means the fragment is detached, so the redraw is skipped.
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (finalChanged) {
									adapter2.notifyDataSetChanged();
								}
							}
						});
					}
				} catch (Exception e) {
					// The exception is caught, so later ticks still run.
					e.printStackTrace();
				}
			}
		};
		// First run after 3 s, then 20 s between runs.
		timer.schedule(task1, 3 * 1000, 20 * 1000);
	}

	/**
	 * Reads channels in the background and feeds them through handlerStack to a UI-thread drain;
	 * cancel() halts both.
	 */
	private class LoadListThread extends Thread {

		AtomicBoolean running = new AtomicBoolean(true);
		AtomicBoolean posterRunning;
		/**
		 * FIFO queue from the loader thread to the UI drain.
		 */
		public ConcurrentLinkedQueue<ObjChannel> handlerStack = new ConcurrentLinkedQueue<>();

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
			// running starts true, so a cancel() before the thread runs still stops it.
			posterRunning = new AtomicBoolean(false);
			if (!isCancelled()) {
				List<ObjChannel> channelList;
                if (category <= 0) {
					channelList = dbch.getAllChannels();
                } else {
					channelList = dbch.getChannelsByCategory(category);
                }
				if (channelList != null) {
					for (int i = 0; i < channelList.size(); i++) {
						if (isCancelled()) {
							break;
						}
						ObjChannel chn = channelList.get(i);
						ObjGridItem griItem = dbgr.getCurrentProgramForChannel(chn.getId());
						if (griItem != null) {
							chn.setChannelNowInfo(griItem.getTitle(), griItem.getStart(), griItem.getStop(), griItem.getGenreId(), griItem.getTvShowId());
						}
						// Clears a programme that has already ended.
						if (chn.getNowStop() < System.currentTimeMillis()) {
							chn.setChannelNowInfo("", 0, 0, 0, 0);
						}
						handlerStack.offer(chn);
						if (isCancelled()) {
							break;
						}

						// A new drain is posted only when none is running; one drain empties
						// everything queued so far.
						if (!posterRunning.get()) {
							listHandler.post(new Runnable() {
								@Override
								public void run() {
									mainloop:
									{
										posterRunning.set(true);

										while (!handlerStack.isEmpty()) {
											if (isCancelled()) {
												posterRunning.set(false);
												break mainloop;
											}
											ObjChannel obj = handlerStack.poll();
											// A null from poll() means the queue emptied after the
											// isEmpty() check.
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
