/*
 * Home fragment shown in MainActivity's container. onCreateView inflates lunchsettings, loads a
 * banner ad into it and wires every button. The four promo image buttons share one touch pattern:
 * they tint their drawable on press and open a store page through a VIEW intent on release. The
 * plain buttons start BackgroundSelection, CreationDisplay or PhotoSettings, or open the app's own
 * store page. onCreateView fills the button fields that the listeners read later, and storeUri is
 * overwritten by whichever listener fires last.
 */
package galsavio.romantic_photo_frames.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import galsavio.romantic_photo_frames.BackgroundSelection;
import galsavio.romantic_photo_frames.CreationDisplay;
import galsavio.romantic_photo_frames.PhotoSettings;
import galsavio.romantic_photo_frames.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class FrameActivity extends Fragment {
    Button startButton;
    Button myCreationsButton;
    Button rateButton;
    ImageButton promoButton1;
    ImageButton promoButton2;
    ImageButton promoButton3;
    ImageButton promoButton4;
    Button settingsButton;
    /**
     * Holds only the most recent link. Each listener sets it right before building its intent, so
     * no listener relies on a value left by another.
     */
    Uri storeUri;

    /**
     * Down, up and cancel are handled; moves and other actions change nothing. Returning true
     * claims the whole gesture, which is what lets the up event arrive after the down.
     */
    class Promo1TouchListener implements View.OnTouchListener {
        Promo1TouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Intent intent;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Applies a fixed color filter in SRC_ATOP mode, which tints only the
                    // drawable's non-transparent pixels, as pressed feedback.
                    FrameActivity.this.promoButton1.getDrawable().setColorFilter(1996488704, PorterDuff.Mode.SRC_ATOP);
                    break;
                case MotionEvent.ACTION_UP:
                    // There is no bounds check, so lifting the finger after dragging off the
                    // button still opens the store page.
                    FrameActivity.this.storeUri = Uri.parse("https://play.google.com/store/apps/details?id=galsavio.background_changer_photos");
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(FrameActivity.this.storeUri);
                    FrameActivity.this.startActivity(intent);
                    FrameActivity.this.promoButton1.invalidate();
                    // falls through to clear the press highlight
                case MotionEvent.ACTION_CANCEL:
                    // The shared ending of up and cancel removes the drawable's filter and redraws
                    // the button.
                    FrameActivity.this.promoButton1.getDrawable().clearColorFilter();
                    FrameActivity.this.promoButton1.invalidate();
                    break;
            }
            return true;
        }
    }

    /**
     * Same press and release pattern as Promo1TouchListener, applied to promoButton2 with its own
     * store page.
     */
    class Promo2TouchListener implements View.OnTouchListener {
        Promo2TouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Intent intent;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    FrameActivity.this.promoButton2.getDrawable().setColorFilter(1996488704, PorterDuff.Mode.SRC_ATOP);
                    break;
                case MotionEvent.ACTION_UP:
                    FrameActivity.this.storeUri = Uri.parse("https://play.google.com/store/apps/details?id=galsavio.balloon_shoot");
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(FrameActivity.this.storeUri);
                    FrameActivity.this.startActivity(intent);
                    FrameActivity.this.promoButton2.invalidate();
                    // falls through to clear the press highlight
                case MotionEvent.ACTION_CANCEL:
                    FrameActivity.this.promoButton2.getDrawable().clearColorFilter();
                    FrameActivity.this.promoButton2.invalidate();
                    break;
            }
            return true;
        }
    }

    /**
     * Same pattern again, bound to promoButton3 and its own store page.
     */
    class Promo3TouchListener implements View.OnTouchListener {
        Promo3TouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Intent intent;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    FrameActivity.this.promoButton3.getDrawable().setColorFilter(1996488704, PorterDuff.Mode.SRC_ATOP);
                    break;
                case MotionEvent.ACTION_UP:
                    FrameActivity.this.storeUri = Uri.parse("https://play.google.com/store/apps/details?id=galsavio.bubbles_live_wallpaper");
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(FrameActivity.this.storeUri);
                    FrameActivity.this.startActivity(intent);
                    FrameActivity.this.promoButton3.invalidate();
                    // falls through to clear the press highlight
                case MotionEvent.ACTION_CANCEL:
                    FrameActivity.this.promoButton3.getDrawable().clearColorFilter();
                    FrameActivity.this.promoButton3.invalidate();
                    break;
            }
            return true;
        }
    }

    /**
     * Same pattern again, bound to promoButton4 and its own store page.
     */
    class Promo4TouchListener implements View.OnTouchListener {
        Promo4TouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Intent intent;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    FrameActivity.this.promoButton4.getDrawable().setColorFilter(1996488704, PorterDuff.Mode.SRC_ATOP);
                    break;
                case MotionEvent.ACTION_UP:
                    FrameActivity.this.storeUri = Uri.parse("https://play.google.com/store/apps/details?id=galsavio.photo_album_maker");
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(FrameActivity.this.storeUri);
                    FrameActivity.this.startActivity(intent);
                    FrameActivity.this.promoButton4.invalidate();
                    // falls through to clear the press highlight
                case MotionEvent.ACTION_CANCEL:
                    FrameActivity.this.promoButton4.getDrawable().clearColorFilter();
                    FrameActivity.this.promoButton4.invalidate();
                    break;
            }
            return true;
        }
    }

    /**
     * Opens CreationDisplay and replaces the default transition with the left_in and right_out
     * animations; overridePendingTransition applies because it is called right after
     * startActivity.
     */
    class MyCreationsClickListener implements View.OnClickListener {
        MyCreationsClickListener() {
        }

        @Override
        @SuppressLint({"SdCardPath"})
        public void onClick(View v) {
            Intent creationsIntent = new Intent(FrameActivity.this.getActivity(), CreationDisplay.class);
            FrameActivity.this.startActivity(creationsIntent);
            FrameActivity.this.getActivity().overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }

    /**
     * Opens this app's own store page from the app_url string, the same link MainActivity uses for
     * rating.
     */
    class RateClickListener implements View.OnClickListener {
        RateClickListener() {
        }

        @Override
        public void onClick(View v) {
            openAppUrl();
        }

        private void openAppUrl() {
            FrameActivity.this.storeUri = Uri.parse(FrameActivity.this.getResources().getString(R.string.app_url));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(FrameActivity.this.storeUri);
            FrameActivity.this.startActivity(intent);
        }
    }

    class StartClickListener implements View.OnClickListener {
        StartClickListener() {
        }

        @Override
        @SuppressLint({"NewApi"})
        public void onClick(View v) {
            // The static flag is cleared before BackgroundSelection starts, so that screen begins
            // with false rather than whatever an earlier visit left there.
            BackgroundSelection.selectionDone = false;
            Intent startIntent = new Intent(FrameActivity.this.getActivity(), BackgroundSelection.class);
            FrameActivity.this.startActivity(startIntent);
            FrameActivity.this.getActivity().overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }

    class SettingsClickListener implements View.OnClickListener {
        SettingsClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Starts PhotoSettings with the default transition, unlike the start and creations
            // buttons.
            Intent settingsIntent = new Intent(FrameActivity.this.getActivity(), PhotoSettings.class);
            FrameActivity.this.startActivity(settingsIntent);
        }
    }

    /**
     * onCreate, onAttach and onDetach only call through to the superclass and add nothing of their
     * own.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lunchsettings, container, false);
        ((AdView) view.findViewById(R.id.adView)).loadAd(new AdRequest.Builder().addTestDevice("7C150123F8C16197853D570C6FF0D321").build());
        this.settingsButton = (Button) view.findViewById(R.id.settings);
        this.rateButton = (Button) view.findViewById(R.id.rate);
        this.startButton = (Button) view.findViewById(R.id.start);
        this.myCreationsButton = (Button) view.findViewById(R.id.myCreations);
        // All four promo ids must exist in lunchsettings; a missing one leaves its field null, and
        // the setOnTouchListener call below then throws.
        this.promoButton1 = (ImageButton) view.findViewById(R.id.promo_1);
        this.promoButton2 = (ImageButton) view.findViewById(R.id.promo_2);
        this.promoButton3 = (ImageButton) view.findViewById(R.id.promo_3);
        this.promoButton4 = (ImageButton) view.findViewById(R.id.promo_4);
        // Each promo button gets its own listener class because each listener reads a specific
        // field rather than the touched view v.
        this.promoButton1.setOnTouchListener(new Promo1TouchListener());
        this.promoButton2.setOnTouchListener(new Promo2TouchListener());
        this.promoButton3.setOnTouchListener(new Promo3TouchListener());
        this.promoButton4.setOnTouchListener(new Promo4TouchListener());
        this.myCreationsButton.setOnClickListener(new MyCreationsClickListener());
        this.rateButton.setOnClickListener(new RateClickListener());
        this.startButton.setOnClickListener(new StartClickListener());
        // All fields are assigned above before any listener is attached, so each listener's button
        // field is already set by the time a touch arrives.
        this.settingsButton.setOnClickListener(new SettingsClickListener());
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
