/*
 * Hosts app widgets, and its onCreateView wraps every widget in App_Widget_Host_View so each one
 * gets that view's edit-mode touch handling.
 */
package ellanix.sideloadchannel3;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

public class App_Widget_Host extends AppWidgetHost{

    public App_Widget_Host(Context context, int hostId) {
        super(context, hostId);


    }

    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        return new App_Widget_Host_View(context);

    }
}
