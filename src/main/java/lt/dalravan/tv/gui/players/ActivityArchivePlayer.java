/*
 * Plays one archived programme from the "addr" stream with its own seek bar, time labels and
 * fading overlay. onCreate reads the intent extras and sets up the views, and onResume takes a
 * wake lock and calls playVideo to set the source. onPrepared starts playback and a 500 ms tick
 * loop that keeps the seek bar current and sends watch statistics. Seeks go from skipTime or
 * setTime through invalidateTime and end in onSeekComplete. Errors either retry playVideo and
 * resume at the last position the tick saw, or close the screen. The fields tod (position in ms),
 * started (statistics baseline) and inited tie these paths together.
 */
package lt.dalravan.tv.gui.players;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.ErrorDecoder;
import lt.dalravan.tv.Logm;
import lt.dalravan.tv.R;
import lt.dalravan.tv.gui.ArchiveVideoView;
import lt.dalravan.tv.server.RequestExecutor;
import lt.dalravan.tv.server.RequestSendStatistics;
import lt.dalravan.tv.widgets.MediaController;
import lt.dalravan.tv.widgets.VideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ActivityArchivePlayer extends Activity implements IMediaPlayer.OnErrorListener, TracksAndAspectRatio.ModuleInterface, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnSeekCompleteListener
{
	LinearLayout layoutProgressNInfo;
	LinearLayout layoutPlay;
	LinearLayout topBar;
	TextView elapsedTime;
	TextView durationTime;
	TextView epgTitle;
	TextView mTv;
	ImageView btnplay;
	ProgressBar load_progress;
	ArchiveVideoView videoView;
	SeekBar seek;
	VisibilityControler mVisibilityControler;
	Handler clockTickHandler;
	private long start;
	private long stop;
	String addr;
	String title;
	String description;
	/**
	 * Wall-clock ms set when playback is prepared and again after each successful statistics
	 * request; requests send started+1000 as the watch start, and 0 makes onBackPressed skip
	 * building a new report.
	 */
	long started;
	/**
	 * Playback position in ms that feeds the seek bar and elapsed label; the tick, onPrepared and
	 * invalidateTime overwrite it.
	 */
	private int tod;
	/**
	 * Count of 500 ms ticks since the last prepare; it decides when statistics are sent.
	 */
	private int sek = 0;
	/**
	 * True once playVideo has set a source and false after stopPlaying; the play button passes it
	 * as notForceStart, so false makes a tap reload the stream.
	 */
	private boolean inited = false;
	/**
	 * Last position read by the tick. onError copies it into seekSecondary, and onPrepared seeks
	 * back to it when seekSecondary is non-zero.
	 */
	int seekProgrresOnError = 0;
	int seekSecondary = 0;
    int defaultWidth = 16;
    int defaultHeight = 9;
    boolean screenTuoched = false;
	
	TracksAndAspectRatio mTracksAndAspectRatio;
	
    RequestExecutor mBeganWatchExecutor;
    RequestExecutor mWatchUpdateExecutor;
	
	PowerManager   	powerManager;
	PowerManager.WakeLock lock;
	MediaController mediaController;
	private Locale myLocale;
	private String epgId;
	private int channId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	  super.onCreate(savedInstanceState);
	  clockTickHandler = new Handler();
	  powerManager   	= (PowerManager) getSystemService(Activity.POWER_SERVICE);
	  
	  SharedPreferences get_settings = getSharedPreferences("setttings_pref", MODE_PRIVATE);
	  String lang_o = get_settings.getString("lang", BaseMethods.getLocale());
	  // The saved language is applied before setContentView, so the layout inflates with the
	  // chosen locale's strings.
	  if(!lang_o.equalsIgnoreCase(BaseMethods.getLocale()))
	  {
		setLocale(lang_o);
	  }
		  
	  BaseMethods.InitImageLoader(this);

			setContentView(R.layout.activity_archive_player_new);
			new SkipTimeHandler(this);
			intitViews();
			mTracksAndAspectRatio = new TracksAndAspectRatio(topBar, this, this);
			inited = false;

			/*
			 * Values We Need
			 * */
			Intent intent = getIntent();
			epgId = intent.getStringExtra("epgId");
			channId = intent.getIntExtra("chann_id", 0);
			addr 	= intent.getStringExtra("addr");
			title 	= intent.getStringExtra("title");
			description = intent.getStringExtra("description");
			start = intent.getLongExtra("start", 0);
			stop  = intent.getLongExtra("stop", 0);
			started = 0;
			
			epgTitle.setText(description);
			mTv.setText(BaseMethods.getTitle(title));
			// Programme span from the list, shown as the duration until the prepared player
			// reports its own.
			long duration = stop-start;			
			setDurationTime(duration);	
			
			Drawable thumb = getResources().getDrawable( R.drawable.thumb );
			seek.setThumb(thumb);
			

	}

    @Override
    public void onBackPressed() {
        // Leaving builds a fresh report when playback has started, then executes whichever
        // executor is held, which may be one the tick built earlier.
        if(started!=0)
            mBeganWatchExecutor = new RequestExecutor(ActivityArchivePlayer.this, new RequestSendStatistics(ActivityArchivePlayer.this, channId, started+1000,System.currentTimeMillis(), epgId));
        if(mBeganWatchExecutor!=null) {
            mBeganWatchExecutor.setOnRequestListener(statisticsListener);
            mBeganWatchExecutor.execute();
        }
        super.onBackPressed();

    }

    @Override
	protected void onPause() {
         videoView.stopPlayback();
		// The clock stops with playback; onResume plays again, and onPrepared restarts it.
		clockTickHandler.removeCallbacks(tickRunnable);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clockTickHandler.removeCallbacks(tickRunnable);
		mVisibilityControler.cancelSequence();
        lock.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// One wake lock, acquired on the first resume and released in onDestroy.
		if (lock == null) {
			// A partial wake lock keeps the CPU running while the video plays.
			lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "video_is_showing");
			lock.acquire();
		}
	    // This runs on the first resume and also after onPause stopped playback, so returning to
	    // the screen reloads the stream.
	    if(videoView != null && !videoView.isPlaying()) {
			playVideo();
		}


	}

	public void setLocale(String lang) {

		  myLocale = new Locale(lang);
		  Resources res = getResources();
		  DisplayMetrics dm = res.getDisplayMetrics();
		  Configuration conf = res.getConfiguration();
		  conf.locale = myLocale;
		  res.updateConfiguration(conf, dm);
		  
		}

		private void intitViews() {
			elapsedTime 			= (TextView) findViewById(R.id.elapsed);
			durationTime 			= (TextView) findViewById(R.id.duration);
			epgTitle 				= (TextView) findViewById(R.id.epg_title);
			mTv						= (TextView) findViewById(R.id.channel_title);
			seek					= (SeekBar)  findViewById(R.id.play_progress);
			layoutProgressNInfo    	= (LinearLayout)  findViewById(R.id.info_n_progress_bar);
			topBar					= (LinearLayout)  findViewById(R.id.top_bar);
			layoutPlay 				= (LinearLayout)  findViewById(R.id.layout_play);
			videoView 				= (ArchiveVideoView)    findViewById(R.id.videoview);
			load_progress 			= (ProgressBar)   findViewById(R.id.load_progress);
			btnplay 				= (ImageView)     findViewById(R.id.button_play);

			load_progress.setVisibility(View.GONE);

			// consume clicks on the info bar so they don't reach the video view
			layoutProgressNInfo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});

			btnplay.setOnClickListener(on_click_play);
			seek.setOnSeekBarChangeListener(on_seek_bar_changed);
			videoView.setOnErrorListener(this);
			videoView.setOnCompletionListener(this);
			videoView.setOnSeekCompleteListener(this);
			videoView.setOnInfoListener(this);
			videoView.setPreferedAudioLang(Helper.preferedLanguage(this));
			// The three views line up by index with the fade-out and fade-in animation arrays.
			View[] views = new View[]{layoutProgressNInfo, layoutPlay, topBar};
			int[] animout = new int[]{R.anim.abc_fade_out, R.anim.abc_fade_out, R.anim.abc_fade_out};
			mVisibilityControler = new VisibilityControler(this, findViewById(R.id.VideoViewClick), views, animout, new int[]{R.anim.abc_fade_in, R.anim.abc_fade_in, R.anim.abc_fade_in});
		}

		private void playVideo(){
			try {
				layoutPlay.setVisibility(View.GONE);
				load_progress.setVisibility(View.VISIBLE);
				getWindow().setFormat(PixelFormat.TRANSLUCENT);
				mediaController = new MediaController(this);
				mediaController.setAnchorView(videoView);
				Uri video = Uri.parse(addr);
				videoView.setVideoURI(video);
				videoView.requestFocus();			
				videoView.setOnPreparedListener(onVideoPrepareListener);
				if(seek!=null)
				{
                    long time = tod;
	                // Until onPrepared supplies the real duration, the bar's maximum is the
	                // programme span stop-start.
	                seek.setMax((int) (stop - start));
	                renewProgress(time);
				}

				// tod moves 1000 ms ahead after the bar is drawn; onPrepared replaces it with the
				// player's position.
				tod = tod + 1000;
				inited = true;
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				System.out.println("Video Play Error :"+e.toString());
			}
		}

		/**
		 * Resets to the start: the position goes to 0, the overlay is shown, the play icon
		 * returns, and inited=false makes the next tap call playVideo.
		 */
		private void stopPlaying() {
			if(videoView!=null) {
				videoView.stopPlayback();
				mVisibilityControler.animateShowAllItems();
				mVisibilityControler.cancelSequence();
				clockTickHandler.removeCallbacks(tickRunnable);
				tod = 0;
				seek.setProgress(0);
		        btnplay.setImageResource( R.drawable.play );
				inited = false;
			}
		}


		/**
		 * Zeroing sek restarts the statistics count for this prepare, and removing pending
		 * callbacks first keeps a single tick loop running.
		 */
		private void setonSecondTasker() {
			sek = 0;
			clockTickHandler.removeCallbacks(tickRunnable);
			clockTickHandler.postDelayed(tickRunnable, 500);
		}

	    Runnable tickRunnable = new Runnable() {
			public void run() {
				long duration = videoView.getDuration();
				// Whenever the player's duration differs from the bar's maximum, the maximum,
				// elapsed label and duration label are refreshed.
				if(duration!=seek.getMax()) {
					seek.setMax((int)duration);
					renewProgress(tod);
					setDurationTime(duration);
				}
				sek = sek+1;
			  int time = videoView.getCurrentPosition();
			  seekProgrresOnError = time;
				// Progress only moves while the position is below the duration, so the bar stops
				// at the end and does not pass it.
				if(time<videoView.getDuration())
				{
				  tod = videoView.getCurrentPosition();
				  renewProgress(tod);
				}
			  // when sek value hits 30 the watch statistics are sent to the server
			  if(sek==30)
			  {
				  // 30 ticks of 500 ms is about 15 seconds after prepare.
				  mBeganWatchExecutor = new RequestExecutor(ActivityArchivePlayer.this, new RequestSendStatistics(ActivityArchivePlayer.this, channId, started+1000,System.currentTimeMillis(), epgId));
			      mBeganWatchExecutor.setOnRequestListener(statisticsListener);
			      mBeganWatchExecutor.execute();
			  }
              // % and * bind equally and left to right, so this is (sek%600)*2==0, which is true
              // when sek is a multiple of 600: every 600 ticks, about five minutes.
              if(sek%600*2==0)
              {
                  mWatchUpdateExecutor = new RequestExecutor(ActivityArchivePlayer.this, new RequestSendStatistics(ActivityArchivePlayer.this, channId, started+1000,System.currentTimeMillis(), epgId));
                  mWatchUpdateExecutor.setOnRequestListener(statisticsListener);
                  mWatchUpdateExecutor.execute();
              }

			  // The runnable reschedules itself; only removeCallbacks in onPause, onDestroy,
			  // stopPlaying or setonSecondTasker ends the loop.
			  clockTickHandler.postDelayed(this, 500);
			}
	    };

	    View.OnClickListener on_click_play = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onStartPauseClicked( videoView.isPlaying(), inited );
			}
		};

		IMediaPlayer.OnPreparedListener onVideoPrepareListener = new IMediaPlayer.OnPreparedListener() {
			public void onPrepared(IMediaPlayer mp)
			{
				load_progress.setVisibility(View.GONE);
				mVisibilityControler.animateShowAllItems();
				mVisibilityControler.resetSequence();

				Logm.i(" On Play",String.valueOf(seekSecondary));
				// After an error-triggered retry, playback resumes where the tick last saw it
				// instead of at 0.
				if(seekSecondary!=0)
					videoView.seekTo(seekProgrresOnError);

				videoView.start();
				mp.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
		        btnplay.setImageResource( R.drawable.pause);
				started = System.currentTimeMillis();

				// The bar's maximum becomes the real duration here, so invalidateTime's end check
				// uses the media length.
				tod = (int) mp.getCurrentPosition();
				long duration = mp.getDuration();
                seek.setMax((int) duration);
				renewProgress(tod);
				setDurationTime(duration);
				setonSecondTasker();

				mVisibilityControler.startSequence();
				mTracksAndAspectRatio.setTrack(videoView.getCurrentAudioLang());
				mTracksAndAspectRatio.setAvailableTracks(videoView.getAudioLangs());
			}
		};
        IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                // A zero dimension is only logged, and the current aspect stays as it is.
                if (width == 0 || height == 0) {
                    Logm.e("Track error No measurments", "false GOOODDD");
                } else {
                    videoView.setAspect(width, height, sar_num, sar_den);
                    videoView.measure(width,height);
                    mTracksAndAspectRatio.selectRatio(videoView.getmAspectRatioWidth(), videoView.getmAspectRatioHeight());
                    // The last non-zero video size is kept in defaultWidth and defaultHeight.
                    defaultWidth = width;
                    defaultHeight = height;
                }

            }
        };

		private void renewProgress(long progress)
		{
			seek.setProgress((int)progress);

			// Splits ms into h:m:s by removing whole larger units, e.g. 3725000 ms gives 1 h,
			// 62-60=2 min, 3725-3720=5 s, shown as 01:02:05.
			String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(progress),
				    TimeUnit.MILLISECONDS.toMinutes(progress) - 
				    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(progress)),
				    TimeUnit.MILLISECONDS.toSeconds(progress) - 
				    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(progress)));

			elapsedTime.setText(hms);
		}

		private void setDurationTime(long duration)
		{
			String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(duration),
				    TimeUnit.MILLISECONDS.toMinutes(duration) - 
				    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)),
				    TimeUnit.MILLISECONDS.toSeconds(duration) - 
				    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));

			durationTime.setText(hms);
		}

		SeekBar.OnSeekBarChangeListener on_seek_bar_changed = new SeekBar.OnSeekBarChangeListener()
		{
			public void onStopTrackingTouch(SeekBar seekBar)
			{
                screenTuoched = false;
                // The seek happens only when the thumb is released; onProgressChanged does
                // nothing, so dragging does not seek as it moves.
                setTime(seekBar.getProgress());
			}
			public void onStartTrackingTouch(SeekBar seekBar)
			{
                // The overlay sequence is cancelled while dragging, and onSeekComplete resets it.
                mVisibilityControler.cancelSequence();
                screenTuoched = true;
			}
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{

			}
		};

		public void onStartPauseClicked(boolean isVideoPlaying, boolean notForceStart)
		{
			// notForceStart is inited: when true, this toggles pause and resume; otherwise the
			// source is loaded again.
			if(notForceStart)
			{
			  if(isVideoPlaying) 
			  {
				videoView.pause();
				btnplay.setImageResource( R.drawable.play );
			  }
			  else
			  {
				videoView.start();
				btnplay.setImageResource( R.drawable.pause );
			  }
			}
			else 
			{
				// With seekProgrresOnError at 0, onPrepared's seekTo goes to 0 even when
				// seekSecondary is set, so a reload starts from the beginning.
				seekProgrresOnError = 0;
				playVideo();
			}
		}
		public void skipTime(long time){
			// Skips relative to the bar, e.g. progress 60000 plus 10000 gives 70000 ms.
			long finaltime = seek.getProgress() + time;
			invalidateTime(finaltime);
		}

		public void setTime(long time){
			invalidateTime(time);
		}

		public void invalidateTime(long finaltime){
			// Targets at or below 0 become 1 ms, for example 4000-10000 gives -6000 and then 1.
			// Targets at or past the bar's maximum stop playback instead of seeking.
			if(finaltime <=0){
				finaltime = 1;
			}else if (finaltime >= seek.getMax()) {
				stopPlaying();
				return;
			}
            mVisibilityControler.cancelSequence();
			load_progress.setVisibility(View.VISIBLE);
			layoutPlay.setVisibility(View.GONE);
			// The play layout is hidden and the loader shown until onSeekComplete reverses both.
			videoView.seekTo(finaltime);
			tod = (int) finaltime;
		}

		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra) {
			Logm.i("on media Error", String.valueOf(seekProgrresOnError));
			// seekSecondary becomes non-zero when a position was recorded, which makes onPrepared
			// seek back after the retry.
			seekSecondary = seekProgrresOnError;
			// A timeout stops playback. Player-level and no-player errors show a message and close
			// the screen. Every other code, including unlisted ones, retries through playVideo.
			switch (what){
				case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
					stopPlaying();
					break;
				case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
					playVideo();
					break;
				case MediaPlayer.MEDIA_ERROR_MALFORMED:
					playVideo();
					break;
				case MediaPlayer.MEDIA_ERROR_IO:
					playVideo();
					break;
				case MediaPlayer.MEDIA_ERROR_UNKNOWN:
					playVideo();
					break;
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					playVideo();
					break;
				case IMediaPlayer.MEDIA_ERROR_IJK_PLAYER:
					Toast.makeText(this, getString(R.string.failed_to_find_item),Toast.LENGTH_LONG).show();
					finish();
					break;
				case VideoView.MEDIA_ERROR_NO_PLAYER:
					Toast.makeText(this,getString(R.string.video_player_not_available_unsatisfiedlinkerror),Toast.LENGTH_LONG).show();
					finish();
					break;
				default:
					playVideo();
					break;
			}
			// Returns true to report the error as handled by this listener.
			return true;
		}

	private RequestExecutor.OnRequestListener statisticsListener = new RequestExecutor.OnRequestListener() {
		@Override
		public void onRequestSuccess(Object response) {
			// On success the baseline moves to now, so the next report starts from this request.
			started = System.currentTimeMillis();
			return;
		}

		@Override
		public void onRequestFailure(int statusCode) {
			ErrorDecoder.ReactToError(statusCode, ActivityArchivePlayer.this);
		}

		@Override
		public void onTokenRefreshFailure(int StatusCode) {
			ErrorDecoder.ReactToError(StatusCode, ActivityArchivePlayer.this);
		}
	};



		@Override
		public void onCompletion(IMediaPlayer mp) {
			Logm.i("ActivityArchivePlayer", "Completed something");
			stopPlaying();
		}

		@Override
		public boolean onInfo(IMediaPlayer mp, int what, int extra) {

			// The loader follows buffering: buffering start shows it, and buffering end or first
			// rendered frame hides it.
			switch (what){
				case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
					load_progress.setVisibility(View.GONE);
					break;
				case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
					load_progress.setVisibility(View.VISIBLE);
					break;
				case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
					load_progress.setVisibility(View.GONE);

					break;
			}

			// Returns false for every info code.
			return false;
	}

		@Override
		public void onSeekComplete(IMediaPlayer mp) 
		{
			// Ends the seek that invalidateTime began: the loader is hidden, the play layout
			// shown, and the overlay sequence reset.
			load_progress.setVisibility(View.GONE);
			layoutPlay.setVisibility(View.VISIBLE);
			mVisibilityControler.resetSequence();
		}

	@Override
	public void trackSelected(String track) {
		// Switching the audio track is handed to the video view, using the language chosen in
		// TracksAndAspectRatio.
		videoView.restartWithNewLang(track);
	}

    @Override
    public void ratioSelected(int width, int height) {
		// The chosen ratio is passed as both the size and the sample ratio.
		videoView.setAspect(width, height, width, height);
    }
}
