/*
 * Static helpers for the channel player screen. The first two fill in the ActivityChannelPalyer
 * passed to them: one builds the channel grid with the current channel highlighted and sizes it,
 * and the other picks the program shown in the labels. Both read and write that activity's fields,
 * so its database helpers, current channel and views must be set before either is called. The
 * third maps the stored language setting to a playback language code.
 */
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

public class Helper {
	/**
	 * Rebuilds dataList from getAllChannels, marks the entry whose title equals the current
	 * channel's, then widens the grid so every cell fits across whole screen-width pages.
	 */
	static void setChannelsGridList(ActivityChannelPalyer player) {

		player.dataList = new ArrayList<ChannelPlayerChannelsList>();
		List<ObjChannel> channels = player.dbch.getAllChannels();
		for (int i = 0; i < channels.size(); i++) {
			ObjChannel channel = channels.get(i);
			// Matching is by title, so if several channels share the current title, each is
			// highlighted but the last one keeps the grid tag and channelIndex.
			if (player.currentChannel.getTitle().equals(channel.getTitle())) {
				// player.color is a shared field overwritten on every pass, so after the loop it
				// holds the last channel's color, not the current channel's.
				player.color = 0xFF1BA864;
				player.gvMain.setTag(i);
				player.channelIndex = i;
			} else {
				player.color = Color.WHITE;
			}
			player.dataList.add(new ChannelPlayerChannelsList(channel.getTitle(), channel
					.getWatchLink(), "" + channel.getId(), player.color));
		}
		player.adapter2 = new PlayerAllChannelsAdapter(player, R.layout.gridview,player.dataList);
		player.gvMain.setAdapter(player.adapter2);
		int cellWidth = player.gvMain.getMeasuredWidth();
		Display display = player.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;

		/* sizes are given in dp and converted to pixels because of densities */

		width = width - BaseMethods.dpToPx(40, player);
		// The measured width read above is replaced by a fixed 180dp cell, so the grid's current
		// layout does not affect the result.
		cellWidth = BaseMethods.dpToPx(180, player);
		double columns = (double) width / (double) cellWidth;
		int cellHeight = BaseMethods.dpToPx(80, player);
		int rows = height / cellHeight;
		player.gvMain.setNumRows(rows);
		
		/* calculate how many pages gridview occupies */
		int widthOfGrid = (int) (((double) player.dataList.size()) / (double) rows / columns);
		widthOfGrid += 2;
		ViewGroup.LayoutParams params = player.gvMain.getLayoutParams();
		params.width = width * widthOfGrid;
		player.gvMain.setLayoutParams(params);
		player.gvMain.setOnItemClickListener(player.channelClicked);
	}

	/**
	 * The database program for the channel id wins. Failing that, the channel's own current
	 * program is used while getNowStop is still in the future. Only when neither applies does it
	 * return false, showing the unknown title and dashes for both times.
	 */
	static boolean setCurrentProgram(ActivityChannelPalyer player) {

		player.channelId = player.currentChannel.getId();
		ObjGridItem curr = player.dbgr.getCurrentProgramForChannel(player.channelId);
		if (curr != null) {
			player.currentProgram = curr;
			player.mTitle.setText(player.currentProgram.getTitle());
			player.mTv.setText(player.currentChannel.getTitle());
			player.textChannelid.setText(String.valueOf(player.channelId));
		} else {
			if (player.currentChannel.getNowStop() > System.currentTimeMillis()) {
				player.currentProgram = player.currentChannel.getCurrentProgram();
				player.mTitle.setText(player.currentProgram.getTitle());
				player.mTv.setText(player.currentChannel.getTitle());
				player.textChannelid.setText(String.valueOf(player.channelId));
			} else {
				player.currentProgram = null;
				player.mTitle.setText(player.getString(R.string.program_unknown));
				player.mTv.setText(player.currentChannel.getTitle());
				player.textChannelid.setText(String.valueOf(player.channelId));
				player.mTime.setText(" - ");
				player.mTimeAll.setText(" - ");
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
		// The two Cons arrays are read in parallel by index. Comparison ignores case, the first
		// match wins, and no match keeps "eng".
		for (int i = 0; i < Cons.LANGUAGES.length; i++) {
			if (preferedLanguageName.equalsIgnoreCase(Cons.LANGUAGES[i])) {
				lang = Cons.LANGUAGES_FOR_PLAYBACK[i];
				break;
			}
		}
return lang;
	}
}
