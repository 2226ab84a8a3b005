/*
 * Shows a color picker dialog that holds the color as an HSV triple plus a separate 0–255 alpha.
 * Touches on the hue strip, the saturation/brightness square and the optional alpha strip turn the
 * touch position into a value. That value is written to currentColorHsv or alpha, the matching
 * cursor is moved and the new-color swatch is repainted. getColor rebuilds ARGB from those fields;
 * OK hands it to the listener and dismisses, Cancel only dismisses. Cursor placement needs
 * measured view sizes, so it is repeated once after the first global layout pass.
 */
package galsavio.romantic_photo_frames;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Color picker dialog with hue, saturation/brightness and optional alpha selection.
 *
 */
public class AmbilWarnaDialog {

	/**
	 * Receives the ARGB color built by getColor when OK is pressed, together with the dialog that
	 * produced it.
	 */
	public interface OnColorSelectedListener {
		void onColorSelected(AmbilWarnaDialog dialog, int color);
	}

	final Dialog dialog;
	final OnColorSelectedListener listener;
	final View viewHue;
	final AmbilWarnaSquare viewSatVal;
	final ImageView viewCursor;
	final ViewGroup viewContainer;
	final View viewOldColor;
	final View viewNewColor;
	final ImageView viewTarget;
	final View viewAlphaOverlay;
	final ImageView viewAlphaCursor;
	final ImageView viewAlphaCheckered;

	/**
	 * Hue in degrees [0,360), saturation and brightness in [0,1]; every touch handler writes here
	 * and getColor and the cursor updaters read from it.
	 */
	final float[] currentColorHsv = new float[3];
	private final boolean supportsAlpha;
	/**
	 * Alpha 0–255, kept apart from the HSV triple because colorToHSV drops it; getColor puts it
	 * back into the top byte.
	 */
	int alpha;

