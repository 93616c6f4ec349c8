/*
 * Hosts a ViewPager, hands it to the activity for setup, and shows the activity's own TabLayout
 * only while this fragment's view exists. The host must be an AppCompatActivity implementing
 * TabsListener. The activity stored in onAttach is used in onCreateView to find the tabs, which
 * onDestroyView hides again.
 */
package wait.what.cleanbooster;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TabsFragment extends Fragment {
    private String firstArg;
    private String secondArg;
    private TabsListener pagerListener;
    private ViewPager viewPager = null;
    private TabLayout tabLayout = null;
    private View rootView;
    private AppCompatActivity activity;

    public TabsFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            firstArg = getArguments().getString("param1");
            secondArg = getArguments().getString("param2");
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the activity's tabs again when the pager view goes away.
        tabLayout.setVisibility(View.GONE);
        super.onDestroyView();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tabs, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);

        tabLayout = (TabLayout) activity.findViewById(R.id.tabs);
        if (tabLayout !=null)
            tabLayout.setVisibility(View.VISIBLE);

        if (viewPager != null && pagerListener != null) {
            // Pager setup is left to the activity, and it is skipped if the layout has no pager or
            // the fragment is detached.
            pagerListener.setupPager(viewPager);
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        // Stored before the listener check, so a context that is not an AppCompatActivity fails on
        // this cast before the TabsListener check runs.
        activity = (AppCompatActivity)context;
        super.onAttach(context);
        if (!(context instanceof TabsListener)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        pagerListener = (TabsListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the listener reference to the old activity is dropped.
        pagerListener = null;
    }

    public interface TabsListener {
        void setupPager(ViewPager viewPager);
    }

}
