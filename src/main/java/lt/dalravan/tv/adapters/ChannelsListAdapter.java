/*
 * Binds ObjChannel entries to list rows with a view holder. Each row shows the title through
 * BaseMethods.getTitle, the channel id, the current programme title, a read-only SeekBar for how
 * far the current programme has run, and the logo loaded by Universal Image Loader. The Filter
 * from getFilter builds a matching subset from originlistItemList and swaps it into listItemList.
 * getCount reads listItemList, so the row count follows the filter. setList resets both lists to a
 * new source.
 */
package lt.dalravan.tv.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.R;
import lt.dalravan.tv.TextDrawable;
import lt.dalravan.tv.Utils;
import lt.dalravan.tv.models.ObjChannel;

/**
 * Adapter that displays channels from listItemList, a reference that filtering can swap, while
 * originlistItemList keeps the full source for filtering.
 */
public class ChannelsListAdapter extends ArrayAdapter<ObjChannel> {
	Context context;
	List<ObjChannel> listItemList;
	List<ObjChannel> originlistItemList;
	int layoutResID;
	String today;

	Timer timer1;
	Runnable onEverySecond;
	long lo,  loo;


	/**
	 * Both list references start as the same list object as the one passed to ArrayAdapter.
	 */
	public ChannelsListAdapter(Context context, int layoutResourceID, List<ObjChannel> listItems) {
		super( context, layoutResourceID, listItems );



		this.context=context;
		listItemList=listItems;
		originlistItemList=listItemList;
		layoutResID=layoutResourceID;
	}

	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}



	/**
	 * Counts the current, possibly filtered, list rather than ArrayAdapter's own storage.
	 */
	@Override
	public int getCount() {
		return listItemList.size();
	}

	/*
    OBJECT FOR  HOLDING REFERENCE OF ALL INFLATED VIEWS AND VALUES
     TO AVOID INFLATING VIEWS UNNECESSARY TIMES
    */
	private static class DrawerItemHolder {

		TextView ItemName;
		TextView ItemName2;
		TextView ItemChann;
		SeekBar Seek;
		ImageView icon;
		ImageView playIcon;

	}


	@SuppressWarnings("ConstantConditions")
	@Override
	public View getView( int position, View view, ViewGroup parent ) {

		DrawerItemHolder drawerHolder;

		if(view == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			drawerHolder = new DrawerItemHolder();

			view = inflater.inflate( layoutResID, parent, false );

			drawerHolder.ItemName=(TextView) view.findViewById( R.id.list_itemName );
			drawerHolder.icon=(ImageView) view.findViewById( R.id.list_icon );
			drawerHolder.ItemName2=(TextView) view.findViewById( R.id.list_itemName2 );
			drawerHolder.Seek =(SeekBar) view.findViewById( R.id.seekBar1 );
			drawerHolder.ItemChann =(TextView) view.findViewById( R.id.list_itemChann );
			drawerHolder.playIcon=( ImageView ) view.findViewById( R.id.button_play );

			// The play icon is the character U+25B6 drawn through TextDrawable. It is built only
			// when a row is first inflated, and recycled rows keep it.
			TextDrawable drw = new TextDrawable(context);
			drw.setText("\u25B6");
			drw.setTextSize( 10 );
			drw.setTextColor(context.getResources().getColor(R.color.additional_color_2));
			drawerHolder.playIcon.setImageDrawable(drw);
			view.setTag( drawerHolder );

		}else {
			drawerHolder=(DrawerItemHolder) view.getTag();

		}

		final ObjChannel dItem=this.listItemList.get( position );

		drawerHolder.ItemName.setText( BaseMethods.getTitle( dItem.getTitle() ) );

		long now = System.currentTimeMillis();
		drawerHolder.ItemChann.setText( String.valueOf( dItem.getId() ) );
		drawerHolder.ItemName2.setText( dItem.getNowTitle() );


		// The bar's range is the programme length and its position is the time elapsed since the
		// programme began. Example: a 3,600,000 ms programme that started 900,000 ms ago shows a
		// quarter-filled bar. SeekBar clamps progress to the range between 0 and max, so a
		// programme that has already ended shows as full.
		long diff = dItem.getNowStop() - dItem.getNowStart();
		drawerHolder.Seek.setMax( (int)( diff ) );
		drawerHolder.Seek.setProgress( (int)( now - dItem.getNowStart() ) );
		drawerHolder.Seek.setTag( dItem );

		// Returning true consumes every touch, so the user cannot drag the bar. A new listener is
		// attached on each bind.
		drawerHolder.Seek.setOnTouchListener( new View.OnTouchListener() {

			@Override
			public boolean onTouch( View v, MotionEvent event ) {

				return true;
			}
		} );


		// The logo URL passes through Utils.changeHttpToHttps before ImageLoader loads it into the
		// icon view.
		ImageLoader.getInstance().displayImage( Utils.changeHttpToHttps( dItem.getLogoUrl() ), drawerHolder.icon );

		return view;
	}



	/**
	 * Points both the shown list and the filter source at newlist. Nothing is notified here, so
	 * the caller must call notifyDataSetChanged for the rows to refresh.
	 */
	public void setList(List<ObjChannel> newlist){


		this.listItemList=newlist;
		this.originlistItemList=listItemList;

	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults( CharSequence constraint, FilterResults results ) {

				// The filter's result list becomes the displayed list. An empty result calls
				// notifyDataSetInvalidated instead of notifyDataSetChanged.
				listItemList=(ArrayList<ObjChannel>)  results.values;

				if( listItemList.size() > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}

			@Override
			protected FilterResults performFiltering( CharSequence constraint ) {

				FilterResults results=new FilterResults();
				// The constraint is lowercased once here. An empty constraint returns the whole
				// source list.
				String filterString=constraint.toString().toLowerCase();

				if( filterString != null && filterString.length() != 0 ) {


					ArrayList<ObjChannel> nlist=new ArrayList<ObjChannel>();
					for( int i=0; i < originlistItemList.size(); i++ ) {

						ObjChannel channel=originlistItemList.get( i );
						// A channel matches if either its title or its current programme title
						// contains the text, ignoring case. For example, "sport" matches a title
						// of "EuroSport".
						if( channel.getTitle().toLowerCase().contains( filterString ) || channel.getNowTitle().toLowerCase().contains( filterString ) ) {
							nlist.add( channel );
						}
					}
					results.values=nlist;
					results.count=nlist.size();
				} else {
					results.values=originlistItemList;
					results.count=originlistItemList.size();
				}

				return results;
			}
		};
	} // end of filter



}
