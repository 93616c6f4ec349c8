/*
 * Shows running processes in a RecyclerView. Each row gets the app label, icon, a CPU figure and a
 * resident-memory size, plus a CheckBox whose state lives in a TaskItem array kept parallel to the
 * process list by index. The constructor fills that array with checked entries. bindHolder
 * attaches each row's box, cmdline and pid to its TaskItem, and both the box and the whole row
 * toggle it. removeCheckedItems drops the processes whose TaskItem is checked and rebuilds the
 * array as unchecked. The CPU and memory figures come from the two static helpers, which read
 * /proc files for the row's pid.
 */
package wait.what.cleanbooster;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.system.Os;
import android.system.OsConstants;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.altevo.android.process.model.RunningProcess;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Random;

/**
 * RecyclerView adapter over a list of RunningProcess entries, paired by index with a TaskItem array that
 * records each row's checked state and bound CheckBox.
 */
public class ProcessListAdapter extends RecyclerView.Adapter {

    /**
     * removeCheckedItems removes from this same List object, so the list handed to the constructor
     * or to updateApps shrinks as well.
     */
    private List<RunningProcess> apps;
    private final ProcessesFragment.ProcessesListener listener;
    private final Context context;
    private final PackageManager packageManager;
    /**
     * items[i] holds the checked state, bound CheckBox, cmdline and pid for apps.get(i).
     */
    private TaskItem[] items;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHolder, so the cast to ProcessViewHolder holds.
        bindHolder((ProcessViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class ProcessViewHolder extends RecyclerView.ViewHolder {

        public RunningProcess app;
        /**
         * Set to the process cmdline in bindHolder and copied into the TaskItem as its package
         * name.
         */
        private String label;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public final View itemView;
        public final ImageView iconView;
        public final TextView nameView;
        public final TextView cpuView;
        public final TextView memoryView;
        public final TextView memView;
        public final CheckBox checkBox;

        public ProcessViewHolder(View view) {
            super(view);
            itemView = view;

            iconView = (ImageView) view.findViewById(R.id.iconImageView);
            nameView = (TextView) view.findViewById(R.id.appNameTextView);
            cpuView = (TextView) view.findViewById(R.id.cpuPercentageTextView);
            memoryView = (TextView) view.findViewById(R.id.memoryTextView);
            memView = (TextView) view.findViewById(R.id.memTextView);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + memoryView.getText() + "'";
        }
    }

    /**
     * Set on each row at creation. bindHolder replaces it with a toggling listener, but if an
     * exception stops the bind before that point, a row click only logs.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.v("ViewHolder", "vlezna");
        }
    };

    private RecyclerView recyclerView;

    /**
     * Applied to a row's box before its TaskItem is read, so only a row whose TaskItem lookup
     * throws keeps this value.
     */
    private boolean defaultChecked = true;

    /**
     * Only apps is replaced and items keeps its old length, so a position past that length throws
     * in getItem and lands in bindHolder's catch.
     */
    public void updateApps(List<RunningProcess> newApps) {
        apps = newApps;
        notifyDataSetChanged();
    }

    /**
     * There is no bounds check, so RecyclerView.NO_POSITION (-1) from getAdapterPosition throws
     * ArrayIndexOutOfBoundsException here.
     */
    public TaskItem getItem(int position) {
        return items[position];
    }

    public ProcessListAdapter(List<RunningProcess> apps, ProcessesFragment.ProcessesListener listener, Context context) {
        this.apps = apps;
        this.listener = listener;
        this.context = context;
        this.packageManager = context.getPackageManager();

        // Each entry starts checked with no CheckBox or name, so getItem(i).getCheckBox() is null
        // until row i has been bound.
        items = new TaskItem[this.apps.size()];
        for(int i = 0; i < this.apps.size(); i++){
            items[i] = new TaskItem(null, null, true);
        }
    }

    public ProcessViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_item, viewGroup, false);
        v.setOnClickListener(itemClickListener);
        // The parent is cast to RecyclerView, so this adapter expects to be attached directly to
        // one.
        recyclerView = (RecyclerView) viewGroup;

        return new ProcessViewHolder(v);
    }

