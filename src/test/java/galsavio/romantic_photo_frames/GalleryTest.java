/*
 * Robolectric tests for the saved-images screen and image loading. Blank image files are written
 * into the app folder on external storage, CreationDisplay lists them into its static frameFiles
 * array and a grid, a tap opens ExtraActivity with the index, and ExtraActivity asks the media
 * provider to scan the file before starting a view intent on the Uri it gets back. FakeMedia is
 * registered under the media authority to record that scan request and answer with a fixed Uri.
 */
package galsavio.romantic_photo_frames;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.internal.os.BackgroundThread;

import galsavio.romantic_photo_frames.activity.MainActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The Uri FakeMedia returns from every call; the view intent must carry it unchanged.
     */
    static final Uri MEDIA_URI = Uri.parse("content://media/external/images/media/7");
    File dir = new File(Environment.getExternalStorageDirectory(), "Romantic Photo Frames");

    /**
     * call records the method and argument and returns MEDIA_URI under EXTRA_STREAM; queries give
     * no cursor and writes change nothing.
     */
    public static class FakeMedia extends ContentProvider {
        /**
         * Static so the test can read what the activity asked for after the call returns; it holds
         * "method:arg".
         */
        static String scanned;
        public boolean onCreate() { return true; }
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = method + ":" + arg;
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, MEDIA_URI);
            return b;
        }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * frameFiles and the ad counters are statics shared across activities and tests, so they are
     * cleared before each one.
     */
    @Before
    public void reset() {
        CreationDisplay.frameFiles = null;
        MainActivity.interstitialAd = null;
        MainActivity.adsShown = 0;
        MainActivity.cooldownFinished = false;
    }

    /**
     * Writes a black image of the given size with the desktop ImageIO encoder, creating parent
     * folders first; only the size and file name ever matter.
     */
    static File png(File f, int w, int h) throws Exception {
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    CreationDisplay creations() {
        return Robolectric.buildActivity(CreationDisplay.class,
                new Intent(RuntimeEnvironment.getApplication(), CreationDisplay.class)).setup().get();
    }

    @Test
    public void creationsShowImagesAndTapOpensOne() throws Exception {
        // All four files are valid PNG data, yet only names ending in png, jpg or jpeg are listed,
        // so the grid holds 3 items; names are compared as a set because their order is not fixed.
        for (String n : new String[] {"a.png", "b.jpg", "c.jpeg", "d.txt"}) png(new File(dir, n), 8, 8);
        CreationDisplay activity = creations();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        HashSet<String> names = new HashSet<>();
        for (File f : CreationDisplay.frameFiles) names.add(f.getName());
        assertEquals(new HashSet<>(Arrays.asList("a.png", "b.jpg", "c.jpeg")), names);

        // Tapping position 2 starts ExtraActivity with 2 as the "id" extra, the index into
        // frameFiles.
        grid.performItemClick(null, 2, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExtraActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("id", -1));
    }

    @Test
    public void emptyOrMissingFolderToasts() {
        // Runs once before the folder exists and once with it created but empty; both show the
        // same toast and leave the grid without an adapter.
        for (boolean exists : new boolean[] {false, true}) {
            if (exists) dir.mkdirs();
            ShadowToast.reset();
            CreationDisplay activity = creations();
            assertEquals("You have not saved any Images to show", ShadowToast.getTextOfLatestToast());
            assertNull(((GridView) activity.findViewById(R.id.gridview)).getAdapter());
        }
    }

    @Test
    public void creationIsScannedThenViewedAndBackGoesToEditor() throws Exception {
        File file = png(new File(dir, "Image-1.png"), 8, 8);
        Robolectric.setupContentProvider(FakeMedia.class, "media");
        CreationDisplay creations = creations();
        ((GridView) creations.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        ExtraActivity extra = Robolectric.buildActivity(ExtraActivity.class,
                shadowOf(creations).getNextStartedActivity()).setup().get();
        // The background thread's looper is drained before the main one, so work handed on from
        // the background can post to the main thread and run before the asserts.
        shadowOf(BackgroundThread.getHandler().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();

        // The scan is requested with the file's canonical path as its argument.
        assertEquals("scan_file:" + file.getCanonicalPath(), FakeMedia.scanned);
        Intent view = shadowOf(extra).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(MEDIA_URI, view.getData());

        // Back in the viewer starts the editor and finishes the viewer.
        extra.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(extra).getNextStartedActivity().getComponent().getClassName());
        assertTrue(extra.isFinishing());
    }

    @Test
    public void thumbnailsAndLoaderSampleAndGiveNullForMissingFile() throws Exception {
        File wide = png(new File(dir, "w.png"), 1000, 300);
        CreationDisplay.frameFiles = new File[] {wide, new File(dir, "gone.png")};
        ThumbnailAdapter adapter = new ThumbnailAdapter(RuntimeEnvironment.getApplication());
        // A 1000 by 300 file comes out as a 250 by 75 thumbnail, a quarter of each side.
        Bitmap thumb = ((BitmapDrawable) ((ImageView) adapter.getView(0, null, null)).getDrawable()).getBitmap();
        assertEquals(250, thumb.getWidth());
        assertEquals(75, thumb.getHeight());
        // A missing file gives an ImageView whose BitmapDrawable has no bitmap, not an exception.
        assertNull(((BitmapDrawable) ((ImageView) adapter.getView(1, null, null)).getDrawable()).getBitmap());

        String big = png(new File(dir, "big.png"), 1600, 1600).getPath();
        // For a 1600 pixel square file and a requested 200, the decoded bitmap is 200 wide; a
        // missing path returns null.
        assertEquals(200, BitmapLoader.decodeSampledBitmap(big, 200).getWidth());
        assertNull(BitmapLoader.decodeSampledBitmap(new File(dir, "gone.png").getPath(), 200));
    }
}
