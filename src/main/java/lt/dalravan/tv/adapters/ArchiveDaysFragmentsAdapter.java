package lt.dalravan.tv.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * One page per day, in the order the days are added; each page fragment carries its day-begin
 * millis in the argument "date".
 */
public class ArchiveDaysFragmentsAdapter extends FragmentPagerAdapter {
	Context ctx;
	List<Fragment> fragments = new ArrayList<Fragment>();

	public ArchiveDaysFragmentsAdapter(Context ctx, FragmentManager fm) {
		super(fm);
		this.ctx = ctx;
	}

	public void addFragment(Fragment f) {
		// Does not notify; the caller calls notifyDataSetChanged after adding.
		fragments.add(f);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	/**
	 * The day is the page's id, so a rebuilt adapter finds the fragment kept in the manager for the
	 * same day (not for the same position) and re-attaches it, which makes it read its rows again.
	 */
	@Override
	public long getItemId(int position) {
		// Each fragment needs arguments, or this throws; a missing "date" gives 0, the epoch.
		return fragments.get(position).getArguments().getLong("date");
	}

	/** The day in the language the app shows, e.g. "Monday, 2016-03-21". */
	@Override
	public CharSequence getPageTitle(int position) {
		// The formatter takes the Long id as millis. A new one is made per call, in the device
		// time zone.
		return new SimpleDateFormat("EEEE, yyyy-MM-dd", ctx.getResources().getConfiguration().locale)
				.format(getItemId(position));
	}
}
