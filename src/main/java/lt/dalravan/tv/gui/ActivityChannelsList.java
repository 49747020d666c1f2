/*
 * Shows the channel list in whichever phone or tablet fragment the layout holds and, on resume,
 * refreshes programme grid data one channel at a time. onResume reloads the list and, when the
 * saved grid refresh time is over four hours old, getGrid loads all channels from the database and
 * starts a chain in getGridAsync. Each step sends a grid request for the next stale channel, and
 * each success starts the following step. The doAsync flag, cleared in onPause, stops the chain,
 * and asyncIterator holds the position of the next channel to check. downGrid and downChan drive
 * the progress indicator, and search text filters the fragment's adapter.
 */
package lt.dalravan.tv.gui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.ErrorDecoder;
import lt.dalravan.tv.R;
import lt.dalravan.tv.database.DatabaseChannels;
import lt.dalravan.tv.database.DatabaseGrid;
import lt.dalravan.tv.fragments.FragmentChannelsListPhone;
import lt.dalravan.tv.fragments.FragmentChannelsListTablet;
import lt.dalravan.tv.models.ObjChannel;
import lt.dalravan.tv.server.RequestExecutor;
import lt.dalravan.tv.server.RequestGetGrid;
import lt.dalravan.tv.server.SecureImageDownloader;

public class ActivityChannelsList extends DrawerActivity{
	
	private static final String TAG=ActivityChannelsList.class.getSimpleName();

	/*--------------------------CLASSES--------------------*/
	FragmentChannelsListPhone phone; 
	FragmentChannelsListTablet tablet;
	SharedPreferences prefs;
	DatabaseChannels dbch;
	DatabaseGrid dbgr;


	/*--------------------------DATABASE ITEMS--------------*/
	List<ObjChannel> channels;
	
	/*--------------------------REQUESTS--------------------*/
	RequestExecutor mRequestGetGrid;
	int asyncIterator;

	/*--------------------------BOOLEANS--------------------*/
	boolean downGrid=false, downChan=false;
	boolean doAsync=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_all_channels);
		
		BaseMethods.InitImageLoader(this);

		prefs=this.getSharedPreferences("setttings_pref", Context.MODE_PRIVATE);
		
		// The same fragment id is cast to both fragment types; a cast that throws leaves that
		// field null.
		try {
			phone=(FragmentChannelsListPhone) getFragmentManager().findFragmentById(R.id.chanList);
		} catch (Exception e) {
			phone=null;
		}
		try {
			tablet=(FragmentChannelsListTablet) getFragmentManager().findFragmentById(R.id.chanList);
		} catch (Exception e) {
			tablet=null;
		}

		dbgr=new DatabaseGrid(this);
		dbch=new DatabaseChannels(this);

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
			.imageDownloader(new SecureImageDownloader(this))
			.build();

		ImageLoader.getInstance().init(config);
		
	}
	/**
	 * A request already running still finishes; its success callback calls getGridAsync, which
	 * then sees doAsync false, hides the indicator and ends the chain.
	 */
	public void cancelAsync(){
		doAsync=false;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(tablet!=null)
			tablet.setList();
		}
	
	@Override
	protected void onResume() {
		updateChannels();
		overridePendingTransition(R.anim.animation, R.anim.animation2);
		long lastGridUpdate=prefs.getLong("egrid_refresh_date",0);
		long lastchanUpdate=prefs.getLong("channels_refresh_date",0);
		// Reset here so that a chain stopped by onPause can run again after returning.
		doAsync=true;
		// grid is refreshed at most every 4 hours
		if(BaseMethods.isUpdateNeeded(System.currentTimeMillis(), lastGridUpdate, 14400000L)){
			getGrid();
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		cancelAsync();
		super.onPause();
	}
	public void getGrid(){
		if(BaseMethods.isNetworkConnected(this)){
			channels=dbch.getAllChannels();
			// The scan restarts from the first channel of a freshly loaded list.
			asyncIterator=0;
			super.setIndeterminateVisability(true);
			downGrid=true;
			getGridAsync();
		}else{
			BaseMethods.makeTextLong(this, getString(R.string.internet_failed_get_grid));
			downGrid=false;
		}
	}
	public void getGridAsync(){
		List<Integer> array=new ArrayList<Integer>();
		// The loop advances asyncIterator until it reaches the first channel whose last grid time
		// is over four hours old, and queues only that channel's id. Example: with channels fresh,
		// fresh, stale, asyncIterator goes 0, 1, 2, the id of channel 2 is queued, and after
		// execute it becomes 3. When no stale channel remains, the list stays empty and the
		// indicator is hidden.
		if(channels!=null&&asyncIterator<channels.size()&&doAsync){
			for (int i=asyncIterator;i<channels.size();i++) {
				if(BaseMethods.isUpdateNeeded(System.currentTimeMillis(), channels.get(asyncIterator).getLastGrid(),14400000L)){
					array.add(channels.get(asyncIterator).getId());
					break;
				}
				++asyncIterator;
			}
			if(array.size()>0){
				mRequestGetGrid = new RequestExecutor(ActivityChannelsList.this, new RequestGetGrid(ActivityChannelsList.this, false, array));
				mRequestGetGrid.setOnRequestListener(new RequestExecutor.OnRequestListener() {

					@Override
					public void onRequestSuccess(Object result) {
						// Success continues the chain before refreshing the adapter with the new
						// grid data.
						getGridAsync();
						notifyChannels();
					}

					@Override
					public void onRequestFailure(int statusCode) {
						// A failure ends the chain; the remaining channels are not tried.
						ActivityChannelsList.super.setIndeterminateVisability(false);
						downGrid=false;
						notifyChannels();
						ErrorDecoder.ReactToError(statusCode, ActivityChannelsList.this);
					}

					@Override
					public void onTokenRefreshFailure(int statusCode) {
						ActivityChannelsList.super.setIndeterminateVisability(false);
						downChan=false;
						downGrid=false;
						ErrorDecoder.ReactToError(statusCode, ActivityChannelsList.this);
					}
				});
				mRequestGetGrid.execute();
				// Stepping past the requested channel keeps the next call from picking it again.
				++asyncIterator;
			}else{
				ActivityChannelsList.super.setIndeterminateVisability(false);
				downGrid=false;
			}
		}else{
			ActivityChannelsList.super.setIndeterminateVisability(false);
			downGrid=false;
		}
	}
	public void updateChannels(){
		if(phone!=null){
			phone.setList();
		}else if(tablet!=null){
			tablet.setList();
		}
	}
	public void notifyChannels(){
		if(phone!=null){
			phone.adapter2.notifyDataSetChanged();
		}else if(tablet!=null){
			tablet.adapter2.notifyDataSetChanged();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean shown= super.onCreateOptionsMenu(menu);
		searchV.setVisible(true);
		return shown;
	}
	public void updateVisibility(){
		// The indicator stays visible while either the channel or the grid download is marked as
		// running.
		super.setIndeterminateVisability(downChan||downGrid);
	}
	
	@Override
	public boolean onQueryTextSubmit(String s) {
		return false;
	}
	@Override
	public boolean onQueryTextChange(String s) {
		// Filters the adapter of whichever fragment is present, skipping it when its adapter is
		// not yet set.
		if(phone!=null&&phone.adapter2!=null){
			phone.adapter2.getFilter().filter(s);
		}else if(tablet!=null&&tablet.adapter2!=null){
			tablet.adapter2.getFilter().filter(s);;
		}
		return false;
	}


}
