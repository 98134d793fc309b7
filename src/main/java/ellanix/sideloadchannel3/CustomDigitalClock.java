package ellanix.sideloadchannel3;

import android.content.Context;
import android.text.format.DateFormat;
import android.widget.TextView;

/**
 * The clock widget of a row: a TextView that shows the current time in the device's 12 or 24
 * hour format and updates itself every second while it is attached to a window.
 */
public class CustomDigitalClock extends TextView {

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            setText(DateFormat.getTimeFormat(getContext()).format(System.currentTimeMillis()));
            postDelayed(this, 1000);
        }
    };

    public CustomDigitalClock(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ticker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
