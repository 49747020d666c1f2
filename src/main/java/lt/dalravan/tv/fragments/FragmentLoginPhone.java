/*
 * Runs the phone login screen. onCreateView binds the two input fields, the error label and the
 * login button area, applies a font from assets, and fills a list with identical DashedItem rows.
 * Any editor action on the user name field moves focus to the password field. Any editor action on
 * the password field, or a click on the login area, calls LoginAsync. LoginAsync checks the
 * network and that both fields are filled, then shows a progress dialog and hands the credentials
 * to the host ActivityLogin. setErrorText shows outside messages in the same label.
 */
package lt.dalravan.tv.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.R;
import lt.dalravan.tv.Utils;
import lt.dalravan.tv.adapters.DashedAdapter;
import lt.dalravan.tv.adapters.DashedItem;
import lt.dalravan.tv.gui.ActivityLogin;
import lt.dalravan.tv.gui.DialogProgressCustom;

/**
 * Fragment subclass.
 * Login UI ,Async task
 */
public class FragmentLoginPhone extends Fragment {

    EditText editTextUserInput,editTextPasswordInput;
    TextView errorLoging;
    ImageView login;
    /**
     * Hold the last submitted credentials. They are set only after both fields pass the non-empty
     * check.
     */
    String name = null;
    String pass = null;
    LinearLayout login_layout;

    public FragmentLoginPhone() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login_phone2, container, false);

        editTextUserInput = (EditText) v.findViewById(R.id.editTextUserInput);
        editTextPasswordInput = (EditText) v.findViewById(R.id.editTextPasswordInput);
        login = (ImageView) v.findViewById(R.id.login);
        login_layout = (LinearLayout) v.findViewById(R.id.distance_circle);
        errorLoging = (TextView) v.findViewById(R.id.errorMessage);
        // Starts each new view with an empty error label.
        errorLoging.setText("");

        ListView mList = (ListView) v.findViewById(R.id.viewListView);

        TextView myTextView = (TextView) v.findViewById(R.id.textAmber);
        Typeface typeFace=Typeface.createFromAsset(getActivity().getAssets(),"fonts/exo_demi_bold.ttf");
        myTextView.setTypeface(typeFace);
        
        ArrayList<DashedItem> dataList2 = new ArrayList<DashedItem>();

        // Twenty items with the same text, so only the count matters here: it sets how many rows
        // the list draws.
        for (int i = 0; i < 20; i++) {
            dataList2.add(new DashedItem("s"));
        }

        DashedAdapter adapter2 = new DashedAdapter(getActivity(),
                R.layout.dashed_list, dataList2);

        mList.setAdapter(adapter2);
        
        login_layout.setOnClickListener(login_clicked);
        // Both listeners sit on the same view. The touch listener returns false, so the click
        // listener still receives the tap.
        login_layout.setOnTouchListener(login_touched);

        editTextUserInput.setOnEditorActionListener(nicknameenteredListener);
        editTextPasswordInput.setOnEditorActionListener(passWordEnteredListener);
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();

    }


    TextView.OnEditorActionListener nicknameenteredListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Focus moves to the password field on every editor action, before the action id is
            // checked. The check only decides what is reported as handled.
            editTextPasswordInput.requestFocus();
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
                    actionId == EditorInfo.IME_ACTION_DONE) {
                editTextPasswordInput.requestFocus();
                handled = true;
            }
            return handled;
        }
    };

    TextView.OnEditorActionListener passWordEnteredListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Runs on every action id, including a hardware Enter key. Returning false lets the
            // default editor behaviour run as well.
            LoginAsync();
            return false;
        }
    };

 View.OnClickListener login_clicked = new View.OnClickListener() {
     @Override
     public void onClick(View v) {
         // Clears the press tint before login starts, so the area does not stay tinted while the
         // dialog is up.
         login_layout.getBackground().setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
         LoginAsync();
     }
 };

    @SuppressLint("ClickableViewAccessibility") View.OnTouchListener login_touched = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            // A press applies the tint and a release clears it. Other actions, such as
            // ACTION_CANCEL, leave the filter as it is.
            if(event.getAction() ==  MotionEvent.ACTION_DOWN) {
                login_layout.getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
            }
            if(event.getAction() ==  MotionEvent.ACTION_UP) {
                login_layout.getBackground().setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
            }
            return false;
        }
   
    };
 
    /**
     * Writes to the same label LoginAsync uses for validation errors. It only works after
     * onCreateView has bound errorLoging.
     */
    public void setErrorText(String errorText){
    	 errorLoging.setText(errorText);
    }

    /**
     * Function to check validation and login asychronously
     */
    public void LoginAsync() {

        // The network is checked first, so when offline the connection message shows even if the
        // fields are empty.
        if (BaseMethods.isNetworkConnected(getActivity())) {

            // Both fields must pass Utils.isEmpty. If either fails, the same single message is
            // shown.
            if (!Utils.isEmpty(editTextUserInput.getText().toString())
                    && !Utils.isEmpty(editTextPasswordInput.getText()
                    .toString())) {

                name = editTextUserInput.getText().toString();
                pass = editTextPasswordInput.getText().toString();

                // The dialog is stored in ActivityLogin's static field, and each attempt replaces
                // the earlier reference. The host activity must be ActivityLogin, or the cast
                // below throws after the dialog is already showing.
                ActivityLogin.loginProgress = new DialogProgressCustom(getActivity());
                ActivityLogin.loginProgress.setDialog(getString(R.string.logging_in));
                ActivityLogin.loginProgress.show();
                ((ActivityLogin) getActivity()).login(name, pass);
                
            } else {
            	errorLoging.setText(getString(R.string.fields_not_filled));
            }

        } else {
        	errorLoging.setText(getString(R.string.internet_connection_needed));
        }

    }

}