	/**
	 * Create an AmbilWarnaDialog.
	 *
	 * @param launcherActivity Activity the dialog is shown in.
	 * @param color Current color.
	 * @param supportsAlpha Whether an alpha slider is offered.
	 * @param listener OnColorSelectedListener which is called when the color is confirmed.
	 */
	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	public AmbilWarnaDialog(LauncherActivity launcherActivity, int color, boolean supportsAlpha, OnColorSelectedListener listener) {
		this.supportsAlpha = supportsAlpha;
		this.listener = listener;

		if (!supportsAlpha) { // remove alpha if not supported
			// Setting the top byte makes the color fully opaque, so alpha starts at 255 and every
			// color returned stays opaque.
			color = color | 0xff000000;
		}

		Color.colorToHSV(color, currentColorHsv);
		this.alpha = Color.alpha(color);

		dialog = new Dialog(launcherActivity, R.style.DialogSlideAnimationTopDown);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = (LayoutInflater) launcherActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		dialogView = inflater.inflate(R.layout.ambilwarna_dialog, null);
		dialog.setContentView(dialogView);

		viewHue = dialogView.findViewById(R.id.ambilwarna_viewHue);
		viewSatVal = (AmbilWarnaSquare)dialogView.findViewById(R.id.ambilwarna_viewSatBri);
		viewCursor = (ImageView)dialogView.findViewById(R.id.ambilwarna_cursor);
		viewOldColor = dialogView.findViewById(R.id.ambilwarna_oldColor);
		viewNewColor = dialogView.findViewById(R.id.ambilwarna_newColor);
		viewTarget = (ImageView)dialogView.findViewById(R.id.ambilwarna_target);
		viewContainer = (ViewGroup)dialogView.findViewById(R.id.ambilwarna_viewContainer);
		viewAlphaOverlay = dialogView.findViewById(R.id.ambilwarna_overlay);
		viewAlphaCursor = (ImageView)dialogView.findViewById(R.id.ambilwarna_alphaCursor);
		viewAlphaCheckered = (ImageView)dialogView.findViewById(R.id.ambilwarna_alphaCheckered);

		final Button okButton = (Button)dialogView.findViewById(R.id.button1);
		final Button cancelButton = (Button)dialogView.findViewById(R.id.button2);

		// Without alpha support the overlay, cursor and checkered strip are removed from layout
		// entirely, and no alpha touch listener is attached below.
		viewAlphaOverlay.setVisibility(supportsAlpha ? View.VISIBLE : View.GONE);
		viewAlphaCursor.setVisibility(supportsAlpha ? View.VISIBLE : View.GONE);
		viewAlphaCheckered.setVisibility(supportsAlpha ? View.VISIBLE : View.GONE);

		// The square is tinted with the starting hue before it is first drawn.
		viewSatVal.setHue(getHue());
		viewOldColor.setBackgroundColor(color);
		viewNewColor.setBackgroundColor(color);

		okButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	AmbilWarnaDialog.this.listener.onColorSelected(AmbilWarnaDialog.this, getColor());
				AmbilWarnaDialog.this.dialog.dismiss();
		    }
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AmbilWarnaDialog.this.dialog.dismiss();
			}
		});

		viewHue.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	// Down, move and up are all handled; returning true on down makes the following
		    	// moves arrive at this listener.
		    	if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
					float y = event.getY();
					if (y < 0.f) {
						y = 0.f;
					}
					if (y > viewHue.getMeasuredHeight()) {
						// On a 200 px strip, y = 200 would give hue 0, the same as the top;
						// 199.999 gives about 0.0018 instead.
						y = viewHue.getMeasuredHeight() - 0.001f; // to avoid looping from end to start.
					}
					// The top maps to 360 and the bottom to 0: on a 200 px strip, y = 50 gives 360
					// − 1.8 × 50 = 270.
					float hue = 360.f - 360.f / viewHue.getMeasuredHeight() * y;
					// Folding 360 to 0 keeps the stored hue inside [0,360).
					if (hue == 360.f) {
						hue = 0.f;
					}
					setHue(hue);

					// update view
					viewSatVal.setHue(getHue());
					updateHueCursor();
					viewNewColor.setBackgroundColor(getColor());
					updateOverlay();
					return true;
				}
				return false;
		    }
		});

		if(supportsAlpha){
		    viewAlphaCheckered.setOnTouchListener(new View.OnTouchListener() {
		        @SuppressLint("ClickableViewAccessibility")
				@Override
		        public boolean onTouch(View v, MotionEvent event) {
		            if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
		                float y = event.getY();
						if (y < 0.f) {
							y = 0.f;
						}
						if (y > viewAlphaCheckered.getMeasuredHeight()) {
							y = viewAlphaCheckered.getMeasuredHeight() - 0.001f; // to avoid looping from end to start.
						}
		                // The top maps to 255 and the bottom to 0: on a 255 px strip, y = 100
		                // gives round(255 − 100) = 155.
		                int alpha = Math.round(0xff - 0xff / (float) viewAlphaCheckered.getMeasuredHeight() * y);
		                AmbilWarnaDialog.this.setAlpha(alpha);
		                updateAlphaCursor();
						// Puts the new alpha in the top byte over the RGB bits of the current
						// color.
						int color = alpha << 24 | (AmbilWarnaDialog.this.getColor() & 0x00ffffff);
		                viewNewColor.setBackgroundColor(color);
		                return true;
					}
		            return false;
				}
			});
		}

		viewSatVal.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
					float x = event.getX();
					float y = event.getY();

					// Unlike the strips, x and y clamp to the full width and height, because
					// saturation 1 and brightness 0 at the far edges are valid and do not wrap.
					if (x < 0.f) {
						x = 0.f;
					}
					if (x > viewSatVal.getMeasuredWidth()) {
						x = viewSatVal.getMeasuredWidth();
					}
					if (y < 0.f) {
						y = 0.f;
					}
					if (y > viewSatVal.getMeasuredHeight()) {
						y = viewSatVal.getMeasuredHeight();
					}

					// Saturation runs 0 to 1 left to right and brightness runs 1 to 0 top to
					// bottom: on a 300 px square, a touch at (150, 75) gives saturation 0.5 and
					// brightness 0.75.
					setSaturation(1.f / viewSatVal.getMeasuredWidth() * x);
					setBrightness(1.f - (1.f / viewSatVal.getMeasuredHeight() * y));

					// update view
					updateSatBriTarget();
					viewNewColor.setBackgroundColor(getColor());
					return true;
				}
		    	return false;
		    }
		});

		// To init positions, a hack !
		updateHueCursor();
		// Runs once, after real sizes exist, to place every cursor for the starting color, then
		// unregisters itself.
		dialogView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				updateHueCursor();
				if(supportsAlpha){
				    updateAlphaCursor();
				}
				updateSatBriTarget();
				if(supportsAlpha){
				    updateOverlay();
				}
				//noinspection deprecation
				dialogView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	protected void updateHueCursor(){
		float hue = getHue();
		// Inverts the hue touch mapping: hue 270 on a 200 px strip gives y = 200 − 150 = 50; hue 0
		// would land at the bottom, so it is moved to the top, where 360 is.
		float y = viewHue.getMeasuredHeight() - (hue * viewHue.getMeasuredHeight() / 360.f);
		if(y==viewHue.getMeasuredHeight()){
		    y = 0.f;
		}

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)viewCursor.getLayoutParams();
		// The margins are relative to the container's content area, so its padding is subtracted,
		// and half the cursor size is taken off to center the cursor on the point.
		layoutParams.leftMargin = (int) (viewHue.getLeft() - Math.floor(viewCursor.getMeasuredWidth() / 2) - viewContainer.getPaddingLeft());
		layoutParams.topMargin = (int) (viewHue.getTop() + y - Math.floor(viewCursor.getMeasuredHeight() / 2) - viewContainer.getPaddingTop());
		viewCursor.setLayoutParams(layoutParams);
	}

	protected void updateSatBriTarget(){
		float sat = getSaturation();
		float x = viewSatVal.getMeasuredWidth() * sat;
		float bri = getBrightness();
		// Brightness 1 sits at the top, so y grows as brightness falls: brightness 0.75 on a 300
		// px square gives y = 75.
		float y = viewSatVal.getMeasuredHeight() * (1.f-bri);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)viewTarget.getLayoutParams();
		layoutParams.leftMargin = (int) (viewSatVal.getLeft() + x - Math.floor(viewTarget.getMeasuredWidth() / 2) - viewContainer.getPaddingLeft());
		layoutParams.topMargin = (int) (viewSatVal.getTop() + y - Math.floor(viewTarget.getMeasuredHeight() / 2) - viewContainer.getPaddingTop());
		viewTarget.setLayoutParams(layoutParams);
	}

	protected void updateAlphaCursor(){
		int height = viewAlphaCheckered.getMeasuredHeight();
		// Alpha 255 sits at the top and 0 at the bottom: alpha 155 on a 255 px strip gives y =
		// 100.
		float y = height - (getAlpha() * height / 255.f);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)viewAlphaCursor.getLayoutParams();
		layoutParams.leftMargin = (int) (viewAlphaCheckered.getLeft() - Math.floor(viewAlphaCursor.getMeasuredWidth() / 2) - viewContainer.getPaddingLeft());
		layoutParams.topMargin = (int) (viewAlphaCheckered.getTop() + y - Math.floor(viewAlphaCursor.getMeasuredHeight() / 2) - viewContainer.getPaddingTop());
		viewAlphaCursor.setLayoutParams(layoutParams);
	}

	int getColor() {
		// HSVToColor gives an opaque color; its alpha byte is replaced by the stored alpha, so red
		// with alpha 0x80 becomes 0x80FF0000.
		final int argb = Color.HSVToColor(currentColorHsv);
		return (alpha << 24) | (argb & 0x00ffffff);
	}

	private float getHue() {
		return currentColorHsv[0];
	}

	private float getAlpha(){
	    return alpha;
	}

	private float getSaturation() {
		return currentColorHsv[1];
	}

	private float getBrightness() {
		return currentColorHsv[2];
	}

	private void setHue(float hue) {
		currentColorHsv[0] = hue;
	}

	private void setSaturation(float saturation) {
		currentColorHsv[1] = saturation;
	}

	private void setAlpha(int alpha){
	    this.alpha = alpha;
	}

	private void setBrightness(float brightness) {
		currentColorHsv[2] = brightness;
	}

	public void show() {
		dialog.show();
	}

	private void updateOverlay() {
	    // A gradient from the current opaque color at the top to fully transparent at the bottom,
	    // drawn over the checkered strip to preview each alpha level.
	    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.HSVToColor(currentColorHsv),0x00000000});
	    viewAlphaOverlay.setBackgroundDrawable(gd);
	}

	/**
	 * Root of the inflated layout, assigned in the constructor and used by the layout listener to
	 * unregister itself.
	 */
	private View dialogView;
}
