/*
 * Feeds the navigation drawer list. The constructor takes a prepared list of NavDrawerItem
 * objects, and createRowHolder inflates one nav_drawer_row per holder and caches its title and
 * icon views. bindRow then copies the item at a given position into those cached views. The list
 * is only read, never changed, so getItemCount and bindRow always agree on the entries the caller
 * passed in.
 */
package galsavio.romantic_photo_frames.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import galsavio.romantic_photo_frames.R;
import galsavio.romantic_photo_frames.model.NavDrawerItem;

import java.util.Collections;
import java.util.List;

public class NavDrawerAdapter extends RecyclerView.Adapter {
    /**
     * This list is empty only until the constructor runs; the constructor then holds the caller's
     * list itself, not a copy.
     */
    List<NavDrawerItem> items = Collections.emptyList();
    private LayoutInflater inflater;

    public NavDrawerAdapter(Context context, List<NavDrawerItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRowHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a RowHolder, so every holder
        // passed in here is one.
        bindRow((RowHolder) holder, position);
    }

    public RowHolder createRowHolder(ViewGroup parent, int viewType) {
        // Passing false inflates with the parent's layout params but leaves attaching the row to
        // the RecyclerView.
        View view = this.inflater.inflate(R.layout.nav_drawer_row, parent, false);
        return new RowHolder(view);
    }

    public void bindRow(RowHolder holder, int position) {
        NavDrawerItem current = this.items.get(position);
        holder.titleView.setText(current.getTitle());
        // The icon id is set as the view's background, not as its image source.
        holder.iconView.setBackgroundResource(current.getIcon());
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Looks up the two child views once per row view, so rebinding a row on scroll needs no
     * findViewById.
     */
    class RowHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;

        public RowHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.title);
            this.iconView = (ImageView) itemView.findViewById(R.id.imaged);
        }
    }
}
