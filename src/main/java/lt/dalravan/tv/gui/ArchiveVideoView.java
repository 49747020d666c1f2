/*
 * Video view that sizes itself to a stored aspect ratio and fits that ratio inside the space its
 * parent offers. The ratio starts as the screen size minus 10 pixels on each axis. setAspect
 * replaces it once the stream's pixel size and sample aspect ratio are known, and onMeasure scales
 * the stored pair to the bounds.
 */
package lt.dalravan.tv.gui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import lt.dalravan.tv.widgets.VideoView;

public class ArchiveVideoView extends VideoView {
	
	
	/**
	 * Kept so setDefaultRatio can reach the WindowManager from every constructor.
	 */
	private Context context;
    private int mAspectRatioWidth;
    private int mAspectRatioHeight;

    public ArchiveVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        this.context = context;
        setDefaultRatio();
    }

    public ArchiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setDefaultRatio();
    }

    public ArchiveVideoView(Context context) {
        super(context);
        this.context = context;
        setDefaultRatio();
    }

    
	/**
	 * A sample aspect ratio that is nonzero and not 1:1 is used directly. Otherwise the pixel size
	 * is reduced by its greatest common divisor: for example, 1280x720 has divisor 80 and gives
	 * 16:9.
	 */
	public void setAspect(int apectWidth,int aspectHeight,int sar_num,int sar_den)
    {
		 Log.i("VIDEO_VIEW", "sar_num: "+sar_num+" sar_den: "+sar_den);
		 Log.i("VIDEO_VIEW", "apectWidth: "+apectWidth+" aspectHeight: "+aspectHeight);
		
		 if(sar_num!=0&&sar_den!=0&&!(sar_num==1&&sar_den==1))
		 {     mAspectRatioWidth=sar_num;
		 	  mAspectRatioHeight=sar_den;
		 }
		 else
		 {   
			 int[] aspect=aspectRatioFromPixelsValues(apectWidth, aspectHeight);
			 mAspectRatioWidth=aspect[0];
			 mAspectRatioHeight=aspect[1];
		 }	    
		 invalidate();
    	
    }
    
    
    
    
  /** Finds the GCD of a and b */
  public static long gcm(long a, long b) { return b!= 0 ? gcm(b, a % b) : a; }

  /**
   * Same reduction as aspectRatioFromPixelsValues, returned as text; for example, 1920 and 1080
   * give "16:9".
   */
  public static String aspectRatioFromPixelsString(long width, long height)
  {
      long gcm = gcm(width, height);
      return (width/gcm) + ":" + (height/gcm);
  }


  
  public static int[] aspectRatioFromPixelsValues(long width, long height)
  {
      long gcm = gcm(width, height);
      return new int[]{(int)(width/gcm),(int)(height/gcm)};
  }

    /**
     * For example, a 1080x1920 display stores 1070x1910. This pair acts as the ratio until
     * setAspect runs.
     */
    public void setDefaultRatio() {
    	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    	Display display = wm.getDefaultDisplay();
    	Point size = new Point();
    	display.getSize(size);
        mAspectRatioWidth = size.x-10;
        mAspectRatioHeight = size.y-10;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the stored value when the spec is UNSPECIFIED and the spec's size
        // otherwise, so in most layouts width and height start as the available bounds.
        int width = getDefaultSize(mAspectRatioWidth, widthMeasureSpec);
        int height = getDefaultSize(mAspectRatioHeight, heightMeasureSpec);

        final int originWidth = width;
        final int originHeight = height;

        // Scale the aspect ratio to fill the available bounds without exceeding them
        if (mAspectRatioWidth > 0 && mAspectRatioHeight > 0) {
        	
        	
            // The first matching branch scales the ratio so that one side equals its bound. For
            // example, with 16:9 in 1080x1920, 16 is under 1080, so the ratio 67.5 gives 1080x607.
            if (mAspectRatioWidth > originWidth) {
                double ratio = (double) originWidth / mAspectRatioWidth;
                height = (int) (mAspectRatioHeight * ratio);
                width = originWidth;
            } else if (mAspectRatioHeight > originHeight) {
                double ratio = (double) originHeight / mAspectRatioHeight;
                width = (int) (mAspectRatioWidth * ratio);
                height = originHeight;
            } else if (mAspectRatioWidth < originWidth) {
                double ratio = (double) originWidth / mAspectRatioWidth;
                height = (int) (mAspectRatioHeight * ratio);
                width = originWidth;
            } else if (mAspectRatioHeight < originHeight) {
                double ratio = (double) originHeight / mAspectRatioHeight;
                width = (int) (mAspectRatioWidth * ratio);
                height = originHeight;
            }
        	
            
            // These checks pull the result back inside the bounds when the first step overshot.
            // For example, 16:9 in 1920x800 first gives 1920x1080; 1080 exceeds 800, so the ratio
            // 800/9 gives 1422x800.
            if (width > originWidth) {
                double ratio = (double) originWidth / mAspectRatioWidth;
                height = (int) (mAspectRatioHeight * ratio);
                width = originWidth;
            } 

            if (height > originHeight) {
                double ratio = (double) originHeight / mAspectRatioHeight;
                width = (int) (mAspectRatioWidth * ratio);
                height = originHeight;
            }
        }
        setMeasuredDimension(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

	

    /**
     * The setters only store the value. onMeasure reads the fields, so a new value takes effect on
     * the next measure pass.
     */
    public int getmAspectRatioWidth() {
		return mAspectRatioWidth;
	}

	public void setmAspectRatioWidth(int mAspectRatioWidth) {
		this.mAspectRatioWidth = mAspectRatioWidth;
	}

	public int getmAspectRatioHeight() {
		return mAspectRatioHeight;
	}

	public void setmAspectRatioHeight(int mAspectRatioHeight) {
		this.mAspectRatioHeight = mAspectRatioHeight;
	}

}
