/*
 * Activity acting as a click listener whose handler does nothing.
 */
package de.talmelia.mtmexample;

import android.app.Activity;
import android.view.View;

public class MTMExample extends Activity implements View.OnClickListener {


    @Override
    public void onClick(View v) {
    }

}
