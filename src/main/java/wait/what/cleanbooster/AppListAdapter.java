/*
 * Shows an array of PromoItem entries as list rows. The constructor adds each name so the
 * adapter's count matches the array, and getView fills a new row from the item at the same index.
 * Tapping a row opens that item in the market, and building a row marks its item as shown.
 */
package wait.what.cleanbooster;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.promo.PromoItem;

public class AppListAdapter extends ArrayAdapter<String> {
    private Activity activity;
    private PromoItem[] apps;

    public AppListAdapter(Activity activity, PromoItem[] apps) {
        super(activity, R.layout.apps_item);

        this.activity = activity;
        this.apps = apps;

        // The names only set the item count; getView reads everything from the apps array, not
        // from these strings.
        for (int i=0; i<apps.length; i++) {
            add(apps[i].getName());
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row and calls markShown again for
        // an item scrolled back into view.
        View rowView = activity.getLayoutInflater().inflate(R.layout.apps_item, parent, false);

        ((ImageView)rowView.findViewById(R.id.appLogo)).setImageBitmap(apps[position].getIcon());
        ((TextView)rowView.findViewById(R.id.appTitle)).setText(apps[position].getName());
        ((TextView)rowView.findViewById(R.id.appCategory)).setText(apps[position].getDescription());

        RelativeLayout appsLayout = ((RelativeLayout)rowView.findViewById(R.id.appsLayout));

        // save the position into a tag of the layout
        appsLayout.setTag(position);

        appsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setTag boxed the position as an Integer, so this cast unboxes the row index the
                // click belongs to.
                int index = (int)v.getTag();
                apps[index].openInMarket();
            }

        });

        apps[position].markShown();

        return rowView;
    }
}
