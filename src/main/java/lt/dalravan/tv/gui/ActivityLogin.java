/*
 * Login screen. On create it applies the saved language, hides the action bar, shows any error
 * code passed in the intent, and goes straight to ActivityHome when a user name is saved. login
 * sends a LoginRequest with this activity as listener. ended then closes the progress dialog on
 * the UI thread and either opens ActivityHome or shows an error message in the phone or tablet
 * fragment.
 */
package lt.dalravan.tv.gui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;

import java.net.HttpURLConnection;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.ErrorDecoder;
import lt.dalravan.tv.R;
import lt.dalravan.tv.fragments.FragmentLoginPhone;
import lt.dalravan.tv.fragments.FragmentLoginTablet;
import lt.dalravan.tv.notifications.Alarms;
import lt.dalravan.tv.server.requests.listeners.OnRequestListener;
import lt.dalravan.tv.server.requests.requests.LoginRequest;
import lt.dalravan.tv.server.requests.requests.ModelRequest;

public class ActivityLogin extends DrawerActivity implements OnRequestListener {

	/*---------------------DATA_FIELDS-----------------*/
	private int errorCode;

	/*--------------------CLASSES-----------------------*/
	LoginRequest requestLogin;
	FragmentLoginPhone phone;
	FragmentLoginTablet tablet;
	/**
	 * Static, so it can be reached outside this instance; it is dismissed here only when set and
	 * showing.
	 */
	public static DialogProgressCustom loginProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SharedPreferences loginInfo=getSharedPreferences("setttings_pref", Context.MODE_PRIVATE);
		BaseMethods.InitImageLoader(this);		

		// The saved language defaults to the current locale, and it is applied only when it
		// differs, before the layout is inflated.
		String locale=loginInfo.getString("lang", BaseMethods.getLocale());		

		if(!locale.equalsIgnoreCase(BaseMethods.getLocale()))
			BaseMethods.setLocale(this, locale);

		setContentView(R.layout.activity_login);

		ActionBar actionBar;
		actionBar = getSupportActionBar();
		actionBar.hide();

		try {
			phone = (FragmentLoginPhone) getFragmentManager().findFragmentById(R.id.loginFrag);
		} catch (Exception e) {
			phone=null;
		}
		try {
			tablet = (FragmentLoginTablet)getFragmentManager().findFragmentById(R.id.loginFrag);
		} catch (Exception e) {
			tablet=null;
		}

		// "." marks no saved user name; any other value is treated as an existing login.
		String log=loginInfo.getString("userName",".");

		Bundle extras=getIntent().getExtras();

		if(extras!=null){
			errorCode=extras.getInt("error",0);
			if(errorCode>0){
				ShowErrorDialog(errorCode);
				// Clears the code in this intent so a later onCreate with the same intent does not
				// show the dialog again.
				getIntent().putExtra("error", 0);
			}
		}

		if(!log.equalsIgnoreCase(".")){
			Intent intent=new Intent(ActivityLogin.this,ActivityHome.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// FLAG_ACTIVITY_CLEAR_TASK exists only from Honeycomb on, so it is added just there.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("if_stared_app", true);
			// True here but false after a fresh login, so ActivityHome shows its no-network
			// warning only to a returning user.
			intent.putExtra("islogged", true);
			startActivity(intent);
			Alarms.setProgramAlarm(this,60000);
			finish();
		}
	}

	/*--------------------------REQUESTS---------------*/

	public void login(String username,String password){

		requestLogin = new LoginRequest(this, username, password);
		requestLogin.execute(this);		

	}
	@Override
	public void ended(final boolean success, final ModelRequest[] request,Object[] result) {
		// The dialog and fragment views are touched, so the work is posted to the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(null!=loginProgress&&loginProgress.isShowing())
					loginProgress.dismiss();
				if(success){
					loginSuccess();
				}else{
					loginFailure(request[0].getResponse().getResponseCode());
				}		
			}
		});	
	}
	public void loginSuccess(){
		Intent intent=new Intent(this,ActivityHome.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("if_stared_app", true);
		intent.putExtra("islogged",false);
		startActivity(intent);
		Alarms.setProgramAlarm(this,60000);
		finish();
	}
	public void loginFailure(int errorCode){
		if(null!=loginProgress&&loginProgress.isShowing())
			loginProgress.dismiss();
		// A decoded message wins; the switch only fills in when it is empty. Example: 401 gives
		// the invalid-grant text, 404 and 504 both give the server-timeout text, and 500 gives the
		// error string followed by " 500".
		String message=ErrorDecoder.getErrorMessage(errorCode, this);
		if(TextUtils.isEmpty(message)){
			switch(errorCode){
			case HttpURLConnection.HTTP_UNAUTHORIZED:
				message=getString(R.string.error_title_invalid_grant);
				break;
			case 599:
				message=getString(R.string.internet_connection_lost);
				break;
			case HttpURLConnection.HTTP_GATEWAY_TIMEOUT: 
				message=getString(R.string.error_title_server_timeout);
				break;
			case HttpURLConnection.HTTP_NOT_FOUND: 
				message=getString(R.string.error_title_server_timeout);
				break;
			default:
				message=getString(R.string.error)+" "+errorCode;
			}
		}
		// The message goes to whichever fragment is present; with neither, it is not shown.
		if(phone!=null){
			phone.setErrorText(message);
		}else if(tablet!=null){
			tablet.setErrorText(message);
		}
	}
	/*-----------------------------DIALOGS----------------------*/
	public void ShowErrorDialog(int errorCode){
		Dlogs.dialogCustomOk(this, getString(R.string.error), ErrorDecoder.getErrorMessage(errorCode, this));	
	}
}
