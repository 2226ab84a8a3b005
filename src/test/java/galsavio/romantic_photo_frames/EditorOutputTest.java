/*
 * Tests the output rows of LauncherActivity's options list. Row 0 saves the composed layout as a
 * PNG in the "Romantic Photo Frames" folder on external storage. Row 1 writes wallpaper.png,
 * stores its path under preference "wall" and starts the live wallpaper chooser for SunsetClock.
 * Rows 2 and 3 send the image with ACTION_SEND, each to one listed messaging app. Other tests save
 * into an almost full range of names and into a folder path that is a plain file.
 */
package galsavio.romantic_photo_frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import galsavio.romantic_photo_frames.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorOutputTest {

    /**
     * Media.insert returns this Uri, so share intents must carry it as EXTRA_STREAM and the bytes
     * written to it can be captured.
     */
    static final Uri IMAGE = Uri.parse("content://media/external/images/media/7");

    /**
     * A provider registered under authority "media" whose insert always answers IMAGE; query and
     * getType answer null and update reports one row.
     */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return IMAGE; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 1; }
    }

    LauncherActivity a;
    File folder = new File(Environment.getExternalStorageDirectory(), "Romantic Photo Frames");

    @Before
    public void resetStatics() {
        BackgroundSelection.selectedIndex = 0;
        MainActivity.adsShown = 0;
        MainActivity.cooldownFinished = false;
        MainActivity.interstitialAd = null;
    }

    void start() {
        a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Runs the startup work posted to the main thread before the option button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.option).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.options_layout).getVisibility());
    }

    void chooseRow(int row) {
        ((ListView) a.findViewById(R.id.listView)).performItemClick(null, row, row);
        // Runs the posted save or share work before any assertion reads its results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rowZeroSavesThePngToTheGalleryFolder() throws Exception {
        start();
        // A solid marker behind the "Loading..." label shows wherever the label is drawn.
        a.findViewById(R.id.loading_text).setBackgroundColor(Color.GREEN);
        chooseRow(0);
        String[] names = folder.list();
        assertEquals(1, names.length);
        // The saved name must look like Image-<digits>.png.
        assertTrue(names[0], names[0].matches("Image-\\d+\\.png"));
        File png = new File(folder, names[0]);
        byte[] bytes = Files.readAllBytes(png.toPath());
        // Bytes 1 to 3 of a PNG signature are the ASCII letters "PNG".
        assertEquals("PNG", new String(bytes, 1, 3, "US-ASCII"));
        Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        View main = a.findViewById(R.id.mainlayoutfor);
        // The saved image has the size of mainlayoutfor, so that view is the one captured.
        assertEquals(main.getWidth(), saved.getWidth());
        assertEquals(main.getHeight(), saved.getHeight());
        int[] pixels = new int[saved.getWidth() * saved.getHeight()];
        saved.getPixels(pixels, 0, saved.getWidth(), 0, 0, saved.getWidth(), saved.getHeight());
        // No pixel of pure green means the loading label was not in the captured image.
        assertFalse(IntStream.of(pixels).anyMatch(p -> p == Color.GREEN));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // A media scanner broadcast for the saved file's path must follow the save.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(0).getAction());
        assertEquals(png.getPath(), sent.get(0).getData().getPath());
        assertTrue(ShadowToast.showedToast("Image is saved"));
        // After saving, the options list is hidden as INVISIBLE and the option button shows again.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.options_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.option).getVisibility());
    }

    @Test
    public void savingKeepsEveryEarlierImage() throws Exception {
        folder.mkdirs();
        // Empty files take every name from Image-0 to Image-9999 except Image-1234, so the save
        // must land on that one free name while every other file stays empty.
        for (int n = 0; n < 10000; n++) if (n != 1234) new File(folder, "Image-" + n + ".png").createNewFile();
        start();
        chooseRow(0);
        assertTrue(new File(folder, "Image-1234.png").length() > 0);
        for (int n = 0; n < 10000; n++) if (n != 1234) assertEquals(0, new File(folder, "Image-" + n + ".png").length());
    }

    @Test
    public void unwritableFolderIsReportedNotSaved() throws Exception {
        folder.getParentFile().mkdirs();
        // A plain file at the folder's path means the folder can't be created there, so saving
        // must fail with the error toast and show neither success toast.
        folder.createNewFile();
        start();
        chooseRow(0);
        assertEquals("Error saving Image", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("Image is saved"));
        assertFalse(ShadowToast.showedToast("Saved To Gallery"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.option).getVisibility());
    }

    @Test
    public void rowOneSetsTheLiveWallpaper() {
        start();
        chooseRow(1);
        File wall = new File(folder, "wallpaper.png");
        assertTrue(wall.length() > 0);
        // The "wall" preference must hold the absolute path of the written wallpaper file.
        assertEquals(wall.getAbsolutePath(), PreferenceManager.getDefaultSharedPreferences(a).getString("wall", null));
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The chooser is started for a result, with SunsetClock named as the live wallpaper
        // component.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.intent.getAction());
        assertEquals(new ComponentName(a, SunsetClock.class),
                started.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals(View.VISIBLE, a.findViewById(R.id.option).getVisibility());
    }

    @Test
    public void laterRowsShareWithListedMessagingAppsOnly() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String app : new String[] {"com.whatsapp", "com.example.notes", "org.telegram.messenger"}) {
            ComponentName c = new ComponentName(app, app + ".Share");
            pm.addActivityIfNotPresent(c);
            pm.addIntentFilterForActivity(c, new IntentFilter(Intent.ACTION_SEND, "image/*"));
        }
        Robolectric.setupContentProvider(Media.class, "media");
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // Every byte the app writes to IMAGE through the resolver is collected in stored.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(IMAGE, stored);
        start();
        // Four rows: save, wallpaper, and one share row for each of the two listed apps found.
        assertEquals(4, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());
        Set<ComponentName> targets = new HashSet<>();
        for (int row = 2; row < 4; row++) {
            chooseRow(row);
            Intent send = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/png", send.getType());
            assertEquals(IMAGE, send.getParcelableExtra(Intent.EXTRA_STREAM));
            targets.add(send.getComponent());
            assertEquals(View.VISIBLE, a.findViewById(R.id.option).getVisibility());
        }
        // As a set, the targets ignore which row went to which app but require both apps.
        assertEquals(Set.of(new ComponentName("com.whatsapp", "com.whatsapp.Share"),
                new ComponentName("org.telegram.messenger", "org.telegram.messenger.Share")), targets);
        assertTrue(stored.size() > 0);
    }
}
