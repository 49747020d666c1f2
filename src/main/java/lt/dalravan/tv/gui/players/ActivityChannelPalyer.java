/*
 * Plays one TV channel's stream full screen and, for archived channels, lets the user drag the
 * progress bar back to watch the current program time-shifted. onCreate loads the channel and its
 * current program from the local databases, and SetCurrentChannel picks the progress-bar behaviour
 * and calls playVideo. playVideo builds the stream link for the chosen mode. The prepared callback
 * starts playback, sizes the bar to the program and starts a one-second tick that moves the bar,
 * handles the program's end and sends watch statistics. The fields mode, timeshift, pushedPsition,
 * sek and started are shared by all of these callbacks.
 */
package lt.dalravan.tv.gui.players;

import GridViewSpecial.TwoWayAdapterView;
import GridViewSpecial.TwoWayGridView;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.ErrorDecoder;
import lt.dalravan.tv.R;
import lt.dalravan.tv.TimeShift;
import lt.dalravan.tv.adapters.ChannelPlayerChannelsList;
import lt.dalravan.tv.adapters.PlayerAllChannelsAdapter;
import lt.dalravan.tv.database.DatabaseChannels;
import lt.dalravan.tv.database.DatabaseGrid;
import lt.dalravan.tv.gui.ArchiveVideoView;
import lt.dalravan.tv.models.ObjChannel;
import lt.dalravan.tv.models.ObjGridItem;
import lt.dalravan.tv.server.RequestExecutor;
import lt.dalravan.tv.server.RequestSendStatistics;
import lt.dalravan.tv.widgets.VideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnVideoSizeChangedListener;

/**
 * Acts as the player's error listener, as the callback for the audio-track and aspect-ratio
 * module, and as the buffering listener.
 */
