/*
 * Shows the programme now airing on one channel: title, times, description, a read-only progress
 * bar, play and archive buttons, and the channel's guide entries, each with its own reminder
 * toggle. onResume reads channel and programme values from the launching intent, then
 * setCurrentProgram replaces them from the local guide database, falling back to the channel
 * record's now-playing fields. A Timer started in onResume and cancelled in onStop moves the
 * progress bar forward and reloads the programme once its stop time has passed. The archive button
 * either opens the archive screen or, after a confirmation dialog, sends an archive-enable request
 * whose listener callbacks store the returned flag and close the progress dialog.
 */
package lt.dalravan.tv.gui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.ErrorDecoder;
import lt.dalravan.tv.Logm;
import lt.dalravan.tv.R;
import lt.dalravan.tv.TextDrawable;
import lt.dalravan.tv.Utils;
import lt.dalravan.tv.adapters.EpgItem;
import lt.dalravan.tv.database.DatabaseChannels;
import lt.dalravan.tv.database.DatabaseGrid;
import lt.dalravan.tv.database.DatabaseNotifications;
import lt.dalravan.tv.database.DatabaseTvShows;
import lt.dalravan.tv.gui.players.ActivityChannelPalyer;
import lt.dalravan.tv.models.ObjChannel;
import lt.dalravan.tv.models.ObjGridItem;
import lt.dalravan.tv.models.ObjNotification;
import lt.dalravan.tv.models.ObjTvShow;
import lt.dalravan.tv.server.RequestAllowArchive;
import lt.dalravan.tv.server.RequestExecutor;

/**
 * Implements the request listener so that the archive-enable request started from the archive
 * button reports its result back to this screen.
 */
public class ActivityChannelInfo extends DrawerActivity implements RequestExecutor.OnRequestListener {

    private TextView time_text, start_stop_text, title_text, original_title_text,
            description_text, chan_Name;

    private ImageView channel_icon, recommend_icon;

    private SeekBar seek;
    private Button tv_play, tv_Archive;
    /**
     * Epoch milliseconds, compared directly with System.currentTimeMillis(); the progress bar
     * holds their difference as an int number of milliseconds.
     */
    private long start, stop;
    private String logo, chanTitle, epgTitle;
    private TextDrawable playIcon, archiveIcon;

    /**
     * archieved equal to 1 is the only value that shows the archive button; the other ids come
     * from the intent and are then replaced by setCurrentProgram.
     */
    private int channid, showId, archieved, OttserverVersion;
    /**
     * Null whenever no refresh is scheduled; onResume creates one only when null, and onStop
     * cancels it and sets it back to null.
     */
    private Timer timer;
    private DatabaseGrid dbGr;
    private DatabaseTvShows dbtv;
    private DatabaseChannels dbch;
    private DatabaseNotifications dbno;

    private LinearLayout mList;
    private View time_seperator;

