/*
 * Hosts JadwalFrag as the activity's whole content.
 */
package dalratix.chat.wamanager;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import dalratix.chat.wamanager.fragment.JadwalFrag;

/** The app's start: shows the schedule screen. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on first creation. After a recreation, the fragment manager restores the
        // old fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new JadwalFrag()).commit();
        }
    }
}
