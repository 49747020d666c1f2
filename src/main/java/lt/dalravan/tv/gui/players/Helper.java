package lt.dalravan.tv.gui.players;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.Cons;
import lt.dalravan.tv.R;
import lt.dalravan.tv.adapters.ChannelPlayerChannelsList;
import lt.dalravan.tv.adapters.PlayerAllChannelsAdapter;
import lt.dalravan.tv.models.ObjChannel;
import lt.dalravan.tv.models.ObjGridItem;

/**
 * Static helpers that fill an ActivityChannelPalyer's fields and views; each assumes the
 * activity's currentChannel and views are already set.
 */
public class Helper {
	static void setChannelsGridList(ActivityChannelPalyer k) {

		k.dataList = new ArrayList<ChannelPlayerChannelsList>();
		List<ObjChannel> l = k.dbch.getAllChannels();
		for (int i = 0; i < l.size(); i++) {
			ObjChannel o = l.get(i);
			// Channels are matched by title, not id, so with duplicate titles the last match sets
			// gvMain's tag and channelIndex.
			if (k.currentChannel.getTitle().equals(o.getTitle())) {
				k.color = 0xFF1BA864;
				k.gvMain.setTag(i);
				k.channelIndex = i;
			} else {
				k.color = Color.WHITE;
			}
			k.dataList.add(new ChannelPlayerChannelsList(o.getTitle(), o
					.getWatchLink(), "" + o.getId(), k.color));
		}
		k.adapter2 = new PlayerAllChannelsAdapter(k, R.layout.gridview,k.dataList);
		k.gvMain.setAdapter(k.adapter2);
		// This measured width is overwritten below before it is used.
		int cellWidth = k.gvMain.getMeasuredWidth();
		Display display = k.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;

		/* sizes are given in dp and converted to pixels because of densities */

		width = width - BaseMethods.dpToPx(40, k);
		cellWidth = BaseMethods.dpToPx(180, k);
		// Fractional column count, e.g. a 1080 px screen at density 1 gives (1080-40)/180 = 5.78
		// columns.
		double columns = (double) width / (double) cellWidth;
		int cellheightDp = BaseMethods.dpToPx(80, k);
		int rows = height / cellheightDp;
		k.gvMain.setNumRows(rows);
		
		/* calculate how many pages gridview occupies */
		int widthOfGrid = (int) (((double) k.dataList.size()) / (double) rows / columns);
		widthOfGrid += 2;
		ViewGroup.LayoutParams params = k.gvMain.getLayoutParams();
		params.width = width * widthOfGrid;
		k.gvMain.setLayoutParams(params);
		k.gvMain.setOnItemClickListener(k.channelClicked);
	}

	/**
	 * Returns false only when neither the database nor the channel's own program is current; then
	 * time fields show " - " and currentProgram is null.
	 */
	static boolean setCurrentProgram(ActivityChannelPalyer k) {

		k.channelId = k.currentChannel.getId();
		ObjGridItem curr = k.dbgr.getCurrentProgramForChannel(k.channelId);
		if (curr != null) {
			k.currentProgram = curr;
			k.mTitle.setText(k.currentProgram.getTitle());
			k.mTv.setText(k.currentChannel.getTitle());
			k.textChannelid.setText(String.valueOf(k.channelId));
		} else {
			// Falls back to the channel's cached program only while its stop time is still in the
			// future.
			if (k.currentChannel.getNowStop() > System.currentTimeMillis()) {
				k.currentProgram = k.currentChannel.getCurrentProgram();
				k.mTitle.setText(k.currentProgram.getTitle());
				k.mTv.setText(k.currentChannel.getTitle());
				k.textChannelid.setText(String.valueOf(k.channelId));
			} else {
				k.currentProgram = null;
				k.mTitle.setText(k.getString(R.string.program_unknown));
				k.mTv.setText(k.currentChannel.getTitle());
				k.textChannelid.setText(String.valueOf(k.channelId));
				k.mTime.setText(" - ");
				k.mTimeAll.setText(" - ");
				return false;
			}
		}
		return true;
	}
	public static String preferedLanguage(Context ctx){ 
		SharedPreferences settings = ctx.getSharedPreferences(
				"setttings_pref", Context.MODE_PRIVATE);
		String preferedLanguageName = settings.getString("lang",BaseMethods.getLocale());

		// selected audio language
		String lang = "eng";
		for (int i = 0; i < Cons.LANGUAGES.length; i++) {
			// Cons.LANGUAGES and LANGUAGES_FOR_PLAYBACK are read by the same index, so they must
			// stay the same length and order.
			if (preferedLanguageName.equalsIgnoreCase(Cons.LANGUAGES[i])) {
				lang = Cons.LANGUAGES_FOR_PLAYBACK[i];
				break;
			}
		}
return lang;
	}
}