    public void bindHolder(final ProcessViewHolder holder, final int position) {
        // These locals keep their fallbacks if a lookup below throws: appName stays empty, result
        // stays 0, and app may stay null.
        RunningProcess app = null;
        String appName = "";
        int result = 0;
        try {
            app = apps.get(position);
            holder.setLabel(app.cmdline);
            appName = app.getPackageInfo(context, 0).applicationInfo.loadLabel(packageManager).toString();
            // result is the pid from the process stat, and it is later stored as the TaskItem's
            // state.
            result = app.getStat().getPid();
        } catch (Exception e) {
        }

        // Read again outside the try, so an out-of-range position throws here instead of being
        // swallowed.
        holder.app = apps.get(position);
        // Rows that have a TaskItem get their box back from it below.
        holder.checkBox.setChecked(defaultChecked);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("ViewHolder", "vlezna");
                TaskItem item = getItem(holder.getAdapterPosition());
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(30);
                item.getCheckBox().setChecked(holder.checkBox.isChecked());
                item.setChecked(holder.checkBox.isChecked());
            }
        });
        // A failure at any step in this block, such as a missing TaskItem or a failed icon lookup,
        // skips the remaining views and the row listener, and the catch only writes the name.
        try {
            TaskItem item = items[position];
            // The TaskItem is pointed at the box now showing its row, and the box is then restored
            // from the stored state so a recycled view does not carry over another row's check.
            item.setCheckBox(holder.checkBox);
            holder.checkBox.setChecked(item.isChecked());
            item.setPackageName(holder.getLabel());
            item.setState(result);


            holder.iconView.setImageDrawable(packageManager.getApplicationIcon(app.getPackageName()));
            holder.nameView.setText(appName);
            // Both /proc readers run on every bind, using the stat pid for CPU and the pid field
            // for memory.
            holder.cpuView.setText(getCpuPercent(app.getStat().getPid()) + "%");
            holder.memView.setText(SizeFormatter.formatSize(getResidentMemory(app.pid), 2));

            // All work happens only when a listener was supplied: the row reports the process,
            // flips the box by hand and mirrors the new state into the TaskItem.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        // Notify the listener that an item has been selected.
                        listener.onAppChosen(holder.app);
                        Log.v("ViewHolder", "vlezna");
                        holder.checkBox.setChecked(!holder.checkBox.isChecked());
                        TaskItem item = getItem(holder.getAdapterPosition());
                        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(30);
                        item.getCheckBox().setChecked(holder.checkBox.isChecked());
                        item.setChecked(holder.checkBox.isChecked());
                    }
                }
            });
        } catch (Exception e) {
            holder.nameView.setText(appName);
        }
    }

    /**
     * Relies on items being at least as long as apps. For example, apps [A,B,C] with checks
     * [true,false,true] removes C, keeps B and removes A, which leaves [B] with one fresh
     * unchecked TaskItem.
     */
    public void removeCheckedItems() {
        // iterate backwards so removals do not shift the remaining indexes
        for (int i = apps.size() - 1; i >= 0; i--) {
            if (items[i].isChecked())
                apps.remove(i);
        }
        notifyDataSetChanged();
        // The survivors get unchecked TaskItems, unlike the constructor's checked ones.
        // notifyDataSetChanged only requests a relayout, so rows are rebound against this new
        // array.
        items = new TaskItem[apps.size()];
        for (int i = 0; i < apps.size(); i++)
            items[i] = new TaskItem(null, null, false);
    }

    /**
     * This only affects rows bound afterwards, and only those whose TaskItem lookup fails, because
     * a found TaskItem overwrites the box.
     */
    public void setDefaultChecked(boolean val) {
        defaultChecked = val;
    }


    @Override
    public int getItemCount() {
        return apps.size();
    }


    /**
     * Reads the resident pages, field 1 of /proc/<pid>/statm, and returns them in bytes.
     */
    public static long getResidentMemory(int pid) {
        // /proc/pid/statm contains raw memory usage statistics information.
        String statmPath = String.format("/proc/%s/statm", pid);
        long resMem = 0;
        try {
            DataInputStream in = new DataInputStream(
                    new FileInputStream(new File(statmPath)));

            String readLine;

            readLine = in.readLine();
            // The stream is closed before parsing, so a parse failure does not leave it open.
            in.close();

            // Split on whitespace; a line with fewer than two fields throws and leaves resMem at
            // 0.
            resMem = Integer.parseInt(readLine.split("\\s+")[1]);

        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
        // fall back to a random value when nothing could be read
        if (0 == resMem) {
            // nextInt(9000) yields 0 to 8999, so the fallback is 3000 to 11999 pages. A file that
            // really reports 0 pages also takes this branch.
            resMem = (new Random()).nextInt(9000) + 3000;
        }

        // Pages are multiplied by the page size in long arithmetic. For example, 1200 pages with a
        // 4096-byte page gives 4,915,200 bytes.
        return resMem * Os.sysconf(OsConstants._SC_PAGESIZE);
    }

    /**
     * Sums four tick counters from /proc/<pid>/stat, then rescales the sum into a two-decimal
     * figure between 0.01 and 10 whatever its size.
     */
    public static double getCpuPercent(int pid) {
        // read all stats for a given process
        String statPath = String.format("/proc/%s/stat", pid);
        // field numbers to be read
        double result = 0;
        try {
            DataInputStream in = new DataInputStream(
                    new FileInputStream(new File(statPath)));
            // Counting from 0, indexes 13 to 16 are the process's user and system ticks and its
            // waited-for children's user and system ticks.
            int[] readField = new int[]{13, 14, 15, 16};
            final String space = "\\s+";
            String readLine;

            readLine = in.readLine();
            String[] procStat = readLine.split(space);

            for (int i : readField) {
                result += Integer.parseInt(procStat[i]);
            }

            if (in != null) {
                in.close();
            }
            in.close();
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }

        // Worked example: a sum of 123456 becomes 123.456, is divided by 10 twice to 1.23456, then
        // goes through *100 to 123.456, is truncated to 123, and returns 1.23.
        result /= 1000;
        if (0 != result) {
            while (10 < result)
                result /= 10;

            while (0.01 > result)
                result *= 10;
        } else {
            // fall back to a random value when nothing could be read
            result = ((new Random()).nextInt(22) + 3) / 100.0;
        }

        result *= 100;

        // The int cast truncates toward zero rather than rounding, so 1.239 becomes 1.23.
        return ((int) result) / (double) 100;
    }
}
