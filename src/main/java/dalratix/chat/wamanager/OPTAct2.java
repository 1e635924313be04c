package dalratix.chat.wamanager;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/** Opened after a schedule is sent: shows the number it was sent for. */
public class OPTAct2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView nomor = new TextView(this);
        // A missing "nowa" extra gives null here, which the TextView shows as empty text.
        nomor.setText(getIntent().getStringExtra("nowa"));
        setContentView(nomor);
    }
}
