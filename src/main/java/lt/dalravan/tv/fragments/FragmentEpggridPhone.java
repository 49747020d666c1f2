/*
 * Builds the phone program-grid screen: a horizontal strip of channel logos, shown `count` at a
 * time, above a ViewPager of day pages. onResume reads the channels from DatabaseChannels, builds
 * the strip padded to whole pages, then rebuilds the pager with an AsyncTask that adds one day
 * fragment per distinct day in DatabaseGrid. A fling on the strip moves the 1-based page number
 * cN. After the fling, the day pages get that page's channels and the hosting ActivityProgramGrid,
 * which the casts require, is asked to fetch stale grids for them.
 */
package lt.dalravan.tv.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.Logm;
import lt.dalravan.tv.R;
import lt.dalravan.tv.Utils;
import lt.dalravan.tv.adapters.DepthPageTransformer;
import lt.dalravan.tv.adapters.EpgItem;
import lt.dalravan.tv.adapters.ProgramGridChannelsAdapter;
import lt.dalravan.tv.adapters.ProgramGridPagerAdapter;
import lt.dalravan.tv.database.DatabaseChannels;
import lt.dalravan.tv.database.DatabaseGrid;
import lt.dalravan.tv.gui.ActivityChannelInfo;
import lt.dalravan.tv.gui.ActivityProgramGrid;
import lt.dalravan.tv.models.ObjChannel;
import lt.dalravan.tv.models.ObjGridItem;

public class FragmentEpggridPhone extends Fragment {
	
