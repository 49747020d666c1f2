/*
 * Shows one day of the programme grid for three channel columns as a list with one row per slot of
 * each hour. onCreateView reads the day and calls addToList, which installs an empty adapter and
 * starts an AsyncLoadList. That task queries DatabaseGrid for the channels last given to
 * setChanels, buckets the items by hour and channel on a background thread, and publishes rows one
 * at a time to the UI thread. The running flag, the scroll position and the adapter are shared
 * between the fragment and the task. When loading ends, the list jumps to the first row of the
 * current hour.
 */
package lt.dalravan.tv.fragments;

import android.app.Activity;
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
import lt.dalravan.tv.adapters.ProgramGridItemPhone;
import lt.dalravan.tv.adapters.ProgramGridListAdapterPhone;
import lt.dalravan.tv.database.DatabaseGrid;
import lt.dalravan.tv.models.ObjGridItem;

public class InnerFragmentEpggridDayPhone extends Fragment {

	String page_tag, one_channels, two_channels, three_channels, three_epggrid_channels;
	AsyncLoadList asyncLoad;
	private static final String INDEX = "index";
	private ProgramGridListAdapterPhone adapter2;
	private ListView mList;
	/**
	 * Adapter index of the first row of the hour that contains the current time. It is reset to 0
	 * for each load, so a day without the current hour stays at the top.
	 */
	private int scroll = 0;
	private long day = 0;
	/**
	 * These are static, so every instance shares them. setChanels must run before addToList,
	 * because each AsyncLoadList copies them once when it is built.
	 */
	private static int ch1, ch2, ch3;

	/**
	 * Builds a new fragment rather than configuring this one. The "date" stored here is what
	 * onCreateView reads back.
	 */
	public InnerFragmentEpggridDayPhone newInstance(int index, long day) {
		InnerFragmentEpggridDayPhone fragment = new InnerFragmentEpggridDayPhone();
		Bundle bundle = new Bundle();
		bundle.putInt(INDEX, index);
		bundle.putLong("date", day);
		fragment.setArguments(bundle);

		return fragment;
	}

