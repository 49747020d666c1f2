/*
 * Shows one day of the programme grid for five channel columns as a list with one row per slot of
 * each hour. onCreateView reads the day and calls addToList, which installs an empty adapter and
 * starts an AsyncLoadList. The task queries DatabaseGrid for the channels it captured, buckets the
 * items per hour and channel, and publishes one row per slot to the UI thread. There, the first
 * row of the current hour is remembered and selected when loading ends. onPause, onDetach and
 * addToList stop a load by clearing its shared running flag and cancelling the task.
 */
package lt.dalravan.tv.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.Logm;
import lt.dalravan.tv.R;
import lt.dalravan.tv.adapters.ProgramGridItemTablet;
import lt.dalravan.tv.adapters.ProgramGridListAdapterTablet;
import lt.dalravan.tv.database.DatabaseGrid;
import lt.dalravan.tv.models.ObjGridItem;

public class InnerFragmentEpggridDayTablet extends Fragment {
	String page_tag, one_channels, two_channels, three_channels, three_epggrid_channels;
	AsyncLoadList asyncLoad;
	private static final String INDEX = "index";
	private ProgramGridListAdapterTablet adapter2;
	private ListView mList;
	private int scroll = 0;
	static int number;
	/**
	 * Static, so every instance shares the channels last passed to setChanels; each load copies
	 * them when built.
	 */
	private static int ch1, ch2, ch3, ch4, ch5;

	/**
	 * The start of the shown day in milliseconds. Every hour slot and the query window are offsets
	 * from it.
	 */
	private long day;

	/**
	 * Builds a new fragment rather than configuring this one. onCreateView reads the stored "date"
	 * back.
	 */
	public InnerFragmentEpggridDayTablet newInstance(int index, long day) {
		InnerFragmentEpggridDayTablet fragment = new InnerFragmentEpggridDayTablet();
		Bundle bundle = new Bundle();
		bundle.putInt(INDEX, index);
		bundle.putLong("date", day);
		fragment.setArguments(bundle);
		return fragment;
	}

