/*
 * Static helpers that build and show titleless custom dialogs from layout resources: messages, a
 * progress box, confirmations, a one-time notice and program details. Each helper that shows a
 * dialog creates a new Dialog, fills the layout's text views, wires its button containers and
 * shows it. None of them returns the dialog. Results reach callers only through side effects:
 * finishing a DrawerActivity, starting login, writing a preference, editing DatabaseNotifications,
 * or calling a DlogCallback.
 */
package lt.dalravan.tv.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.R;
import lt.dalravan.tv.database.DatabaseNotifications;
import lt.dalravan.tv.models.ObjGridItem;
import lt.dalravan.tv.models.ObjNotification;

public class Dlogs {


	/**
	 * These are the dialog ids and answer codes passed through DlogCallback. DELETE_ANSWER_DIALOG
	 * has the value 1, the same as YES_NO_DIALOG, so a callback that compares dialogId treats the
	 * two as one.
	 */
	public static final int OK_MESSAGE_DIALOG = 0;
	public static final int YES_NO_DIALOG = 1;
	public static final int ARCHIVE_APPROVAL_DIALOG = 2;
	public static final int DELETE_ANSWER_DIALOG = 1;
	public static final int ANSWER_NO = 0;
	public static final int ANSWER_YES = 1;
	public static final int ANSWER_OK =2 ;
	static AlertDialog.Builder builder;
	
	/**
	 * Receives an ANSWER_* code and the id of the dialog that produced it. The interface is
	 * package-private, so only classes in this package can implement it.
	 */
	interface DlogCallback{
		 public void dialogAnswer(int answerId, int dialogId);
	}

	/**
	 * Only the OK button is wired, and it just dismisses; back or an outside touch also close the
	 * dialog by default.
	 */
	public static void dialogCustomOk(final Context ctx,String title,String message)
	{
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.ok_dialog);
 		
		TextView tittle = (TextView) dialog.findViewById(R.id.title);
		tittle.setText(title);
		
 		TextView text = (TextView) dialog.findViewById(R.id.message);
		text.setText(message);
		 