	public InnerFragmentEpggridDayPhone() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_screen_slide_page_grid, container, false);
		mList = (ListView) rootView.findViewById(R.id.listView1);
		// getArguments returns null when the fragment was not built through newInstance, so this
		// line needs that path.
		day = getArguments().getLong("date");
		addToList(getActivity());
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDetach() {
		// Clearing running makes the background loop and onProgressUpdate drop further rows.
		// cancel(true) also interrupts the thread, and under AsyncTask it keeps onPostExecute from
		// running.
		if (asyncLoad != null) {
			try {
				asyncLoad.cancelLoading();
				asyncLoad.cancel(true);
			} catch (Exception e) {
			}
		}
		super.onDetach();
	}

	@Override
	public void onPause() {
		if (asyncLoad != null) {
			try {
				asyncLoad.cancelLoading();
				asyncLoad.cancel(true);
			} catch (Exception e) {
			}
		}

		super.onPause();
	}

	public static void setChanels(int c1, int c2, int c3) {
		InnerFragmentEpggridDayPhone.ch1 = c1;
		InnerFragmentEpggridDayPhone.ch2 = c2;
		InnerFragmentEpggridDayPhone.ch3 = c3;
	}

	public void addToList(Context ctx) {
		if (asyncLoad != null) {
			// A stopped task still checks running in onProgressUpdate, so it cannot add rows to
			// the adapter created below.
			if (asyncLoad.running.get()) {
				asyncLoad.cancelLoading();
				asyncLoad.cancel(true);
			}
		}
		// This only matters when addToList is called after onCreateView, and getView must then be
		// non-null.
		if (mList == null) {
			mList = (ListView) getView().findViewById(R.id.listView1);
		}

		adapter2 = new ProgramGridListAdapterPhone(getActivity(), R.layout.main_list_epggrid,
				new ArrayList<ProgramGridItemPhone>());
		mList.setAdapter(adapter2);
		adapter2.notifyDataSetChanged();
		scroll = 0;
		asyncLoad = new AsyncLoadList();
		// From Honeycomb on, execute queues tasks on one serial executor. The thread pool lets
		// this load start while other tasks are busy.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			asyncLoad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			asyncLoad.execute();

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Restores the saved row when visibility changes, since otherwise only onPostExecute sets
		// it.
		mList.setSelection(scroll);
	}

	private class AsyncLoadList extends AsyncTask<Void, ProgramGridItemPhone, Void> {
		/**
		 * Copied when the task is built, so a later setChanels call does not change a load already
		 * started.
		 */
		int[] ch = { ch1, ch2, ch3 };

		public AtomicBoolean running = new AtomicBoolean(false);

		@Override
		protected void onPreExecute() {
			running.set(true);
			super.onPreExecute();
		}

		public void cancelLoading() {
			running.set(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			DatabaseGrid dbgr = new DatabaseGrid(InnerFragmentEpggridDayPhone.this.getActivity());
			// The query covers 24 hours starting 6 hours into the day, shifted back by the time
			// zone offset. With an offset of 0, it runs from day + 6 h to day + 30 h minus one
			// minute.
			long intervalStart = day + 6 * 3600 * 1000 - BaseMethods.getTimeZoneOffset();
			long intervalStop = day + 24 * 3600 * 1000 + 6 * 3600 * 1000 - 60000 - BaseMethods.getTimeZoneOffset();
			List<ObjGridItem> list = dbgr.getAllgridItemsByChannelAndInterval(ch, intervalStart, intervalStop);
			// The offset from day of the hour being filled. Hours with no items flush nothing,
			// because max is then 0.
			long hourcounter = 0;
			long onehour = 3600 * 1000;
			List<ObjGridItem> ol1 = new ArrayList<ObjGridItem>();
			List<ObjGridItem> ol2 = new ArrayList<ObjGridItem>();
			List<ObjGridItem> ol3 = new ArrayList<ObjGridItem>();
			// One pass past the end (ob null) flushes the last hour too.
			for (int i = 0; i <= list.size(); i++) {
				ObjGridItem ob = i < list.size() ? list.get(i) : null;
				// The list is treated as sorted by start time. When an item starts after the
				// current hour, the buffered hour is flushed, hourcounter moves on one hour and
				// the item is retried through i--, stepping hour by hour. An item that starts
				// before day + hourcounter (a time zone more than 6 h ahead) joins the current hour.
				if (ob == null || ob.getStart() >= day + hourcounter + onehour) {
					// An hour gets as many rows as its longest channel bucket. For example,
					// buckets of 2, 3 and 1 give three rows, and the third row has only the second
					// column filled.
					int max = max(ol1.size(), ol2.size(), ol3.size());
					for (int j = 0; j < max; j++) {
						if (!running.get())
							return null;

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
						// The first row of an hour gets 0 and later rows get 1. The first row of
						// the hour holding the current time gets 2, which marks the scroll target.
						int davl = 1;
						if (j == 0) {
							davl = 0;
						}
						long time = System.currentTimeMillis();
						if (day + hourcounter <= time && time < day + hourcounter + onehour) {
							if (davl == 0)
								davl = 2;
						}
						if (!s3.equals("") || !s2.equals("") || !s1.equals("")) {

							ProgramGridItemPhone objEpgrid = new ProgramGridItemPhone(
									BaseMethods.getDate(day + hourcounter, "HH:mm"), davl, s1, st1, t1, obj1, s2, st2,
									t2, obj2, s3, st3, t3, obj3);
							if (!running.get())
								return null;
							publishProgress(objEpgrid);
						}
					}
					ol1 = new ArrayList<ObjGridItem>();
					ol2 = new ArrayList<ObjGridItem>();
					ol3 = new ArrayList<ObjGridItem>();
					if (ob == null)
						break;
					// The item that ended the hour is not bucketed yet, so i-- retries it against
					// the next hour.
					i--;
					hourcounter += onehour;
				} else {
					// These are separate ifs, so an item goes into every column whose channel id
					// matches it.
					if (ch[0] == ob.getChannelId())
						ol1.add(ob);
					if (ch[1] == ob.getChannelId())
						ol2.add(ob);
					if (ch[2] == ob.getChannelId())
						ol3.add(ob);
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(ProgramGridItemPhone... values) {
			// Rows a cancelled load published before it stopped would go to the new list.
			if (!running.get())
				return;
			// Recorded before the add, so scroll holds the new row's index. For example, with 12
			// rows already in the adapter, it lands at 12.
			if (values[0].getDavikl() == 2)
				scroll = adapter2.getCount();

			adapter2.add(values[0]);

			adapter2.notifyDataSetChanged();
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {

			// Moves the list to the current hour's first row, or to the top when this day has
			// none.
			mList.setSelection(scroll);
			Logm.i("After async", "scroll position   " + String.valueOf(scroll));
			running.set(false);
			super.onPostExecute(result);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Returns the largest of three counts. a is kept when it is at least both b and c; otherwise
	 * whichever of b and c is at least both others replaces it. For example, (1, 3, 2) returns 3.
	 */
	public static int max(int a, int b, int c) {
		if ((a < b) || (a < c)) {
			if ((b >= a) && (b >= c)) {
				a = b;
			} else if ((c >= b) && (c >= a)) {
				a = c;
			} else {
				a = a + b + c;
			}
		}
		return a;
	}

}