    /**
     * Created only inside the archive confirmation callback; the three request callbacks dismiss
     * it once the request finishes.
     */
    private DialogProgressCustom dial;
    private RequestExecutor mArchiveOnRequestExecutor;
    /**
     * Holds "archivesFlag", which the archive click reads to decide whether archives are enabled
     * and onRequestSuccess writes after activation.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseMethods.InitImageLoader(ActivityChannelInfo.this);

        boolean isTab = BaseMethods.isTablet(this);
        int width = BaseMethods.getDisplayWidth(this);

        int dpWidth = BaseMethods.pxToDp(width, this);
        // A tablet narrower than 800 dp gets the compact layout; phones get the standard layout
        // whatever their width.
        if (dpWidth < 800 && isTab)
            setContentView(R.layout.activity_channel_info_smaller);
        else
            setContentView(R.layout.activity_channel_info);

        overridePendingTransition(R.anim.animation, R.anim.animation2);

        title_text = (TextView) findViewById(R.id.title_text);
        original_title_text = (TextView) findViewById(R.id.original_title_text);
        time_text = (TextView) findViewById(R.id.time_text);
        start_stop_text = (TextView) findViewById(R.id.start_stop_text);
        description_text = (TextView) findViewById(R.id.description_text);
        channel_icon = (ImageView) findViewById(R.id.channel_icon);
        seek = (SeekBar) findViewById(R.id.seekBar1);
        // onResume checks chan_Name for null before using it, unlike the other views found here.
        chan_Name = (TextView) findViewById(R.id.channel_name);
        time_seperator = findViewById(R.id.time_seperator);

        // Returning true consumes every touch, so the bar cannot be dragged and moves only through
        // setProgress.
        seek.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The progress bar only shows elapsed time; swallow user touches
                return true;
            }
        });

        tv_play = (Button) findViewById(R.id.tv_play);
        tv_Archive = (Button) findViewById(R.id.tv_archive);
        recommend_icon = (ImageView) findViewById(R.id.recommend_icon);
        mList = (LinearLayout) findViewById(R.id.listView1);

        description_text.setMovementMethod(new ScrollingMovementMethod());

        dbGr = new DatabaseGrid(this);
        dbtv = new DatabaseTvShows(this);
        dbch = new DatabaseChannels(ActivityChannelInfo.this);
        dbno = new DatabaseNotifications(ActivityChannelInfo.this);

        // Both buttons use the same glyph but different colours; the touch listeners below
        // recolour them while pressed.
        playIcon = new TextDrawable(ActivityChannelInfo.this);
        playIcon.setText("\u25B6");
        playIcon.setTextSize(10f);

        archiveIcon = new TextDrawable(ActivityChannelInfo.this);
        archiveIcon.setText("\u25B6");
        archiveIcon.setTextSize(10f);

        playIcon.setTextColor(getResources().getColor(R.color.additional_color_2));
        tv_play.setCompoundDrawablesWithIntrinsicBounds(playIcon, null, null, null);
        archiveIcon.setTextColor(getResources().getColor(R.color.additional_color_1));
        tv_Archive.setCompoundDrawablesWithIntrinsicBounds(null, null, archiveIcon, null);

        prefs = getSharedPreferences("setttings_pref", MODE_PRIVATE);

    }

    /**
     * TimerTask runs on the timer's own thread, so the view work is posted with runOnUiThread.
     * First run comes 5 s after scheduling, then every 30 s.
     */
    private void setTimerforSeekBarRefresha() {
        timer = new Timer();
        TimerTask task1 = new TimerTask() {

            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        long nau = System.currentTimeMillis();

                        // Once the programme has ended the next one is loaded; otherwise progress
                        // is elapsed milliseconds, e.g. start 20:00, stop 21:00, now 20:30 gives
                        // 1,800,000 of a 3,600,000 maximum. If no new programme is found, stop
                        // stays in the past and every tick calls setCurrentProgram again.
                        if (nau > stop) {
                            setCurrentProgram();

                        } else {
                            seek.setProgress((int) (System.currentTimeMillis() - start));
                        }
                    }
                });
            }

        };

        timer.schedule(task1, 5000, 30000);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Intent values are read again on each resume, with 0 or null when an extra is absent, and
        // setCurrentProgram then overwrites the programme fields.
        Intent intent = getIntent();
        channid = intent.getIntExtra("id", 0);
        logo = intent.getStringExtra("logo");
        chanTitle = intent.getStringExtra("chanTitle");
        start = intent.getLongExtra("start", 0);
        stop = intent.getLongExtra("stop", 0);
        epgTitle = intent.getStringExtra("title");
        showId = intent.getIntExtra("showId", 0);
        archieved = intent.getIntExtra("archieved", 0);
        OttserverVersion = intent.getIntExtra("OttserverVersion", 0);

        ImageLoader.getInstance().displayImage(Utils.changeHttpToHttps(logo), channel_icon);
        Logm.i("Loading image", Utils.changeHttpToHttps(logo));
        if (chan_Name != null)
            chan_Name.setText(chanTitle);

        // Must run before the timer starts, because the timer's comparison against stop relies on
        // the values set here.
        setCurrentProgram();

        tv_play.setOnClickListener(tv_play_onClick);
        tv_play.setOnTouchListener(tv_play_onTouch);

        if (archieved == 1) {
            archiveIcon.setVisible(true, false);
            tv_Archive.setVisibility(View.VISIBLE);
            tv_Archive.setOnClickListener(tv_archive_onClick);
            tv_Archive.setOnTouchListener(tv_archive_onTouch);
        } else {
            archiveIcon.setVisible(false, false);
            tv_Archive.setVisibility(View.GONE);
        }

        // The list is rebuilt on each resume; the task's onPreExecute clears the old rows first so
        // they are not duplicated.
        setList();

        // Prevents a second timer on repeated resumes; after onStop has nulled it, returning to
        // the screen starts a fresh one.
        if (this.timer == null)
            setTimerforSeekBarRefresha();

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Tries three cases in order: the current guide entry for the channel, then the channel
     * record's now-playing fields if they have not ended, then an "unknown programme" state.
     */
    public void setCurrentProgram() {

        ObjGridItem currentProgramObj = dbGr.getCurrentProgramForChannel(channid);

        if (currentProgramObj != null) {
            time_seperator.setVisibility(View.VISIBLE);
            start = currentProgramObj.getStart();
            stop = currentProgramObj.getStop();
            epgTitle = currentProgramObj.getTitle();
            showId = currentProgramObj.getTvShowId();

            original_title_text.setText(currentProgramObj.getOrgintitle());
            description_text.setText(currentProgramObj.getDescription());
            title_text.setText(epgTitle);

            // Whole minutes, truncated by integer division: 20:00 to 21:15 is 4,500,000 ms, giving
            // 75 min.
            long duration = ((stop - start) / 1000 / 60);
            time_text.setText(duration + " min ");
            start_stop_text.setText(BaseMethods.getDate(start, "HH:mm") + " - "
                    + BaseMethods.getDate(stop, "HH:mm"));

            seek.setMax((int) (stop - start));
            seek.setProgress((int) (System.currentTimeMillis() - start));

            // When a show record exists, its logo appears and its description replaces the guide
            // entry's description.
            ObjTvShow tvShowObj = dbtv.getTvShowById(currentProgramObj.getTvShowId());
            if (tvShowObj != null) {
                recommend_icon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(
                        Utils.changeHttpToHttps(tvShowObj.getLogoUrl()), recommend_icon);
                Logm.i("Loading image", Utils.changeHttpToHttps(tvShowObj.getLogoUrl()));
                description_text.setText(tvShowObj.getDescription());
            } else {
                recommend_icon.setVisibility(View.GONE);
            }

        } else {
            ObjChannel obj = dbch.getChannelById(channid);
            // The channel's now-playing data is used only if its stop time is still in the future,
            // so a stale entry falls through to the unknown state.
            if (obj != null && obj.getNowStop() > System.currentTimeMillis()) {

                time_seperator.setVisibility(View.VISIBLE);
                start = obj.getNowStart();
                stop = obj.getNowStop();
                epgTitle = obj.getNowTitle();
                showId = obj.getShow_id();

                // Cleared because the channel record gives no original title or description, and
                // the previous programme's text would otherwise remain.
                original_title_text.setText("");
                description_text.setText("");
                title_text.setText(epgTitle);

                long duration = ((stop - start) / 1000 / 60);
                time_text.setText(duration + " min ");
                start_stop_text.setText(BaseMethods.getDate(start, "HH:mm") + " - "
                        + BaseMethods.getDate(stop, "HH:mm"));

                seek.setMax((int) (stop - start));
                seek.setProgress((int) (System.currentTimeMillis() - start));

                ObjTvShow tvShowObj = dbtv.getTvShowById(showId);
                if (tvShowObj != null) {
                    recommend_icon.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(
                            Utils.changeHttpToHttps(tvShowObj.getLogoUrl()), recommend_icon);
                    Logm.i("Loading image", Utils.changeHttpToHttps(tvShowObj.getLogoUrl()));
                    description_text.setText(tvShowObj.getDescription());
                } else {
                    recommend_icon.setVisibility(View.GONE);
                }

            } else {

                // start, stop and the progress bar are left as they were; only the texts, show
                // logo and separator are cleared or hidden.
                original_title_text.setText("");
                description_text.setText("");
                time_text.setText("");
                start_stop_text.setText("");
                title_text.setText(getString(R.string.program_unknown));
                recommend_icon.setVisibility(View.GONE);
                time_seperator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Darkens the play icon and text on press and restores them on release, cancel or outside. The
     * drawable is set again so the new colour is drawn, and returning false lets the click
     * listener still fire.
     */
    View.OnTouchListener tv_play_onTouch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                playIcon.setTextColor(getResources().getColor(R.color.additional_color_2_dark));
                tv_play.setTextColor(getResources().getColor(R.color.additional_color_2_dark));
                tv_play.setCompoundDrawablesWithIntrinsicBounds(playIcon, null, null, null);
            }

            if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                playIcon.setTextColor(getResources().getColor(R.color.additional_color_2));
                tv_play.setTextColor(getResources().getColor(R.color.additional_color_2));
                tv_play.setCompoundDrawablesWithIntrinsicBounds(playIcon, null, null, null);

            }

            return false;
        }
    };

    View.OnClickListener tv_play_onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Playback is only opened with a network connection, and the player receives just the
            // channel id under "chann_id".
            if (BaseMethods.isNetworkConnected(ActivityChannelInfo.this)) {
                Intent intent = new Intent(ActivityChannelInfo.this, ActivityChannelPalyer.class);
                intent.putExtra("chann_id", channid);
                startActivity(intent);
            } else {
                Dlogs.dialogCustomOk(ActivityChannelInfo.this, getString(R.string.warining),
                        getString(R.string.internet_connection_needed));

            }

        }

    };

    /**
     * Same pressed-state handling as the play button, with the icon placed on the right side of
     * the archive button.
     */
    View.OnTouchListener tv_archive_onTouch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                archiveIcon.setTextColor(getResources().getColor(R.color.additional_color_1_dark));
                tv_Archive.setTextColor(getResources().getColor(R.color.additional_color_1_dark));
                tv_Archive.setCompoundDrawablesWithIntrinsicBounds(null, null, archiveIcon, null);
            }

            if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                archiveIcon.setTextColor(getResources().getColor(R.color.additional_color_1));
                tv_Archive.setTextColor(getResources().getColor(R.color.additional_color_1));
                tv_Archive.setCompoundDrawablesWithIntrinsicBounds(null, null, archiveIcon, null);
            }
            return false;
        }

    };

    View.OnClickListener tv_archive_onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // A number counts as enabled when non-zero, so "0" is off and "1" on; any non-numeric,
            // non-empty text such as "yes" counts as on. An empty string makes parseInt throw and
            // ends up off in the catch branch.
            String flag = prefs.getString("archivesFlag", "");
            boolean archivesFlag;
            try {
                int i = Integer.parseInt(flag);
                if (i != 0) {
                    archivesFlag = true;
                } else {
                    archivesFlag = false;
                }
            } catch (Exception e) {
                if (!flag.equals("")) {
                    archivesFlag = true;
                } else {
                    archivesFlag = false;
                }
            }

            if (archivesFlag) {
                // The archive screen takes its channel extras under "chanel_id", "chanel_logo" and
                // "chanel_name".
                Intent intent = new Intent(ActivityChannelInfo.this, ActivityChannelArchive.class);
                intent.putExtra("chanel_id", channid);
                intent.putExtra("chanel_logo", logo);
                intent.putExtra("chanel_name", chanTitle);
                startActivity(intent);
            } else {
                // The confirmation callback shows a progress dialog and starts the archive-enable
                // request; its outcome arrives in onRequestSuccess, onRequestFailure or
                // onTokenRefreshFailure.
                Dlogs.dialogArhiveApprove(ActivityChannelInfo.this, new Dlogs.DlogCallback() {

                    @Override
                    public void dialogAnswer(int answerId, int dialogId) {

                        dial = new DialogProgressCustom(ActivityChannelInfo.this);
                        dial.setDialog(getString(R.string.please_wait));
                        dial.show();

                        mArchiveOnRequestExecutor = new RequestExecutor(ActivityChannelInfo.this,
                                new RequestAllowArchive(true, ActivityChannelInfo.this));
                        mArchiveOnRequestExecutor.setOnRequestListener(ActivityChannelInfo.this);
                        mArchiveOnRequestExecutor.execute();
                    }
                });

            }

        }

    };

    /**
     * Reads guide entries on a background thread and publishes each as an EpgItem;
     * onProgressUpdate then builds one row per item on the UI thread.
     */
    private class AsyncPlaceList extends AsyncTask<Void, EpgItem, Void> {
        List<ObjGridItem> list;

        @Override
        protected void onPreExecute() {
            mList.removeAllViews();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // 3600000 * 20 is 72,000,000 ms, or 20 hours, and still fits in an int.
            list = dbGr.getAllgridItemsByChannelandDay(channid, 3600000 * 20);

            // Each entry is published separately, so rows appear one by one as they are formatted.
            for (int i = 0; i < list.size(); i++) {
                ObjGridItem obj = list.get(i);
                String start = BaseMethods.getDate(obj.getStart(), "HH:mm");
                String stop = BaseMethods.getDate(obj.getStop(), "HH:mm");
                publishProgress(new EpgItem(start, stop, obj.getTitle(), obj.getDescription(), obj));
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(EpgItem... values) {

            View childLayout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.channel_epg_item, null);

            ((TextView) childLayout.findViewById(R.id.list_time)).setText(values[0].getItemStart());
            ((TextView) childLayout.findViewById(R.id.list_itemName)).setText(values[0].getItemTitle());

            // The row and its alarm area both carry the same EpgItem; the alarm click reads it
            // from the view it was set on.
            childLayout.setTag(values[0]);

            LinearLayout alarm = (LinearLayout) childLayout.findViewById(R.id.setAlarm);
            ImageView alramIcon = (ImageView) childLayout.findViewById(R.id.alramIcon);

            // The icon starts active when a notification already exists for this entry's EPG id.
            ObjNotification notif = dbno.getNotificationByEpggridId(values[0].getObj().getEpgId());

            Resources res = getResources();
            if (notif == null) {
                alramIcon.setImageDrawable(res.getDrawable(R.drawable.ic_action_alarms));
            } else {
                alramIcon.setImageDrawable(res.getDrawable(R.drawable.ic_action_alarms_active));
            }

            alarm.setTag(values[0]);

            alarm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The notification is looked up again on each click rather than reusing the
                    // lookup made when the row was built, so repeated taps keep toggling
                    // correctly.
                    EpgItem item = (EpgItem) v.getTag();
                    ObjNotification notif = dbno.getNotificationByEpggridId(item.getObj().getEpgId());
                    Resources res = getResources();

                    // v is the alarm layout, and the icon is found inside it.
                    ImageView alramIcon = (ImageView) v.findViewById(R.id.alramIcon);

                    ObjGridItem itt = item.getObj();
                    if (notif == null) {
                        // The new notification is stored with id 0 and the show id as a string;
                        // deleting later uses the id read back from the database.
                        ObjNotification not = new ObjNotification(0, itt.getEpgId(), itt.getChannelId(),
                                String.valueOf(itt.getTvShowId()), itt.getTitle(), itt.getStart(),
                                itt.getOrgintitle(), itt.getDescription(), 0, 0);
                        dbno.addNotification(not);
                        alramIcon.setImageDrawable(res.getDrawable(R.drawable.ic_action_alarms_active));

                    } else {

                        dbno.deleteNotification(notif.getId());

                        alramIcon.setImageDrawable(res.getDrawable(R.drawable.ic_action_alarms));

                    }
                }
            });

            mList.addView(childLayout);

            super.onProgressUpdate(values);
        }

    }

    /**
     * On Honeycomb and later the task runs on the thread pool executor, so it can run alongside
     * other tasks; older versions use plain execute.
     */
    public void setList() {
        AsyncPlaceList task = new AsyncPlaceList();

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Only a String result is saved as the flag, but the dialog is dismissed and success is
     * reported for any result.
     */
    @Override
    public void onRequestSuccess(Object result) {
        if (result instanceof String) {
            prefs.edit().putString("archivesFlag", (String) result).apply();
        }
        dial.dismiss();
        Dlogs.dialogCustomOk(ActivityChannelInfo.this, getString(R.string.archive_activation),
                getString(R.string.archive_activation_success));
    }

    /**
     * The error code is handed to ErrorDecoder before the progress dialog is dismissed.
     */
    @Override
    public void onRequestFailure(int errorCode) {
        ErrorDecoder.ReactToError(errorCode, ActivityChannelInfo.this);
        dial.dismiss();
    }

    /**
     * A failed token refresh is handled the same way as a request failure, using the server code.
     */
    @Override
    public void onTokenRefreshFailure(int serverCode) {
        ErrorDecoder.ReactToError(serverCode, ActivityChannelInfo.this);
        dial.dismiss();
    }
}