		LinearLayout dialogButton = (LinearLayout) dialog.findViewById(R.id.ok_button);
		dialogButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();					
			}
		});
		
		dialog.show();
	}
	
	/**
	 * OK and cancelling both dismiss the dialog and finish the activity, but only when ctx is a
	 * DrawerActivity. Any other context just closes the dialog.
	 */
	public static void dialogCustomOkFinishActivity(final Context ctx,String title,String message)
	{
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.ok_dialog);
 		
		TextView tittle = (TextView) dialog.findViewById(R.id.title);
		tittle.setText(title);
		
		TextView text = (TextView) dialog.findViewById(R.id.message);
		text.setText(message);
		
		LinearLayout dialogButton = (LinearLayout) dialog.findViewById(R.id.ok_button);
		dialogButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();		
				if(ctx instanceof DrawerActivity)
			     ((DrawerActivity)ctx).finish();
			}			 
		});
		
		dialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();	
				if(ctx instanceof DrawerActivity)
				     ((DrawerActivity)ctx).finish();
				
			}
		});

		
		dialog.show();
		
	  
	}

	/**
	 * The dialog is cancelable and never leaves this method, so it closes only when the user
	 * cancels it.
	 */
	public static void dialogCustomProgress(final Context ctx,String message)
	{
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.progress_dialog);
 		
				
		TextView text = (TextView) dialog.findViewById(R.id.message);
		text.setText(message);
 
		
		dialog.setCancelable(true);
		dialog.show();
	}
	
	
	
	/**
	 * The positive button opens login through BaseMethods.callLoginActivity with 0 and then
	 * dismisses. The negative button and cancelling only dismiss.
	 */
	public static void dialogLogoutApproval(final Context ctx,String messag, String positive,String negative)
	{
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.ok_cancel_dialog);
 		
	
		TextView text = (TextView) dialog.findViewById(R.id.message);
		text.setText(messag);
		
		TextView positiveT = (TextView) dialog.findViewById(R.id.positive_text);
		positiveT.setText(positive);
		
		TextView negativeT = (TextView) dialog.findViewById(R.id.negative_text);
		negativeT.setText(negative);
		 
		LinearLayout no = (LinearLayout) dialog.findViewById(R.id.negative_button);
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				dialog.dismiss();		
				
			}
		});

		LinearLayout yes = (LinearLayout) dialog.findViewById(R.id.positive_button);
		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseMethods.callLoginActivity(ctx, 0);
				dialog.dismiss();									
			}
		});
		dialog.setCancelable(true);
		dialog.show();
		
	}
	
	/**
	 * The preference named by sharedPrefName in "setttings_pref" defaults to true, so the notice
	 * keeps appearing until the user opts out. When the preference is false, nothing is built.
	 */
	public static void dialogCustomOkDisposable(final Context ctx,String title,String message,final String sharedPrefName)
	{
			final SharedPreferences prefs = ctx.getSharedPreferences("setttings_pref", Context.MODE_PRIVATE);
		    boolean doShow = prefs.getBoolean(sharedPrefName, true);
			
		    
		    if(doShow){
		    	final Dialog dialog = new Dialog(ctx);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.ok_dialog_disposable);
		 		
				TextView tittle = (TextView) dialog.findViewById(R.id.title);
				tittle.setText(title);
				
		 		TextView text = (TextView) dialog.findViewById(R.id.message);
				text.setText(message);
				 
				LinearLayout dialogButton = (LinearLayout) dialog.findViewById(R.id.ok_button);
				dialogButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();					
					}
				});
				
				CheckBox check=(CheckBox)dialog.findViewById(R.id.dispose);
				check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						SharedPreferences prefs = ctx.getSharedPreferences("setttings_pref", Context.MODE_PRIVATE);
						// Stores the inverse of the checkbox: checking it writes false, so later
						// calls skip the dialog, and unchecking writes true again. commit()
						// finishes the write before returning.
						prefs.edit().putBoolean(sharedPrefName,!isChecked).commit();
					}
				});
				
				dialog.show();
		    }
		 
	}
	

	
	/**
	 * Shows a program's title and scrollable description, with an alarm toggle. The icon shows
	 * whether DatabaseNotifications holds a notification for the item's EPG id.
	 */
	public static void dialogGridInfo(final Context ctx,final ObjGridItem item){
		
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.program_details_dialog);
		
		final DatabaseNotifications dbno= new DatabaseNotifications(ctx);
 		
		TextView tittle = (TextView) dialog.findViewById(R.id.title);
		tittle.setText(item.getTitle());
		
		final ImageView alramIcon=(ImageView)dialog.findViewById(R.id.notifIcon);
		final ObjNotification notif=dbno.getNotificationByEpggridId(item.getEpgId());
		Resources res=ctx.getResources();
		if(notif!=null)alramIcon.setImageDrawable(res.getDrawable(R.drawable.ic_action_alarms_active));	
		else alramIcon.setImageDrawable(res.getDrawable(R.drawable.ic_action_alarms));
		
		LinearLayout notificationButton = (LinearLayout)dialog.findViewById(R.id.notificationButton);
		// A program whose start, in milliseconds, is earlier than the current clock gets no alarm
		// button.
		if(item.getStart()<System.currentTimeMillis()){
			notificationButton.setVisibility(View.GONE);
		}else{
			notificationButton.setVisibility(View.VISIBLE);
		}
		
		notificationButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The notification is looked up again on each click instead of reusing the notif
				// captured above. After the first add or delete the captured value would be stale,
				// and repeated taps would not toggle.
				DatabaseNotifications dbno= new DatabaseNotifications(ctx);
				final ImageView alramIcon=(ImageView)dialog.findViewById(R.id.notifIcon);
				final ObjNotification notif=dbno.getNotificationByEpggridId(item.getEpgId());
				Resources res=ctx.getResources();
				
				
				if(notif==null)
			{
				// A new notification gets id 0 and copies the program's ids, title, start,
				// original title and description; its last two fields are 0.
				ObjNotification not=new ObjNotification(0, item.getEpgId(), item.getChannelId(), String.valueOf(item.getTvShowId()), item.getTitle(), item.getStart(), item.getOrgintitle(), item.getDescription(), 0, 0);		
				dbno.addNotification(not);
				alramIcon.setImageDrawable(res.getDrawable(R.drawable.ic_action_alarms_active));
			}
			else
			{
				dbno.deleteNotification(notif.getId());
				alramIcon.setImageDrawable(res.getDrawable(R.drawable.ic_action_alarms));
			}
					
				
				
			}
		});
		
		
		TextView text = (TextView) dialog.findViewById(R.id.message);
		text.setText(item.getDescription());
		text.setMovementMethod(new ScrollingMovementMethod());
		 
		LinearLayout dialogButton = (LinearLayout) dialog.findViewById(R.id.ok_button);
		dialogButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();					
			}
		});
		
		dialog.show();
		
	}
	
/**
 * Only the negative button reports back: it sends ANSWER_OK with the dialog id YES_NO_DIALOG
 * before dismissing. The positive button and cancelling only dismiss, so the callback is not
 * called in those cases.
 */
public static void dialogArhiveApprove(final Context ctx, final DlogCallback callback)
{
	 final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.archive_approval_dialog);
 		
	
	
		LinearLayout no = (LinearLayout) dialog.findViewById(R.id.negative_button);
		no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				callback.dialogAnswer(ANSWER_OK, YES_NO_DIALOG);
				dialog.dismiss();
				
			}				 
		});

		LinearLayout yes = (LinearLayout) dialog.findViewById(R.id.positive_button);
		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				
			}
		});
		dialog.setCancelable(true);
		dialog.show();
		
    
	
}
	
	
}
