package lt.dalravan.tv.fragments;

import android.support.v4.app.Fragment;

/**
 * The programme grid on a tablet: the phone grid with five channels a page, shown by
 * InnerFragmentEpggridDayTablet.
 */
public class FragmentEpggridTablet extends FragmentEpggridPhone {

	public FragmentEpggridTablet() {
		// Set before any page is made; it must match the five pageChannel calls in setChanels.
		count = 5;
	}

	@Override
	void setChanels() {
		InnerFragmentEpggridDayTablet.setChanels(pageChannel(0), pageChannel(1), pageChannel(2),
				pageChannel(3), pageChannel(4));
	}

	@Override
	Fragment newDayFragment(int index, long day) {
		return new InnerFragmentEpggridDayTablet().newInstance(index, day);
	}
}
