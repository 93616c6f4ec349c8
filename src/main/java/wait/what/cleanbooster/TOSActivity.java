/*
 * Gates entry to MainActivity on acceptance of the terms text. If the "TOSAccepted" flag in the
 * "cleanbooster" preferences is already true, it opens MainActivity and finishes at once.
 * Otherwise it shows a full-screen dialog with the HTML policy text. Accept stores the flag and
 * opens MainActivity, while decline, cancelling the dialog or back only finish the activity, so
 * the dialog appears again on the next start.
 */
package wait.what.cleanbooster;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class TOSActivity extends AppCompatActivity {
    /**
     * Same file name as MainActivity.prefsName, so the flag is stored alongside the app's other
     * settings.
     */
    public static String prefsName = "cleanbooster";
    public static String tosAcceptedKey = "TOSAccepted";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        this.showTosDialog(this, prefs);
    }

    @Override
    public void onBackPressed(){
        // Back closes the activity without storing acceptance.
        finish();
    }

    public void showTosDialog(Context context, SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        // The flag defaults to false, so the dialog shows on every start until accept is pressed.
        if (prefs.getBoolean(tosAcceptedKey,false))
        {
            Intent i = new Intent(TOSActivity.this, MainActivity.class);
            startActivity(i);
            finish();
            return;
        }

        final Dialog tosDialog = new Dialog(context, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.privacy_policy, null);
        TextView ppText = (TextView) layout.findViewById(R.id.ppText);
        // Html.fromHtml renders the string resource's markup, and LinkMovementMethod makes its
        // links respond to taps.
        ppText.setText(Html.fromHtml(getString(R.string.pp_text)));
        ppText.setMovementMethod(LinkMovementMethod.getInstance());
        tosDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tosDialog.setContentView(layout);
        ((TextView) tosDialog.findViewById(R.id.ppText)).setText(Html.fromHtml(getString(R.string.pp_text)));

        ((Button) tosDialog.findViewById(R.id.acceptButton)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener captures the editor made before the dialog was built. commit writes
                // the flag synchronously before MainActivity starts.
                if(editor != null)
                {
                    editor.putBoolean(tosAcceptedKey, true);
                    editor.commit();
                    editor.apply();
                }
                tosDialog.dismiss();
                Intent i = new Intent(TOSActivity.this, MainActivity.class);
                startActivity(i);
                finish();

            }
        });
        ((Button) tosDialog.findViewById(R.id.declineButton)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tosDialog.dismiss();
                finish();


            }
        });
        // Runs when the dialog is cancelled, for example by back while it is showing, and ends the
        // activity the same way decline does.
        tosDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                finish();

            }
        });
        tosDialog.show();

    }

}
