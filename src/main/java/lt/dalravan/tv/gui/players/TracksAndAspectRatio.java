/*
 * Drives two selector rows in the player controls. One opens a dialog of aspect ratios and the
 * other a dialog of audio track names. Each choice updates its row's label and is reported to the
 * host through ModuleInterface. selectedRatio indexes the list built by
 * AspectRatio.buildAspectratio, and selectRatio(int, int) lets the host sync that choice to a
 * video's pixel size. Tracks come from setAvailableTracks and are matched to selectedTrack by
 * string equality.
 */
package lt.dalravan.tv.gui.players;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lt.dalravan.tv.R;

@SuppressWarnings("JavaDoc")
public class TracksAndAspectRatio {
    /**
     * Holds the dialog opened last; each row's click handler dismisses it through this field.
     */
    Dialog diall;
    private List<AspectRatio> ratios = AspectRatio.buildAspectratio();
    private int selectedRatio;
    private LinearLayout buttonRatio;
    private LinearLayout buttonTracks;
    private TextView descriptionRatio;
    private TextView descriptionTracks;
    /**
     * Builds a fresh dialog on every call, with one radio row per ratio; the row at checked_ratio
     * starts checked.
     */
    private void showRatioDialog(int checked_ratio) {
        diall = new Dialog(ctx);
        diall.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diall.setContentView(R.layout.languge_chooser_dialog);
        LinearLayout holder = (LinearLayout) diall.findViewById(R.id.List_Holder);
        TextView title = (TextView) diall.findViewById(R.id.title);
        title.setText(ctx.getString(R.string.aspect_ratio_title));

        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        diall.findViewById(R.id.view2).setVisibility(View.GONE);

        for (int i = 0; i < ratios.size(); i++) {
            View view = inflater.inflate(
                    R.layout.language_chooser_radio_item, null);
            TextView langTitle = (TextView) view.findViewById(R.id.textView1);
            langTitle.setText(ratios.get(i).getText());
            if (i == checked_ratio) {
                ((RadioButton) view.findViewById(R.id.radioButton1)).setChecked(true);
            }
            AspectRatio asp = ratios.get(i);
            // The row's position is stored on the AspectRatio itself, so the click handler can
            // hand it back to selectRatio without searching the list.
            asp.setIndex(i);
            view.setTag(asp);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AspectRatio ratio = (AspectRatio) v.getTag();
                    if(moduleInterface != null )moduleInterface.ratioSelected(ratio.getWidth(), ratio.getHeight());
                    selectRatio(ratio, ratio.getIndex());
                    diall.dismiss();

                }
            });
            holder.addView(view);


        }
        diall.findViewById(R.id.positive_text).setVisibility(View.GONE);
        diall.findViewById(R.id.negative_text).setVisibility(View.GONE);
        diall.show();
    }
    /**
     * Same layout as the ratio dialog but listing track names; a null track list leaves the dialog
     * with no rows.
     */
    private void showTrackDialog() {
        diall = new Dialog(ctx);
        diall.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diall.setContentView(R.layout.languge_chooser_dialog);
        LinearLayout holder = (LinearLayout) diall.findViewById(R.id.List_Holder);
        TextView title = (TextView) diall.findViewById(R.id.title);
        title.setText(ctx.getString(R.string.audio_tracks));

        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        diall.findViewById(R.id.view2).setVisibility(View.GONE);
        if(tracks != null)
            for (int i = 0; i < tracks.size(); i++) {
                View view = inflater.inflate(
                        R.layout.language_chooser_radio_item, null);
                TextView langTitle = (TextView) view.findViewById(R.id.textView1);

                langTitle.setText(tracks.get(i));
                // Only a row equal to selectedTrack is checked, so while selectedTrack is empty no
                // row is checked.
                if (tracks.get(i).equals(selectedTrack)) {
                    ((RadioButton) view.findViewById(R.id.radioButton1)).setChecked(true);
                }
                view.setTag(tracks.get(i));
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String track = (String) v.getTag();
                        // The host is told only when the track differs from the current one, but
                        // the label is refreshed either way.
                        if(moduleInterface != null && !selectedTrack.equals(track) )moduleInterface.trackSelected(track);
                        setTrack(track);
                        diall.dismiss();

                    }
                });
                holder.addView(view);


            }
        diall.findViewById(R.id.positive_text).setVisibility(View.GONE);
        diall.findViewById(R.id.negative_text).setVisibility(View.GONE);
        diall.show();
    }
    public void setAvailableTracks(ArrayList<String> tracks){
        this.tracks = tracks;
    }

    public void selectRatio(AspectRatio ratio, int i) {
        descriptionRatio.setText(ratio.getText());
        selectedRatio = i;

    }
    /**
     * Reduces the pixel size to lowest terms (1920x1080 becomes 16:9) and searches a freshly built
     * list, which drops any custom ratio an earlier call added. An exact match updates only the
     * label and index and does not notify the host. Otherwise the 16:9 entry is chosen and
     * reported. If that is also absent, the reduced ratio is inserted at index 0 and reported.
     */
    public void selectRatio(int aspectWidth, int aspectHeight){
        int[] aspet = aspectRatioFromPixelsValues(aspectWidth, aspectHeight);

        ratios = AspectRatio.buildAspectratio();
        boolean found = false;
        // The loop does not stop at a match, so with duplicate entries the last one would be
        // selected.
        for (int i = 0; i < ratios.size(); i++) {
            if (ratios.get(i).getWidth() == aspet[0]
                    && ratios.get(i).getHeight() == aspet[1]) {
                found = true;
                selectedRatio = i;
                selectRatio(ratios.get(selectedRatio),selectedRatio);
            }
        }
        if (!found) {

            boolean find = false;
            for (int i = 0; i < ratios.size(); i++) {
                if (ratios.get(i).getWidth() == 16
                        && ratios.get(i).getHeight() == 9) {

                    selectedRatio = i;
                    selectRatio(ratios.get(selectedRatio),selectedRatio);
                    if(moduleInterface !=null)moduleInterface.ratioSelected(ratios.get(selectedRatio).getWidth(),ratios.get(selectedRatio).getHeight());
                    find = true;
                }
            }

            if (!find) {

                AspectRatio ratio = new AspectRatio(aspet[0], aspet[1]);
                ratios.add(0, ratio);
                selectedRatio = 0;
                if(moduleInterface !=null)moduleInterface.ratioSelected(ratios.get(selectedRatio).getWidth(),ratios.get(selectedRatio).getHeight());
                selectRatio(ratios.get(selectedRatio),selectedRatio);
            }
        }

    }
    // ////////TRACKS


    public void setTrack(String track) {
        descriptionTracks.setText(track);
        selectedTrack= track;
    }

    /**
     * Clears the track label.
     */
    public void resetTrackText(){
        // selectedTrack keeps its value, so the track dialog still pre-checks that track and still
        // suppresses re-reporting it.
        descriptionTracks.setText("");
    }
    /**
     * Track names for the dialog; null until setAvailableTracks is called.
     */
    private ArrayList<String>tracks;
    private String selectedTrack;
    private View root;
    private Activity ctx;
    /**
     * root must contain both selector rows and their label views. selectedTrack starts as "" so
     * the equality checks in the track dialog never see null.
     */
    public TracksAndAspectRatio(View root, Activity ctx, ModuleInterface moduleInterface) {

        this.root = root;
        this.ctx = ctx;
        buttonRatio= (LinearLayout)root.findViewById(R.id.button_ratio);
        buttonTracks= (LinearLayout)root.findViewById(R.id.button_track);
        descriptionRatio=(TextView) root.findViewById(R.id.selected_ratio);
        descriptionTracks= (TextView)root.findViewById(R.id.selected_track);
        buttonRatio.setOnClickListener(onRatioClick);
        buttonTracks.setOnClickListener(ontrackClick);
        this.moduleInterface= moduleInterface;
        selectedTrack="";

    }

    public interface ModuleInterface{
        void ratioSelected(int width, int height);
        void trackSelected(String track);
    }
    /**
     * Divides both values by their greatest common divisor. If both are zero the divisor is zero
     * and the long division throws ArithmeticException.
     */
    public static int[] aspectRatioFromPixelsValues(
            long aspectWidth,
            long aspectHeight) {
        long gcm = gcm(aspectWidth, aspectHeight);
        return new int[]{(int) (aspectWidth / gcm),
                (int) (aspectHeight / gcm)};

    }
    public static long gcm(long a, long b) {
        // Euclid's algorithm by recursion: gcm(1920, 1080) goes through (1080, 840), (840, 240),
        // (240, 120) and (120, 0), then returns 120.
        return b != 0 ? gcm(b, a % b) : a;
    }

    public static String aspectRatioFromPixelsString(long aspectWidth,
                                                     long aspectHeight) {
        long gcm = gcm(aspectWidth, aspectHeight);
        return (aspectWidth / gcm) + ":" + (aspectHeight / gcm);
    }
    View.OnClickListener onRatioClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showRatioDialog(selectedRatio);
        }
    };
    View.OnClickListener ontrackClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showTrackDialog();
        }
    };
    ModuleInterface moduleInterface;

}
