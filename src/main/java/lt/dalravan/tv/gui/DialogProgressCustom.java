/*
 * Progress dialog with no title bar whose message can be set once and then changed while it is
 * showing.
 */
package lt.dalravan.tv.gui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import lt.dalravan.tv.R;

public class DialogProgressCustom extends Dialog{
	
	public DialogProgressCustom(Context context) {
		super(context);
	}
	
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	
	}
	
	/**
	 * Call this before show(), because requestWindowFeature must run before content is added.
	 * setLoadingMessageText finds its view in the layout set here.
	 */
	public void setDialog(String message)
	{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.progress_dialog);
	 		
			TextView text = (TextView) findViewById(R.id.message);
			text.setText(message);
	 
			
			setCancelable(false);
	}
	
	public void setLoadingMessageText(String message){
		
		TextView text = (TextView) findViewById(R.id.message);
		text.setText(message);
		
	}
	
	
}
