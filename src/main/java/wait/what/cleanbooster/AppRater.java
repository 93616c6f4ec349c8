/*
 * Decides on each call whether to show a rate prompt, keeping a launch counter and a timestamp in
 * the "apprater" preferences. Every call is counted. From the second call on, the dialog appears
 * once 48 hours (172800000 ms) have passed since the stored time, and that timer then restarts.
 * The rate button opens the store page and sets "dontshowagain" through the same editor, which
 * stops all later counting.
 */
package wait.what.cleanbooster;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class AppRater
{
   public static Boolean shouldShowRateDialog(final Context context)
   {
      final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);

      // Once this flag is set, the method returns true at once, without counting the call or
      // showing anything.
      if (prefs.getBoolean("dontshowagain", false)) {
         return true;
      }

      final SharedPreferences.Editor editor = prefs.edit();

      // Increment launch counter
      final long launch_count = prefs.getLong("launch_count", 0) + 1;
      editor.putLong("launch_count", launch_count);

      // Get date of first launch
      final Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);

      editor.commit();

      if (1L == launch_count) {
         return false;
      }

      if (launch_count < 2) {
         return true;
      }

      // The stored time defaults to 0, so the check passes on the first call that gets this far.
      // For example, at count 2 with nothing saved, any current time past 172800000 ms shows the
      // dialog.
      if (System.currentTimeMillis() >= date_firstLaunch + 172800000L) {
         showRateDialog(context, editor);
         // Dialog.show does not block, so this runs right away. The dialog keeps the same editor
         // and commits "dontshowagain" through it later, if the user rates.
         editor.putLong("date_firstlaunch", System.currentTimeMillis());
         editor.commit();
         return false;
      }

      return true;
   }

   public static void showRateDialog(final Context context, final SharedPreferences.Editor editor)
   {
      final Dialog dialog = new Dialog(context);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.rate_dialog);

      Button ok_btn = dialog.findViewById(R.id.i_love_it);
      ok_btn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view)
         {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=wait.what.cleanbooster")));

            if (null != editor) {
               editor.putBoolean("dontshowagain", true);
               editor.commit();
            }
            dialog.dismiss();
         }
      });

      Button cancel_btn = dialog.findViewById(R.id.maybe_later);
      cancel_btn.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View view)
         {
            dialog.dismiss();
         }
      });

      cancel_btn = dialog.findViewById(R.id.another_cool_app_btn);
      cancel_btn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view)
         {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Apps")));
         }
      });

      dialog.show();
   }
}