public class ActivityChannelPalyer extends Activity implements OnErrorListener, TracksAndAspectRatio.ModuleInterface,
        IMediaPlayer.OnBufferingUpdateListener {
    LinearLayout topBar;
    LinearLayout btnmenu;
    LinearLayout btnnext;
    LinearLayout btnback;
    LinearLayout btnplay;
    LinearLayout channels_list;
    LinearLayout infoNProgress;
    PlayerAllChannelsAdapter adapter2;

    /**
     * Both database helpers are created in onCreate and used to look up channels and the current
     * program by channel id.
     */
    DatabaseChannels dbch;
    DatabaseGrid dbgr;
    ProgressBar bufferInProgress;
    HorizontalScrollView scrollVew;
    TextView textView;
    TextView textID;
    int color;
    TwoWayGridView gvMain;
    /**
     * The next and back buttons index into this list and wrap at its ends, so it must be non-null
     * and non-empty before they are pressed.
     */
    List<ChannelPlayerChannelsList> dataList;

    VisibilityControler mVisibilityControler;
    private TracksAndAspectRatio mTracksAndAspectRatio;

    ObjChannel currentChannel;
    ObjGridItem currentProgram;
    /**
     * Tick count since the last playVideo call, which resets it to 0; the statistics reports fire
     * at 15 and at each multiple of 600.
     */
    int sek = 0;
    /**
     * Position of the current channel in dataList; only a grid click sets it.
     */
    int channelIndex = 0;
    int channelId;
    /**
     * MODE_OTT_1 plays the live link and MODE_OTT_2 the time-shifted link; playVideo stores the
     * mode, and the prepared, tick and error callbacks read it.
     */
    int mode = MODE_OTT_1;

    /**
     * Milliseconds into the current program where time-shift playback began, taken from the bar on
     * release; it is reset to 0 when going live or when the program ends.
     */
    long pushedPsition = 0;
    /**
     * Bar progress at the last tick; onError copies it into pushedPsition.
     */
    long lastPos = 0;
    /**
     * Milliseconds behind live. For example, if the program began 30 minutes ago and the bar is
     * dropped at 10 minutes, this is 20 minutes, or 1,200,000.
     */
    long timeshift = 0;

    RequestExecutor mBeganWatchExecutor;
    RequestExecutor mWatchUpdateExecutor;
    /**
     * Wall-clock start of the stretch being reported; it is set when playback is prepared and
     * again after each successful statistics request.
     */
    long started;

    /**
     * Link last given to the player. Calls with the onerror flag set reuse it unchanged.
     */
    private String watchedLink;

    /**
     * Milliseconds from the current program's start to now, or 0 without a program. For a program
     * that started at 20:00, a call at 20:30 gives 1,800,000.
     */
    public long getLivePosition() {
        long position = 0;
        if (currentProgram != null) {
            position = System.currentTimeMillis() - (currentProgram.getStart());
        }
        return position;
    }

    ArchiveVideoView videoView;

    private Handler mHandler;
    SeekBar seek;
    TextView mTitle;
    TextView mTv;
    TextView mTime;
    TextView mTimeAll;
    TextView textChannelid;
    ImageView triangle;


    PowerManager powerManager;
    PowerManager.WakeLock lock;
    /**
     * Mode values stored in the mode field; playVideo compares against them.
     */
    static int MODE_OTT_2 = 2;
    static int MODE_OTT_1 = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
        // The saved language, or the default locale, is applied before setContentView so that the
        // layout is inflated afterwards.
        BaseMethods.setLocale(this, getSharedPreferences("setttings_pref", MODE_PRIVATE).getString("lang", BaseMethods.getLocale()));
        setContentView(R.layout.activity_channel_player_new);
        BaseMethods.InitImageLoader(this);
        dbch = new DatabaseChannels(this);
        dbgr = new DatabaseGrid(this);

        // Falls back to id 0 when the intent has no "chann_id" extra.
        channelId = getIntent().getIntExtra("chann_id", 0);
        // currentChannel is loaded here because SetCurrentChannel compares against its id. Passing
        // true below forces playback even though the ids match.
        currentChannel = dbch.getChannelById(channelId);
        currentProgram = dbgr.getCurrentProgramForChannel(channelId);
        initViews();

        Helper.setChannelsGridList(this);

        Drawable thumb = getResources().getDrawable(R.drawable.thum);
        seek.setThumb(thumb);
        videoView.setOnErrorListener(this);
        SetCurrentChannel(channelId, true);

    }

    private void initViews() {
        bufferInProgress = (ProgressBar) findViewById(R.id.bufferInProgress);
        // Kept hidden until the info listener reports buffering.
        bufferInProgress.setVisibility(View.GONE);

        mTitle = ((TextView) findViewById(R.id.epg_title));

        mTv = ((TextView) findViewById(R.id.channel_title));

        mTime = ((TextView) findViewById(R.id.elapsed));

        mTimeAll = ((TextView) findViewById(R.id.duration));

        textChannelid = ((TextView) findViewById(R.id.channel_id));

        seek = ((SeekBar) findViewById(R.id.play_progress));

        infoNProgress = (LinearLayout) findViewById(R.id.info_n_progress_bar);
        infoNProgress.setOnClickListener(onBottomBarClicked);

        btnplay = (LinearLayout) findViewById(R.id.layout_play);
        btnplay.setOnClickListener(onPalyPauseClicked);
        btnplay.setVisibility(View.GONE);
        btnmenu = (LinearLayout) findViewById(R.id.channels_menu);
        btnmenu.setOnClickListener(onClickMeniu);

        btnnext = (LinearLayout) findViewById(R.id.button_next);
        btnnext.setOnClickListener(onNextChannelClicked);

        btnback = (LinearLayout) findViewById(R.id.button_back);
        btnback.setOnClickListener(onBackChannelClicked);

        channels_list = (LinearLayout) findViewById(R.id.channels_list);


        topBar = (LinearLayout) findViewById(R.id.top_bar);

        videoView = (ArchiveVideoView) findViewById(R.id.videoview);

        videoView.setOnBufferingUpdateListener(this);

        // Playback resumes as soon as a seek finishes.
        videoView.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                videoView.start();
            }
        });

        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Reloads the stream when it ends, reusing watchedLink because the onerror flag is
                // true.
                playVideo(mode, true);
            }
        });
        videoView.setPreferedAudioLang(Helper.preferedLanguage(this));
        videoView.setOnInfoListener(listener);
        gvMain = (TwoWayGridView) findViewById(R.id.grid);

        scrollVew = (HorizontalScrollView) findViewById(R.id.horizontal);

        // The fade-out and fade-in arrays hold one animation per view, in the same order as this
        // array.
        View[] views = new View[]{infoNProgress, btnmenu, btnnext, btnback, topBar};
        int[] animout = {R.anim.abc_fade_out, R.anim.abc_fade_out, R.anim.abc_fade_out, R.anim.abc_fade_out, R.anim.abc_fade_out};
        mVisibilityControler = new VisibilityControler(this,
                findViewById(R.id.VideoViewClick), views, animout, new int[]{R.anim.abc_fade_in, R.anim.abc_fade_in, R.anim.abc_fade_in, R.anim.abc_fade_in, R.anim.abc_fade_in});

        // This activity is passed as the callback that receives trackSelected and ratioSelected.
        mTracksAndAspectRatio = new TracksAndAspectRatio(topBar, this, this);
    }

    @Override
    protected void onResume() {
        // One partial wake lock, taken on the first resume. onDestroy releases it.
        if (lock == null) {
            lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "video_is_showing");
            lock.acquire();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the tick chain so that it does not run against a destroyed activity. The wake lock
        // released next is the one onResume acquired.
        mHandler.removeCallbacks(timerTickRunnable);
        mVisibilityControler.cancelSequence();
        lock.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open channel list. Otherwise a final statistics
        // report is sent before the screen closes.
        if (channels_list != null && channels_list.getVisibility() == View.VISIBLE) {
            channels_list.setVisibility(View.GONE);
        } else {
            try {
                String epgId = null;
                if (currentProgram != null) {
                    epgId = currentProgram.getEpgId();
                }
                mVisibilityControler.cancelSequence();
                // The report covers the span from started to now, tagged with the program's EPG id
                // when a program is known.
                mBeganWatchExecutor = new RequestExecutor(ActivityChannelPalyer.this, new RequestSendStatistics(this, currentChannel.getId(), started, System.currentTimeMillis(), epgId));
                mBeganWatchExecutor.setOnRequestListener(statisticsListener);
                mBeganWatchExecutor.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onBackPressed();
        }
    }

    public void SetCurrentChannel(int channelId, boolean first) {
        // An id that is not in the database is ignored. Without first, picking the channel already
        // playing also does nothing.
        ObjChannel chan = dbch.getChannelById(channelId);
        if (chan != null) {
            if (currentChannel.getId() != chan.getId() || first == true) {
                currentChannel = chan;
                // Called before the archive check below, which reads currentProgram.
                Helper.setCurrentProgram(this);
                // Only archived channels on server version 2 that have a known program get a
                // draggable bar. For all others the touch listener consumes every touch, so the
                // bar cannot be moved.
                if (currentChannel.getArchived() == 1 && currentChannel.getOttServerVersion() == 2 && currentProgram != null) {
                    seek.setOnTouchListener(null);
                    seek.setOnSeekBarChangeListener(onSeekBarChane);
                } else {
                    seek.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }
                // A channel switch always starts live.
                playVideo(MODE_OTT_1, false);
            }
        }
    }

    /*set chossen channel*/
    private void playVideo(int mode, boolean onerror) {
        // Stored first because the callbacks that follow read this.mode.
        this.mode = mode;
        // Stops the old stream before the new URI is set. sek restarts so that each stream's
        // statistics timing starts from zero.
        videoView.stopPlayback();
        sek = 0;
        try {
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            // A fresh live link is read only for a live request that is not a retry.
            if (mode == MODE_OTT_1 && !onerror) {
                watchedLink = currentChannel.getWatchLink();
            }
            if (currentChannel.getArchived() == 1 && currentChannel.getOttServerVersion() == 2 && currentProgram != null) {
                // The time-shift link is built from the live link and the offset in seconds; for
                // example, a timeshift of 1,200,000 ms gives 1200. If the channel does not
                // qualify, watchedLink keeps its earlier value.
                if (mode == MODE_OTT_2 && !onerror) {
                    TimeShift timeshit = new TimeShift(currentChannel.getWatchLink());
                    watchedLink = timeshit.construtctTimeShift(timeshift / 1000);
                } else if (currentProgram != null) {
                }
            }
            Uri video = Uri.parse(watchedLink);
            videoView.setVideoURI(video);
            videoView.requestFocus();
            videoView.setOnPreparedListener(onVideoPreparedToShowListener);
        } catch (Exception e) {
            System.out.println("Video Play Error :" + e.toString());
            e.printStackTrace();
            finish();
        }
    }

    OnPreparedListener onVideoPreparedToShowListener = new OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Marks the start of the watched period used by the statistics reports.
            started = System.currentTimeMillis();
            mp.start();
            mTracksAndAspectRatio.setAvailableTracks(videoView.getAudioLangs());
            mTracksAndAspectRatio.setTrack(videoView.getCurrentAudioLang());
            if (currentProgram != null) {
                // The bar counts milliseconds of the program. For a program from 20:00 to 21:00
                // the maximum is 3,600,000, and a live start at 20:15 sets progress to 900,000.
                long length = (currentProgram.getStop()) - (currentProgram.getStart());
                String hms = getStringTime(length);
                mTimeAll.setText(hms);
                seek.setMax((int) ((currentProgram.getStop()) - (currentProgram.getStart())));
                // In time-shift mode the bar starts where the user released it rather than at the
                // live point.
                if (mode == MODE_OTT_2) {
                    seek.setProgress((int) pushedPsition);
                } else {
                    seek.setProgress((int) (started - (currentProgram.getStart())));
                }
            }
            mVisibilityControler.resetSequence();
            // Restarts the one-second tick for this stream.
            setEverySecondRunnableForVideo();
            mp.setOnVideoSizeChangedListener(onVideoViewSizeChanged);
        }
    };
    OnVideoSizeChangedListener onVideoViewSizeChanged = new OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            // Size reports with a zero dimension are ignored. Otherwise the aspect is applied and
            // the ratio module is told which ratio is now active.
            if (width != 0 && height != 0) {
                videoView.setAspect(width, height, sar_num, sar_den);
                mTracksAndAspectRatio.selectRatio(videoView.getmAspectRatioWidth(), videoView.getmAspectRatioHeight());
                videoView.measure(width, height);
            }
        }
    };


    OnInfoListener listener = new OnInfoListener() {

        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            // The spinner is shown between buffering start and end. Returning false leaves the
            // event unhandled.
            if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START)
                bufferInProgress.setVisibility(View.VISIBLE);
            else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END)
                bufferInProgress.setVisibility(View.GONE);

            return false;
        }
    };
    Runnable timerTickRunnable = new Runnable() {
        @Override
        public void run() {
            sek++;

            long time = System.currentTimeMillis();
            if (currentProgram != null) {
                // Live position: milliseconds from program start to now.
                long position = (time) - (currentProgram.getStart());
                // In live mode the program ends when the wall clock passes its stop time. In
                // time-shift mode it ends when the position in the program passes its length; the
                // player position counts from the shifted start, the point chosen on the bar.
                if ((mode == MODE_OTT_1 && time >= currentProgram.getStop())
                        || (mode == MODE_OTT_2 && pushedPsition + videoView.getCurrentPosition() >= currentProgram.getStop() - currentProgram.getStart())) {

                    // At the program's end pushedPsition returns to 0. Only time-shift mode
                    // reloads, reusing the existing link; live playback simply continues.
                    Helper.setCurrentProgram(ActivityChannelPalyer.this);
                    pushedPsition = 0;
                    if (mode == MODE_OTT_2) {
                        playVideo(MODE_OTT_2, true);
                    }
                } else {
                    if (mode == MODE_OTT_2) {
                        // Time-shift position is the live position minus the fixed offset. With
                        // live at 30 minutes and a 20-minute offset the bar shows 10 minutes, and
                        // both values grow one second per tick.
                        position = getLivePosition() - timeshift;
                    }
                    seek.setProgress((int) position);
                    String hms = getStringTime(position);
                    mTime.setText(hms);
                }
            } else {
                // Without a program, the elapsed time comes from the tick count; for example, sek
                // 75 gives 75,000 ms and shows 00:01:15.
                long elapsed = (sek) * 1000;
                String hms = getStringTime(elapsed);
                mTime.setText(hms);
            }

            lastPos = seek.getProgress();
            String epgId = null;
            if (currentProgram != null) {
                epgId = currentProgram.getEpgId();
            }
            // The first report goes out 15 seconds into a stream, and later reports every 600
            // ticks, about ten minutes. Each report covers the span since started, which a
            // successful request moves forward.
            if (sek == 15) {
                mBeganWatchExecutor = new RequestExecutor(ActivityChannelPalyer.this, new RequestSendStatistics(ActivityChannelPalyer.this,
                        currentChannel.getId(), started, System.currentTimeMillis(), epgId));
                mBeganWatchExecutor.setOnRequestListener(statisticsListener);
                mBeganWatchExecutor.execute();
            }
            if (sek % 600 == 0) {
                mWatchUpdateExecutor = new RequestExecutor(ActivityChannelPalyer.this, new RequestSendStatistics(ActivityChannelPalyer.this,
                        currentChannel.getId(), started, System.currentTimeMillis(), epgId));
                mWatchUpdateExecutor.setOnRequestListener(statisticsListener);
                mWatchUpdateExecutor.execute();
            }
            // Reschedules itself. Only removeCallbacks ends the chain.
            mHandler.postDelayed(this, 1000);
        }
    };

    SeekBar.OnSeekBarChangeListener onSeekBarChane = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Releasing the bar ahead of the live point returns to live. Otherwise the offset
            // behind live is stored and the time-shifted stream is played. With live at 1,800,000
            // and a release at 600,000, timeshift becomes 1,200,000.
            if (seekBar.getProgress() > getLivePosition()) {
                pushedPsition = 0;
                playVideo(MODE_OTT_1, false);
            } else {
                int progress = seekBar.getProgress();
                timeshift = getLivePosition() - progress;
                pushedPsition = seekBar.getProgress();
                playVideo(MODE_OTT_2, false);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }
    };

    private void stopPlaying() {
        if (videoView != null) {
            videoView.stopPlayback();
            // The tick is stopped together with playback, so the bar and the statistics freeze.
            mHandler.removeCallbacks(timerTickRunnable);
        }
    }


    private void setEverySecondRunnableForVideo() {
        // Removing the pending tick before posting keeps a single tick chain running, even when
        // each new stream's prepared callback calls this again.
        mHandler.removeCallbacks(timerTickRunnable);
        mHandler.postDelayed(timerTickRunnable, 1000);
    }


    /**
     * Splits milliseconds into hours, minutes and seconds; hours do not wrap at 24. For example,
     * 3,725,000 gives 01:02:05.
     */
    private String getStringTime(long millis) {
        String hms = String.format(
                "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
                        .toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                        .toMinutes(millis)));
        return hms;
    }

    TwoWayAdapterView.OnItemClickListener channelClicked = new TwoWayAdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
            // Marks the tapped cell with its triangle and green text, records its index and reads
            // the channel id from the cell's id text. It then clears the titles, closes the list
            // and switches channels.
            mVisibilityControler.animateShowAllItems();
            mVisibilityControler.resetSequence();
            triangle = (ImageView) view.findViewById(R.id.triangle);
            textView = (TextView) view.findViewById(R.id.tvText);
            textID = (TextView) view.findViewById(R.id.tvID);
            gvMain.setTag(position);
            triangle.setVisibility(View.VISIBLE);
            textView.setTextColor(0xff1ba864);
            channelIndex = position;
            channelId = Integer.valueOf((String) textID.getText());
            mTitle.setText("");
            mTv.setText("");
            textChannelid.setText(textID.getText());
            channels_list.setVisibility(View.GONE);
            SetCurrentChannel(channelId, false);
            mTracksAndAspectRatio.resetTrackText();
            Helper.setChannelsGridList(ActivityChannelPalyer.this);
        }
    };

    OnClickListener onClickMeniu = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The auto-hide sequence is cancelled while the list is open, and the overlay controls
            // are hidden.
            mVisibilityControler.cancelSequence();
            channels_list.setVisibility(View.VISIBLE);
            mVisibilityControler.hideAllitems();
        }
    };
    OnClickListener onNextChannelClicked = new OnClickListener() {

        @Override
        public void onClick(View v) {
            mVisibilityControler.resetSequence();
            // Steps forward from channelIndex and wraps from the last entry to the first; with 5
            // entries, index 4 goes to 0. The entry's colnr is parsed as the channel id.
            int naujas = channelIndex + 1;
            if (naujas >= dataList.size()) {
                naujas = 0;
            }
            ChannelPlayerChannelsList item = dataList.get(naujas);
            SetCurrentChannel(Integer.valueOf(item.getColnr()), false);
            Helper.setChannelsGridList(ActivityChannelPalyer.this);
        }
    };

    OnClickListener onBottomBarClicked = new OnClickListener() {

        @Override
        public void onClick(View v) {
            mVisibilityControler.resetSequence();
        }
    };


    OnClickListener onBackChannelClicked = new OnClickListener() {

        @Override
        public void onClick(View v) {
            mVisibilityControler.resetSequence();
            // Steps back and wraps from the first entry to the last; with 5 entries, index 0 goes
            // to 4.
            int naujas = channelIndex - 1;
            if (naujas < 0) {
                naujas = dataList.size() - 1;
            }
            ChannelPlayerChannelsList item = dataList.get(naujas);
            SetCurrentChannel(Integer.valueOf(item.getColnr()), false);
            Helper.setChannelsGridList(ActivityChannelPalyer.this);
        }
    };
    OnClickListener onPalyPauseClicked = new OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };


    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // The position from the last tick is kept so that a retry in time-shift mode can place the
        // bar there. Returning true marks every error as handled.
        pushedPsition = lastPos;
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                // Recoverable errors rebuild the link for the current mode and reload it. Errors
                // MEDIA_ERROR_IJK_PLAYER and MEDIA_ERROR_NO_PLAYER close the screen. Any other code only
                // stops playback.
                playVideo(mode, false);
                Toast.makeText(this, getString(R.string.error) + what, Toast.LENGTH_SHORT).show();
                break;
            case VideoView.MEDIA_ERROR_NO_PLAYER:
                Toast.makeText(this, getString(R.string.video_player_not_available_unsatisfiedlinkerror), Toast.LENGTH_LONG).show();
                finish();
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                playVideo(mode, false);
                Toast.makeText(this, getString(R.string.error) + what, Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                playVideo(mode, false);
                Toast.makeText(this, getString(R.string.error) + what, Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                playVideo(mode, false);
                Toast.makeText(this, getString(R.string.error) + what, Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                playVideo(mode, false);
                Toast.makeText(this, getString(R.string.error) + what, Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                playVideo(mode, false);
                Toast.makeText(this, getString(R.string.error) + what, Toast.LENGTH_SHORT).show();
                break;
            case IMediaPlayer.MEDIA_ERROR_IJK_PLAYER:
                Toast.makeText(this, getString(R.string.failed_to_find_item), Toast.LENGTH_LONG).show();
                finish();
                break;
            default:
                stopPlaying();
                Toast.makeText(this, getString(R.string.error) + what, Toast.LENGTH_SHORT).show();
                break;
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {

    }


    @Override
    public void trackSelected(String track) {
        // The player restarts the stream with the audio language the module selected.
        videoView.restartWithNewLang(track);
    }

    @Override
    public void ratioSelected(int width, int height) {
        // The chosen ratio is passed as both the size and the sample aspect.
        videoView.setAspect(width, height, width, height);
    }

    private RequestExecutor.OnRequestListener statisticsListener = new RequestExecutor.OnRequestListener() {

        @Override
        public void onRequestSuccess(Object object) {
            // Moves the start forward so that the next report covers only the time since this one
            // succeeded.
            started = System.currentTimeMillis();
        }

        @Override
        public void onRequestFailure(int statusCode) {
            // Request and token failures are both passed to the shared error handler with their
            // status code.
            ErrorDecoder.ReactToError(statusCode, ActivityChannelPalyer.this);
        }

        @Override
        public void onTokenRefreshFailure(int statusCode) {
            ErrorDecoder.ReactToError(statusCode, ActivityChannelPalyer.this);
        }

    };
}
