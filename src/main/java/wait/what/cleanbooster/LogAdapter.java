/*
 * Builds ListView rows from three parallel string arrays indexed by position. memFree is passed to
 * ArrayAdapter, so the row count equals memFree.length. getView inflates a new row each time,
 * ignoring the recycled view, and sets a fixed icon plus the three texts.
 */
package wait.what.cleanbooster;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class LogAdapter extends ArrayAdapter<String> {
    private final Activity activity;
    private final String[] memFree;
    private final String[] cacheFree;
    private final String[] cacheDate;


    /**
     * cacheFree and cacheDate must be at least as long as memFree, or getView fails with an
     * out-of-bounds index.
     */
    public LogAdapter(Activity activity, String[] memFree, String[] cacheFree, String[] cacheDate) {
        super(activity, R.layout.item_log, memFree);

        this.activity = activity;
        this.memFree = memFree;
        this.cacheFree = cacheFree;
        this.cacheDate = cacheDate;

    }

    public View getView(int position, View view, ViewGroup parent) {

        View rowView = activity.getLayoutInflater().inflate(R.layout.item_log, null, true);

        ImageView imageView= (ImageView) rowView.findViewById(R.id.logImageView);
        imageView.setImageResource(R.drawable.logs);

        ((TextView)rowView.findViewById(R.id.memFreeView)).setText(memFree[position]);

        ((TextView)rowView.findViewById(R.id.cacheDateView)).setText(cacheDate[position]);

        ((TextView)rowView.findViewById(R.id.cacheFreeView)).setText(cacheFree[position]);

        return rowView;

    }
}
