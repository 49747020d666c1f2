package lt.dalravan.tv.widgets;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Controller for a VideoView, kept beside the view it is anchored to. It draws nothing: the players
 * draw their own controls.
 */
public class MediaController extends FrameLayout {
	private View mAnchor;

	public MediaController(Context context) {
		super(context);
	}

	/**
	 * Only stores the view; nothing is drawn or positioned relative to it here.
	 */
	public void setAnchorView(View view) {
		mAnchor = view;
	}
}
