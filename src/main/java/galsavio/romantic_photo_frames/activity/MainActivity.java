/*
 * Runs the main screen. onCreate loads an interstitial ad, which InterstitialListener keeps
 * reloading, and sets up the toolbar and the FragmentDrawer. It then registers itself as the
 * drawer's item listener and shows the FrameActivity fragment. Drawer taps and the options menu
 * both end either in navigateTo or in VIEW or SEND intents for store pages, a social page or a
 * share sheet. The ad state lives in static fields that InterstitialListener updates and onDestroy
 * resets. onBackPressed reads FragmentDrawer's static drawer state and otherwise hands off to one
 * of two closing activities depending on connectivity.
 */
package galsavio.romantic_photo_frames.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import galsavio.romantic_photo_frames.CloseActivity;
import galsavio.romantic_photo_frames.CloseActivityWithNetAdds;
import galsavio.romantic_photo_frames.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity implements FragmentDrawer.DrawerItemListener {
    /**
     * These fields are static, so they outlive a single MainActivity instance; onDestroy puts the
     * counters back to their starting values.
     */
    public static CountDownTimer adTimer;
    public static InterstitialAd interstitialAd;
    /**
     * Counts how many times InterstitialListener.onAdClosed() has run since onDestroy last reset
     * it.
     */
    public static int adsShown = 0;
    /**
     * False while the cooldown timer is running, and true once it has run its full length.
     */
    public static boolean cooldownFinished = false;
    private AdRequest adRequest;
    SharedPreferences preferences;

    /**
     * Every 50 ms tick keeps the flag false and the finish after 60 seconds sets it to true, so
     * restarting the timer makes the flag false again at its next tick.
     */
    class CooldownTimer extends CountDownTimer {
        CooldownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            MainActivity.cooldownFinished = false;
        }

        @Override
        public void onFinish() {
            MainActivity.cooldownFinished = true;
        }
    }

    class InterstitialListener extends AdListener {
        InterstitialListener() {
        }

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdClosed() {
            // Counts the ad, restarts the 60-second cooldown and requests the next ad at once with
            // a fresh request.
            MainActivity.adsShown++;
            MainActivity.adTimer.start();
            MainActivity.this.adRequest = new AdRequest.Builder().addTestDevice("7C150123F8C16197853D570C6FF0D321").build();
            MainActivity.interstitialAd.loadAd(MainActivity.this.adRequest);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // A failed load is retried at once with a new request, and each further failure
            // triggers another retry.
            MainActivity.this.adRequest = new AdRequest.Builder().addTestDevice("7C150123F8C16197853D570C6FF0D321").build();
            MainActivity.interstitialAd.loadAd(MainActivity.this.adRequest);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);
        // 60 000 ms in total with a 50 ms tick interval. The timer is created only here and is
        // first started from InterstitialListener.onAdClosed().
        adTimer = new CooldownTimer(60000L, 50L);
        this.adRequest = new AdRequest.Builder().addTestDevice("7C150123F8C16197853D570C6FF0D321").build();
        interstitialAd = new InterstitialAd(this);
        // The ad unit id comes from the wall_id string resource.
        interstitialAd.setAdUnitId(getResources().getString(R.string.wall_id));
        interstitialAd.loadAd(this.adRequest);
        interstitialAd.setAdListener(new InterstitialListener());
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        FragmentDrawer drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // setUp needs the DrawerLayout and toolbar from this layout, so it must run after
        // setContentView and setSupportActionBar. The drawer callbacks are registered before any
        // tap can arrive.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerCallbacks(this);
        // Position 0 shows the FrameActivity home fragment at startup.
        navigateTo(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Uri uri;
        Intent intent;
        // Both menu actions use the app_url string: rate opens it with a VIEW intent, and share
        // sends share_text_prefix followed by the URL as plain text through a chooser. Every item,
        // matched or not, still reaches super afterwards.
        switch (item.getItemId()) {
            case R.id.rate_app:
                uri = Uri.parse(getString(R.string.app_url));
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
                break;
            case R.id.share_app:
                String shareTitle = getString(R.string.share_title);
                intent = new Intent(Intent.ACTION_SEND);
                String appUrl = getString(R.string.app_url);
                String shareTextPrefix = getString(R.string.share_text_prefix);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                intent.putExtra(Intent.EXTRA_TEXT, shareTextPrefix + appUrl);
                startActivity(Intent.createChooser(intent, "Share App via"));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        navigateTo(position);
    }

    /**
     * Maps a drawer position to an action; the position matches the index in FragmentDrawer's
     * label and icon arrays. Only position 0 builds a fragment. Positions 1 to 3 and 5 to 9 start
     * external VIEW intents, while position 4 or any other value matches no case and does nothing.
     */
    private void navigateTo(int position) {
        FrameActivity fragment = null;
        Uri uri;
        Intent intent;
        switch (position) {
            case 0:
                fragment = new FrameActivity();
                break;
            case 1:
                uri = Uri.parse(getString(R.string.app_url));
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
                break;
            case 2:
                // Uses getFacebookIntent, so the page opens in the Facebook app when it is
                // installed and in the browser otherwise.
                startActivity(getFacebookIntent(getApplicationContext()));
                break;
            case 3:
                uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio");
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
                break;
            case 5:
                uri = Uri.parse("https://play.google.com/store/apps/details?id=galsavio.photo_album_maker");
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
                break;
            case 6:
                uri = Uri.parse("https://play.google.com/store/apps/details?id=galsavio.photo_birthday_greetings");
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
                break;
            case 7:
                uri = Uri.parse("https://play.google.com/store/apps/details?id=galsavio.funny_photo_editor");
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
                break;
            case 8:
                uri = Uri.parse("https://play.google.com/store/apps/details?id=galsavio.edit_photo");
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
                break;
            case 9:
                uri = Uri.parse("https://play.google.com/store/apps/details?id=galsavio.balloon_shoot");
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
                break;
        }
        // Reached only for position 0. Each time, a new FrameActivity is placed into
        // container_body through a FragmentTransaction, and the app_name string becomes the
        // action bar title.
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container_body, fragment);
            transaction.commit();
            getSupportActionBar().setTitle(getString(R.string.app_name));
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is set by FragmentDrawer's toggle. Here, back closes the static drawer
        // layout's drawer view, clears the flag and goes no further.
        if (FragmentDrawer.drawerOpened) {
            FragmentDrawer.drawerLayout.closeDrawer(FragmentDrawer.drawerView);
            FragmentDrawer.drawerOpened = false;
            return;
        }
        // getActiveNetworkInfo returns null when there is no active network, and a connecting
        // network counts as online, so a network that is still coming up leads to
        // CloseActivityWithNetAdds.
        NetworkInfo networkInfo = ((ConnectivityManager) getApplicationContext()
                .getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            // super.onBackPressed is never called, so the back key always leads to one of these
            // two activities rather than ending this one directly.
            Intent intent = new Intent(getApplicationContext(), CloseActivity.class);
            startActivity(intent);
            return;
        }
        Intent intent = new Intent(getApplicationContext(), CloseActivityWithNetAdds.class);
        startActivity(intent);
    }

    /**
     * getPackageInfo throws when the package is not installed, and any exception selects the web
     * page intent. Otherwise the page opens through the app's own URI scheme.
     */
    public static Intent getFacebookIntent(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/pages/ExampleStudio/100000000000000?sk=likes"));
        }
    }

    @Override
    public void onDestroy() {
        // Resets the static ad state so the next MainActivity starts from zero and the ad, whose
        // listener points at this activity, no longer keeps it; onCreate created adTimer before
        // this instance could reach onDestroy.
        adTimer.cancel();
        cooldownFinished = false;
        adsShown = 0;
        interstitialAd = null;
        super.onDestroy();
    }
}
