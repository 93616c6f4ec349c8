/*
 * Adapts three parallel string arrays to RecyclerView rows, one row per memFree entry, each with a
 * fixed icon and three texts set through LogViewHolder. onCreateViewHolder and onBindViewHolder
 * hand off to createHolder and bindViewHolder. loadLogs lets the adapter reload itself from the
 * log file through the activity it was given, replacing all three arrays at once.
 */
package wait.what.cleanbooster;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LogRecyclerAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    /**
     * All three arrays must have the same length, because getItemCount reads only memFree while
     * binding indexes all three.
     */
    private String[] memFree;
    private String[] cacheFree;
    private String[] cacheDate;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter receives was built by createHolder.
        bindViewHolder((LogViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createHolder(parent, i);
    }

    public LogRecyclerAdapter(Activity activity, String[] memFree, String[]cacheFree, String[] cacheDate) {
        this.activity = activity;
        this.memFree = memFree;
        this.cacheFree = cacheFree;
        this.cacheDate = cacheDate;
    }

    /**
     * Parses boostlog.txt the same way as BoostLogFragment.loadLogs, newest first. It then
     * replaces all three arrays before calling notifyDataSetChanged().
     */
    public void loadLogs(){
        ArrayList<String> logList = new ArrayList<String>();
        ArrayList<String> cacheFreeList = new ArrayList<String>();
        ArrayList<String> cacheDateList = new ArrayList<String>();

        int logCount = 0;
        try {
            // If the file is missing, the IOException is printed, logCount stays 0, and the list
            // is cleared to zero rows.
            FileInputStream fis = activity.openFileInput("boostlog.txt");
            InputStreamReader inputreader = new InputStreamReader(fis);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line = buffreader.readLine();
            while (line != null) {
                String[] tokens = line.split(";");
                logList.add(tokens[1]);
                cacheFreeList.add(tokens[2]);
                cacheDateList.add(tokens[0]);

                line = buffreader.readLine();
                logCount += 1;
            }
            fis.close();
            buffreader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String[] memFree = new String[logCount];
        String[] cacheFree = new String[logCount];
        String[] cacheDate = new String[logCount];

        for (int i = 0; i < logCount; i++){
            memFree[logCount - 1 - i] = logList.get(i);
            cacheFree[logCount - 1 - i] = cacheFreeList.get(i);
            cacheDate[logCount - 1 - i] = cacheDateList.get(i);
        }

        // The new arrays are swapped in before notifyDataSetChanged, so the RecyclerView rebinds
        // against the new data.
        this.memFree = memFree;
        this.cacheFree = cacheFree;
        this.cacheDate = cacheDate;

        notifyDataSetChanged();
    }

    /**
     * The view-type argument is ignored, so every row uses fragment_log_item. attachToRoot is
     * false because the RecyclerView attaches the view itself.
     */
    public LogViewHolder createHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_log_item, parent, false);
        return new LogViewHolder(view);
    }

    public void bindViewHolder(final LogViewHolder holder, int position) {
        holder.logImage.setImageResource(R.drawable.logs);
        holder.memFreeText.setText(memFree[position]);
        holder.cacheDateText.setText(cacheDate[position]);
        holder.cacheFreeText.setText(cacheFree[position]);
    }

    @Override
    public int getItemCount() {
        return this.memFree.length;
    }

    public class LogViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final ImageView logImage;
        public final TextView memFreeText;
        public final TextView cacheDateText;
        public final TextView cacheFreeText;

        /**
         * Looks up the four child views once per holder, so binding only has to set their
         * contents.
         */
        public LogViewHolder(View view) {
            super(view);
            itemView = view;
            logImage = (ImageView) view.findViewById(R.id.logImageView);
            memFreeText = (TextView) view.findViewById(R.id.memFreeView);
            cacheDateText = (TextView) view.findViewById(R.id.cacheDateView);
            cacheFreeText = (TextView) view.findViewById(R.id.cacheFreeView);
        }

        @Override
        public String toString() {
            // Adds the memory text to the default holder description to make a holder easy to
            // identify when printed.
            return super.toString() + " '" + memFreeText.getText() + "'";
        }
    }
}
