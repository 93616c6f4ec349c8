/*
 * Shows free memory, used memory and a percentage, and reports boost taps to the host through
 * MemoryStatusListener. onAttach requires the host context to implement that interface.
 * onCreateView caches the three text views, wires the boost button, and styles the auto and
 * notices buttons from two preference flags. Values are pushed in through the three setters, which
 * do nothing until onCreateView has cached the views.
 */
package wait.what.cleanbooster;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * The setters update this instance's views. They stay set after that view is gone.
 */
public class MemoryStatusFragment extends Fragment {
    private View rootView;
    private TextView freeMemView;
    private TextView usedMemView;
    private TextView percentageView;

    /**
     * Taken from the context in onAttach and set back to null in onDetach.
     */
    private MemoryStatusListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // If the host is not a MemoryStatusListener, onAttach throws a new ClassCastException
            // whose message names the context.
            listener = (MemoryStatusListener) context;
        } catch (ClassCastException castException) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public MemoryStatusFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_memory_status,
                container, false);

        freeMemView = (TextView) rootView.findViewById(R.id.fMemView);
        usedMemView = (TextView) rootView.findViewById(R.id.usedMemView);
        percentageView = (TextView) rootView.findViewById(R.id.percentageMemView);

        // Reads the flags where MainActivity writes them. Both toggles count as on when unset.
        SharedPreferences prefs = getActivity().getSharedPreferences(
                MainActivity.prefsName, Context.MODE_PRIVATE);

        final boolean autoBoostChecked = prefs.getBoolean("autoChecked", true);
        final boolean noticeBoostChecked = prefs.getBoolean("noticesChecked", true);

        Button autoBtn = (Button) rootView.findViewById(R.id.autoBtn);
        Button noticeBtn = (Button) rootView.findViewById(R.id.noticesBtn);
        Button boostBtn = (Button) rootView.findViewById(R.id.boostBtn);

        // The boost button is optional here. autoBtn and noticeBtn are used below without a null
        // check, so the layout must contain both.
        if (boostBtn != null) {
            boostBtn.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // listener is null after onDetach() runs.
                    if (listener != null) {
                        listener.onBoostClicked();
                    }
                }
            });
        }

        // A filled circle with the third color means a flag is on, and an outlined circle with the
        // text color means it is off. Only the look is set here; no click listeners are attached
        // to these two buttons.
        autoBtn.setBackgroundResource(autoBoostChecked?
                R.drawable.small_circle_filled : R.drawable.small_circle_not_filled);
        autoBtn.setTextColor(autoBoostChecked? getResources().getColor(R.color.third)
                : getResources().getColor(R.color.text));
        noticeBtn.setBackgroundResource(noticeBoostChecked? R.drawable.small_circle_filled :
                R.drawable.small_circle_not_filled);
        noticeBtn.setTextColor(noticeBoostChecked? getResources().getColor(R.color.third)
                : getResources().getColor(R.color.text));

        return rootView;
    }

    /**
     * Shrinks only the last character to 70% of normal size; for "45%", "45" stays full size and
     * "%" is drawn smaller. An empty string gives a start index of -1, so setSpan throws.
     */
    protected Spannable makeSmallSuffix(String memInfo)
    {
        Spannable span = new SpannableString(memInfo);
        span.setSpan(new RelativeSizeSpan(0.7f), span.length()-1, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return span;
    }

    public interface MemoryStatusListener {
        void onBoostClicked();
    }

    public void setPercentage(final String perc)
    {
        // This field is null until onCreateView runs, so a call made earlier is silently dropped.
        if (percentageView != null) {
            percentageView.setText(makeSmallSuffix(perc));
        }
    }

    public void setFreeMemory(final String freeMem)
    {
        if (freeMemView != null) {
            freeMemView.setText(freeMem);
        }
    }

    public void setUsedMemory(final String usedMem)
    {
        if (usedMemView != null) {
            usedMemView.setText(usedMem);
        }
    }
}
