package ellanix.sideloadchannel3;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The help screen. Extra "launch" 1 is the first start of the launcher, 2 the hint shown when a
 * widget could not be bound; anything else shows the general help. Closing returns to the home
 * screen.
 */
public class Help extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);

        TextView helpText = findViewById(R.id.help_text);
        if (getIntent().getIntExtra("launch", 0) == 2) {
            helpText.setText(R.string.help_widget_bind);
        } else if (getIntent().getIntExtra("launch", 0) == 1) {
            helpText.setText(getString(R.string.help_welcome) + "\n\n" + getString(R.string.help_general));
        } else {
            helpText.setText(R.string.help_general);
        }
        findViewById(R.id.help_close).requestFocus();
    }

    public void closeHelp(View view) {
        finish();
    }
}