	public InnerFragmentEpggridDayTablet() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With false, the fragment is rebuilt along with its activity instead of being kept, so a
		// rotation starts a fresh load.
		setRetainInstance(false);
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_screen_slide_page_grid, container, false);
		mList = (ListView) rootView.findViewById(R.id.listView1);
		// getArguments is null unless the fragment came from newInstance, so the fragment must be
		// created there.
		day = getArguments().getLong("date");
		addToList(getActivity());
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		// Stops a load in progress so it adds no rows while paused. The loop also quits at its
		// next check of running.
		if (asyncLoad != null) {
			try {
				asyncLoad.cancel(true);
				asyncLoad.cancelLoading();
			} catch (Exception e) {
			}
		}
		super.onPause();
	}

	@Override
	public void onDetach() {
		if (asyncLoad != null) {
			try {
				asyncLoad.cancelLoading();
				asyncLoad.cancel(true);
			} catch (Exception e) {
			}
		}
		super.onDetach();
	}

	/**
	 * Sets the columns for every instance, but only loads created afterwards use them.
	 */
	public static void setChanels(int c1, int c2, int c3, int c4, int c5) {
		ch1 = c1;
		ch2 = c2;
		ch3 = c3;
		ch4 = c4;
		ch5 = c5;

	}

	/**
	 * Resets the list and starts loading the day's grid items
	 */
	public void addToList(Context ctx) {
		// Only a load still marked running is stopped. Its cleared flag keeps it from adding to
		// the adapter made below.
		if (asyncLoad != null) {

			if (asyncLoad.running.get()) {
				asyncLoad.cancelLoading();
				asyncLoad.cancel(true);
			}
		}
		// This only matters when addToList runs after onCreateView, and getView must then be
		// non-null.
		if (mList == null) {
			mList = (ListView) getView().findViewById(R.id.listView1);
		}

		adapter2 = new ProgramGridListAdapterTablet(ctx, R.layout.main_list_epggrid,
				new ArrayList<ProgramGridItemTablet>());
		mList.setAdapter(adapter2);
		adapter2.notifyDataSetChanged();
		scroll = 0;
		asyncLoad = new AsyncLoadList();
		// From Honeycomb on, execute runs tasks one at a time on a serial executor. The thread
		// pool lets this load start while others are busy.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			asyncLoad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			asyncLoad.execute();
	}

	/**
	 * Loads grid items from the database into the list, grouped by hour
	 */
	private class AsyncLoadList extends AsyncTask<Void, ProgramGridItemTablet, Void> {
		public AtomicBoolean running = new AtomicBoolean(false);

		@Override
		protected void onPreExecute() {
			running.set(true);
			super.onPreExecute();
		}

		public void cancelLoading() {
			running.set(false);
		}

		/**
		 * The database query and the grouping use the channels captured when the task was created.
		 */
		int[] ch = { ch1, ch2, ch3, ch4, ch5 };

		@Override
		protected Void doInBackground(Void... params) {
			DatabaseGrid dbgr = new DatabaseGrid(InnerFragmentEpggridDayTablet.this.getActivity());
			// The window is 24 hours starting 6 hours into the day, minus the time zone offset.
			// With an offset of 0, it spans day + 6 h to day + 30 h minus one minute.
			long intervalStart = day + 6 * 3600 * 1000 - BaseMethods.getTimeZoneOffset();
			long intervalStop = day + 24 * 3600 * 1000 + 6 * 3600 * 1000 - 60000 - BaseMethods.getTimeZoneOffset();
			List<ObjGridItem> list = dbgr.getAllgridItemsByChannelAndInterval(ch, intervalStart, intervalStop);
			// The offset from day of the hour being filled, so it starts at midnight. Empty hours
			// publish nothing, because max is 0.
			long hourcounter = 0;
			long onehour = 3600 * 1000;
			List<ObjGridItem> ol1 = new ArrayList<ObjGridItem>();
			List<ObjGridItem> ol2 = new ArrayList<ObjGridItem>();
			List<ObjGridItem> ol3 = new ArrayList<ObjGridItem>();
			List<ObjGridItem> ol4 = new ArrayList<ObjGridItem>();
			List<ObjGridItem> ol5 = new ArrayList<ObjGridItem>();
			// One pass past the end (ob null) flushes the last hour too.
			for (int i = 0; i <= list.size(); i++) {
				// Checked for each item, so a stopped load also quits while it is still bucketing,
				// not only while it publishes.
				if (!running.get())
					break;
				ObjGridItem ob = i < list.size() ? list.get(i) : null;
				// The list is treated as sorted by start time. Items up to the end of the current
				// hour are buffered per channel, one that starts before day + hourcounter (a time
				// zone more than 6 h ahead) too; any later item flushes the hour, moves
				// hourcounter one hour and is retried through i--.
				if (ob != null && ob.getStart() < day + hourcounter + onehour) {
					// These are separate ifs, so an item joins every column whose channel id
					// matches it.
					if (ch[0] == ob.getChannelId())
						ol1.add(ob);
					if (ch[1] == ob.getChannelId())
						ol2.add(ob);
					if (ch[2] == ob.getChannelId())
						ol3.add(ob);
					if (ch[3] == ob.getChannelId())
						ol4.add(ob);
					if (ch[4] == ob.getChannelId())
						ol5.add(ob);
				} else {
					// The hour gets as many rows as its fullest bucket. For example, sizes 1, 0,
					// 3, 2 and 0 give three rows, and the third row fills only column three.
					int max = max(ol1.size(), ol2.size(), ol3.size(), ol4.size(), ol5.size());
					for (int j = 0; j < max; j++) {
						String s1 = "";
						String st1 = "";
						String t1 = "";
						ObjGridItem obj1 = null;
						String s2 = "";
						String st2 = "";
						String t2 = "";
						ObjGridItem obj2 = null;
						String s3 = "";
						String st3 = "";
						String t3 = "";
						ObjGridItem obj3 = null;
						String s4 = "";
						String st4 = "";
						String t4 = "";
						ObjGridItem obj4 = null;
						String s5 = "";
						String st5 = "";
						String t5 = "";
						ObjGridItem obj5 = null;
						if (j < ol1.size()) {
							s1 = BaseMethods.getDate(ol1.get(j).getStart(), "HH:mm");
							st1 = BaseMethods.getDate(ol1.get(j).getStop(), "HH:mm");
							t1 = ol1.get(j).getTitle();
							obj1 = ol1.get(j);
						}
						if (j < ol2.size()) {
							s2 = BaseMethods.getDate(ol2.get(j).getStart(), "HH:mm");
							st2 = BaseMethods.getDate(ol2.get(j).getStop(), "HH:mm");
							t2 = ol2.get(j).getTitle();
							obj2 = ol2.get(j);
						}
						if (j < ol3.size()) {
							s3 = BaseMethods.getDate(ol3.get(j).getStart(), "HH:mm");
							st3 = BaseMethods.getDate(ol3.get(j).getStop(), "HH:mm");
							t3 = ol3.get(j).getTitle();
							obj3 = ol3.get(j);
						}
						if (j < ol4.size()) {
							s4 = BaseMethods.getDate(ol4.get(j).getStart(), "HH:mm");
							st4 = BaseMethods.getDate(ol4.get(j).getStop(), "HH:mm");
							t4 = ol4.get(j).getTitle();
							obj4 = ol4.get(j);
						}
						if (j < ol5.size()) {
							s5 = BaseMethods.getDate(ol5.get(j).getStart(), "HH:mm");
							st5 = BaseMethods.getDate(ol5.get(j).getStop(), "HH:mm");
							t5 = ol5.get(j).getTitle();
							obj5 = ol5.get(j);
						}
						// The first row of each hour gets 0 and later rows get 1. The first row of
						// the hour that holds the current time gets 2, which onProgressUpdate
						// turns into the scroll target.
						int davl = 1;
						if (j == 0) {
							davl = 0;
						}
						long time = System.currentTimeMillis();
						if (day + hourcounter <= time && time < day + hourcounter + onehour) {
							if (davl == 0)
								davl = 2;
						}
						// A row is published only if at least one column has a start time.
						if (!s5.equals("") || !s4.equals("") || !s3.equals("") || !s2.equals("") || !s1.equals("")) {

							ProgramGridItemTablet item = new ProgramGridItemTablet(
									BaseMethods.getDate(day + hourcounter, "HH:mm"), davl, s1, st1, t1, obj1, s2, st2,
									t2, obj2, s3, st3, t3, obj3, s4, st4, t4, obj4, s5, st5, t5, obj5);
							if (!running.get())
								return null;
							publishProgress(item);
						}
					}
					ol1 = new ArrayList<ObjGridItem>();
					ol2 = new ArrayList<ObjGridItem>();
					ol3 = new ArrayList<ObjGridItem>();
					ol4 = new ArrayList<ObjGridItem>();
					ol5 = new ArrayList<ObjGridItem>();
					if (ob == null)
						break;
					// The item that closed the hour is not bucketed yet, so i-- retries it against
					// the next hour.
					i--;
					hourcounter += onehour;
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(ProgramGridItemTablet... values) {
			// Rows a cancelled load published before it stopped would go to the new list.
			if (!running.get())
				return;
			// Read before the add, so scroll is the new row's index. For example, with 20 rows
			// present, the current hour's first row goes to position 20.
			if (values[0].getDavikl() == 2)
				scroll = adapter2.getCount();
			adapter2.add(values[0]);
			adapter2.notifyDataSetChanged();
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			// AsyncTask skips this after cancel, so only a finished load moves the list, either to
			// the current hour or to the top.
			mList.setSelection(scroll);
			Logm.i("After async", "scroll position   " + String.valueOf(scroll));
			running.set(false);
			super.onPostExecute(result);
		}

	}

	/**
	 * Starts from a and keeps any larger value. For example, (0, 4, 2, 4, 1) returns 4.
	 */
	public static int max(int a, int b, int c, int d, int e) {
		int[] g = { a, b, c, d, e };
		int max = g[0];
		for (int i = 0; i < g.length; i++)
			if (g[i] > max)
				max = g[i];
		return max;
	}
}
