/*
 * Host view for one app widget that takes over long clicks. The listener is only stored, and a
 * finger lift while HomeActivity reports edit mode 1 calls it and intercepts the gesture, so the
 * widget's own views get a cancel instead of the release. Every press-down also marks a widget as
 * touched in HomeActivity.
 */
package ellanix.sideloadchannel3;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class App_Widget_Host_View extends AppWidgetHostView {
    private static long valueToWaitToConsiderPressAsLongClick = 10;
    private View.OnLongClickListener longClick;

    private long down;

    public App_Widget_Host_View(Context context) {
        super(context);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l){
        longClick = l;
    }


    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        boolean intercepted = false;

        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                if(HomeActivity.IsEditModeEnabled() == 1){
                    longClick.onLongClick(this);
                    intercepted = true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                HomeActivity.setWidgetTouched(1);
                break;
        }
        return intercepted;
    }
}
