package lt.dalravan.tv.adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * The day pages of the programme grid. The pages load the channels set on their class when their
 * view is made, so on every notifyDataSetChanged the pages shown are made again.
 */
public class ProgramGridPagerAdapter extends ArchiveDaysFragmentsAdapter {

	public ProgramGridPagerAdapter(Context ctx, FragmentManager fm) {
		super(ctx, fm);
	}

	@Override
	public int getItemPosition(Object object) {
		// On every notifyDataSetChanged, this makes the pager destroy and rebuild each page.
		return POSITION_NONE;
	}
}