    /**
     * Replaced on every setDayFragments call, so earlier day pages are dropped with the old
     * adapter.
     */
    public ProgramGridPagerAdapter adapter;
    public ViewPager pager=null;
    public static FragmentEpggridPhone isActiveEpggrid = null;
	private ImageView imageView = null;
    /**
     * cN is the strip page on screen, starting at 1; cNN is the page whose channels were last
     * pushed to the day pages, so a fling that changes no page triggers no update.
     */
    int cN = 1, cNN = 1,pos = 0, cellWidth = 0, screenWidth = 0, count = 3;
    Context mContext,thiscontext;
     String name, logo;
	private View cell;
	private TextView text;
	private Handler mHandler = new Handler();
	GestureDetector gestureDetector;
	HorizontalScrollView hs;
	Handler h;
	private LinearLayout myGallery;
	ListView mList;
	TitlePageIndicator titleIndicator;
	String chann_id8;
	List<ObjChannel> channelsList;
	public static ProgressDialog dialog_epggrid;
	ImageView list_icon;
	TextView list_itemName;
	List<EpgItem> dataList2;
	int cellCount;
	ProgramGridChannelsAdapter adapter2;
	private DatabaseChannels dbch;
	/**
	 * The running day-page loader; every path cancels the old one before starting another or
	 * leaving the screen.
	 */
	AsyncPlaceList load;
	
	
	@Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
               Bundle savedInstanceState) {
        
		 	View v = inflater.inflate(R.layout.fragment_epggrid_phone, container, false);
		 	dbch = new DatabaseChannels(getActivity());	
	   		myGallery = (LinearLayout) v.findViewById(R.id.mygallery);
	   		pager=(ViewPager)v.findViewById(R.id.pager);
	   		titleIndicator = (TitlePageIndicator)v.findViewById(R.id.indicator);
			hs = (HorizontalScrollView) v.findViewById(R.id.hs);
			mContext = getActivity();

            return v;
    }
	
	@Override
	public void onResume() {
		super.onResume();
		mContext = getActivity();
    	// channelsList must be loaded before both calls below, since the strip and pageChannel
    	// read it.
    	channelsList =  dbch.getAllChannels();
		setChannelsHorizontalView();
		setDayFragments();
	}
	
	@Override
	public void onPause() {
		// Stops the loader from adding fragments to the adapter after the screen is paused; a
		// failed cancel is ignored.
		if (load != null){
			try{
				load.cancel(true);
			}catch(Exception ee){}
		}
		super.onPause();
	}
	
	public void setChannelsHorizontalView(){
		
		Configuration configuration = getActivity().getResources().getConfiguration();
		screenWidth = BaseMethods.dpToPx(configuration.screenWidthDp, getActivity());
		// Clears cells from an earlier onResume so the strip is not built twice.
		myGallery.removeAllViews();
		//count cells cover one screen width
		cellWidth = screenWidth / count;
	

		// The cell count after padding; with count 3 and 7 channels it becomes 9, so the
		// last page is filled with two blank cells.
		cellCount = channelsList.size();
		
		//round the cell count up to a multiple of count with empty cells
		if (channelsList.size() % count != 0){
				// Example: 10 channels, count 3: 10/3 = 3, +1 = 4, ×3 = 12 cells, four pages.
				cellCount = channelsList.size() / count;
				cellCount += 1;
				cellCount *= count;
		}

		
		for (int i = 0; i < channelsList.size(); i++) {
			final ObjChannel obj = channelsList.get(i);
			
			// Inflated without a parent, so the cell's width comes only from the params set below.
			cell = getActivity().getLayoutInflater().inflate(R.layout.cell, null);
			text = (TextView) cell.findViewById(R.id._imageName);
			imageView = (ImageView) cell.findViewById(R.id._image);
			imageView.setTag(obj);
			imageView.setOnClickListener(new View.OnClickListener() {
	
			    public void onClick(View v) {
			    	
			    		// The channel is read from the view tag set above, so each cell opens its
			    		// own channel.
			    		ObjChannel ch = (ObjChannel)v.getTag();
			    		
					     Intent i = new Intent(getActivity(), ActivityChannelInfo.class);
					     i.putExtra("id",ch.getId());
					     i.putExtra("logo",ch.getLogoUrl());
					     i.putExtra("chanTitle",ch.getTitle());
					     i.putExtra("watchLink",ch.getWatchLink());
					     i.putExtra("start",ch.getNowStart());
					     i.putExtra("stop",ch.getNowStop());
					     i.putExtra("title",ch.getNowTitle());
					     i.putExtra("showId",ch.getShow_id());
					     i.putExtra("archieved",ch.getArchived());
					     i.putExtra("OttserverVersion", ch.getOttServerVersion());
					     
					     
					     // Stops the host's grid download and this loader before the channel
					     // screen starts, so no results land in a screen being left.
					     getActivity().setProgressBarIndeterminateVisibility(false);
					     ((ActivityProgramGrid)getActivity()).cancelAsync();
					     if (load != null){
								try{
									load.cancel(true);
								}catch(Exception ee){}
							}
					     startActivity(i);

			    }
			});
						
			LinearLayout.LayoutParams vi_params = new LinearLayout.LayoutParams(cellWidth,
					BaseMethods.dpToPx(55, getActivity()));
			
			imageView.setLayoutParams(vi_params);
			
			text.setText(obj.getTitle());
			// Logo URLs are switched to https first; a failed load shows the no_logo drawable.
			ImageLoader.getInstance().displayImage(Utils.changeHttpToHttps(obj.getLogoUrl()), imageView, 
			new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						((ImageView) view).setImageResource(R.drawable.no_logo);
					}
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {}
			}
			);

			myGallery.addView(cell);
		}
		
		//add empty cells
		for (int i = 0; i < cellCount - channelsList.size(); i++) {
			
			// Example: 12 cells for 10 channels gives 2 blank cells here.
			cell = getActivity().getLayoutInflater().inflate(R.layout.cell, null);
			text = (TextView) cell.findViewById(R.id._imageName);
			imageView = (ImageView) cell.findViewById(R.id._image);
						
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellWidth,
					BaseMethods.dpToPx(55, getActivity()));
			
			imageView.setLayoutParams(params);
			
			text.setText("");
			// Invisible rather than gone, so the blank cells keep their width and the last page
			// lines up with the screen.
			text.setVisibility(View.INVISIBLE);
			imageView.setVisibility(View.INVISIBLE);
			
			myGallery.addView(cell);
		}
		
		gestureDetector = new GestureDetector(getActivity(), new MyGestureDetector());
		
		hs.setOnTouchListener(new View.OnTouchListener() {
		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		            // True when the listener consumes the event, which onFling always does after
		            // moving the page.
		            if (gestureDetector.onTouchEvent(event)) {
		               
		            	
		            	if (cN != cNN){
		            	
		            	cNN = cN;
		            	
		            	// Delayed 120 ms, so the update runs after the fling has begun scrolling;
		            	// it fetches stale grids for the new page and repoints the day pages to
		            	// its channels.
		            	Runnable mUpdateTimeTask = new Runnable() {
		 			       public void run() {
				    	   List<Integer> array = staleChannels();
		 						
			    			 //cancel previous tasks
			    		        ((ActivityProgramGrid)getActivity()).cancelAsync(); 
			    		        
			    		        //start only if there is something in array
		 			    	if (array.size() > 0){	        
		 			        	((ActivityProgramGrid)getActivity()).getGrid(array);
		 			    	}
		 					setChanels();
		 					adapter.notifyDataSetChanged();
		 					
		 			       }
		 			      };
		 			      mHandler.postDelayed(mUpdateTimeTask, 120L);	
		 			      
		 	           
		             	}
		            	
		            	}else if(event.getAction() == MotionEvent.ACTION_UP){
		            		
                            // The horizontal scroll holds pages one screen wide; a release without a
                            // fling changes no page, so it snaps back to page cN (offset
                            // screenWidth*(cN-1)), whose channels the day pages show.
                            hs.smoothScrollBy(screenWidth*(cN-1)-hs.getScrollX(), 0);
            			
            		} else{
		            	// Unhandled moves go back to the HorizontalScrollView so dragging still
		            	// scrolls it.
		            	return false;
		            }
		            return true;
		        }
		    });
		

		
	}
	
	public void setDayFragments(){

		
		DatabaseGrid dbgr = new DatabaseGrid(getActivity());
		List<ObjGridItem> list = dbgr.getAllGridItemsDistinctDay();
		
		// Saved before setAdapter resets the pager, and restored in onPostExecute once all pages
		// are added.
		ActivityProgramGrid.currentPage = pager.getCurrentItem();
		 pager.setPageTransformer(true, new DepthPageTransformer());
		adapter = new ProgramGridPagerAdapter(getActivity(),getChildFragmentManager());
		pager.setAdapter(adapter);
		// ViewPager raises limits below 1 to 1, so neighbouring day pages still stay created.
		pager.setOffscreenPageLimit(0);
		titleIndicator.setViewPager(pager);

		if (load != null){
			try{
				load.cancel(true);
			}catch(Exception ee){}
		}
		load = new AsyncPlaceList();
		

		
		// With no grid rows there are no days to show, so grids for the current page's stale
		// channels are requested at once.
		if (list == null || list.size() == 0){
			List<Integer> array = staleChannels();
		    	//cancel previous tasks
		        ((ActivityProgramGrid)getActivity()).cancelAsync(); 
		        
		        //start only if there is something in array
		    	if (array.size() > 0){	        
		        	((ActivityProgramGrid)getActivity()).getGrid(array);
		    	}
		}

		// From Honeycomb on, execute runs tasks one after another; the thread pool keeps this
		// loader from waiting behind other tasks.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
		load.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, list);
		}
		else
		{
			load.execute(list);
		}
	
	}
	
	 private void moveRight() {
		 // Acts only when the strip is scrolled part-way into page cN. Example: screenWidth 1080,
		 // cN 1, scrollX 200: scrolls by 880 to 1080 and cN becomes 2.
		 if (hs.getScrollX()>0 && hs.getScrollX() < screenWidth*cN) {
			 hs.smoothScrollBy(screenWidth*cN-hs.getScrollX(), 0);
			 // cellCount/count is the number of pages, so cN never goes past the last page; for 10
			 // channels cellCount is 12 and cN stops at 4.
			 if (cN < cellCount/count){
			 cN++;
			 }
		 }
		 Logm.v("cN",Integer.toString(cN));
	 }
      
     private void moveLeft() {
             // Within the first page the strip snaps to 0 and cN resets to 1; a scroll of exactly
             // one screenWidth matches neither branch.
             if (hs.getScrollX()>0 && hs.getScrollX() < screenWidth ) {
            	 hs.smoothScrollBy(0-hs.getScrollX(), 0);
            	 cN=1;
            	 
             }  else if (hs.getScrollX() > screenWidth && hs.getScrollX() < screenWidth*(cN-1)) {
            	 // Example: screenWidth 1080, cN 3, scrollX 1900: scrolls by 1080 − 1900 = −820 to
            	 // 1080, and cN becomes 2.
            	 hs.smoothScrollBy(screenWidth*(cN-2)-hs.getScrollX(), 0);
            	 cN--;
            	
             }
             Logm.v("cN",Integer.toString(cN));
     }

	/**
	 * Id of the channel at place k (from 0) of page cN, or 0 where the last page has no channel
	 * there. count is the page size the subclasses may set.
	 */
	int pageChannel(int k) {
		try {
			// (cN−1)·count + k; for cN 2 and k 1 this is index 4. A blank padded place is past the
			// list end, and that throws, which gives 0.
			return channelsList.get(cN*count-count+k).getId();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The channels of page cN whose grid isUpdateNeeded finds stale for the 14400000 ms (4 hour)
	 * span.
	 */
	List<Integer> staleChannels() {
		List<Integer> array = new ArrayList<Integer>();
		for (int k = 0; k < count; k++) {
			int id = pageChannel(k);
			// Id 0 marks a blank place, so it is never looked up or fetched.
			ObjChannel oCh = id != 0 ? dbch.getChannelById(id) : null;
			if (oCh != null && BaseMethods.isUpdateNeeded(System.currentTimeMillis(), oCh.getLastGrid(), 14400000L)){
				array.add(id);
			}
		}
		return array;
	}

	/** Gives the day pages the channels of page cN. */
	void setChanels() {
		// Passes places 0 to 2 only, matching the three channels a phone page shows.
		InnerFragmentEpggridDayPhone.setChanels(pageChannel(0), pageChannel(1), pageChannel(2));
	}

	/**
	 * Builds the day page for pager position index and a day-start timestamp; AsyncPlaceList calls
	 * it for each day.
	 */
	Fragment newDayFragment(int index, long day) {
		return new InnerFragmentEpggridDayPhone().newInstance(index, day);
	}
      
     class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
             @Override
             public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                             float velocityY) {
                    // A positive velocityX, a finger moving right, goes to the previous page; any
                    // other fling goes to the next.
                    if (velocityX>0 ) {

                        moveLeft();
                    }  else {

                        moveRight();
                    }
                    return true;
            }
    }
     
     
    

	
	/**
	 * Creates day fragments off the main thread and hands each one to the main thread through
	 * publishProgress.
	 */
	private class AsyncPlaceList extends AsyncTask<List<ObjGridItem>, Fragment, Void> {
		 
		List<ObjGridItem> list;
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(List<ObjGridItem>... params) {
				
			
			list = params[0];
			
		
			
			// One page per distinct day, the last one included; an empty list makes no pages.
			for (int i = 0; i < list.size(); i++) {
				// Each row's start is cut to the beginning of its day, which becomes that page's
				// date.
				long dtt = BaseMethods.getTimeStampOfDayBegin(list.get(i).getStart());
		        Fragment frag = newDayFragment(i,dtt);
				// The channel ids are stored statically on the day fragment class, so all day
				// pages share the channels of the current page.
				setChanels();
				publishProgress(frag);
			}
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Fragment ... values)
		{
			// Runs on the main thread, so the adapter is only changed there, one page per
			// published fragment.
			adapter.addFragment(values[0]);
			adapter.notifyDataSetChanged();
			
			super.onProgressUpdate(values);	
		}

		@Override
		protected void onPostExecute(Void result) {
			// Returns to the page saved in setDayFragments; this runs only when the task was not
			// cancelled.
			pager.setCurrentItem(ActivityProgramGrid.currentPage);
			super.onPostExecute(result);
			
		}
		
	}

}
