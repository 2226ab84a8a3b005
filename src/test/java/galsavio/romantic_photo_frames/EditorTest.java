/*
 * Tests LauncherActivity's editor by reaching into its photoView, stickerViews, workWidth and
 * workHeight. A photo picked with ACTION_PICK (request code 2) is loaded through the Pictures
 * provider and must sit centred in the frame's opening. Drag, pinch and twist must change the
 * photo's image matrix. Stickers stack, and delete and undo change which buttons are enabled. The
 * text dialog must add a sticker with its colour and font, every frame must recentre the photo in
 * its own margins, and moveToFront must reorder stickerViews.
 */
package galsavio.romantic_photo_frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import galsavio.romantic_photo_frames.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Answers any query with one row whose DATA column is path, so the picked content Uri resolves
     * to the photo file written in pickPhoto.
     */
    public static class Pictures extends ContentProvider {
        static String path;
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {path});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    LauncherActivity a;

    @Before
    public void startEditor() {
        BackgroundSelection.selectedIndex = 0;
        MainActivity.adsShown = 0;
        MainActivity.cooldownFinished = false;
        MainActivity.interstitialAd = null;
        // Build the activity only after the statics are reset, then run its posted startup work.
        a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    Bitmap pickPhoto() throws Exception {
        a.photoView.performClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(2, pick.requestCode);
        File f = new File(a.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 300 by 600 photo is taller than wide, so centring is checked on a picture whose
            // shape differs from the opening.
            Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Pictures.path = f.getPath();
        Robolectric.setupContentProvider(Pictures.class, "pictures");
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures/1")));
        Bitmap shown = ((BitmapDrawable) a.photoView.getDrawable()).getBitmap();
        assertEquals(f.getPath(), shadowOf(shown).getCreatedFromPath());
        return shown;
    }

    void click(int id) {
        a.findViewById(id).performClick();
    }

    static int resId(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    void assertButton(int id, boolean enabled) {
        ImageView b = a.findViewById(id);
        // An enabled button has alpha 255 and is clickable; a disabled one has alpha 100 and is
        // not clickable.
        assertEquals(enabled ? 255 : 100, b.getImageAlpha());
        assertEquals(enabled, b.isClickable());
    }

    // The photo view fills the frame's opening and the photo's centre, mapped by its matrix, lands on the view's centre.
    void assertCentred(Bitmap photo) {
        shadowOf(Looper.getMainLooper()).idle();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) a.photoView.getLayoutParams();
        assertEquals(lp.leftMargin, a.photoView.getLeft());
        // The opening is the work area less the current frame's margins on each side.
        assertEquals(a.workWidth - lp.leftMargin - lp.rightMargin, a.photoView.getWidth());
        assertEquals(a.workHeight - lp.topMargin - lp.bottomMargin, a.photoView.getHeight());
        float[] c = {photo.getWidth() / 2f, photo.getHeight() / 2f};
        a.photoView.getImageMatrix().mapPoints(c);
        // The photo's centre, mapped through the image matrix, must be within 1 px of the view's
        // centre. For a 200 px wide view that means x between 99 and 101.
        assertEquals(a.photoView.getWidth() / 2f, c[0], 1f);
        assertEquals(a.photoView.getHeight() / 2f, c[1], 1f);
    }

    void addSticker(int index) {
        click(R.id.stickers);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridview_stickers);
        // The grid holds 33 stickers, and position i gives drawable sticker(i + 1): 0 gives
        // sticker1, 4 gives sticker5 and 32 gives sticker33.
        assertEquals(33, grid.getAdapter().getCount());
        grid.performItemClick(null, index, index);
    }

    View topSticker() {
        ViewGroup stack = a.findViewById(R.id.framelayout);
        // The last child of framelayout is the one drawn on top.
        return stack.getChildAt(stack.getChildCount() - 1);
    }

    /**
     * Builds one event from x, y pairs, one pointer per pair with ids 0 to n - 1 and pressure and
     * size 1, so pinch and twist can be simulated.
     */
    static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pickedPhotoIsCentredInTheFrameOpening() throws Exception {
        Bitmap photo = pickPhoto();
        // The MATRIX scale type makes the image matrix the one the touch code edits and the one
        // these asserts read.
        assertEquals(ImageView.ScaleType.MATRIX, a.photoView.getScaleType());
        assertCentred(photo);
        assertButton(R.id.delete, true);
    }

    @Test
    public void dragPinchAndTwistMoveThePhoto() throws Exception {
        pickPhoto();
        LauncherActivity.StickerView v = a.photoView;
        float[] p = {10, 10};
        // Records where image point (10, 10) lands before the drag.
        v.getImageMatrix().mapPoints(p);
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 60));
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 90));
        float[] q = {10, 10};
        v.getImageMatrix().mapPoints(q);
        // The finger went from (50, 50) to (80, 90) in two moves, so the point must move by the
        // whole travel of (30, 40).
        assertEquals(p[0] + 30, q[0], 0.01f);
        assertEquals(p[1] + 40, q[1], 0.01f);
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 80, 90));

        // Span 100 -> 200 and the finger line turned a quarter turn clockwise.
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The pointer index 1 in the action bits adds a second finger at (200, 100): span 100
        // along a line at angle 0.
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // The second finger moves to (100, 300): span 200 and the line turned 90 degrees.
        // mapVectors ignores translation, so the unit vector (1, 0) must map to (0, 2), which is
        // scale 2 with a quarter-turn rotation.
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 100, 300));
        float[] unit = {1, 0};
        v.getImageMatrix().mapVectors(unit);
        assertEquals(0f, unit[0], 0.01f);
        assertEquals(2f, unit[1], 0.01f);

        // A span under 10 px keeps the matrix saved at the second finger's down event.
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 105, 100));
        unit = new float[] {1, 0};
        v.getImageMatrix().mapVectors(unit);
        // The saved matrix held only the drag's translation, so the unit vector stays (1, 0).
        assertEquals(1f, unit[0], 0.01f);
        assertEquals(0f, unit[1], 0.01f);
    }

    @Test
    public void stickersStackDeleteAndUndo() {
        addSticker(4);
        addSticker(32);
        assertEquals(2, a.stickerViews.size());
        assertEquals(R.drawable.sticker33, resId((ImageView) topSticker()));
        View top = topSticker();
        // Touching the photo beneath leaves the stacking order alone.
        a.photoView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        // Delete removes the top sticker (sticker33) and leaves sticker5 on top; undo must put
        // back the very same view on top.
        click(R.id.delete);
        assertEquals(R.drawable.sticker5, resId((ImageView) topSticker()));
        click(R.id.undo);
        assertSame(top, topSticker());
        click(R.id.delete);
        addSticker(0);
        assertEquals(R.drawable.sticker1, resId((ImageView) topSticker()));
        // Adding sticker1 after the delete drops the pending undo, so this undo changes nothing:
        // two stickers remain, with sticker1 on top.
        click(R.id.undo);
        assertEquals(2, a.stickerViews.size());
        assertEquals(R.drawable.sticker1, resId((ImageView) topSticker()));
    }

    @Test
    public void textDialogAddsTextStickerWithItsTextColourAndFont() {
        click(R.id.text);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.text_enter)).setText("Love");
        d.findViewById(R.id.textcolorbutton).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        View square = picker.findViewById(R.id.ambilwarna_viewSatBri);
        // The default hue is 0, so the top-right corner of the square gives full red; button1 then
        // confirms it.
        square.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, square.getWidth(), 0));
        picker.findViewById(R.id.button1).performClick();
        Spinner fonts = d.findViewById(R.id.spinner3);
        // Twelve fonts are offered; position 2 must load the asset fonts/ANTIPASTO REGULAR.otf.
        assertEquals(12, fonts.getAdapter().getCount());
        fonts.setSelection(2);
        d.findViewById(R.id.button_ok).performClick();
        assertFalse(d.isShowing());
        assertEquals(1, a.stickerViews.size());
        // The new text sticker is both the only entry in stickerViews and the top view.
        assertSame(a.stickerViews.get(0), topSticker());

        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        topSticker().draw(canvas);
        // The first drawn text event holds the text, the paint colour and the typeface chosen in
        // the dialog.
        ShadowCanvas.TextHistoryEvent text = shadowOf(canvas).getDrawnTextEvent(0);
        assertEquals("Love", text.text);
        assertEquals(Color.RED, text.paint.getColor());
        assertEquals("fonts/ANTIPASTO REGULAR.otf", shadowOf(text.paint.getTypeface()).getFontDescription().getFamilyName());

        click(R.id.text);
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.text_enter)).setText("None");
        // Cancel closes the dialog without adding a sticker.
        d.findViewById(R.id.button_cancel).performClick();
        assertFalse(d.isShowing());
        assertEquals(1, a.stickerViews.size());
    }

    @Test
    public void deleteClearsPhotoToPlusAndUndoRestoresIt() throws Exception {
        Bitmap photo = pickPhoto();
        click(R.id.delete);
        // With no stickers, delete removes the photo itself and shows the plus drawable. Delete
        // turns off because nothing is left to remove, and undo turns on.
        assertEquals(R.drawable.plus, resId(a.photoView));
        assertButton(R.id.delete, false);
        assertButton(R.id.undo, true);
        click(R.id.undo);
        // Undo brings back the same Bitmap instance and must recentre it.
        assertSame(photo, ((BitmapDrawable) a.photoView.getDrawable()).getBitmap());
        assertCentred(photo);
        assertButton(R.id.delete, true);
        assertButton(R.id.undo, false);
    }

    @Test
    public void deleteAndUndoStatesFollowWhatIsLeftToRemoveAndRestore() throws Exception {
        pickPhoto();
        addSticker(1);
        // Two deletes remove both the sticker and the photo, after which delete turns off. Each
        // undo restores one removal, and undo stays on until both are back.
        click(R.id.delete);
        assertButton(R.id.delete, true);
        assertButton(R.id.undo, true);
        click(R.id.delete);
        assertButton(R.id.delete, false);
        click(R.id.undo);
        assertButton(R.id.delete, true);
        assertButton(R.id.undo, true);
        click(R.id.undo);
        assertEquals(1, a.stickerViews.size());
        assertButton(R.id.undo, false);
        click(R.id.delete);
        assertButton(R.id.undo, true);
        // Adding a sticker clears the undo history, so undo drops back to alpha 100.
        addSticker(2);
        assertEquals(100, ((ImageView) a.findViewById(R.id.undo)).getImageAlpha());
    }

    @Test
    public void everyFrameCentresThePhotoInsideItsOwnMargins() throws Exception {
        Bitmap photo = pickPhoto();
        for (int i = 0; i < 24; i++) {
            click(R.id.frames);
            ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.oneframe)).performItemClick(null, i, i);
            Bitmap frame = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.framebackground)).getDrawable()).getBitmap();
            // Grid position i maps to mipmap frame(i + 1) below 10 and to frame(i + 2) from 10 on,
            // so frame11 is never used; for example, i = 10 gives frame12.
            int n = i < 10 ? i + 1 : i + 2;
            assertEquals(a.getResources().getIdentifier("frame" + n, "mipmap", a.getPackageName()), shadowOf(frame).getCreatedFromResId());
            // Delete followed by undo puts the photo back, and it must come back centred inside
            // the new frame's margins.
            click(R.id.delete);
            click(R.id.undo);
            assertCentred(photo);
        }
    }

    @Test
    public void moveToFrontKeepsPositionsInStep() {
        addSticker(0);
        addSticker(1);
        addSticker(2);
        LauncherActivity.StickerView s0 = a.stickerViews.get(0), s1 = a.stickerViews.get(1), s2 = a.stickerViews.get(2);
        // moveToFront moves a sticker to the end of stickerViews: [s0, s1, s2] becomes [s1, s2,
        // s0] and then [s2, s0, s1].
        a.moveToFront(s0);
        a.moveToFront(s1);
        assertEquals(java.util.Arrays.asList(s2, s0, s1), a.stickerViews);
    }
}
