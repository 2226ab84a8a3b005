/*
 * Home-screen widget provider that, on every update, inflates the widget layout, makes its image
 * open MainActivity (which shows the FrameActivity home fragment) when tapped, and applies the
 * same views to all given widget ids.
 */
package galsavio.romantic_photo_frames;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import galsavio.romantic_photo_frames.activity.MainActivity;

public class WatchWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

		Intent intent = new Intent(context,MainActivity.class);
		// Request code 0 and no flags, so every widget shares one PendingIntent for this
		// MainActivity intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		
		views.setOnClickPendingIntent(R.id.image, pendingIntent);
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}
}
