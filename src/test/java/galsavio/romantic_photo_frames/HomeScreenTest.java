/*
 * Robolectric tests for the home screen: MainActivity with its toolbar, ad banner and the
 * FrameActivity fragment whose buttons lead to the other screens, the options menu, the back path
 * to one of two close screens chosen by network state, and the home-screen widget. Each test
 * builds a fresh MainActivity through home(), and next() takes the next started intent off the
 * shadow's queue, so each check reads the intent produced by the action just before it.
 */
package galsavio.romantic_photo_frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import galsavio.romantic_photo_frames.activity.FragmentDrawer;
import galsavio.romantic_photo_frames.activity.FrameActivity;
import galsavio.romantic_photo_frames.activity.MainActivity;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void reset() {
        // The drawer flag is static and would otherwise carry one test's drawer state into the
        // next.
        FragmentDrawer.drawerOpened = false;
    }

    MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void launcherIntentShowsHomeScreen() {
        // Starts from the launch intent the package manager reports for the app's own package.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("galsavio.romantic_photo_frames");
        MainActivity activity = (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals(activity.getString(R.string.app_name), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // The body container holds FrameActivity, and all eight buttons, four actions and four
        // promos, are found inside it.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof FrameActivity);
        for (int id : new int[] {R.id.start, R.id.myCreations, R.id.rate, R.id.settings,
                R.id.promo_1, R.id.promo_2, R.id.promo_3, R.id.promo_4}) {
            assertNotNull(activity.findViewById(R.id.container_body).findViewById(id));
        }
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void optionsMenuRatesAndShares() {
        MainActivity a = home();
        android.view.Menu menu = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        String url = a.getString(R.string.app_url);
        // Rate opens app_url with ACTION_VIEW; share wraps a plain-text ACTION_SEND of
        // share_text_prefix followed by the same address in a chooser.
        menu.performIdentifierAction(R.id.rate_app, 0);
        Intent rate = next(a);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(url, rate.getDataString());
        menu.performIdentifierAction(R.id.share_app, 0);
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(a.getString(R.string.share_text_prefix) + url, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backLeadsToCloseScreenByNetworkState() {
        MainActivity a = home();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        Intent offline = null;
        // No active network and a disconnected one both count as offline, and back then opens
        // CloseActivity.
        for (NetworkInfo off : new NetworkInfo[] {null, net(State.DISCONNECTED)}) {
            shadowOf(cm).setActiveNetworkInfo(off);
            a.onBackPressed();
            offline = next(a);
            assertEquals(CloseActivity.class.getName(), offline.getComponent().getClassName());
        }
        // Exit and back-to-app each finish the close screen, so a fresh one is built from the same
        // intent for the second button.
        Activity close = Robolectric.buildActivity(CloseActivity.class, offline).setup().get();
        close.findViewById(R.id.exit_app).performClick();
        assertTrue(close.isFinishing());
        close = Robolectric.buildActivity(CloseActivity.class, offline).setup().get();
        close.findViewById(R.id.back_to_app).performClick();
        assertTrue(close.isFinishing());

        // A network that is only connecting already counts as online and leads to the close screen
        // that places an AdView as the last child of close_root.
        shadowOf(cm).setActiveNetworkInfo(net(State.CONNECTING));
        a.onBackPressed();
        Intent online = next(a);
        assertEquals(CloseActivityWithNetAdds.class.getName(), online.getComponent().getClassName());
        close = Robolectric.buildActivity(CloseActivityWithNetAdds.class, online).setup().get();
        ViewGroup root = (ViewGroup) close.findViewById(R.id.close_root);
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof AdView);
        close.findViewById(R.id.exit_app).performClick();
        assertTrue(close.isFinishing());
    }

    /**
     * Builds an available Wi-Fi NetworkInfo whose detailed state has the same name as s, so the
     * coarse and detailed states agree.
     */
    static NetworkInfo net(State s) {
        return ShadowNetworkInfo.newInstance(DetailedState.valueOf(s.name()), ConnectivityManager.TYPE_WIFI, 0, true, s);
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        MainActivity a = home();
        View body = a.findViewById(R.id.container_body);
        // Each button's target: start opens BackgroundSelection, myCreations CreationDisplay, rate
        // the store page at app_url, settings PhotoSettings.
        body.findViewById(R.id.start).performClick();
        assertEquals(BackgroundSelection.class.getName(), next(a).getComponent().getClassName());
        body.findViewById(R.id.myCreations).performClick();
        assertEquals(CreationDisplay.class.getName(), next(a).getComponent().getClassName());
        body.findViewById(R.id.rate).performClick();
        Intent rate = next(a);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(a.getString(R.string.app_url), rate.getDataString());
        body.findViewById(R.id.settings).performClick();
        assertEquals(PhotoSettings.class.getName(), next(a).getComponent().getClassName());

        // Promo buttons act on touch rather than click: pressing tints the drawable with a color
        // filter and starts nothing, releasing clears the filter and opens another app's store
        // page.
        ImageButton promo = (ImageButton) body.findViewById(R.id.promo_1);
        Drawable d = promo.getDrawable();
        // Both events share one down time, with the up 10 ms later, so they form a single press
        // gesture at the same point.
        long t = SystemClock.uptimeMillis();
        promo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertNotNull(d.getColorFilter());
        assertNull(next(a));
        promo.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertNull(d.getColorFilter());
        assertEquals("https://play.google.com/store/apps/details?id=galsavio.background_changer_photos", next(a).getDataString());
    }

    @Test
    public void widgetOpensApp() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Two widget instances are made from the widget layout; tapping the image in each starts
        // MainActivity from the application context.
        for (int id : widgets.createWidgets(WatchWidget.class, R.layout.widget, 2)) {
            widgets.getViewFor(id).findViewById(R.id.image).performClick();
            Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        }
    }
}
