/*
 * Runs the photo-frame editor screen. The user picks a gallery photo into a photo view that can be
 * dragged, pinch-zoomed and rotated. One of 24 frames is drawn around it, and stickers and text
 * are added as further touchable overlays. The result can be saved, set as a live wallpaper or
 * shared as a snapshot of the whole layout. After the workspace's first layout pass, its measured
 * size feeds applyFrame, which sets the photo view's margins and, through setFrameMargins, the
 * centre that new photos are placed on. Overlays sit in stickerViews in delete order: Delete moves
 * the last one onto removedStickers and Undo moves it back, while a cleared photo stays in the
 * photo view's bitmap field so Undo restores it first.
 */
package galsavio.romantic_photo_frames;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import galsavio.romantic_photo_frames.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Registers itself as a preference listener in onCreate, but both interface callbacks are empty,
 * so neither preference changes nor onTouch alter behaviour.
 */
public class LauncherActivity extends Activity implements
		OnSharedPreferenceChangeListener, OnTouchListener {

	/**
	 * Holds the photo view. Its measured size becomes workWidth and workHeight, and every frame
	 * inset is a fraction of those.
	 */
	private RelativeLayout workspace;
	/**
	 * Parent of every sticker and text overlay; Delete and Undo remove and re-add children here.
	 */
	private RelativeLayout frameLayout;
	/**
	 * Root that is captured for saving, wallpaper and sharing, so whatever is visible in it at
	 * capture time ends up in the image.
	 */
	private RelativeLayout mainLayout;
	ImageButton framesButton;
	ImageButton textButton;
	ImageButton deleteButton;
	private ImageButton undoButton;
	ImageButton optionButton;
	private Button textColorButton;
	private SharedPreferences prefs;
	Animation slideLeftIn;
	private Animation slideOutAnim;
	LinearLayout optionsLayout;
	private TextView loadingText;
	/**
	 * Bitmap of the current frame, shown by frameBackground; an index with no case in applyFrame
	 * leaves the previous bitmap in place.
	 */
	Bitmap frameBitmap;
	/**
	 * Shows the plus icon until a photo is picked; its hasImage flag and bitmap field decide
	 * whether Delete and Undo are enabled.
	 */
	protected StickerView photoView;
	ImageView frameBackground;
	LinearLayout bottomLayout;
	private TextView textPreview;
	/**
	 * Checked with resultMode in onActivityResult: a cancelled result while both mark a pending
	 * wallpaper change re-applies lastFrameIndex. onCreate and the wallpaper path reset it to
	 * false.
	 */
	static boolean wallpaperPending;
	private List<ResolveInfo> shareTargets;
	/**
	 * Colour chosen in the text dialog; the colour picker callback writes it and the OK handler
	 * passes it to the new text overlay.
	 */
	private int textColor;
	/**
	 * Typeface last loaded, either by the text dialog's OK handler or as a side effect of
	 * FontAdapter drawing a row; the OK handler reloads it from the spinner choice before using
	 * it.
	 */
	Typeface currentFont;

	/**
	 * Measured width and height of the workspace, zero until the global layout listener in
	 * onCreate has run.
	 */
	protected int workWidth;
	protected int workHeight;
	/**
	 * Centre of the open area inside the frame in the photo view's own coordinates, written by
	 * setFrameMargins and read by centerAt through resetTransform and onActivityResult.
	 */
	private int centerY;
	private int centerX;
	/**
	 * Compared with 1 in onActivityResult, together with wallpaperPending, to decide whether a
	 * cancelled result re-applies lastFrameIndex.
	 */
	public static int resultMode = 0;
	public static int lastFrameIndex = 0;
	private StickerView textTemplate;
	/**
	 * Insets of the frame opening from the workspace edges, stored by setFrameMargins for the
	 * current frame.
	 */
	int frameRight, frameTop, frameBottom, frameLeft;
	/**
	 * Workspace-sized params shared by every sticker and text overlay; null until the layout
	 * listener runs.
	 */
	private LayoutParams overlayParams;
	/**
	 * Photo view params, rebuilt by each applyFrame case with the frame's insets as margins.
	 */
	private LayoutParams frameParams;
	/**
	 * Bitmap rendered by the last OK press in the text dialog; each press replaces it with a new
	 * one.
	 */
	public static Bitmap textBitmap;
	// Variables for grid of frames
	private Integer[] frameIcons = { R.drawable.frameicon1, R.drawable.frameicon2,
			R.drawable.frameicon3, R.drawable.frameicon4, R.drawable.frameicon5,
			R.drawable.frameicon6, R.drawable.frameicon7,
			R.drawable.frameicon8, R.drawable.frameicon9,
			R.drawable.frameicon10, R.drawable.frameicon12,
			R.drawable.frameicon13, R.drawable.frameicon14,
			R.drawable.frameicon15, R.drawable.frameicon16,
			R.drawable.frameicon17, R.drawable.frameicon18,
			R.drawable.frameicon19, R.drawable.frameicon20,
			R.drawable.frameicon21, R.drawable.frameicon22,
			R.drawable.frameicon23, R.drawable.frameicon24, R.drawable.frameicon25 };

	// Variables for grid of stickers
	String[] stickerLabels = { "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "" };
	/**
	 * Grid position i shows stickerIcons[i], and tapping it calls addSticker(i), whose switch must
	 * follow the same order and length. Labels are read from stickerLabels at the same index, so
	 * that array must be at least as long.
	 */
	Integer[] stickerIcons = { R.drawable.stickericon1, R.drawable.stickericon2,
			R.drawable.stickericon3, R.drawable.stickericon4, R.drawable.stickericon5,
			R.drawable.stickericon6, R.drawable.stickericon7,
			R.drawable.stickericon8, R.drawable.stickericon9,
			R.drawable.stickericon10, R.drawable.stickericon11,
			R.drawable.stickericon12, R.drawable.stickericon13,
			R.drawable.stickericon14, R.drawable.stickericon15,
			R.drawable.stickericon16, R.drawable.stickericon17,
			R.drawable.stickericon18, R.drawable.stickericon19,
			R.drawable.stickericon20, R.drawable.stickericon21,
			R.drawable.stickericon22, R.drawable.stickericon23,
			R.drawable.stickericon24, R.drawable.stickericon25,
			R.drawable.stickericon26, R.drawable.stickericon27,
			R.drawable.stickericon28, R.drawable.stickericon29,
			R.drawable.stickericon30, R.drawable.stickericon31,
			R.drawable.stickericon32, R.drawable.stickericon33 };
	// Font names
	String[] fontNames = { "AIKELSO-BL", "ALBERTINO", "ANTIPASTO REGULAR",
			"BERLIN EMAILl SCHADOW", "BRASSL", "CARBONO_PW", "CHELIVES",
			"FORDSCRIPT", "HAWKEYE", "HOMINIS", "SCIFI2K2", "SCIFI2KU", };

	Dialog animatedDialog = null;

	/**
	 * Overlays currently on frameLayout, in delete order: Delete removes the last element. Each
	 * view's position field is meant to mirror its index here, which moveToFront relies on.
	 */
	ArrayList<StickerView> stickerViews = new ArrayList<StickerView>();
	/**
	 * Stack of deleted overlays for Undo, last in first out; cleared whenever a new sticker or
	 * text overlay is added.
	 */
	ArrayList<StickerView> removedStickers = new ArrayList<StickerView>();

	int undoCount = 0;
	boolean removedLast = false;

	/**
	 * Finds the views, dims Delete and Undo, adds the placeholder photo view, fills the share
	 * list, builds the frame picker and the button handlers, and defers frame sizing until the
	 * workspace has been measured.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The shared interstitial is shown either when the cooldown runs and adsShown is 0, or
		// when the cooldown is over and adsShown is above 0, and only if it has finished loading.
		if ((!MainActivity.cooldownFinished && MainActivity.adsShown == 0)
				|| (MainActivity.cooldownFinished && MainActivity.adsShown > 0))
			if (MainActivity.interstitialAd != null && MainActivity.interstitialAd.isLoaded())
				MainActivity.interstitialAd.show();

		// initialize some variables
		workspace = (RelativeLayout) findViewById(R.id.workspace);
		frameBackground = (ImageView) findViewById(R.id.framebackground);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		framesButton = (ImageButton) findViewById(R.id.frames);
		textButton = (ImageButton) findViewById(R.id.text);
		deleteButton = (ImageButton) findViewById(R.id.delete);
		undoButton = (ImageButton) findViewById(R.id.undo);
		textTemplate = new StickerView(getApplicationContext());
		frameLayout = (RelativeLayout) findViewById(R.id.framelayout);
		ImageButton stickersButton = (ImageButton) findViewById(R.id.stickers);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);
		optionButton = (ImageButton) findViewById(R.id.option);
		mainLayout = (RelativeLayout) findViewById(R.id.mainlayoutfor);
		optionsLayout = (LinearLayout) findViewById(R.id.options_layout);
		loadingText = (TextView) findViewById(R.id.loading_text);

		// Load animations
		slideLeftIn = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_left_in);
		slideOutAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_right_out);

		// Delete and undo button will be set to lower alpha when disabled
		deleteButton.setAlpha(100);
		// setAlpha(int) takes 0 to 255, so 100 is about 40 percent opacity; throughout this class
		// 255 with clickable means enabled and 100 with not clickable means disabled.
		deleteButton.setClickable(false);
		undoButton.setAlpha(100);
		undoButton.setClickable(false);

		// Create photo view for choosing image from gallery
		photoView = new StickerView(getApplicationContext());
		// The plus drawable is only a placeholder; setImageResource does not touch hasImage, so
		// the view still counts as empty.
		photoView.setImageResource(R.drawable.plus);
		// CENTER shows the icon unscaled in the middle; choosing a photo switches to MATRIX so the
		// touch matrix takes effect.
		photoView.setScaleType(ScaleType.CENTER);

		photoView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping opens the picker only while no photo is in; after that, taps are left to
				// drag and zoom. Request code 2 is the one onActivityResult decodes.
				if (!photoView.hasImage) {
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(photoPickerIntent, 2);
				}
			}
		});

		// Add the photo view to canvas
		workspace.addView(photoView);
		workspace.invalidate();

		// Set up the list for selecting where to send image
		ListView listView = (ListView) findViewById(R.id.listView);

		// prepare the list of all records
		final ArrayList<ShareAppItem> shareItems = new ArrayList<ShareAppItem>();
		PackageManager packageManager = this.getPackageManager();

		// shareTargets keeps this list so a tapped row can be mapped back to its app: rows 0 and 1
		// are the fixed save and wallpaper items, and row n for n >= 2 is shareTargets.get(n - 2).
		final List<ResolveInfo> others = shareTargets = queryShareTargets();
		Drawable[] appIcons = new Drawable[others.size()];
		String[] appNames = new String[others.size()];
		ShareAppItem[] items = new ShareAppItem[others.size()];

		// Get each app's name and icon
		for (int i = 0; i < others.size(); i++) {
			ResolveInfo app = others.get(i);
			appIcons[i] = app.loadIcon(packageManager);
			appNames[i] = String.valueOf(app.loadLabel(packageManager));
		}

		// Add the default apps to the adapter
		ShareAppItem saveIcon = new ShareAppItem(getResources().getDrawable(
				R.mipmap.ic_save_white_48dp), "Save to gallery");
		ShareAppItem wallpaperIcon = new ShareAppItem(getResources()
				.getDrawable(R.mipmap.ic_wallpaper_white_48dp), "SetWallpaper");

		for (int i = 0; i < others.size(); i++) {
			items[i] = new ShareAppItem(appIcons[i], appNames[i]);
		}

		// The two fixed items must stay first and in this order, because onShareItemSelected
		// treats position 0 as save and 1 as wallpaper.
		shareItems.add(saveIcon);
		shareItems.add(wallpaperIcon);

		// Apps follow in shareTargets order, which keeps the position - 2 mapping valid.
		for (int i = 0; i < others.size(); i++) {
			shareItems.add(items[i]);
		}

		ShareAppAdapter adapter = new ShareAppAdapter(LauncherActivity.this,
				shareItems, getResources());

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// We will need to manage what to do if user chooses save, set
				// as wallpaper, or specific app for sharing
				onShareItemSelected(position);
			}
		});

		// Built once here and reused; every tap on the Frames button shows this same dialog.
		final Dialog frameSelectDialog = new Dialog(this,
				R.style.DialogSlideAnimationTopDown);

		frameSelectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.sample, null);
		frameSelectDialog.setContentView(layout);
		// The dialog fills the screen in both directions.
		frameSelectDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
		frameSelectDialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
		frameSelectDialog.getWindow().setGravity(Gravity.CENTER);

		// Static, so it is reset here rather than carried over from an earlier instance of the
		// activity.
		wallpaperPending = false;

		// create the grid item mapping
		GridView frameGridView = (GridView) layout.findViewById(R.id.oneframe);
		FrameAdapter frameAdapter = new FrameAdapter(this);

		frameGridView.setAdapter(frameAdapter);

		// on select an item from gridview
		frameGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid position doubles as applyFrame's case index, so frameIcons and the
				// switch in applyFrame must list the frames in the same order.
				applyFrame(position);
				frameSelectDialog.dismiss();
			}

		});

		framesButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				frameSelectDialog.show();
			}
		});

		optionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button toggles the panel.
				if (optionsLayout.getVisibility() == View.INVISIBLE) {
					optionsLayout.setVisibility(View.VISIBLE);
					optionsLayout.startAnimation(slideLeftIn);
				} else {
					hideOptionsPanel();
				}
			}
		});

		// On stickersButton click, display sticker picker dialog
		stickersButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the frame picker, a fresh sticker dialog and adapter are built on every
				// tap.
				final Dialog stickerSelectDialog = new Dialog(
						LauncherActivity.this,
						R.style.DialogSlideAnimationTopDown);
				stickerSelectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater inflater = (LayoutInflater) LauncherActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(
						R.layout.gridview_for_stickers, null);
				stickerSelectDialog.setContentView(layout);
				stickerSelectDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
				stickerSelectDialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
				stickerSelectDialog.getWindow().setGravity(Gravity.CENTER);

				// create the grid item mapping
				GridView gridView = (GridView) layout
						.findViewById(R.id.gridview_stickers);
				StickerAdapter adapter = new StickerAdapter(LauncherActivity.this);

				gridView.setAdapter(adapter);

				// on select an item from gridview
				gridView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position maps straight to addSticker's case and to the icon shown in
						// that cell.
						addSticker(position);

						stickerSelectDialog.dismiss();
					}
				});

				stickerSelectDialog.show();
			}
		});

		// Once the workspace is laid out, size the layout params and apply
		// the selected frame
		workspace.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Removing the listener first makes this run once, so later layout passes
						// neither re-apply the frame nor replace params already given to views.
						workspace.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);

						// Measured sizes are only valid after layout, which is why frame sizing
						// waits for this callback; before it, workWidth and workHeight are 0.
						workWidth = workspace.getMeasuredWidth();
						workHeight = workspace.getMeasuredHeight();

						int width = workWidth;
						int height = workspace.getHeight();

						// One params object is made here and later handed to every sticker and
						// text overlay.
						overlayParams = new RelativeLayout.LayoutParams(width,
								height);

						overlayParams.setMargins(0, 0, 0, 0);

						frameParams = new LayoutParams(workWidth, workHeight);

						// Frame sizing needs workWidth and workHeight, so the first frame, from
						// BackgroundSelection.selectedIndex, is applied only now.
						applyFrame(BackgroundSelection.selectedIndex);
					}
				});

		// If delete button is clicked, delete the last sticker
		deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Removes the newest overlay, or the one touched last, since moveToFront moves
				// touched items to the end; with no overlays left, the photo is cleared instead.
				int len = stickerViews.size();
				if (len > 0) {
					StickerView possibleView = stickerViews.get(len - 1);
					removedLast = false;

					// Both branches do the same move from stickerViews to removedStickers; a view
					// that is neither sticker nor text stays in the list.
					if (possibleView.isSticker) {

						try {
							frameLayout.removeView(possibleView);
							removedStickers.add(stickerViews.get(len - 1));
							removedLast = true;
							stickerViews.remove(len - 1);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (possibleView.isText) {

						try {
							frameLayout.removeView(possibleView);
							removedLast = true;
							removedStickers.add(stickerViews.get(len - 1));
							stickerViews.remove(len - 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// hasImage is cleared but the bitmap field keeps the photo, which is what lets
					// Undo put the same photo back.
					if (photoView.hasImage) {
						photoView.hasImage = false;
						photoView.setImageResource(R.drawable.plus);
						photoView.setScaleType(ScaleType.CENTER);
						// Because bitmap still holds the cleared photo, resetTransform centres
						// using that photo's size.
						photoView.resetTransform();
						photoView.invalidate();
					} else {
						// Already empty: the plus is shown again with an identity image matrix.
						photoView.setImageResource(R.drawable.plus);
						photoView.setScaleType(ScaleType.CENTER);
						photoView.setImageMatrix(new Matrix());
						photoView.invalidate();
					}
				}

				// Precedence reads this as: removed overlays exist, or (the photo is cleared and
				// its bitmap kept), that is, something Undo can restore.
				if (removedStickers.size() > 0 || photoView.hasImage == false
						&& photoView.bitmap != null) {
					undoButton.setAlpha(255);
					undoButton.setClickable(true);
				}

				// Nothing is left to delete once there are no overlays and no photo.
				if (stickerViews.size() == 0 && photoView.hasImage == false) {
					deleteButton.setAlpha(100);
					deleteButton.setClickable(false);
				}

				frameLayout.invalidate();
				workspace.invalidate();
			}
		});

		// The undo button will undo deletions and replacing the photo
		undoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int len = removedStickers.size();

				// A cleared photo is restored before any removed overlay. setImageBitmap with a
				// non-null bitmap on the photo view also sets hasImage to true.
				if (photoView.hasImage == false && photoView.bitmap != null) {
					photoView.setScaleType(ScaleType.MATRIX);
					photoView.setImageBitmap(photoView.bitmap);
					// Drops any drag, zoom or rotation and re-centres the photo on the frame's
					// open area.
					photoView.resetTransform();
					photoView.invalidate();

					deleteButton.setAlpha(255);
					deleteButton.setClickable(true);
					undoCount++;

					photoView.hasImage = true;
				} else if (len > 0) {
					try {
						// Pops the last removed overlay and puts it back on top of frameLayout and
						// at the end of stickerViews.
						StickerView possibleView = removedStickers.get(len - 1);

						frameLayout.addView(possibleView);
						stickerViews.add(removedStickers.remove(len - 1));
						undoCount++;
						frameLayout.invalidate();

						if (stickerViews.size() > 0) {
							deleteButton.setAlpha(255);
							deleteButton.setClickable(true);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					if (removedStickers.size() > 0) {
						undoButton.setAlpha(255);
						undoButton.setClickable(true);
					} else {
						undoButton.setAlpha(100);
						undoButton.setClickable(false);
					}

				} else {
					undoButton.setAlpha(100);
					undoButton.setClickable(false);
				}

				// Recomputes Undo from the final state, overriding what the branches above set;
				// after restoring the photo with two overlays still removed, for example, Undo
				// stays enabled.
				if (removedStickers.size() > 0 || photoView.hasImage == false
						&& photoView.bitmap != null) {
					undoButton.setAlpha(255);
					undoButton.setClickable(true);
				} else {
					undoButton.setAlpha(100);
					undoButton.setClickable(false);
				}
			}
		});

		textButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTextDialog();
			}

		});
	}

	// Saves the image for the live wallpaper and stores its path under "wall".
	private void saveWallpaper(Bitmap imageBitmap) {
		File outFile = null;
		FileOutputStream fos;
		try {
			fos = null;
			// Writes into a folder named after AppConfig.appName at the root of external storage,
			// creating it if needed.
			outFile = new File(Environment.getExternalStorageDirectory()
					.toString() + "/" + AppConfig.appName + "/");
			outFile.mkdirs();
			outFile = new File(outFile, "wallpaper.png");
			// The old file is removed first, so the image always lands at the same fixed name and
			// path.
			if (outFile.exists()) {
				outFile.delete();
			}
			try {
				fos = new FileOutputStream(outFile);
				// PNG is lossless, so the quality argument 100 does not change the output.
				imageBitmap.compress(android.graphics.Bitmap.CompressFormat.PNG,
						100, fos);
				fos.flush();
				fos.close();
				// The path is stored only after the write and close succeed; a failure leaves the
				// earlier "wall" value as it was.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("wall", outFile.getAbsolutePath());
				editor.apply();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Hides the loading text and the options panel.
	private void hideOptionsPanel() {
		loadingText.setVisibility(View.INVISIBLE);
		optionsLayout.startAnimation(slideOutAnim);
		optionsLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles three cases. Request 2 is a gallery pick that is decoded into the photo view,
		// request 5 only prints its "grid" extra, and a cancelled result restores the last frame
		// while a wallpaper change is pending.
		Bitmap imageBitmap = null;

		if (requestCode == 2 && resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String imgPath = null;
			// Resolves the picked content URI to a file path through the MediaStore DATA column,
			// since decodeFile needs a path.
			String[] filePath = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePath, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePath[0]);
				imgPath = cursor.getString(columnIndex);
				cursor.close();
			}
			// Without a path, for example when the query returns no cursor, nothing is decoded and
			// the photo view is left as it is.
			if (imgPath != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Subsamples to save memory. The decoder may round the factor down to a power of
				// two, so a 4000x3000 photo can come back as 2000x1500.
				options.inSampleSize = 3;

				try {
					imageBitmap = BitmapFactory.decodeFile(imgPath, options);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		if (requestCode == 5 && resultCode == RESULT_OK) {

			System.out.println("result ok ");
			Bundle extras = data.getExtras();
			int result = extras.getInt("grid");
			System.out.println("result ok " + result);

		}

		if (resultCode == RESULT_CANCELED && wallpaperPending
				&& resultMode == 1) {
			applyFrame(lastFrameIndex);
		}

		// Only a successful decode changes the photo view.
		if (imageBitmap != null) {
			photoView.setScaleType(ScaleType.MATRIX);
			// The photo view is not a sticker, so this also stores the bitmap and sets hasImage.
			photoView.setImageBitmap(imageBitmap);
			photoView.resetTransform();
			// This identity matrix is replaced by the centerAt call below, which is what finally
			// centres the photo in the frame's open area.
			photoView.setImageMatrix(new Matrix());

			// Re-applies the current frame's params so the photo sits inside the frame opening.
			photoView.setLayoutParams(frameParams);

			photoView.centerAt(centerX, centerY);
			photoView.invalidate();

			deleteButton.setAlpha(255);
			deleteButton.setClickable(true);
			photoView.hasImage = true;

		}

	}

	/**
	 * Registered in onCreate; no key change leads to any action.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

	}

	/**
	 * Returns false, so a touch passed here is never consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	// Set image as the background, and use it to calculate the space on the
	// photoview
	private void applyFrame(int index) {
		// Every case follows the same pattern. It decodes the frame art, gives the photo view
		// workspace-sized params whose margins are the opening's insets as fractions of workWidth
		// and workHeight, and passes the same four values to setFrameMargins. The two calls must
		// stay in step, or photos are centred on the wrong point. Case 1 with a 1080x1600
		// workspace gives insets (72, 200, 77, 266) by integer division, a 931x1134 opening and a
		// centre of (465, 567).
		switch (index) {

		case 0:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.frame1);
			frameParams = new LayoutParams(
					workWidth, workHeight);

			frameParams.setMargins((int) (workWidth / 7.9F),
					(int) (workHeight / 7.5F), (int) (workWidth / 6.7F),
					(int) (workHeight / 5.5F));

			photoView.setLayoutParams(frameParams);

			setFrameMargins((int) (workWidth / 7.9F), (int) (workHeight / 7.5F),
					(int) (workWidth / 6.7F), (int) (workHeight / 5.5F));

			break;

		case 1:

			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.frame2);
			frameParams = new LayoutParams(
					workWidth, workHeight);
			frameParams.setMargins(workWidth / 15, workHeight / 8,
					workWidth / 14, workHeight / 6);
			photoView.setLayoutParams(frameParams);

			setFrameMargins(workWidth / 15, workHeight / 8, workWidth / 14,
					workHeight / 6);

			break;

		case 2:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.frame3);
			frameParams = new LayoutParams(
					workWidth, workHeight);
			frameParams.setMargins(workWidth / 16, workHeight / 8,
					workWidth / 16, workHeight / 5);
			photoView.setLayoutParams(frameParams);

			setFrameMargins(workWidth / 16, workHeight / 8, workWidth / 16,
					workHeight / 5);

			break;

		case 3:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.frame4);
			frameParams = new LayoutParams(
					workWidth, workHeight);
			frameParams.setMargins(workWidth / 16, workHeight / 8,
					workWidth / 11, workHeight / 4);
			photoView.setLayoutParams(frameParams);

			setFrameMargins(workWidth / 16, workHeight / 8, workWidth / 11,
					workHeight / 4);
			break;

		case 4:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.frame5);
			frameParams = new LayoutParams(
					workWidth, workHeight);
			frameParams.setMargins(workWidth / 12, workHeight / 8,
					workWidth / 8, workHeight / 6);
			photoView.setLayoutParams(frameParams);

			setFrameMargins(workWidth / 12, workHeight / 8, workWidth / 8,
					workHeight / 6);
			break;

		case 5:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.frame6);
			frameParams = new LayoutParams(
					workWidth, workHeight);
			frameParams.setMargins(workWidth / 16, workHeight / 14,
					workWidth / 3, workHeight / 3);
			photoView.setLayoutParams(frameParams);

			setFrameMargins(workWidth / 16, workHeight / 14, workWidth / 3,
					workHeight / 3);
			break;

		case 6:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.frame7);
			frameParams = new LayoutParams(
					workWidth, workHeight);
			// frameLeft , frameTop, frameRight , frameBottom
			frameParams.setMargins(workWidth / 12, workHeight / 7,
					workWidth / 12, workHeight / 2);
			photoView.setLayoutParams(frameParams);

			setFrameMargins(workWidth / 12, workHeight / 7, workWidth / 12,
					workHeight / 2);
			break;

		case 7:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.frame8);
			frameParams = new LayoutParams(
					workWidth, workHeight);
			frameParams.setMargins(workWidth / 15, workHeight / 6,
					workWidth / 7, workHeight / 7);
			photoView.setLayoutParams(frameParams);

			setFrameMargins(workWidth / 15, workHeight / 6, workWidth / 7,
					workHeight / 7);
			break;

		case 8:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.frame9);
			frameParams = new LayoutParams(
					workWidth, workHeight);
			frameParams.setMargins(workWidth / 14, workHeight / 5,
					workWidth / 8, workHeight / 18);
			photoView.setLayoutParams(frameParams);

			setFrameMargins(workWidth / 14, workHeight / 5, workWidth / 8,
					workHeight / 18);
			break;

		case 9:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.frame10);
			frameParams = new LayoutParams(
					workWidth, workHeight);
			frameParams.setMargins(workWidth / 20, workHeight / 8,
					workWidth / 20, workHeight / 5);
			photoView.setLayoutParams(frameParams);

			setFrameMargins(workWidth / 20, workHeight / 8, workWidth / 20,
					workHeight / 5);
			break;

		// The switch skips frame12's predecessor and frameIcons skips frameicon11 in the same way,
		// so grid position 10 and case 10 both mean frame12, and the offset holds to the end.
		case 10:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.frame12);
			frameParams = new LayoutParams(
					workWidth, workHeight);
			frameParams.setMargins(workWidth / 10, workHeight / 6,
					workWidth / 8, workHeight / 6);
			photoView.setLayoutParams(frameParams);

			setFrameMargins(workWidth / 10, workHeight / 6, workWidth / 8,
					workHeight / 6);

			break;

		case 11:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.frame13);
			frameParams = new LayoutParams(
					workWidth, workHeight);
			frameParams.setMargins(workWidth / 14, workHeight / 5,
					workWidth / 18, workHeight / 6);
			photoView.setLayoutParams(frameParams);

			setFrameMargins(workWidth / 14, workHeight / 5, workWidth / 18,
					workHeight / 6);
			break;

		case 12:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.frame14);
			frameParams = new LayoutParams(
					workWidth, workHeight);
			// The cast applies to the quotient: 1600 / 6.7 = 238.8, stored as 238.
			frameParams.setMargins(workWidth / 16, workHeight / 8,
					workWidth / 16, (int) (workHeight / 6.7));
			photoView.setLayoutParams(frameParams);

			setFrameMargins(workWidth / 16, workHeight / 8, workWidth / 16,
					(int) (workHeight / 6.7));
			break;

		case 13:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.frame15);
			frameParams = new LayoutParams(
					workWidth, workHeight);
			frameParams.setMargins(workWidth / 12, workHeight / 6,
					workWidth / 12, workHeight / 12);
			photoView.setLayoutParams(frameParams);

			setFrameMargins(workWidth / 12, workHeight / 6, workWidth / 12,
					workHeight / 12);
			break;

		case 14:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.frame16);
			frameParams = new LayoutParams(
					workWidth, workHeight);
			frameParams.setMargins(workWidth / 8, workHeight / 7,
					workWidth / 3, workHeight / 6);
			photoView.setLayoutParams(frameParams);

			setFrameMargins(workWidth / 8, workHeight / 7, workWidth / 3,
					workHeight / 6);
			break;

		case 15:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.frame17);
			frameParams = new LayoutParams(
					workWidth, workHeight);
			frameParams.setMargins(workWidth / 12, workHeight / 6,
					workWidth / 8, workHeight / 6);
			photoView.setLayoutParams(frameParams);

			setFrameMargins(workWidth / 12, workHeight / 6, workWidth / 8,
					workHeight / 6);
			break;

		case 16:

			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.frame18);
			frameParams = new LayoutParams(
					workWidth, workHeight);
			frameParams.setMargins(workWidth / 10, workHeight / 9,
					workWidth / 11, workHeight / 4);
			photoView.setLayoutParams(frameParams);

			setFrameMargins(workWidth / 10, workHeight / 9, workWidth / 11,
					workHeight / 4);
			break;

		case 17:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.frame19);
			frameParams = new LayoutParams(
					workWidth, workHeight);
			frameParams.setMargins(workWidth / 8, workHeight / 8,
					workWidth / 12, workHeight / 4);
			photoView.setLayoutParams(frameParams);

			setFrameMargins(workWidth / 8, workHeight / 8, workWidth / 12,
					workHeight / 4);
			break;

		case 18:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.frame20);
			frameParams = new LayoutParams(
					workWidth, workHeight);
			frameParams.setMargins(workWidth / 15, workHeight / 10,
					workWidth / 12, workHeight / 7);
			photoView.setLayoutParams(frameParams);

			setFrameMargins(workWidth / 15, workHeight / 10, workWidth / 12,
					workHeight / 7);
			break;

		case 19:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.frame21);
			frameParams = new LayoutParams(
					workWidth, workHeight);
			frameParams.setMargins(workWidth / 8, workHeight / 9,
					workWidth / 5, workHeight / 7);
			photoView.setLayoutParams(frameParams);

			setFrameMargins(workWidth / 8, workHeight / 9, workWidth / 5,
					workHeight / 7);
			break;

		case 20:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.frame22);
			frameParams = new LayoutParams(
					workWidth, workHeight);
			// 1600 / 2.8 = 571.4 becomes 571, so a 1080x1600 workspace leaves an opening 1600 -
			// 133 - 571 = 896 pixels high.
			frameParams.setMargins(workWidth / 15, workHeight / 12,
					workWidth / 15, (int) (workHeight / 2.8));
			photoView.setLayoutParams(frameParams);

			setFrameMargins(workWidth / 15, workHeight / 12, workWidth / 15,
					(int) (workHeight / 2.8));
			break;

		case 21:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.frame23);
			frameParams = new LayoutParams(
					workWidth, workHeight);
			frameParams.setMargins(workWidth / 8, workHeight / 9,
					workWidth / 8, workHeight / 3);
			photoView.setLayoutParams(frameParams);

			setFrameMargins(workWidth / 8, workHeight / 9, workWidth / 8,
					workHeight / 3);
			break;

		case 22:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.frame24);
			frameParams = new LayoutParams(
					workWidth, workHeight);
			frameParams.setMargins(workWidth / 18, workHeight / 8,
					workWidth / 18, workHeight / 6);
			photoView.setLayoutParams(frameParams);

			setFrameMargins(workWidth / 18, workHeight / 8, workWidth / 18,
					workHeight / 6);
			break;

		case 23:
			frameBitmap = BitmapFactory.decodeResource(getResources(),
					R.mipmap.frame25);
			frameParams = new LayoutParams(
					workWidth, workHeight);
			frameParams.setMargins(workWidth / 8, workHeight / 7,
					workWidth / 7, (int) (workHeight / 2.4));
			photoView.setLayoutParams(frameParams);
			setFrameMargins(workWidth / 8, workHeight / 7, workWidth / 7,
					(int) (workHeight / 2.4));
			break;
		}

		// Runs after the switch for any index; an index without a case re-shows the previous
		// frameBitmap, or null if none has been decoded yet.
		photoView.setBackgroundColor(getResources().getColor(R.color.black));
		frameBackground.setImageBitmap(frameBitmap);
	}

	/**
	 * Stores the four insets and derives the centre of the open area inside the frame, which
	 * centerAt uses to place the photo. The photo view itself sits at the left and top insets and
	 * fills the open area, so the centre is taken inside it. For example, with a 1080x1600
	 * workspace and frame 0 (136, 213, 161, 290), the open area is 783x1097, so the centre is
	 * (391, 548).
	 */
	private void setFrameMargins(int left, int top, int right, int bottom) {
		frameLeft = left;
		frameRight = right;
		frameTop = top;
		frameBottom = bottom;

		int frameWidth = workWidth - (left + right);
		int frameHeight = workHeight - (top + bottom);

		// Integer halves: an opening 931 wide gives a centre x of 465.
		centerX = frameWidth / 2;
		centerY = frameHeight / 2;
	}

	// Add the sticker specified by the index.
	void addSticker(int index) {
		// Indexes 0 to 32 match the sticker grid; any other index leaves addedSticker null so
		// nothing is added, though the removal history below is still cleared.
		Bitmap addedSticker = null;
		switch (index) {
		case 0:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker1);
			break;
		case 1:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker2);
			break;
		case 2:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker3);
			break;
		case 3:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker4);
			break;
		case 4:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker5);
			break;
		case 5:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker6);
			break;
		case 6:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker7);
			break;
		case 7:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker8);
			break;
		case 8:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker9);
			break;
		case 9:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker10);
			break;
		case 10:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker11);
			break;
		case 11:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker12);
			break;
		case 12:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker13);
			break;
		case 13:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker14);
			break;
		case 14:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker15);
			break;
		case 15:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker16);
			break;
		case 16:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker17);
			break;
		case 17:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker18);
			break;
		case 18:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker19);
			break;
		case 19:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker20);
			break;
		case 20:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker21);
			break;
		case 21:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker22);
			break;
		case 22:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker23);
			break;
		case 23:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker24);
			break;
		case 24:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker25);
			break;
		case 25:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker26);
			break;
		case 26:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker27);
			break;
		case 27:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker28);
			break;
		case 28:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker29);
			break;
		case 29:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker30);
			break;
		case 30:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker31);
			break;
		case 31:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker32);
			break;
		case 32:
			addedSticker = BitmapFactory.decodeResource(getResources(),
					R.drawable.sticker33);
			break;
		}
		// Adding a sticker discards the removed overlays, so Undo can no longer bring them back.
		removedStickers.clear();
		if (removedStickers.size() == 0) {
			undoButton.setAlpha(100);
		}

		if (addedSticker != null) {
			StickerView stickerView = new StickerView(getApplicationContext());
			// isSticker is still false during this call, so the sticker's bitmap field and
			// hasImage are set just as for the photo.
			stickerView.setImageBitmap(addedSticker);

			stickerView.isSticker = true;

			stickerView.setLayoutParams(overlayParams);

			// The position is the index the view is about to take in stickerViews, which
			// moveToFront relies on when it reorders.
			stickerView.setPosition(stickerViews.size());
			frameLayout.addView(stickerView);
			stickerView.invalidate();
			frameLayout.invalidate();
			stickerViews.add(stickerView);

			deleteButton.setAlpha(255);
			deleteButton.setClickable(true);
		}
	}

	// Text Dialog box
	void showTextDialog() {
		// With the template cleared, the prefill and colour checks below take their null branch:
		// the input starts empty and the colour white.
		textTemplate = null;

		// The text is drawn onto a bitmap by an off-screen TextView. When the
		// user clicks OK, the values from this dialog box are put in a new
		// StickerView.
		textPreview = new TextView(this);

		final Dialog dialog;

		// select one of the animated dialogs
		Random rand = new Random();

		animatedDialog = null;
		int randomNum = rand.nextInt(4);

		switch (randomNum) {
		case 0:
			animatedDialog = new Dialog(this,
					R.style.DialogSlideAnimationDown);
			break;
		case 1:
			animatedDialog = new Dialog(this,
					R.style.DialogSlideAnimationRight);
			break;
		case 2:
			animatedDialog = new Dialog(this,
					R.style.DialogSlideAnimationLeft);
			break;
		case 3:
			animatedDialog = new Dialog(this, R.style.DialogSlideAnimationTop);
			break;
		default:
			animatedDialog = new Dialog(this, R.style.DialogSlideAnimationTop);
			break;

		}

		dialog = new Dialog(this, R.style.DialogSlideAnimationTopDown);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.text_dialog, null);

		// set the layout of dimentions
		DisplayMetrics display = getResources().getDisplayMetrics();
		int windowWidth = display.widthPixels;

		// Dimensions
		dialog.setContentView(layout);
		// Leaves 20 pixels in total, for example a 1060-pixel dialog on a 1080-pixel screen; the
		// height is left to the window's default.
		dialog.getWindow().getAttributes().width = windowWidth - 20;

		dialog.getWindow().setGravity(Gravity.CENTER);

		// A transparent window background lets only the inflated layout show.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		// Text dialog box title
		TextView textView = (TextView) dialog
				.findViewById(R.id.text_for_text);
		// The dialog lookups work because setContentView has already run; Dialog.findViewById
		// returns null before that.
		textView.setText("Enter Your Text:");
		textView.setPadding(10, 10, 10, 10);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(20);

		final EditText input = (EditText) dialog
				.findViewById(R.id.text_enter);
		input.setHint("click here");
		if (textTemplate != null)
			input.setText(textTemplate.text);

		// pick text color option
		TextView pickTextColor = (TextView) dialog
				.findViewById(R.id.text_color);
		pickTextColor.setText("Select Text Color :");
		pickTextColor.setPadding(10, 20, 10, 10);
		pickTextColor.setGravity(Gravity.CENTER);
		pickTextColor.setTextSize(20);

		textColorButton = (Button) dialog
				.findViewById(R.id.textcolorbutton);

		if (textTemplate != null)
			textColor = textTemplate.textColor;
		else
			textColor = Color.WHITE;

		// The colour button's background doubles as a swatch of the current text colour.
		textColorButton.setBackgroundColor(textColor);

		textColorButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens at the current colour; its callback updates only the field and
				// the swatch, and nothing is applied until OK is pressed.
				AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(
						LauncherActivity.this, textColor, false,
						new AmbilWarnaDialog.OnColorSelectedListener() {
							// select a color for the text
							public void onColorSelected(
									AmbilWarnaDialog dialog, int color) {
								textColor = color;
								textColorButton.setBackgroundColor(color);
							}
						});

				colorPicker.show();
			}
		});

		// pick text style option
		TextView pickTextStyle = (TextView) dialog
				.findViewById(R.id.text_style);
		pickTextStyle.setText("Select Text Style :");
		pickTextStyle.setPadding(10, 20, 10, 10);
		pickTextStyle.setGravity(Gravity.CENTER);
		pickTextStyle.setTextSize(20);

		Spinner fontSpinner = (Spinner) dialog
				.findViewById(R.id.spinner3);

		// Each spinner row is drawn in its own font by FontAdapter.
		fontSpinner.setAdapter(new FontAdapter(this,
				R.layout.custom_spinner, fontNames));

		fontSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});

		ImageButton btnOk = (ImageButton) dialog
				.findViewById(R.id.button_ok);
		ImageButton btnCancel = (ImageButton) dialog
				.findViewById(R.id.button_cancel);
		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The preview view is never attached to a window; it is sized and drawn by hand
				// below.
				textPreview.setText(input.getText().toString());
				textPreview.setTextColor(textColor);

				// Spinner positions follow fontNames: 0 to 10 load that font's asset file, and any
				// other position, in practice 11, loads SCIFI2KU.
				if (fontSpinner.getSelectedItemPosition() == 0) {
					currentFont = Typeface.createFromAsset(
							getAssets(),
							"fonts/AIKELSO-BL.ttf");

					textPreview.setTypeface(currentFont);

				} else if (fontSpinner.getSelectedItemPosition() == 1) {
					currentFont = Typeface.createFromAsset(
							getAssets(), "fonts/ALBERTINO.ttf");
					textPreview.setTypeface(currentFont);

				} else if (fontSpinner.getSelectedItemPosition() == 2) {
					currentFont = Typeface.createFromAsset(
							getAssets(),
							"fonts/ANTIPASTO REGULAR.otf");
					textPreview.setTypeface(currentFont);

				} else if (fontSpinner.getSelectedItemPosition() == 3) {
					currentFont = Typeface.createFromAsset(
							getAssets(),
							"fonts/BERLIN EMAILl SCHADOW.ttf");
					textPreview.setTypeface(currentFont);

				} else if (fontSpinner.getSelectedItemPosition() == 4) {
					currentFont = Typeface.createFromAsset(
							getAssets(), "fonts/BRASSL.ttf");
					textPreview.setTypeface(currentFont);

				} else if (fontSpinner.getSelectedItemPosition() == 5) {
					currentFont = Typeface.createFromAsset(
							getAssets(), "fonts/CARBONO_PW.ttf");
					textPreview.setTypeface(currentFont);

				} else if (fontSpinner.getSelectedItemPosition() == 6) {
					currentFont = Typeface.createFromAsset(
							getAssets(), "fonts/CHELIVES.ttf");
					textPreview.setTypeface(currentFont);

				} else if (fontSpinner.getSelectedItemPosition() == 7) {
					currentFont = Typeface.createFromAsset(
							getAssets(), "fonts/FORDSCRIPT.ttf");
					textPreview.setTypeface(currentFont);

				} else if (fontSpinner.getSelectedItemPosition() == 8) {
					currentFont = Typeface.createFromAsset(
							getAssets(), "fonts/HAWKEYE.ttf");
					textPreview.setTypeface(currentFont);

				} else if (fontSpinner.getSelectedItemPosition() == 9) {
					currentFont = Typeface.createFromAsset(
							getAssets(), "fonts/HOMINIS.ttf");
					textPreview.setTypeface(currentFont);

				} else if (fontSpinner.getSelectedItemPosition() == 10) {
					currentFont = Typeface.createFromAsset(
							getAssets(), "fonts/SCIFI2K2.ttf");
					textPreview.setTypeface(currentFont);

				} else {
					currentFont = Typeface.createFromAsset(
							getAssets(), "fonts/SCIFI2KU.ttf");
					textPreview.setTypeface(currentFont);

				}

				// As with stickers, adding text discards the deletion history; Undo is dimmed
				// unless a cleared photo can still be restored.
				removedStickers.clear();
				if (removedStickers.size() == 0 && (photoView.hasImage
						|| photoView.bitmap == null)) {
					undoButton.setAlpha(100);
				}

				// A new 400x800 ARGB bitmap is made on each OK press and kept in the static
				// textBitmap.
				textBitmap = Bitmap.createBitmap(400, 800,
						Bitmap.Config.ARGB_8888);
				Canvas textCanvas = new Canvas(textBitmap);
				// Manual layout gives the unattached view a 400x400 size, so draw renders the
				// centred text into the top part of the bitmap.
				textPreview.layout(0, 0, 400, 400);
				textPreview.setGravity(Gravity.CENTER);
				textPreview.draw(textCanvas);
				textPreview.setVisibility(View.INVISIBLE);

				StickerView textSticker = new StickerView(
						getApplicationContext());
				textSticker.isText = true;

				// configureText keeps textBitmap as the view's bitmap, whose 400-pixel width draw
				// uses to offset the text, and gives the paint the chosen colour and typeface.
				textSticker.configureText(input.getText().toString(),
						textColor, currentFont , textBitmap);

				textSticker.setLayoutParams(overlayParams);
				// As with stickers, the position is the index the overlay takes in stickerViews
				// next.
				textSticker.setPosition(stickerViews.size());
				frameLayout.addView(textSticker);
				frameLayout.invalidate();
				textSticker.invalidate();
				stickerViews.add(textSticker);

				deleteButton.setAlpha(255);
				deleteButton.setClickable(true);

				dialog.dismiss();

			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				textTemplate = null;
				dialog.dismiss();
			}

		});

		dialog.show();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// Set up grid for selecting stickers
	class StickerAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public StickerAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}

		/**
		 * The count comes from stickerIcons, and stickerLabels is read at the same positions.
		 */
		public int getCount() {
			return stickerIcons.length;
		}

		/**
		 * Items are handled by position only, so no item object or id is provided.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0l;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			StickerHolder holder;

			// View holder: a new row is inflated and its child views cached in the tag, while a
			// recycled row reuses the cached views.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gridview_row, null);
				holder = new StickerHolder();

				holder.label = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.image = (ImageView) convertView
						.findViewById(R.id.grid_image);
				convertView.setTag(holder);
			} else {
				holder = (StickerHolder) convertView.getTag();
			}

			holder.image.setAdjustViewBounds(true);
			holder.image.setScaleType(ScaleType.CENTER_CROP);
			holder.image.setPadding(8, 8, 8, 8);
			holder.label.setText(stickerLabels[position]);
			holder.image.setImageResource(stickerIcons[position]);
			return convertView;
		}

		// Keeps a reference to the view for each cell
		class StickerHolder {
			TextView label;
			ImageView image;
		}
	}

	// Set up grid for selecting frames
	public class FrameAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public FrameAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}

		/**
		 * One cell per frameIcons entry; applyFrame needs a case for each position.
		 */
		public int getCount() {
			return frameIcons.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0l;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			FrameHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gridview_row, null);
				holder = new FrameHolder();

				holder.image = (ImageView) convertView
						.findViewById(R.id.grid_image);
				holder.label = (TextView) convertView
						.findViewById(R.id.textView1);
				convertView.setTag(holder);
			} else {
				holder = (FrameHolder) convertView.getTag();
			}

			// Only the image is set; the label view found for the holder is left as the layout
			// defines it.
			holder.image.setScaleType(ScaleType.CENTER_CROP);
			holder.image.setImageResource(frameIcons[position]);

			return convertView;
		}

		// Keeps a reference to the view for each cell
		class FrameHolder {
			TextView label;
			ImageView image;
		}
	}

	// Saves, sets as wallpaper or shares the image, depending on the chosen item.
	private void onShareItemSelected(int position) {
		// Shows the loading text, then pauses the calling thread for 100 ms before the capture is
		// queued.
		loadingText.setVisibility(View.VISIBLE);
		try {
			Thread.sleep(100L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (position == 0) // Saves image to gallery
		{
			// Posting defers the capture to the main thread's queue, after this item click has
			// been handled.
			mainLayout.post(new Runnable() {
				@Override
				public void run() {

					try {
						// The controls are hidden first so they are left out of the snapshot.
						bottomLayout.setVisibility(View.GONE);
						optionButton.setVisibility(View.GONE);
						optionsLayout.setVisibility(View.GONE);
						mainLayout.invalidate();

						// buildDrawingCache renders the layout as it is now, without the controls;
						// getDrawingCache can still return null, in which case nothing is written.
						mainLayout.setDrawingCacheEnabled(true);
						mainLayout.buildDrawingCache();
						Bitmap b = mainLayout.getDrawingCache();
						if (b != null) {
							File outFile = null;
							FileOutputStream fos;

							try {
								fos = null;
								outFile = new File(Environment
										.getExternalStorageDirectory()
										.toString()
										+ "/"
										+ AppConfig.appName
										+ "/");
								outFile.mkdirs();
								// The name uses a random number from 0 to 9999. On a collision
								// another number is drawn, so an earlier image is never replaced.
								outFile = new File(outFile,
										"Image-"
												+ new Random().nextInt(10000)
												+ ".png");
								while (outFile.exists()) {
									outFile = new File(outFile.getParentFile(), "Image-"
											+ new Random().nextInt(10000) + ".png");
								}
								try {
									fos = new FileOutputStream(outFile);
									b.compress(
											android.graphics.Bitmap.CompressFormat.PNG,
											100, fos);
									fos.flush();
									fos.close();

									// The media scan broadcast lets the gallery index the new
									// file.
									Intent intent = new Intent(
											Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
											Uri.parse("file://"
													+ outFile.toString()));
									sendBroadcast(intent);
									Toast.makeText(getApplicationContext(),
											"Image is saved", Toast.LENGTH_SHORT)
											.show();
									Toast.makeText(getApplicationContext(), "Saved To Gallery",
											Toast.LENGTH_SHORT).show();
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(getApplicationContext(),
											"Error saving Image", Toast.LENGTH_SHORT)
											.show();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// The controls come back whether or not the write worked.
						bottomLayout.setVisibility(View.VISIBLE);
						optionButton.setVisibility(View.VISIBLE);
						optionsLayout.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs last even after a failure, so the options panel ends hidden with
						// its slide-out animation and the loading text is hidden too.
						hideOptionsPanel();
					}
				}
			});

		} else if (position == 1) // set as background
		{
			Toast.makeText(getApplicationContext(), "Please wait a moment",
					Toast.LENGTH_SHORT).show();
			mainLayout.post(new Runnable() {
				@Override
				public void run() {
					try {

						bottomLayout.setVisibility(View.GONE);
						optionsLayout.setVisibility(View.GONE);
						optionButton.setVisibility(View.GONE);

						mainLayout.setDrawingCacheEnabled(true);
						mainLayout.buildDrawingCache();
						mainLayout.invalidate();
						Bitmap b = mainLayout.getDrawingCache();
						if (b != null) {
							// The snapshot is written to its fixed file and the path stored before
							// the wallpaper screen is opened.
							saveWallpaper(b);
							try {
								Intent setWall = new Intent();
								// On API 16 and above the system preview opens directly on the
								// SunsetClock service, named by its Java package and canonical
								// class name; older versions get the generic live wallpaper
								// chooser.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
									setWall.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
									String pkgName = SunsetClock.class
											.getPackage().getName();
									String className = SunsetClock.class
											.getCanonicalName();
									setWall.putExtra(
											WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
											new ComponentName(pkgName,
													className));
								} else {
									setWall.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
								}
								// Request code 0; a cancelled return reaches onActivityResult,
								// where wallpaperPending and resultMode decide whether a frame is
								// re-applied.
								startActivityForResult(setWall, 0);
							} catch (Exception e) {

								Toast.makeText(LauncherActivity.this,
										"Error setting Wallpaper",
										Toast.LENGTH_SHORT).show();
							}
						}

						bottomLayout.setVisibility(View.VISIBLE);
						optionButton.setVisibility(View.VISIBLE);
						optionsLayout.setVisibility(View.VISIBLE);
						wallpaperPending = false;
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						hideOptionsPanel();
					}
				}
			});
		} else {
			// Rows from 2 onward map to share targets, so row 2 is shareTargets.get(0).
			shareWithApp(shareTargets.get(position - 2));
		}
	}

	// Initiate sharing to specific app selected by user
	private void shareWithApp(final ResolveInfo app) {
		// Same capture steps as saving, but the snapshot goes into the media store and is sent
		// with ACTION_SEND.
		mainLayout.post(new Runnable() {
			@Override
			public void run() {
				bottomLayout.setVisibility(View.GONE);
				optionButton.setVisibility(View.GONE);
				optionsLayout.setVisibility(View.GONE);

				mainLayout.setDrawingCacheEnabled(true);
				mainLayout.buildDrawingCache();
				Bitmap b = mainLayout.getDrawingCache();
				if (b != null) {

					try {

						// insertImage adds the bitmap to the media store and returns its content
						// URI as a string; a null result makes Uri.parse throw, which the catch
						// below absorbs.
						String path = MediaStore.Images.Media
								.insertImage(getContentResolver(), b,
										"Love Photo Frames", null);
						Uri screenshotUri = Uri.parse(path);

						final Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/png");
						intent.putExtra(Intent.EXTRA_SUBJECT,
								"You will definitely have good Photo Editor");

						// Setting the component sends straight to the chosen activity without a
						// chooser; with a null app the system resolves the intent.
						if (app != null) {
							intent.setComponent(new ComponentName(
									app.activityInfo.packageName,
									app.activityInfo.name));

						}
						intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
						startActivity(intent);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The controls are restored, but unlike the other two paths the options panel is
				// not hidden again and the loading text stays as it was.
				bottomLayout.setVisibility(View.VISIBLE);

				optionButton.setVisibility(View.VISIBLE);
				optionsLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	// Query for apps that handle an image send intent, keeping only the
	// listed ones
	private List<ResolveInfo> queryShareTargets() {
		List<ResolveInfo> shareAppList = new ArrayList<ResolveInfo>();
		Intent sharingIntent = new Intent(Intent.ACTION_SEND, null);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
		sharingIntent.setType("image/png");

		// Returns every activity that accepts an image/png send; the loop keeps those whose
		// package is on the fixed list, in the order returned, which becomes the order of the
		// share rows.
		List<ResolveInfo> others = getPackageManager().queryIntentActivities(
				sharingIntent, 0);

		for (ResolveInfo info : others) {
			String name = info.activityInfo.packageName;

			// Exact package-name match; an app with several matching activities contributes each
			// of them.
			if (name.equals("com.facebook.katana")
					|| name.equals("com.android.bluetooth")
					|| name.equals("com.google.android.apps.plus")
					|| name.equals("com.android.email")
					|| name.equals("com.google.android.gm")
					|| name.equals("com.whatsapp")
					|| name.equals("com.instagram.android")
					|| name.equals("org.telegram.messenger")
					|| name.equals("jp.naver.line.android")
					|| name.equals("com.facebook.orca")
					|| name.equals("com.google.android.apps.messaging")
					|| name.equals("com.bsb.hike")
					|| name.equals("com.yahoo.mobile.client.android.im")
					|| name.equals("com.tencent.mm")
					|| name.equals("com.facebook.lite")
					|| name.equals("kik.android")
					|| name.equals("com.nimbuzz")
					|| name.equals("com.imo.android.imoimbeta")
					|| name.equals("com.imo.android.imoim")
					|| name.equals("com.bbm")
					|| name.equals("com.google.android.talk")
					|| name.equals("com.groupme.android")
					|| name.equals("com.skype.raider")
					|| name.equals("com.twitter.android")
					|| name.equals("com.sgiggle.production")
					|| name.equals("com.path")
					|| name.equals("com.sec.chaton")
					|| name.equals("com.futurebits.instamessage.free")
					|| name.equals("com.vkontakte.android")
					|| name.equals("com.groupme.android")
					|| name.equals("com.viber.voip")
					|| name.equals("com.lenovo.anyshare.gps")
					|| name.equals("com.kakao.talk")
					|| name.equals("com.facebook.groups")
					|| name.equals("com.snapchat.android")
					|| name.equals("com.tumblr")
					|| name.equals("com.google.android.apps.blogger")
					|| name.equals("com.oovoo")
					|| name.equals("com.nimbuzz")
					|| name.equals("net.lovoo.android")
					|| name.equals("com.jnj.mocospace.android")
					|| name.equals("com.myyearbook.m")) {
				shareAppList.add(info);
			}
		}
		// The kept entries are already in shareAppList, so clearing the query result does not
		// change what is returned.
		others.clear();
		return shareAppList;
	}

	/**
	 * An ImageView that applies its own drag, pinch-zoom and two-finger rotate gestures through a
	 * Matrix; it serves as the photo, the stickers and the text overlays, and text overlays paint
	 * their string in draw under the same matrix.
	 */
	public class StickerView extends ImageView {

		/**
		 * Returned from onTouchEvent; true keeps this view receiving the rest of a gesture.
		 */
		private boolean touchable;

		/**
		 * matrix is the live transform; savedMatrix holds it at gesture start, so each move is
		 * applied from a fixed base instead of piling up.
		 */
		Matrix matrix = new Matrix();
		Matrix savedMatrix = new Matrix();
		final int modeNone = 0;
		final int modeDrag = 1;
		final int modeZoom = 2;
		int touchMode = modeNone;

		float startAngle = 0f;
		PointF startPoint = new PointF();
		PointF midPoint = new PointF();

		/**
		 * Finger distance when the second finger went down; the divisor for the zoom scale.
		 */
		float startDistance = 1f;
		/**
		 * Non-null only while two fingers are down, and rotation is applied only then.
		 */
		float[] pointerCoords = null;

		float currentAngle = 0;

		private Paint borderPaint;

		private Paint textPaint;
		/**
		 * Text overlays paint overlayText in draw; the photo and stickers only show their image.
		 */
		private boolean isText = false;
		protected String text;
		private String overlayText;
		protected int textColor = Color.WHITE;
		/**
		 * Set once a non-sticker view receives a non-null bitmap; Delete and Undo also set it
		 * directly on the photo view.
		 */
		protected boolean hasImage = false;
		/**
		 * Index of this view in stickerViews, used by moveToFront.
		 */
		private int position;
		/**
		 * Last non-null bitmap set on this view, or the text bitmap for text overlays; centerAt
		 * sizes from it, and it survives Delete on the photo.
		 */
		private Bitmap bitmap;
		/**
		 * Text is painted at 100 pixels, independent of the 400-pixel preview bitmap.
		 */
		private float textSize = 100f;
		Typeface typeface;
		protected boolean locked = false;
		public int index = -1;
		public boolean isSticker = false;

		public StickerView(Context context) {
			super(context);

			// setEnabled is overridden below to only store touchable, so this call turns on touch
			// handling without changing View's enabled state.
			setFocusable(true);
			setScaleType(ScaleType.MATRIX);
			setEnabled(true);
			initPaints();
			setWillNotDraw(false);
		}

		public void setPosition(int val) {
			position = val;
		}

		void initPaints() {
			borderPaint = new Paint();
			borderPaint.setAntiAlias(true);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(3f);
			borderPaint.setColor(Color.YELLOW);

			textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setFilterBitmap(true);
			textPaint.setColor(textColor);
			// typeface is still null here, so the default font applies until configureText sets
			// one.
			textPaint.setTypeface(typeface);
			textPaint.setTextSize(textSize);

		}

		@Override
		public void draw(Canvas canvas) {
			// The image is drawn first and any text is painted on top of it.
			super.draw(canvas);

			if (isText) {
				canvas.save();
				// setMatrix replaces the canvas transform with the gesture matrix instead of
				// adding to it; save and restore put the original back afterwards.
				canvas.setMatrix(matrix);

				// x is the canvas centre minus half the text bitmap's width and y is the canvas
				// centre; on a 1080-wide canvas with the 400-pixel bitmap, the string starts at x
				// = 340.
				canvas.drawText(overlayText, canvas.getWidth()/ 2- bitmap.getWidth() / 2, canvas.getHeight()/2, textPaint);
				canvas.restore();
			}
		}

		/**
		 * Clears the gesture state and re-centres on the frame's open area, using the activity's
		 * centerX and centerY, so resetTransform on any StickerView centres on that shared point.
		 */
		public void resetTransform() {
			matrix.reset();
			savedMatrix.reset();
			midPoint = new PointF();
			startPoint = new PointF();
			startAngle = 0;
			startDistance = 0;
			currentAngle = 0;

			centerAt(centerX, centerY);
			invalidate();
		}

		@Override
		public void setImageResource(int resId) {
			super.setImageResource(resId);

		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The super call lets ImageView handle clicks, such as the photo view's picker
			// listener.
			super.onTouchEvent(event);

			// Masking drops the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
			// match for any finger.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				// Only text and sticker views, whose positions index stickerViews, are passed to
				// moveToFront; the photo view is not in that list.
				if (isText || isSticker) {
					moveToFront(this);
				}
				savedMatrix.set(matrix);
				startPoint.set(event.getX(), event.getY());
				// A single finger drags, measured from this start point.
				touchMode = modeDrag;
				pointerCoords = null;
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN: {
				// A second finger switches to zoom and records the distance, midpoint and angle
				// that scale and rotation are measured from.
				startDistance = distanceBetween(event);
				savedMatrix.set(matrix);
				computeMidpoint(midPoint, event);
				touchMode = modeZoom;

				// Holds the two pointers' x values and then their y values; its presence enables
				// rotation in ACTION_MOVE.
				pointerCoords = new float[4];
				pointerCoords[0] = event.getX(0);
				pointerCoords[1] = event.getX(1);
				pointerCoords[2] = event.getY(0);
				pointerCoords[3] = event.getY(1);
				startAngle = angleBetween(event);

				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				// Lifting either of two fingers ends the gesture; the remaining finger does
				// nothing until a new down.
				touchMode = modeNone;
				pointerCoords = null;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// Drag restores the start matrix and translates by the total offset: down at (100,
				// 100) and now at (130, 80) gives (30, -20).
				if (touchMode == modeDrag) {
					matrix.set(savedMatrix);
					float dx = event.getX() - startPoint.x;
					float dy = event.getY() - startPoint.y;
					matrix.postTranslate(dx, dy);
				} else if (touchMode == modeZoom) {
					if (event.getPointerCount() == 2) {
						float newDistance = distanceBetween(event);
						matrix.set(savedMatrix);
						// Scaling is skipped while the fingers are within 10 pixels; going from
						// 200 to 300 pixels apart scales by 1.5 around the midpoint.
						if (newDistance > 10f) {
							float scale = (newDistance / startDistance);
							matrix.postScale(scale, scale, midPoint.x,
									midPoint.y);
						}
						if (pointerCoords != null) {
							currentAngle = angleBetween(event);
							// Rotation is the change in the angle of the line between the fingers,
							// applied around the view's centre after the scale, both starting from
							// savedMatrix.
							float newRot = currentAngle - startAngle;
							matrix.postRotate(newRot,
									getMeasuredWidth() / 2,
									getMeasuredHeight() / 2);
						}

					}
				}
				break;

			}
			}
			// Every event, down and up included, pushes the matrix to the image and redraws.
			setImageMatrix(matrix);
			invalidate();

			// Returning false on ACTION_DOWN would stop the rest of the gesture reaching this
			// view.
			return touchable;

		}

		@Override
		public void setEnabled(boolean isEnabled) {
			// Only stores the flag; View's own enabled state is not changed.
			touchable = isEnabled;
		}

		private float angleBetween(MotionEvent event) {
			// Angle of the vector from pointer 1 to pointer 0, in degrees from -180 to 180; with
			// screen y pointing down, pointer 0 at (100, 200) and pointer 1 at (100, 100) gives
			// 90.
			double dx = (event.getX(0) - event.getX(1));
			double dy = (event.getY(0) - event.getY(1));
			double angle = Math.atan2(dy, dx);

			return (float) Math.toDegrees(angle);
		}

		private float distanceBetween(MotionEvent event) {
			// Euclidean distance between the first two pointers; points (0, 0) and (30, 40) are 50
			// apart.
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}

		private void computeMidpoint(PointF mid, MotionEvent event) {
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			mid.set(x / 2, y / 2);
		}

		/**
		 * Centers the image on the specified point. Used for putting the photo
		 * directly in the middle of the frame.
		 */
		public void centerAt(int centerX, int centerY) {
			// Translates so the bitmap's middle lands on the given point. A 600x400 bitmap centred
			// at (391, 548) is placed at (91, 348). The bitmap field must be non-null or this
			// throws, so it is only valid after setImageBitmap or configureText.
			int x = centerX - bitmap.getWidth() / 2;
			int y = centerY - bitmap.getHeight() / 2;

			matrix.reset();
			savedMatrix.reset();
			matrix.setTranslate(x, y);
			setImageMatrix(matrix);
			invalidate();
		}

		@Override
		public void setImageBitmap(Bitmap bitmap) {
			super.setImageBitmap(bitmap);

			// Only non-sticker views record the bitmap, and a null bitmap leaves the previous
			// bitmap and hasImage in place.
			if (bitmap != null && !isSticker) {
				this.bitmap = bitmap;
				hasImage = true;
			}
		}

		public void configureText(String text, int textColor,
				Typeface typeface, Bitmap  textBitmap) {
			// The text overlay never gets an image; this bitmap only supplies the sizes used by
			// draw and centerAt.
			this.bitmap = textBitmap;
			textPaint.setColor(textColor);
			this.overlayText = text;
			textPaint.setTypeface(typeface);
		}
	}

	/**
	 * Moves the view to the end of stickerViews, so the overlay touched last is the next one
	 * Delete removes; frameLayout's child order is not changed. Positions are then renumbered: [A,
	 * B, C] with A touched becomes [B, C, A] with positions 0, 1 and 2.
	 */
	public void moveToFront(StickerView view) {
		if (stickerViews.size() > 0) {
			try {
				 int index = view.position;
				 // remove(int) uses the stored position; an out-of-range position throws and is
				 // caught, leaving the list as it was.
				 StickerView removed = stickerViews.remove(index);

				 stickerViews.add(removed);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// view.position still holds its old index at this point, and renumbering happens only
			// when that index is valid for the current list.
			if (view.position >= 0 && view.position < stickerViews.size()) {
				for (int i = 0; i < stickerViews.size(); i++) {
					stickerViews.get(i).setPosition(i);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the options panel first, then hides the loading text, and only then leaves
		// the activity.
		if (optionsLayout.getVisibility() == View.VISIBLE) {
			hideOptionsPanel();
		} else if (loadingText.getVisibility() == View.VISIBLE) {
			loadingText.setVisibility(View.INVISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Spinner adapter that shows each font name in its own typeface, both in the closed spinner
	 * and in the drop-down.
	 */
	public class FontAdapter extends ArrayAdapter<String> {

		public FontAdapter(Context context, int textViewResourceId,
				String[] items) {
			super(context, textViewResourceId, items);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return getFontView(position, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getFontView(position, parent);
		}

		public View getFontView(int position, ViewGroup parent) {
			// A new row is inflated on every call, without reusing convertView.
			LayoutInflater inflater = getLayoutInflater();
			View mySpinner = inflater.inflate(R.layout.custom_spinner,
					parent, false);
			TextView main_text = (TextView) mySpinner
					.findViewById(R.id.text_main_seen);
			main_text.setText(fontNames[position]);
			main_text.setTextSize(16);
			main_text.setTextColor(Color.BLACK);
			// Loads the row's font by position and, as a side effect, leaves it in currentFont;
			// the text dialog's OK handler reloads the font from the spinner choice, so this value
			// is not what the text ends up using.
			switch (position) {
			case 0:

				currentFont = Typeface.createFromAsset(getAssets(),
						"fonts/AIKELSO-BL.ttf");
				main_text.setTypeface(currentFont);
				break;
			case 1:

				currentFont = Typeface.createFromAsset(getAssets(),
						"fonts/ALBERTINO.ttf");
				main_text.setTypeface(currentFont);
				break;

			case 2:

				currentFont = Typeface.createFromAsset(getAssets(),
						"fonts/ANTIPASTO REGULAR.otf");
				main_text.setTypeface(currentFont);
				break;

			case 3:

				currentFont = Typeface.createFromAsset(getAssets(),
						"fonts/BERLIN EMAILl SCHADOW.ttf");
				main_text.setTypeface(currentFont);
				break;

			case 4:

				currentFont = Typeface.createFromAsset(getAssets(),
						"fonts/BRASSL.ttf");
				main_text.setTypeface(currentFont);
				break;

			case 5:

				currentFont = Typeface.createFromAsset(getAssets(),
						"fonts/CARBONO_PW.ttf");
				main_text.setTypeface(currentFont);
				break;

			case 6:

				currentFont = Typeface.createFromAsset(getAssets(),
						"fonts/CHELIVES.ttf");
				main_text.setTypeface(currentFont);
				break;

			case 7:

				currentFont = Typeface.createFromAsset(getAssets(),
						"fonts/FORDSCRIPT.ttf");
				main_text.setTypeface(currentFont);
				break;

			case 8:

				currentFont = Typeface.createFromAsset(getAssets(),
						"fonts/HAWKEYE.ttf");
				main_text.setTypeface(currentFont);
				break;

			case 9:

				currentFont = Typeface.createFromAsset(getAssets(),
						"fonts/HOMINIS.ttf");
				main_text.setTypeface(currentFont);
				break;

			case 10:

				currentFont = Typeface.createFromAsset(getAssets(),
						"fonts/SCIFI2K2.ttf");
				main_text.setTypeface(currentFont);
				break;

			case 11:

				currentFont = Typeface.createFromAsset(getAssets(),
						"fonts/SCIFI2KU.ttf");
				main_text.setTypeface(currentFont);
				break;

			default:

				currentFont = Typeface.createFromAsset(getAssets(),
						"fonts/ALBERTINO.ttf");
				main_text.setTypeface(currentFont);
				break;

			}

			return mySpinner;

		}
	}
}
