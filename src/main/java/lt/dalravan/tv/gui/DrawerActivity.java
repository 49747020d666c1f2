/*
 * Wraps a subclass's layout in a navigation drawer with a toolbar, localized labels, a search
 * action and a language switcher. setContentView inflates the drawer frame and puts the requested
 * layout into its content area. It then runs ini to bind views and listeners, putGenresChanges to
 * build one drawer row per stored genre, and initTexts to set labels, in that order because the
 * later steps read fields that ini assigns. The interface language comes from the "lang" entry of
 * the "setttings_pref" preferences and is applied to this screen's resources before inflation and
 * again on each resume, with its index kept in lang. Each drawer destination first starts the main
 * screen through callMainActivity, then opens its own screen and finishes this one. Picking a
 * different language sends it to the server, and only a successful reply applies it locally and
 * restarts the home screen as a fresh task.
 */
package lt.dalravan.tv.gui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.Cons;
import lt.dalravan.tv.ErrorDecoder;
import lt.dalravan.tv.Logm;
import lt.dalravan.tv.R;
import lt.dalravan.tv.database.DatabaseGenres;
import lt.dalravan.tv.database.DatabaseRecommended;
import lt.dalravan.tv.models.ObjGenre;
import lt.dalravan.tv.models.ObjRecommend;
import lt.dalravan.tv.server.RequestChangeUserSettings;
import lt.dalravan.tv.server.RequestExecutor;

/**
 * Subclasses call setContentView with their own layout and get the drawer, toolbar and search menu
 * around it; implementing the query listener here gives them default search callbacks to override.
 */
