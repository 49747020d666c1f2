/*
 * Home screen that, when launched at app start before data has been fetched, shows a progress
 * dialog, locks orientation and downloads the needed data. If the session token has expired, a
 * token request runs first and its result arrives in ended. Download completion arrives in
 * dataget, which unlocks orientation, fills the phone or tablet fragment, sets the static dataget
 * flag and checks recommendations. When the database holds no recommendations, the activity opens
 * ActivityChannelsList and finishes. Without network, a warning that can be switched off may
 * appear first, and closing it runs the same check.
 */
package lt.dalravan.tv.gui;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.R;
import lt.dalravan.tv.database.DatabaseRecommended;
import lt.dalravan.tv.fragments.FragmentHomePhone;
import lt.dalravan.tv.fragments.FragmentHomeTablet;
import lt.dalravan.tv.models.ObjRecommend;
import lt.dalravan.tv.notifications.Alarms;
import lt.dalravan.tv.server.requests.listeners.OnRequestListener;
import lt.dalravan.tv.server.requests.requests.ModelRequest;
import lt.dalravan.tv.server.requests.requests.RequestAccessToken;
import lt.dalravan.tv.user.AsyncLoginDownLoadData;
import lt.dalravan.tv.user.Session;

public class ActivityHome extends DrawerActivity implements AsyncLoginDownLoadData.GetLoginDownloadDataCallback, OnRequestListener{
	/*-----------------------CLASSES------------------------*/
	private FragmentHomePhone phone;
	private FragmentHomeTablet tablet;
	Fragment contentFrag;

	DialogProgressCustom dial;
	
	/*----------------------BOOLEANS-------------------------*/
	private boolean isstart=false;
	public boolean isLoggedin=false;	
	/**
	 * Static, so once set after a download, later instances of this activity skip the download
	 * path.
	 */
	public static boolean dataget=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		BaseMethods.InitImageLoader(this);


		// Same id cast to both fragment types; a cast that throws leaves that field null.
		try {
			phone = (FragmentHomePhone)getFragmentManager().findFragmentById(R.id.recommendFrag);
		} catch (Exception e) {
			phone=null;
		}
		try {
			tablet = (FragmentHomeTablet)getFragmentManager().findFragmentById(R.id.recommendFrag);
		} catch (Exception e) {
			tablet=null;
		}

		Intent in=getIntent();
		if(in!=null&&in.getExtras()!=null){
			isstart=in.getExtras().getBoolean("if_stared_app", false);
			isLoggedin=in.getExtras().getBoolean("islogged", false);
		}
		// The download runs only on an app-start launch before any download has completed;
		// otherwise recommendations are checked at once.
		if(isstart&&!dataget){
			// Stops the screen from rotating, and so the activity from being recreated, while the
			// dialog and download are running.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			dial=new DialogProgressCustom(this);
			dial.setDialog(getString(R.string.download));
			dial.show();
			
			FetchAllNeededData();
		}else{
			checkIfRecomendationsExists();
		}
		// Schedules the programme alarm for ten seconds (10000 ms) from now.
		Alarms.setProgramAlarm(this,System.currentTimeMillis()+10000);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// While an app-start download is pending, the check is skipped so the activity is not
		// finished before the data arrives.
		if(!isstart||dataget)
			checkIfRecomendationsExists();
	}
	public void FetchAllNeededData(){
		if(BaseMethods.isNetworkConnected(this)){
			if(Session.isTokenExpired(this)){
				// This activity is the listener; the token result comes back through ended.
				new RequestAccessToken(this).execute(this);
			}else{
				fetchAllNeededDataAsync();
			}
		}else{
			dial.cancel();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			// Without network the warning shows only for a user who was already logged in; either way
			// the recommendation check follows (the dialog runs it when closed).
			if(isLoggedin)
				dialogCustomOkDisposableMain(this, getString(R.string.warining), getString(R.string.internet_needed_for_update), "home_no_connection_dial");
			else
				checkIfRecomendationsExists();
		}
	}
	@Override
	public void onBackPressed() {
		finish();
	
	}
	public void fetchAllNeededDataAsync(){
		new AsyncLoginDownLoadData(this, this,dial).execute();
	}
	
	/*--------------------------SERVER REQUESTS-----------------*/
	@Override
	public void dataget() {
		if(null!=dial&&dial.isShowing())
			dial.dismiss();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		putGenresChanges();
		if(phone!=null){
			phone.addTolist();
		}else if(tablet!=null){
			tablet.addTolist();
		}
		dataget=true;
		checkIfRecomendationsExists();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void datagetfailure(int error) {
		if(null!=dial&&dial.isShowing())
			dial.dismiss();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
	/*-----------------------DIALOGS------------------------*/
	public void checkIfRecomendationsExists(){
		// A null or empty list sends the user to the channel list in a cleared task and closes
		// this screen.
		DatabaseRecommended dbrec=new DatabaseRecommended(this);
		List<ObjRecommend> rec=dbrec.getAllRecomendations();
		if(rec==null||rec.size()<=0){
			Intent main=new Intent(this,ActivityChannelsList.class);
			main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(main);
			finish();
		}
	}
	public void dialogCustomOkDisposableMain(final Context ctx,String title,String message,final String sharedPrefName){
		SharedPreferences prefs=ctx.getSharedPreferences("setttings_pref", Context.MODE_PRIVATE); 
		// The preference key is unique to each dialog and defaults to true, so the dialog shows
		// until the user opts out.
		boolean doShow=prefs.getBoolean(sharedPrefName, true);		
		if(doShow){
			final Dialog dialog = new Dialog(ctx);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.ok_dialog_disposable);

			TextView tittle=(TextView) dialog.findViewById(R.id.title);
			tittle.setText(title);
		
			TextView text=(TextView) dialog.findViewById(R.id.message);
			text.setText(message);

			LinearLayout dialogButton = (LinearLayout) dialog.findViewById(R.id.ok_button);

			dialogButton.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {	
					dialog.dismiss();
					// Closing by button or by cancel both lead to the recommendation check, as
					// does skipping the dialog.
					checkIfRecomendationsExists();
				}
			});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					checkIfRecomendationsExists();
				}
			});
			CheckBox check=(CheckBox) dialog.findViewById(R.id.dispose);
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					 SharedPreferences prefs=ctx.getSharedPreferences("setttings_pref", Context.MODE_PRIVATE); 
					 // Stores the inverse of the checkbox: ticking it saves false, so the dialog
					 // stays hidden on later calls.
					 prefs.edit().putBoolean(sharedPrefName, !isChecked).commit();
				}
			});
		
			dialog.show();
		}else{
			checkIfRecomendationsExists();
		}
	}
	@Override
	public void ended(boolean success, ModelRequest[] request,Object[] result) {
		// After a fresh token the data download starts; on failure the dialog closes and the first
		// request's response code is decoded.
		if(success){
			fetchAllNeededDataAsync();
		}else{
			if(null!=dial&&dial.isShowing())
				dial.dismiss();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			lt.dalravan.tv.ErrorDecoder.ReactToError(request[0].getResponse().getResponseCode(), this);
		}		
	}
}
