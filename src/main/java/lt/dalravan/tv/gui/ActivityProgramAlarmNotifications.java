/*
 * Lists saved programme alerts in a grid ordered by start time and, on each resume, rebuilds the
 * list and clears all of the app's posted notifications. While building, alerts in state 2 or 3
 * whose programme has started are moved to state 4. Such an alert is deleted instead when its grid
 * item is missing or has already ended. The column count follows the screen width in dp, and
 * deleting an item animates its row shut before removing it from the database and the list.
 */
package lt.dalravan.tv.gui;

import android.app.NotificationManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.R;
import lt.dalravan.tv.adapters.ProgramAlarmNotificationAdapter;
import lt.dalravan.tv.adapters.ProgramAlarmNotificationItem;
import lt.dalravan.tv.database.DatabaseChannels;
import lt.dalravan.tv.database.DatabaseGrid;
import lt.dalravan.tv.database.DatabaseNotifications;
import lt.dalravan.tv.database.DatabaseTvShows;
import lt.dalravan.tv.models.ObjChannel;
import lt.dalravan.tv.models.ObjGridItem;
import lt.dalravan.tv.models.ObjNotification;

public class ActivityProgramAlarmNotifications extends DrawerActivity implements ProgramAlarmNotificationAdapter.NotificationCallBack{


	/*-----------------CLASSES-------------------*/
	private ProgramAlarmNotificationAdapter adpter;
	private DatabaseGrid dbgr;
	private DatabaseNotifications dbno;
	private DatabaseChannels dbch ;
	private DatabaseTvShows dbsh;

	/*-----------------COLLECTIONS----------------*/
	private List<ProgramAlarmNotificationItem> items;

	private GridView mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program_alarms);

		BaseMethods.InitImageLoader(this);

		dbgr=new DatabaseGrid(this);
		dbno=new DatabaseNotifications(this);
		dbch=new DatabaseChannels(this);
		dbsh=new DatabaseTvShows(this);
	}
	@Override
	protected void onResume() {
		overridePendingTransition(R.anim.animation,R.anim.animation2);
		initViews();
		NotificationManager notifyMgr=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Cancels every notification this app has posted, since the alerts are now on screen.
		notifyMgr.cancelAll();
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Uses the grid view set by initViews to match the new width.
		recalculateColumnsCount();

	}
	public void initViews(){
		mList=(GridView)findViewById(R.id.notfisList);

		BaseMethods.isTablet(this);
		recalculateColumnsCount();
		List<ObjNotification> notifs=dbno.getAllNotifications("key_start", "ASC");

		items=new ArrayList<ProgramAlarmNotificationItem>();
		ObjNotification noti;
		for (int i = 0; i < notifs.size(); i++) {
			ObjChannel chan=dbch.getChannelById(notifs.get(i).getChannelId());				
			noti=notifs.get(i);
			boolean putTolist=true;
			int state=noti.getState();
			// Example: a state 3 alert that started earlier and whose grid item stopped before now
			// is deleted and left out. If that item is still running, the alert is saved as state
			// 4 and listed. Alerts in other states are listed unchanged.
			if(state==3||state==2){
				// alert whose programme has already started
				if(noti.getStart()<System.currentTimeMillis()){
					state=4;
					noti.setState(state);
					ObjGridItem gritem=dbgr.getGridItemById(noti.getEpgId());
					if(gritem!=null){					
						if(gritem.getStop()<System.currentTimeMillis()){
							dbno.deleteNotification(noti.getId());
							putTolist=false;
						}							
					}else{
						dbno.deleteNotification(noti.getId());
						putTolist=false;
					}
					if(putTolist)
						dbno.updateNotification(noti);
				}					
			}	
			if(putTolist){
				ProgramAlarmNotificationItem item=new ProgramAlarmNotificationItem(chan, noti);
				items.add(item);			
			}
		}				
		adpter=new ProgramAlarmNotificationAdapter(this, R.layout.program_alert_item, items,this);
		mList.setAdapter(adpter);
	}
	@Override
	public void onDeleteNotificationItem(final int position,final View v) {
		View parentView=(View) v.getParent() ;			
		final ProgramAlarmNotificationItem chosen=items.get(position);
		// Keeps full width and shrinks height to zero over 250 ms, collapsing the row toward its
		// top edge.
		Animation scaleAnimation=new ScaleAnimation( 1f, 1f, 1f, 0f);						
		scaleAnimation.setDuration(250);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {				
				// The item tapped is removed, even when another delete during the animation has
				// moved the positions.
				dbno.deleteNotification(chosen.getNotification().getId());
				items.remove(chosen);
				adpter.notifyDataSetChanged();
			}
		});
		parentView.startAnimation(scaleAnimation);
	}
	public void recalculateColumnsCount(){
		int width=BaseMethods.getDisplayWidth(this);
		int dpwidth=BaseMethods.pxToDp(width, this);
		// Widths below 800 dp get one column, 800 to 1500 dp get two, and above 1500 dp get three.
		// Example: 1600 dp first sets 2, then the last check overrides it with 3; exactly 1500 dp
		// stays at 2.
		if(dpwidth< 800)
			mList.setNumColumns(1);
		if(dpwidth>=800)
			mList.setNumColumns(2);
		if(dpwidth>1500){
			mList.setNumColumns(3);
		}
	}
}
