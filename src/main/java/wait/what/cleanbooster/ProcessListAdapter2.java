/*
 * Backs the task killer list with two parallel lists. The ArrayAdapter holds the RunningProcess
 * rows, and items holds each row's TaskItem, so both must stay index-aligned. getView builds a row
 * from both lists, wires its checkbox to write into the TaskItem, and fills the label and icon
 * from the package manager. removeCheckedItems removes from both lists at the same index, which
 * keeps them aligned.
 */
package wait.what.cleanbooster;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.altevo.android.process.model.RunningProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * Task killer list. Each row has a TaskItem at the same index that holds the process's package
 * name and whether it is checked; every item starts checked, as the select-all box does.
 */
public class ProcessListAdapter2 extends ArrayAdapter<RunningProcess> {
    private final List<TaskItem> items = new ArrayList<TaskItem>();

    public ProcessListAdapter2(Context context, List<RunningProcess> processes) {
        super(context, R.layout.task_list, processes);
        for (RunningProcess process : processes) {
            items.add(new TaskItem(null, process.getPackageName(), true));
        }
    }

    public TaskItem getTaskItem(int position) {
        return items.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row. Checked state therefore lives only in the TaskItem and is
        // copied onto the fresh box below.
        View rowView = LayoutInflater.from(getContext()).inflate(R.layout.task_list, parent, false);
        final TaskItem item = items.get(position);
        final CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.taskCheckBox);
        item.setCheckBox(checkBox);
        checkBox.setChecked(item.isChecked());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time the click arrives the box has already toggled, so its new state is
                // copied into the item. removeCheckedItems reads the item, not the view.
                item.setChecked(checkBox.isChecked());
            }
        });

        PackageManager packageManager = getContext().getPackageManager();
        TextView labelView = (TextView) rowView.findViewById(R.id.taskLabelView);
        try {
            // A package that is not installed throws NameNotFoundException. The row then shows the
            // bare package name and no icon is set.
            ApplicationInfo info = getItem(position).getPackageInfo(getContext(), 0).applicationInfo;
            labelView.setText(info.loadLabel(packageManager));
            ((ImageView) rowView.findViewById(R.id.taskIconView)).setImageDrawable(info.loadIcon(packageManager));
        } catch (PackageManager.NameNotFoundException e) {
            labelView.setText(item.getPackageName());
        }
        return rowView;
    }

    /**
     * Drops the checked rows and their items; the list given to the constructor shrinks with them.
     */
    public void removeCheckedItems() {
        // Walking from the end keeps the lower indices valid. items is shrunk first, but the
        // adapter has not shifted yet, so getItem(i) is still the same row. Example with rows 0
        // and 2 of 3 checked: i=2 drops both third entries, i=1 is skipped, and i=0 drops both
        // first entries.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).isChecked()) {
                items.remove(i);
                remove(getItem(i));
            }
        }
    }
}
