/*
 * Builds a list screen of promo items taken from the hosting MainActivity's ad manager, drops
 * repeated entries, and hands the rest to AppListAdapter for appsListView. The host must implement
 * OnFragmentInteractionListener: onAttach enforces this with a cast, and onCreateView reports a
 * title and font string through it once the list is bound. onCreate turns on the up arrow in the
 * host's support action bar.
 */
package wait.what.cleanbooster;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.promo.PromoItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AdsFragment extends Fragment {

    private OnFragmentInteractionListener listener;

    public AdsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_ads, container, false);
            // The host must be a MainActivity because getMainActivity casts getActivity(), and the
            // ads are collected again on every view creation.
            ArrayList<PromoItem> ads = getMainActivity().getAdManager().collectAds();
            Set<PromoItem> set = new HashSet<PromoItem>();
            // Removes later duplicates in place and keeps the first occurrence, with equality
            // following PromoItem's equals and hashCode. After a removal, i-- makes the loop
            // recheck the slot the next item shifted into: for [A, B, A, C], the A at index 2 is
            // removed, i drops to 1 and then rises to 2, where C now sits.
            for(int i=0;i<ads.size();i++)
            {
                PromoItem pi = ads.get(i);
                if(set.contains(pi))
                {
                ads.remove(i--);
                continue;
                }
                else
                {
                    set.add(pi);
                    continue;
                }
            }
            PromoItem[] apps = new PromoItem[ads.size()];

        for (int i = 0, l = apps.length; i < l; i++) {
            apps[i] = ads.get(i);

        }
            AppListAdapter adapter = new AppListAdapter(getActivity(),apps);
            ListView lv = (ListView) view.findViewById(R.id.appsListView);
            lv.setAdapter(adapter);
            if (this.listener != null) {
                this.listener.onFragmentInteraction(getResources().getString(R.string.moreApp), getResources().getString(R.string.custFont1));
            }
            return view;
        }
        public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host without the interface fails here at attach time rather than later in
            // onCreateView, and the rethrown exception names the activity.
            this.listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception, such as a missing support action bar or a host that is not an
        // AppCompatActivity, is ignored so the fragment still gets created.
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
        }
    }


    /**
     * Implemented by the host activity to receive the screen's title and font strings.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String title, String titleFont);
    }
}
