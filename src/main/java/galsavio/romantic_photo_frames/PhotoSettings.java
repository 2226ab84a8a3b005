/*
 * Runs the settings screen for the live wallpaper: it inflates the preference list, loads a banner
 * ad and, depending on two MainActivity flags, an interstitial, then wires up the particle list,
 * the touch/stars pair, a share entry and two store entries. The touch and stars checkboxes are
 * kept as opposites in the default SharedPreferences. Every change is copied into the static
 * SunsetClock.touchMode, which the wallpaper engine also reads and rewrites. The activity
 * registers itself as a preference listener in onCreate and unregisters in onDestroy, so callbacks
 * arrive only while it exists.
 */
package galsavio.romantic_photo_frames;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import galsavio.romantic_photo_frames.activity.MainActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class PhotoSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
		Preference.OnPreferenceClickListener  {
	/**
	 * This is the default SharedPreferences, the same store the wallpaper engine listens to, so
	 * writes made here also reach the engine's own change listener.
	 */
	SharedPreferences preferences;
	private CheckBoxPreference touchPreference;
	private CheckBoxPreference starsPreference;
	/**
	 * One editor is reused for every write in this activity; puts are staged on it and flushed by
	 * apply() in onCreate or by commit() in the listener.
	 */
	private SharedPreferences.Editor preferencesEditor;
	private MyImagePreference sharingPreference;
	private ListPreference sparksPreference;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preference tree must be inflated before the findPreference calls below, and the
		// layout set next must provide the R.id.adView that is looked up after it.
		addPreferencesFromResource(R.xml.pref);
		setContentView(R.layout.preference_main);
		
		// The cast needs R.layout.preference_main to hold an AdView with this id; if it is
		// missing, findViewById yields null and loadAd throws.
		AdView adView = (AdView)this.findViewById(R.id.adView);
		// Build the banner ad request
		AdRequest adrequest=new AdRequest.Builder().addTestDevice("7C668136EEFB627D9D7F5B17BE000D76").build();
	    adView.loadAd(adrequest);
	    
	    // Show the interstitial ad if it is ready
	    if ((!MainActivity.cooldownFinished && MainActivity.adsShown==0) 
	    		|| (MainActivity.cooldownFinished && MainActivity.adsShown>0)) {
	    	
	    	// This branch is reached only when the cooldown has not finished and no ad was shown
	    	// yet, or when it has finished and at least one was shown. A null interstitialAd skips
	    	// it, and show() is called only when isLoaded() returns true.
	    	if (MainActivity.interstitialAd!=null) {
		    	if (MainActivity.interstitialAd.isLoaded())
				    MainActivity.interstitialAd.show();
	    	}
		}
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The listener is registered before the editor writes below, so the apply() calls that
		// follow can already call back into onSharedPreferenceChanged.
		preferences.registerOnSharedPreferenceChangeListener(this);
		preferencesEditor = preferences.edit();

		// The cast requires the "sharing" entry in R.xml.pref to be a MyImagePreference; its
		// clicks go to this activity's onPreferenceClick.
		sharingPreference = (MyImagePreference) findPreference("sharing");
		sharingPreference.setOnPreferenceClickListener(this);
		sharingPreference.imageResId =R.mipmap.share1;
		
		sparksPreference = (ListPreference) findPreference("sparks");
		touchPreference = (CheckBoxPreference) findPreference("touch");
		starsPreference = (CheckBoxPreference) findPreference("stars");
		
		// Set the summary for variants preference based on what was retrieved from the preferences
		updateSparksSummary(preferences.getString("sparks", "1"));
		
		// Keep the touch and stars options mutually exclusive
	   if(preferences.getBoolean("touch", true)){
	    		
	    		// A missing "touch" value defaults to true, so a fresh install starts in touch
	    		// mode with stars off. The static flag is set directly, so a running engine sees
	    		// the mode at once.
	    		SunsetClock.touchMode=true;
	    		preferencesEditor.putBoolean("touch",true);
	    		preferencesEditor.putBoolean("stars",false);
	    		preferencesEditor.apply();
	    		touchPreference.setChecked(true);
	    		starsPreference.setChecked(false);
	    }else{
	    		SunsetClock.touchMode=false;
	    		preferencesEditor.putBoolean("touch",false);
	    		preferencesEditor.putBoolean("stars",true);
	    		preferencesEditor.apply();
	    		touchPreference.setChecked(false);
	    		starsPreference.setChecked(true);
	    	}

		
		// Both promo entries set their icon and text straight on MyImagePreference fields and
		// open a store page with an ACTION_VIEW intent; returning true marks the click as handled.
		MyImagePreference app1 = (MyImagePreference) findPreference("app1");
		app1.imageResId = R.mipmap.edit_photo_project_icon;
		app1.text="Edit Photo";
		app1.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.apps.edit_photo");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				startActivity(intent);
				return true;
			}
		});
		
		MyImagePreference app2 = (MyImagePreference) findPreference("app2");
		app2.imageResId = R.mipmap.photo_effects_pip_project_icon;
		app2.text="Photo Effects PIP";
		app2.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.apps.photo_effects_pip");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				startActivity(intent);
				return true;
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		// This removes the same listener registered in onCreate, so the preference store stops
		// calling into a destroyed activity.
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// This runs for every changed key, including keys this method writes itself with commit().
		switch(key){
			case "sparks":
	        	updateSparksSummary(sparksPreference.getValue());
	           break;
			case "touch":
				if (prefs.getBoolean("touch", true)) {
		    			SunsetClock.touchMode=true;
			    		preferencesEditor.putBoolean("touch",true);
			    		preferencesEditor.putBoolean("stars",false);
			    		preferencesEditor.commit();
			    		touchPreference.setChecked(true);
			    		starsPreference.setChecked(false);
			    }else{
			    		SunsetClock.touchMode=false;
			    		preferencesEditor.putBoolean("touch",false);
			    		preferencesEditor.putBoolean("stars",true);
			    		preferencesEditor.commit();
			    		touchPreference.setChecked(false);
			    		starsPreference.setChecked(true);
					}
			   break;
			case "stars":
		
		    break;
		}
		// The block after the switch runs for every key and rebuilds both checkboxes and touchMode
		// from "stars". Example: the user ticks stars, so "stars" becomes true; touch is written
		// false, touchMode becomes false and the touch box is unticked.
		if(prefs.getBoolean("stars", false)){
		    		SunsetClock.touchMode=false;
		    		preferencesEditor.putBoolean("touch",false);
		    		preferencesEditor.putBoolean("stars",true);
		    		preferencesEditor.commit();
		    		touchPreference.setChecked(false);
		    		starsPreference.setChecked(true);
		    }else{
			    		SunsetClock.touchMode=true;
			    		preferencesEditor.putBoolean("touch",true);
			    		preferencesEditor.putBoolean("stars",false);
			    		preferencesEditor.commit();
			    		touchPreference.setChecked(true);
			    		starsPreference.setChecked(false);
			    }
		
	}

	/**
	 * Maps the list value to one of five strings: "0" to "3" select particle1 to particle4, and
	 * any other value falls through to particle5.
	 */
	private void updateSparksSummary(String value) {
		// Set the summary text
		String summary="";
		switch(value){
		case "0":
			summary = getString(R.string.particle1);
			break;
		case "1":
			summary = getString(R.string.particle2);		
		break;
		case "2":
			summary = getString(R.string.particle3);	
			
		break;
		case "3":
			summary = getString(R.string.particle4);	
		break;
		default:
			summary = getString(R.string.particle5);	
			
		break;
		}
		// The summary is the particle_summary label, a colon and two spaces, then the chosen text;
		// for value "2" it ends with the particle3 string.
		sparksPreference.setSummary(getString(R.string.particle_summary)+":  "+summary);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Only the sharing entry is handled here; returning false leaves the preference's default
		// click handling in place.
		if (preference == sharingPreference)
			shareApp();
		return false;
	}

	/**
	 * Builds a plain-text ACTION_SEND whose body is the share prefix followed directly by the app
	 * URL string, with no separator. It is shown in a chooser titled with this activity's title.
	 */
	private void shareApp() {
	    String title = getString(R.string.share_title);
	    String text = getString(R.string.share_text_prefix);
	    String urlString = getString(R.string.app_url);

	    Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.setType("text/plain");
	    intent.putExtra(Intent.EXTRA_SUBJECT, title);
	    intent.putExtra(Intent.EXTRA_TEXT, text + urlString);

	    startActivity(Intent.createChooser(intent, getTitle()));
	  }
	
    @Override
    public void onBackPressed() {
        super.onBackPressed();
           
    }

    @Override
	public void onPause(){
        super.onPause();
    }
     
    @Override
    public void onResume(){
        super.onResume();
    }
}
