/*
 * Shows the program grid screen and fetches grid data from the server for a list of channel ids.
 * onCreate clears old rows from DatabaseGrid and looks up the grid fragment, which may be the
 * phone or the tablet type. getGrid checks connectivity, turns on the indeterminate progress
 * indicator and hands off to getGridAsync. getGridAsync runs a RequestGetGrid through a
 * RequestExecutor, with this activity as its listener. The listener callbacks turn the indicator
 * off and then either refresh the fragment or pass the error code to ErrorDecoder.
 */
package lt.dalravan.tv.gui;

import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.List;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.ErrorDecoder;
import lt.dalravan.tv.R;
import lt.dalravan.tv.database.DatabaseGrid;
import lt.dalravan.tv.fragments.FragmentEpggridPhone;
import lt.dalravan.tv.fragments.FragmentEpggridTablet;
import lt.dalravan.tv.server.RequestExecutor;
import lt.dalravan.tv.server.RequestGetGrid;

public class ActivityProgramGrid extends DrawerActivity implements RequestExecutor.OnRequestListener {

	/**
	 * Static, so every instance of the activity shares it; onCreate sets it back to 0 each time
	 * the screen is created.
	 */
	public static int currentPage=0;
	private RequestExecutor mGetGridExecutor;
	DatabaseGrid dbgr;
	SharedPreferences prefs;
	FragmentEpggridPhone phone;
	FragmentEpggridTablet tablet;
	List<Integer> pushed;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.activity_epggrid);
		  BaseMethods.InitImageLoader(ActivityProgramGrid.this);	
		  overridePendingTransition(R.anim.animation,
			        R.anim.animation2);

		dbgr=new DatabaseGrid(ActivityProgramGrid.this);
		 
		// Runs on every creation, before any grid request can be made from this screen.
		dbgr.deleteOldGrid();
	
		prefs= getSharedPreferences("setttings_pref", MODE_PRIVATE);	
	
	
		
   // The same fragment id is cast to both the phone and the tablet type; a failed cast leaves that
   // field null. The tablet grid is a phone grid too, so phone is set on both and onRequestSuccess
   // uses it.
   try{
		   phone=( FragmentEpggridPhone)getSupportFragmentManager().findFragmentById(R.id.loginFrag);  
	   }catch(Exception e)
	   {
		   phone=null; 
	   }  
	
   try{
	   tablet=( FragmentEpggridTablet)getSupportFragmentManager().findFragmentById(R.id.loginFrag); 
  	   }catch(Exception e)
  	   {
  		 tablet=null; 
  	   }  
	currentPage=0;
	}

	
		
	

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void getGrid(List<Integer> channels)
	{
		
			if(BaseMethods.isNetworkConnected(ActivityProgramGrid.this)){
				// Keeps the requested channel ids in pushed. Each of the three listener callbacks
				// turns off the indicator that is switched on below.
				pushed=channels;
				
				super.setIndeterminateVisability(true);
				getGridAsync(channels);			
			}else
			{
				BaseMethods.makeTextLong(ActivityProgramGrid.this, getString(R.string.internet_failed_get_grid));
			}
			
 		
		
	}
	
	@Override
	protected void onPause() {
		cancelAsync();
		super.onPause();
	}
	
	public void cancelAsync() 
	{
	}
	
	public void getGridAsync(List<Integer> channels) 
	{
		// Connectivity is checked again because this method is public and can be called directly.
		// When offline it only turns the indicator off, which undoes the call made in getGrid.
		if(BaseMethods.isNetworkConnected(ActivityProgramGrid.this)){
			mGetGridExecutor = new RequestExecutor(ActivityProgramGrid.this, new RequestGetGrid(ActivityProgramGrid.this, false, channels));
		mGetGridExecutor.setOnRequestListener(this);
		mGetGridExecutor.execute();	}else
		{
		
			super.setIndeterminateVisability(false);
			
		}
	}

	
	@Override
	public void onRequestSuccess(Object result) {
		super.setIndeterminateVisability(false);
		// phone takes priority, and tablet is used only when phone is null. With no adapter yet,
		// the horizontal channel view is built first; otherwise the existing adapter is told its
		// data changed. Both paths then rebuild the day fragments.
		if(phone!=null){
			if(phone.adapter!=null)
			{
				phone.adapter.notifyDataSetChanged();
				phone.setDayFragments();
			}else{
				phone.setChannelsHorizontalView();
				phone.setDayFragments();
			}
		}else
			if(tablet!=null){
				if(tablet.adapter!=null)
				{
					tablet.adapter.notifyDataSetChanged();
					tablet.setDayFragments();
				}
				else
				{
					tablet.setChannelsHorizontalView();
					tablet.setDayFragments();
					
				}
			}
		 	
		
	}

	/**
	 * Both failure callbacks hide the indicator and hand the numeric code to
	 * ErrorDecoder.ReactToError to react to.
	 */
	@Override
	public void onRequestFailure(int error) {
		super.setIndeterminateVisability(false);
		ErrorDecoder.ReactToError(error,ActivityProgramGrid.this);
		
	}

	@Override
	public void onTokenRefreshFailure(int statusCode) {
		super.setIndeterminateVisability(false);
		ErrorDecoder.ReactToError(statusCode, ActivityProgramGrid.this);
		
		
	}
	
}
