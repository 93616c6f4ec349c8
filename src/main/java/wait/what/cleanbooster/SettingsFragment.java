/*
 * Settings screen with three checkbox rows backed by shared preferences: doubleClick (default
 * off), appReminder (default on) and notificationIcon (default on). Each box is loaded from its
 * preference when the view is built and writes back with a synchronous commit on every change.
 * Tapping the surrounding row toggles the box, which fires the same change listener. The reminder
 * box asks MainActivity to reschedule its alarm, and turning the icon off asks it to update the
 * notification.
 */
package wait.what.cleanbooster;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

public class SettingsFragment extends Fragment {

    private SettingsListener listener;
    private SharedPreferences preferences;

    public SettingsFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is the same preferences file ReminderService reads, so the appReminder value
        // written here is what the service checks before rescheduling.
        preferences = getActivity().getSharedPreferences(MainActivity.prefsName, Context.MODE_PRIVATE);
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        final CheckBox doubleClickSwitch = (CheckBox)view.findViewById(R.id.doubleClickSwitch);
        // Each box is set before its listener is attached, so loading the stored value does not
        // write it back.
        doubleClickSwitch.setChecked(preferences.getBoolean("doubleClick", false));
        doubleClickSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("doubleClick", isChecked);
                editor.commit();
            }
        });

        RelativeLayout doubleClickLayout = (RelativeLayout)view.findViewById(R.id.doubleClickLayout);
        doubleClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the box from the row runs its change listener, so row taps and box taps
                // store the value the same way.
                doubleClickSwitch.setChecked(!doubleClickSwitch.isChecked() );
            }
        });

        final CheckBox reminderSwitch = (CheckBox)view.findViewById(R.id.appReminderSwitch);
        reminderSwitch.setChecked(preferences.getBoolean("appReminder", true));
        reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("appReminder", isChecked);
                editor.commit();
                // The cast requires the host to be MainActivity. scheduleAlarm runs for both on
                // and off, after the new value is committed.
                MainActivity activity = (MainActivity)getActivity();
                activity.scheduleAlarm();
            }
        });

        RelativeLayout appReminderLayout = (RelativeLayout)view.findViewById(R.id.appReminderLayout);
        appReminderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reminderSwitch.setChecked(!reminderSwitch.isChecked());
            }
        });

        final CheckBox notificationSwitch = (CheckBox)view.findViewById(R.id.notificationIconSwitch);
        notificationSwitch.setChecked(preferences.getBoolean("notificationIcon", true));
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("notificationIcon", isChecked);
                editor.commit();
                // Only the off change triggers an update, and turning the icon on just stores the
                // value.
                if(!isChecked) {
                    MainActivity activity = (MainActivity)getActivity();
                    activity.updateNotification();
                }
            }
        });

        RelativeLayout notificationLayout = (RelativeLayout)view.findViewById(R.id.notificationLayout);
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationSwitch.setChecked( !notificationSwitch.isChecked() );
            }
        });

        //call to main activity so it can change the header
        if (listener != null) {
            listener.updateHeader(getResources().getString(R.string.settings), getResources().getString(R.string.custFont1));
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // onAttach runs before onCreateView, so listener is set by the time the header is
            // updated. A host that does not implement SettingsListener fails here with a
            // ClassCastException.
            listener = (SettingsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public interface SettingsListener {
        void updateHeader(String fragment, String font);
    }
}