public class DrawerActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
	
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle,mTitle;
	
	private LinearLayout mDrawerList2;
	private LinearLayout categoryListHolder;
	private Button all_channels;
	private Button epggrid;
	private Button button_settings;
	private Button button_logout;
	private Button notifs;
	private Button button_language;
	private LinearLayout layout_language;
	private Animation slide_down;
	
	public static ProgressDialog progressDialog5;
	private Bitmap bm;
	private TextView textTV;
	private TextView kalba;
	private FrameLayout actContent;
	Dialog diall;
	protected boolean indeterminevisible = false;
    private ProgressBar progress_spinner;
    protected MenuItem searchV;
    protected SearchView searchView;
    private Locale myLocale;
    private DialogProgressCustom dial;
    /**
     * One radio button per LANGUAGE_LIST entry, in the same order, rebuilt each time the chooser
     * opens; the row click handlers use it to keep one button checked.
     */
    List<RadioButton> langugageChoose;
    /**
     * Only runs the standard onCreate and sets no content, so setContentView must still be called.
     */
    protected void onCreate(Bundle savedInstanceState, int resLayoutID) {
    	super.onCreate(savedInstanceState);
    }
    /**
     * Index of the current language in Cons.LANGUAGES, also used to pick the label from
     * Cons.LANGUAGE_LIST and the pre-checked chooser row; it stays 0 until a stored locale matches
     * an entry.
     */
    private int lang=0;
    @Override
	@SuppressLint("InflateParams")
	public void setContentView(int resLayoutID) {
           // Applying the stored locale first makes the strings resolved during inflation and in
           // initTexts come out in that language.
           normalizeLocale();
    	LinearLayout fullLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.navigation_drawer, null);
    	actContent = (FrameLayout) fullLayout.findViewById(R.id.content_frame);
    	// attachToRoot is true, so the subclass layout becomes a child of content_frame and its
    	// views are reachable through this activity's findViewById.
    	getLayoutInflater().inflate(resLayoutID, actContent, true);
		super.setContentView(fullLayout);
		// ini must come first: putGenresChanges adds rows to categoryListHolder, gives them the
		// bitmap bm and closes mDrawerLayout on click, and initTexts writes to buttons, all of
		// which ini assigns.
		ini();
		putGenresChanges();
		initTexts();
	}
    @Override
    protected void onResume() {
    	// Reapplies the stored language to the resources on each return to this screen; it
    	// refreshes lang but not the labels already shown.
    	normalizeLocale();
    	super.onResume();
    }
    private void initTexts() {
    	button_settings.setText(getString(R.string.settings));
        // Shows the name of the current language, e.g. with lang 1 the label is LANGUAGE_LIST[1],
        // so that array needs an entry at every index LANGUAGES can yield.
        button_language.setText(Cons.LANGUAGE_LIST[lang]);
        all_channels.setText(getString(R.string.all_channels));
        epggrid.setText(getString(R.string.ep_grid));
        textTV.setText(getString(R.string.categorys));
        kalba.setText(getString(R.string.laguage));
        button_logout.setText(getString(R.string.logout));
        notifs.setText(getString(R.string.notifications));
    }
    /**
     * Starts the main screen: the home screen when the recommendations table has at least one row,
     * otherwise the channel list with category 0. The drawer handlers call this before starting
     * their own target, so the main screen is launched first and the target second.
     */
    private void callMainActivity(){ 
    	DatabaseRecommended rec = new DatabaseRecommended(this);
		List<ObjRecommend> recc = rec.getAllRecomendations();
		Intent main;
		if (recc!=null && recc.size()>0) {
			main = new Intent(this, ActivityHome.class);
		}
		else {
			main = new Intent(this, ActivityChannelsList.class);
			main.putExtra("category", 0);
		}
		main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(main);
    }
    
    /**
     * Reads the stored language code and applies it to the resources only when it differs from the
     * current locale. It then sets lang to the index of a case-insensitive match in
     * Cons.LANGUAGES; with no match lang keeps its previous value.
     */
    public void normalizeLocale() {
    	// The default is the device's language, which this screen's resources start in, so when
    	// nothing is stored the comparison below matches and setLocale is skipped.
    	SharedPreferences prefs = getSharedPreferences("setttings_pref", MODE_PRIVATE);
        String locale = prefs.getString("lang", BaseMethods.getLocale());
 		if (!locale.equalsIgnoreCase(BaseMethods.getLocale(this))) {
 			setLocale(locale);
 		}
 		for (int i = 0; i < Cons.LANGUAGES.length; i++) {
 			if (locale.equalsIgnoreCase(Cons.LANGUAGES[i])) {
 				lang = i;
 			}
 		}
    }
    /**
     * Updating this screen's Resources configuration affects later getString calls. Views already
     * showing text keep it until initTexts runs again.
     */
    public  void setLocale(String lang) {
        // The argument becomes the Locale's language with no country or variant; myLocale keeps
        // the last locale applied.
        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        // The display metrics are passed back unchanged; only the locale differs.
        res.updateConfiguration(conf, dm);
    }

    /**
     * Builds and shows a new language dialog on each call, replacing the diall reference, and
     * returns it. Rows behave as single-choice only through the click handlers below, not through
     * a RadioGroup.
     */
    public Dialog createLanguageChooser() {
    	diall = new Dialog(this);
    	diall.requestWindowFeature(Window.FEATURE_NO_TITLE);
		diall.setContentView(R.layout.languge_chooser_dialog);
		langugageChoose = new ArrayList<RadioButton>();
		LinearLayout holder = (LinearLayout) diall.findViewById(R.id.List_Holder);
		TextView title =  (TextView) diall.findViewById(R.id.title);
		title.setText(getString(R.string.choose_languge));
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < Cons.LANGUAGE_LIST.length; i++) {
			View view = inflater.inflate(R.layout.language_chooser_radio_item, null);
			TextView langTitle = (TextView) view.findViewById(R.id.textView1);
			langTitle.setText(Cons.LANGUAGE_LIST[i]);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unchecks every row, then checks the tapped one by its tag, so only one
					// button stays checked.
					for (int i = 0; i < Cons.LANGUAGE_LIST.length; i++) {
						langugageChoose.get(i).setChecked(false);
					}
					int tag = (Integer) v.getTag();
					langugageChoose.get(tag).setChecked(true);
				}
			});
			// The tag is the list size before the add, which equals i. E.g. the third row gets tag
			// 2 and its radio button is stored at index 2; the click handler relies on this match.
			view.setTag(langugageChoose.size());
			langugageChoose.add((RadioButton) view.findViewById(R.id.radioButton1));
			holder.addView(view);  
		}
		// Pre-checks the current language; lang must be below LANGUAGE_LIST.length or get throws.
		langugageChoose.get(lang).setChecked(true);
	  	 TextView positiveT =   (TextView) diall.findViewById(R.id.positive_text);
	  	positiveT.setText(getString(R.string.ok));
	  	 TextView negativeT =   (TextView) diall.findViewById(R.id.negative_text);
	  	negativeT.setText(getString(R.string.cancel));
	  	LinearLayout positive = (LinearLayout)  diall.findViewById(R.id.positive_button);
		positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the index of the checked button in pushedLang; if several were checked,
				// the last one wins.
				for (int i = 0; i < langugageChoose.size(); i++) {
					if (langugageChoose.get(i).isChecked()) {
						pushedLang = i;
					}
				}
				// Nothing is sent when the user confirms the language already in use; the dialog
				// closes either way.
				if (pushedLang != lang ) {
					// to put new language
				putNewLang();
				}
				diall.dismiss();
			}
		});
		LinearLayout negative = (LinearLayout) diall.findViewById(R.id.negative_button);
		negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				diall.dismiss();
			}
		});
		diall.show();
		return diall;
	}
    /**
     * Index confirmed in the last dialog, shared with putNewLang and onRequestSuccess; it keeps
     * its value when no request is sent.
     */
    private int pushedLang;

	@Override
	protected void onStop() {
		super.onStop();
		Logm.e("STOP DRAWER", "STOP DRAWER");
	}

	/**
	 * Looks up the drawer views, sets their listeners, builds the toolbar and drawer toggle, and
	 * loads the slide-down animation. It runs again from putGenresChanges, which creates a new
	 * toggle and registers every listener again on the same views.
	 */
	private void ini() {
    	 mTitle = mDrawerTitle = getTitle();
    	 mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    	 categoryListHolder = (LinearLayout) findViewById(R.id.categorys_draw);
    	 mDrawerList2 = (LinearLayout) findViewById(R.id.linearLayoutid);
    
	        // Decoded on each ini call and shared as the icon of every genre row.
	        bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_about);
	        notifs = (Button) findViewById(R.id.notifs);
	        notifs.setOnClickListener(onNotifsClick);
	        
	        button_logout = (Button) findViewById(R.id.button_logout);
	        button_logout.setOnClickListener(LogoutClickListener);
	        
	        textTV = (TextView) findViewById(R.id.textTV);
	        kalba = (TextView) findViewById(R.id.kalba);
	        

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.text_light));		
        progress_spinner = (ProgressBar) toolbar.findViewById(R.id.progress_spinner);		
		SpannableString s = new SpannableString(getString(R.string.app_name));
    	Typeface exoDemiTypeFace = Typeface.createFromAsset(getAssets(), "fonts/exo_demi_bold.ttf");
	    s.setSpan(exoDemiTypeFace,0, s.length(),  (Spannable.SPAN_EXCLUSIVE_EXCLUSIVE));				
	    toolbar.setTitle(s);
        setSupportActionBar(toolbar);
        // The toggle ties the toolbar's navigation icon to the drawer; it is set as the drawer
        // listener and synced so the icon matches the drawer's current state.
        mDrawerToggle = new ActionBarDrawerToggle(this,mDrawerLayout,toolbar,
                R.string.drawer_open, R.string.drawer_close) {
        };
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        all_channels = (Button) findViewById(R.id.all_channels);
        all_channels.setOnClickListener(onAllChannelsClick);
        epggrid = (Button) findViewById(R.id.epggrid);
        epggrid.setOnClickListener(onEpGridClick);
        button_settings = (Button) findViewById(R.id.button_settings);
        button_settings.setOnClickListener(button_settingsClickListener);
        button_language = (Button) findViewById(R.id.button_language);
        button_language.setOnClickListener(button_languageClickListener);
        layout_language = (LinearLayout) findViewById(R.id.layout_language);

        slide_down = AnimationUtils.loadAnimation(this, R.anim.slide_down_animation);
    }
    
    /**
     * Records the flag for subclasses in indeterminevisible and shows or removes the toolbar
     * spinner; it needs ini to have run, since progress_spinner is set there.
     */
    public void setIndeterminateVisability(boolean visible) {
    	indeterminevisible = visible;
    	progress_spinner.setVisibility(visible ? View.VISIBLE : View.GONE);            
    }
    
    /**
     * Expands or collapses the language section under the settings button and tints the button
     * while expanded; a visibility other than GONE or VISIBLE is left as it is.
     */
    View.OnClickListener button_settingsClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (layout_language.getVisibility() == View.GONE) {
				button_settings.setBackgroundColor(getResources().getColor(R.color.drawer_settings_background));
				layout_language.setVisibility(View.VISIBLE);
				button_language.setVisibility(View.VISIBLE);
			}
			else if (layout_language.getVisibility() == View.VISIBLE) {
				button_settings.setBackgroundColor(getResources().getColor(R.color.drawer_background));
				layout_language.setVisibility(View.GONE);
				button_language.setVisibility(View.GONE);
			}
		}
	};
	
	View.OnClickListener button_languageClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			createLanguageChooser();
		}
	};
	
    View.OnClickListener LogoutClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Dlogs.dialogLogoutApproval(DrawerActivity.this, getString(R.string.logout_approval), getString(R.string.yes), getString(R.string.no));
		}
	};
	
	/**
	 * Opens the channel list with category -1 on top of the main screen, then finishes this screen
	 * and closes the drawer; the fallback in callMainActivity uses category 0 instead.
	 */
	View.OnClickListener onAllChannelsClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			callMainActivity();			
			
			Intent intent = new Intent(DrawerActivity.this, ActivityChannelsList.class);						
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("category", -1);
			startActivity(intent);
			finish();
			mDrawerLayout.closeDrawers();
		}
	};
	
	View.OnClickListener onEpGridClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Darkens the pressed button's background with a semi-transparent black (alpha 0x77)
			// drawn over it.
			v.getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);			
			callMainActivity();			
			
			Intent intent = new Intent(DrawerActivity.this, ActivityProgramGrid.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);	
			finish();
			mDrawerLayout.closeDrawers();
		}
	};
	
	/**
	 * Same sequence as the other drawer entries, for the alarm notifications screen.
	 */
	View.OnClickListener onNotifsClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			callMainActivity();
			Intent i = new Intent(DrawerActivity.this, ActivityProgramAlarmNotifications.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			mDrawerLayout.closeDrawers();
		}
	};
	
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // The toggle consumes the home button press to open or close the drawer; other items
	        // go to the default handling.
	        if (mDrawerToggle.onOptionsItemSelected(item)) {
	            return true;
	        }
	        return super.onOptionsItemSelected(item);
	    }

	  @Override
	protected void onPostCreate(Bundle savedInstanceState) {
	     super.onPostCreate(savedInstanceState);
	     // Syncing after state restore lets the toggle icon match a drawer that was left open.
	     mDrawerToggle.syncState();
	  }

	  	@Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	        mDrawerToggle.onConfigurationChanged(newConfig);
	    }
	    public boolean isDrawerOpen(){
	    	return mDrawerLayout.isDrawerOpen(GravityCompat.START);
	    }
	    
	/**
	 * Rebuilds the drawer's genre list from the local genres table, then repeats the stored-locale
	 * lookup and reruns ini and initTexts. It needs setContentView to have run, since rows are
	 * added to categoryListHolder, which ini assigns.
	 */
	public void putGenresChanges() {
		if (categoryListHolder != null) {
			categoryListHolder.removeAllViews();
		}
		ObjGenre gnr;
		DatabaseGenres dbG = new DatabaseGenres(this);
		List<ObjGenre> genres = dbG.getAllGenres();
		if (genres!=null && genres.size() > 0) {
			for (int i = 0; i < genres.size(); i++) {
				gnr = genres.get(i);
				String name = gnr.getName();
				int[] bases = getResources().getIntArray(R.array.genres_colors_array);
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.navigation_drawer_item, null);
				LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.itemLayout);
				TextView ItemName = (TextView) view.findViewById(R.id.drawer_itemName);
				ImageView icon = (ImageView) view.findViewById(R.id.drawer_icon);
				LinearLayout vw = (LinearLayout) view.findViewById(R.id.viewid);
				vw.setBackgroundResource(R.drawable.circle2_forground);
				GradientDrawable	drawable = (GradientDrawable)  vw.getBackground();
				// Colors by position only when the color array has more entries than there are
				// genres; otherwise every row gets the last color. E.g. 5 colors and 3 genres give
				// colors 0, 1 and 2, while 5 colors and 5 genres give color 4 to all five rows.
				if (bases.length > genres.size()) {
					drawable.setColor(bases[i]);
				} else {
					drawable.setColor(bases[bases.length - 1]);
				}
				
				icon.setImageBitmap(bm);
				ItemName.setText(name);
				// Each row keeps its genre as its tag, so the click handler reads the id and name
				// from the clicked view.
				itemLayout.setTag(gnr);
				itemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ObjGenre genr = (ObjGenre) v.getTag();
						callMainActivity();
						Intent intent = new Intent(DrawerActivity.this, ActivityChannelsList.class);
						// Passes the genre's id as the category and its name to the channel list,
						// then titles this screen with the name.
						intent.putExtra("category", genr.getId());
						intent.putExtra("category_name", genr.getName());
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						mDrawerLayout.closeDrawers();
						setTitle(genr.getName());
					}
				});
				categoryListHolder.addView(view);
			}
		}
		// Same locale lookup as normalizeLocale; it leaves lang set before initTexts below uses
		// it.
		SharedPreferences prefs = getSharedPreferences("setttings_pref", MODE_PRIVATE);
        String locale = prefs.getString("lang", BaseMethods.getLocale());
 		if (!locale.equalsIgnoreCase(BaseMethods.getLocale(this))) {
 			setLocale(locale);
 		}

 		for (int i = 0; i < Cons.LANGUAGES.length; i++) {
 			if (locale.equalsIgnoreCase(Cons.LANGUAGES[i])) {
 				lang = i;
 			}
 		}
 		// Rerunning ini and initTexts binds the drawer views again and relabels them in the
 		// current language.
 		ini();
 		initTexts();
	}
	@Override
	public void onBackPressed() {
		// Back closes an open drawer first and only leaves the screen when the drawer is already
		// closed.
		if(mDrawerLayout.isDrawerOpen(GravityCompat.START)){
			mDrawerLayout.closeDrawers();
		}
		else{
	            super.onBackPressed();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		 super.onCreateOptionsMenu(menu);
	        getMenuInflater().inflate(R.menu.menu_search, menu);
	        SupportMenuItem searchItem = (SupportMenuItem) menu.findItem(R.id.search);
	        searchView = (SearchView) searchItem.getActionView();
	        searchView.setOnQueryTextListener( this);
	        searchView.setIconifiedByDefault(false);
	        ((EditText) searchView.findViewById(R.id.search_src_text)).setTextColor(Color.WHITE);
	        ((EditText) searchView.findViewById(R.id.search_src_text)).setHintTextColor(Color.WHITE);
	        searchV =  menu.findItem(R.id.search); 
	        searchView.setOnQueryTextFocusChangeListener( new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean queryTextFocused) {
					// Losing focus collapses the action and clears the query without submitting
					// it.
					if (!queryTextFocused) {
						searchItem.collapseActionView();
						searchView.setQuery("", false);
					}
				}
			});
	        searchV.setVisible(false);
	        return super.onCreateOptionsMenu(menu);
	}
	
	private RequestExecutor mChangeLangExecutor;
	/**
	 * Sends the chosen language's code from LANGUAGE_LOCALES to the server when a network is
	 * available, showing a progress dialog until a callback arrives. Offline it only shows a toast
	 * and changes nothing.
	 */
	private void putNewLang(){
		if (BaseMethods.isNetworkConnected(this)) {
			// NOSENSOR stops the orientation from following the device while the request runs;
			// every callback below sets SENSOR again.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			dial = new DialogProgressCustom(this);
			dial.setDialog(getString(R.string.sending_new_settings));
			mChangeLangExecutor = new RequestExecutor(this,
					new RequestChangeUserSettings(this, Cons.LANGUAGE_LOCALES[pushedLang]));
			mChangeLangExecutor.setOnRequestListener(onLangChangedListener);
			mChangeLangExecutor.execute();
			dial.show();
		} else
			BaseMethods.makeTextLong(this,getString(R.string.internet_connection_needed));
	}
	
	/**
	 * All three callbacks dismiss the progress dialog if it is still showing and restore sensor
	 * orientation; the two failure callbacks hand the code to ErrorDecoder.
	 */
	RequestExecutor.OnRequestListener onLangChangedListener = new RequestExecutor.OnRequestListener() {
		
		@Override
		public void onTokenRefreshFailure(int statusCode) {
			if (dial != null && dial.isShowing()) {
				dial.dismiss();	
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			ErrorDecoder.ReactToError(statusCode, DrawerActivity.this);
		}
		
		@Override
		public void onRequestSuccess(Object data) {
			if (dial != null && dial.isShowing()) {
				dial.dismiss();	
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            // Only a successful reply applies the new locale locally, using the LANGUAGES entry at
            // the same index as the code that was sent.
            setLocale(Cons.LANGUAGES[pushedLang]);
            // Resets the home screen's static dataget flag, then starts the home screen as a fresh
            // task, with CLEAR_TASK added from API 11, so the back stack is rebuilt under the new
            // locale.
            ActivityHome.dataget = false;
            Intent intent = new Intent(DrawerActivity.this, ActivityHome.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);      
     		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
     			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); 
     		}
     		      intent.putExtra("if_stared_app", true);
                  intent.putExtra("islogged", false);
                  startActivity(intent);
		}
		
		@Override
		public void onRequestFailure(int error) {
			if (dial != null && dial.isShowing()) {
				dial.dismiss();	
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			ErrorDecoder.ReactToError(error, DrawerActivity.this);
		}
	};
	
	@Override
	public boolean onQueryTextChange(String newText) {
	    return false;
	}
	@Override
	public boolean onQueryTextSubmit(String query) {
	       return false;
	}
}
