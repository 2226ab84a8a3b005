/*
 * Robolectric tests for PhotoSettings, the preference screen that stores particle type, stars and
 * touch choices and also offers share and app links. Clicks go through the on-screen preference
 * list by position, and the tests check both the stored values and the static
 * SunsetClock.touchMode that the settings drive.
 */
package galsavio.romantic_photo_frames;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.time.Duration;

import com.google.android.gms.ads.AdView;

import galsavio.romantic_photo_frames.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    PhotoSettings activity;
    SharedPreferences prefs;

    @Before
    public void start() {
        // touchMode and the ad counters are static, so they are reset before the activity is
        // built.
        SunsetClock.touchMode = false;
        MainActivity.interstitialAd = null;
        MainActivity.adsShown = 0;
        MainActivity.cooldownFinished = false;
        activity = Robolectric.buildActivity(PhotoSettings.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoSettings.class)).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Clicks a row by its position in the preference list, as a user tap would.
     */
    void click(int position) {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        list.performItemClick(null, position, 0);
    }

    /**
     * Runs one second of main-looper time so dialogs and callbacks posted by a click finish.
     */
    void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    String summary() {
        return activity.findPreference("sparks").getSummary().toString();
    }

    @Test
    public void settingsWorkFromTheirList() {
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        // The default particle shows as Pink, with two spaces after the colon, and touch mode
        // starts on.
        assertEquals("Particles:  Pink", summary());
        assertTrue(SunsetClock.touchMode);

        click(0);
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter rows = dialog.getListView().getAdapter();
        // The particle dialog uses IconListAdapter; its five rows show the matching icons, and
        // only row 1, the current value, is checked.
        assertTrue(rows instanceof IconListAdapter);
        int[] icons = {R.drawable.white_particle, R.drawable.pink_particle, R.drawable.skyblue_particle,
                R.drawable.love_particle, R.drawable.star_particle};
        for (int i = 0; i < icons.length; i++) {
            android.view.View row = rows.getView(i, null, dialog.getListView());
            ImageView icon = (ImageView) row.findViewById(R.id.smallImage);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(i == 1, ((CheckedTextView) row.findViewById(R.id.check)).isChecked());
        }
        // Picking row 3 stores the string "3" and the summary follows with Love.
        dialog.getListView().performItemClick(null, 3, 0);
        settle();
        assertEquals("3", prefs.getString("sparks", null));
        assertEquals("Particles:  Love", summary());

        // Unchecking touch at position 2 turns touchMode off; unchecking stars at position 1 then
        // checks touch again and turns touch mode back on, so the two boxes act as a pair.
        click(2);
        assertFalse(prefs.getBoolean("touch", true));
        assertFalse(((CheckBoxPreference) activity.findPreference("touch")).isChecked());
        assertFalse(SunsetClock.touchMode);
        click(1);
        assertFalse(prefs.getBoolean("stars", true));
        assertTrue(((CheckBoxPreference) activity.findPreference("touch")).isChecked());
        assertTrue(SunsetClock.touchMode);

        // Position 3 shares the app through a chooser around a send of share_text_prefix plus
        // app_url.
        click(3);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.share_text_prefix) + activity.getString(R.string.app_url),
                send.getStringExtra(Intent.EXTRA_TEXT));
        // Positions 4 and 5 open store pages whose id query parameter names the two listed apps.
        String[] apps = {"edit_photo", "photo_effects_pip"};
        for (int i = 0; i < 2; i++) {
            click(4 + i);
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("com.example.apps." + apps[i], view.getData().getQueryParameter("id"));
        }
    }

    @Test
    public void summaryNamesEachParticle() {
        // Values 0 to 4 map by index to the five names shown in the summary.
        String[] names = {"White", "Pink", "Sky Blue", "Love", "Star"};
        for (int i = 0; i < names.length; i++) {
            ((ListPreference) activity.findPreference("sparks")).setValue(String.valueOf(i));
            assertEquals("Particles:  " + names[i], summary());
        }
    }
}
