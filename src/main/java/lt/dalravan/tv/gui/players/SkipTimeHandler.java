/*
 * Wires the archive player's four skip buttons to one shared click listener. The listener reads
 * each button's tag and moves playback by a fixed number of milliseconds through
 * ActivityArchivePlayer.skipTime.
 */
package lt.dalravan.tv.gui.players;

import android.view.View;
import android.widget.ImageView;

import lt.dalravan.tv.R;

public class SkipTimeHandler {
	ImageView backward_mega;
	ImageView backward;
	ImageView forward_mega;
	ImageView	forward;
	ActivityArchivePlayer context;
	public static final int SKIP_FORWARD_MEGA= 1;
	public static final int SKIP_BACKWARD_MEGA= 2;
	public static final int SKIP_FORWARD =3;
	public static final int SKIP_BACKWARD=4;
	/**
	 * All four views must exist in the activity's layout. The tags set here are what the listener
	 * switches on, so a view carrying any other tag reaches the default branch and throws.
	 */
	public SkipTimeHandler(ActivityArchivePlayer context){
		backward_mega = (ImageView) context.findViewById(R.id.backward_mega);
		backward = (ImageView) context.findViewById(R.id.backward);
		forward_mega = (ImageView) context.findViewById(R.id.forward_mega);
		forward = (ImageView) context.findViewById(R.id.forward);
		
		
		backward_mega.setTag(SKIP_BACKWARD_MEGA);
		backward.setTag(SKIP_BACKWARD);
		forward_mega.setTag(SKIP_FORWARD_MEGA);
		forward.setTag(SKIP_FORWARD);
		
		
		
		
		backward_mega.setOnClickListener(onSkipClicked);
		backward.setOnClickListener(onSkipClicked);
		forward_mega.setOnClickListener(onSkipClicked);
		forward.setOnClickListener(onSkipClicked);
		
		
		this.context= context;
	}
	View.OnClickListener onSkipClicked= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int tagInt = (Integer) v.getTag();
			switch (tagInt) {
			case SKIP_BACKWARD_MEGA: // BACKWARD_MEGA
				// Mega skips move 2*60*1000 = 120000 ms back or forward, and the plain ones move
				// 30000 ms.
				context.skipTime(-2*60*1000L);
				break;
			case SKIP_BACKWARD: // BACKWARD
				context.skipTime(-30*1000L);
				break;
			case SKIP_FORWARD_MEGA: // FORWARD_MEGA
				context.skipTime(2*60*1000L);
				break;
			case SKIP_FORWARD: // FORWARD
				context.skipTime(30*1000L);
				break;
			default: throw new RuntimeException("SkipTimeHandler cannot skip time because wrong tag was set to skipping button");
			}
			
		}
};
}
