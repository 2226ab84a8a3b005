/*
 * Builds the navigation drawer. onCreate loads the label array and a matching icon array, and
 * onCreateView turns them into NavDrawerItem rows in a RecyclerView with a touch listener that
 * reports taps to the registered DrawerItemListener. setUp then attaches a toggle to the host's
 * DrawerLayout. The drawer view, the layout and the open flag are static so MainActivity can reach
 * them from onBackPressed. Calls must go onCreate, then onCreateView, then setUp and
 * setDrawerCallbacks before the first tap, because a tap uses both the static layout and the
 * listener.
 */
package galsavio.romantic_photo_frames.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import galsavio.romantic_photo_frames.R;
import galsavio.romantic_photo_frames.adapter.NavDrawerAdapter;
import galsavio.romantic_photo_frames.model.NavDrawerItem;

import java.util.ArrayList;
import java.util.List;

public class FragmentDrawer extends Fragment {
    /**
     * These fields are static, so every instance shares them and each setUp call overwrites them;
     * MainActivity reads them directly.
     */
    public static View drawerView;
    public static DrawerLayout drawerLayout;
    /**
     * Set to true when the toggle's onDrawerOpened(View) runs, and set back to false only in
     * MainActivity.onBackPressed.
     */
    public static boolean drawerOpened = false;
    /**
     * Both arrays stay null until onCreate runs; getNavItems pairs them up by index.
     */
    private static String[] navLabels = null;
    private static int[] navIcons = null;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerItemListener drawerCallbacks;

    public interface DrawerItemListener {
        void onDrawerItemSelected(View view, int i);
    }

    /**
     * Turns raw touches on the list into item clicks and long presses without taking the touch
     * away from the RecyclerView.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private ClickListener clickListener;
        private GestureDetector gestureDetector;

        class LongPressListener extends GestureDetector.SimpleOnGestureListener {
            final RecyclerView recyclerView;

            LongPressListener(RecyclerView recyclerView) {
                this.recyclerView = recyclerView;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Looks up the row under the press point; a press between rows or below the last
                // row finds nothing and is ignored.
                View child = this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && RecyclerTouchListener.this.clickListener != null) {
                    RecyclerTouchListener.this.clickListener.onItemLongClick(child, this.recyclerView.getChildPosition(child));
                }
            }
        }

        public RecyclerTouchListener(Context context, RecyclerView recyclerView, ClickListener clickListener) {
            this.clickListener = clickListener;
            this.gestureDetector = new GestureDetector(context, new LongPressListener(recyclerView));
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector only sees events that land on a row while a listener is set, so a
            // gesture that starts off the rows never reaches it. A click fires when the detector
            // reports the tap-up, and rv.getChildPosition(child) is passed on as the
            // position.
            if (!(child == null || this.clickListener == null || !this.gestureDetector.onTouchEvent(e))) {
                this.clickListener.onItemClick(child, rv.getChildPosition(child));
            }
            // Always returns false, so the RecyclerView still receives every event and keeps
            // scrolling normally.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    public interface ClickListener {
        void onItemClick(View view, int i);

        void onItemLongClick(View view, int i);
    }

    /**
     * Tracks drawer state for the host: it refreshes the options menu in both drawer callbacks and
     * dims the toolbar while the drawer slides.
     */
    class FadingDrawerToggle extends ActionBarDrawerToggle {
        final Toolbar toolbar;

        FadingDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerRes, int closeDrawerRes) {
            super(activity, drawerLayout, toolbar, openDrawerRes, closeDrawerRes);
            this.toolbar = toolbar;
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            FragmentDrawer.this.getActivity().invalidateOptionsMenu();
            // Only this callback sets the flag; onDrawerClosed(View) leaves it unchanged.
            FragmentDrawer.drawerOpened = true;
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
            FragmentDrawer.this.getActivity().invalidateOptionsMenu();
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            super.onDrawerSlide(drawerView, slideOffset);
            // fade the toolbar down to half opacity as the drawer slides open
            this.toolbar.setAlpha(1.0f - (slideOffset / 2.0f));
        }
    }

    /**
     * setUp posts this to the layout's message queue, so drawerToggle.syncState() runs after setUp
     * has returned.
     */
    class SyncStateRunnable implements Runnable {
        SyncStateRunnable() {
        }

        @Override
        public void run() {
            FragmentDrawer.this.drawerToggle.syncState();
        }
    }

    public void setDrawerCallbacks(DrawerItemListener drawerCallbacks) {
        this.drawerCallbacks = drawerCallbacks;
    }

    /**
     * Builds a fresh list on each call. onCreate must already have filled both arrays, and navIcons
     * must be at least as long as navLabels or the indexing throws.
     */
    public static List<NavDrawerItem> getNavItems() {
        List<NavDrawerItem> items = new ArrayList<>();
        for (int i = 0; i < navLabels.length; i++) {
            NavDrawerItem item = new NavDrawerItem();
            item.setTitle(navLabels[i]);
            item.setIcon(navIcons[i]);
            items.add(item);
        }
        return items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navLabels = getActivity().getResources().getStringArray(R.array.nav_drawer_labels);
        // Ten icons in fixed order; entry i belongs with label i of nav_drawer_labels, and
        // MainActivity.navigateTo acts on the same positions.
        navIcons = new int[]{R.mipmap.homen, R.mipmap.raten, R.mipmap.fb, R.mipmap.morenn, R.mipmap.top_downloads_from_tricore, R.mipmap.photo_album_maker_project_icon, R.mipmap.birthday_greetings_proj_icon, R.mipmap.funny_photo_editor_proj_icon, R.mipmap.edit_photo_project_icon, R.mipmap.balloon_shoot_project_icon};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.drawerList);
        recyclerView.setAdapter(new NavDrawerAdapter(getActivity(), getNavItems()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // onItemClick forwards the position, then closes the drawer view on the static drawer
        // layout. drawerCallbacks must already be set, or a tap throws a
        // NullPointerException. Long presses are accepted but do nothing.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                FragmentDrawer.this.drawerCallbacks.onDrawerItemSelected(view, position);
                FragmentDrawer.drawerLayout.closeDrawer(FragmentDrawer.drawerView);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        return layout;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // Finds the drawer view by the same id the fragment was placed under and stores it
        // statically for onItemClick and MainActivity.
        drawerView = getActivity().findViewById(fragmentId);
        FragmentDrawer.drawerLayout = drawerLayout;
        this.drawerToggle = new FadingDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        // Registering the toggle as the drawer listener makes the layout report its drawer events,
        // including onDrawerSlide, to FadingDrawerToggle.
        FragmentDrawer.drawerLayout.setDrawerListener(this.drawerToggle);
        FragmentDrawer.drawerLayout.post(new SyncStateRunnable());
    }
}
