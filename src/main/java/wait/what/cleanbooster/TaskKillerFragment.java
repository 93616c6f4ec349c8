/*
 * Lists running processes with checkboxes and kills the selected ones. loadTaskList fetches
 * processes from ProcessLister, wraps them in a ProcessListAdapter2, and wires row taps and the
 * select-all box to that adapter's TaskItems. killSelectedTasks requests a kill for each checked
 * item, compares available memory before and after, removes the checked rows and shows a result or
 * nothing-selected dialog. loadTaskList must run after taskCountView and selectAllBox are found,
 * because it uses both.
 */
package wait.what.cleanbooster;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.altevo.android.process.model.RunningProcess;
import com.process.tools.lister.ProcessLister;

import java.util.List;

/**
 * Task list screen. rootView and taskAdapter are replaced on every onCreateView.
 */
public class TaskKillerFragment extends Fragment {

    private View rootView;
    private Button killButton;
    private TextView taskCountView;
    private ProcessListAdapter2 taskAdapter;
    private  TextView selectAllView;
    private CheckBox selectAllBox;

    public TaskKillerFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_task_killer, container, false);
        View listView = inflater.inflate(R.layout.task_list, container, false);
        taskCountView = (TextView) rootView.findViewById(R.id.taskCountView);
        killButton = (Button) rootView.findViewById(R.id.killTasksButton);
        selectAllView = (TextView)rootView.findViewById(R.id.selectAllTextView);
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the box runs the select-all listener set in loadTaskList.
                selectAllBox.setChecked(!selectAllBox.isChecked());
            }
        });
        if(null != killButton) {
            killButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    killSelectedTasks();
                }
            });
        }

        // Found before loadTaskList, which attaches its listener, while the onClick above reads
        // this field only at tap time.
        selectAllBox = (CheckBox) rootView.findViewById(R.id.allCheckBox);
        loadTaskList();

        return rootView;
    }

    public void killSelectedTasks() {
        Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(30);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // The adapter set on the ListView is the one from the latest loadTaskList.
        ProcessListAdapter2 processAdapter = (ProcessListAdapter2) getTaskListView().getAdapter();
        int count = processAdapter.getCount();
        activityManager.getMemoryInfo(mi);

        // Snapshot of availMem taken before killing, compared with the one taken after the loop.
        long oldMemory = mi.availMem, newMemory = 0, result = 0;
        int killCnt = 0;

        for(int i = 0; i < count; i++) {
            TaskItem item = processAdapter.getTaskItem(i);
            if(item.isChecked()) {
                // The item's name is passed as the package to kill. killBackgroundProcesses
                // returns nothing, so killCnt counts requests rather than confirmed kills.
                activityManager.killBackgroundProcesses(item.getPackageName());
                killCnt++;
            }

        }

        activityManager.getMemoryInfo(mi);
        newMemory = mi.availMem;

        // With zero checked items, only the nothing dialog is shown, and the list and select-all
        // box are left as they were.
        if(killCnt != 0) {
            processAdapter.removeCheckedItems();
            taskCountView.setText(processAdapter.getCount() + "");

            Time boostTime = new Time(Time.getCurrentTimezone());
            boostTime.setToNow();

            result = 0;
            // A drop in available memory is reported as 0 freed rather than a negative value. For
            // example, 1,500 MB before and 1,620 MB after gives 120 MB.
            if(newMemory > oldMemory)
                result = newMemory - oldMemory;

            showResultDialog(killCnt, result, newMemory, boostTime);

            // Clearing select-all fires its listener, which sets every remaining item unchecked.
            selectAllBox.setChecked(false);
        }
        else
            showNothingDialog();
    }

    public void showResultDialog(int killCnt, long memFreed, long memAfter, Time boostTime) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.task_kill_dialog);

        TextView memTypeView = (TextView)dialog.findViewById(R.id.fmView);
        memTypeView.setText("Free Memory");

        TextView killedCntView = (TextView)dialog.findViewById(R.id.killedCntView);
        killedCntView.setText(killCnt + "");

        TextView boostTimeView = (TextView)dialog.findViewById(R.id.boostTimeView);
        // The hour is unpadded and the minute has two digits, as in 9:05.
        boostTimeView.setText(boostTime.hour + ":" + String.format("%02d", boostTime.minute));

        TextView memFreedView = (TextView)dialog.findViewById(R.id.memFreedView);
        // Both sizes pass 0 as SizeFormatter's second argument, where the list rows pass 2.
        memFreedView.setText(SizeFormatter.formatSize(memFreed, 0));

        TextView memAfterView = (TextView)dialog.findViewById(R.id.fMemView);
        memAfterView.setText(SizeFormatter.formatSize(memAfter, 0));

        Button okButton = (Button)dialog.findViewById(R.id.okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 5000);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Cancelable alert with the app's title and message strings and one positive button that only
     * dismisses it.
     */
    private void showNothingDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

        dialog.setCancelable(true);

        dialog.setTitle(R.string.title);

        dialog.setMessage(R.string.message);

        dialog.setIcon(R.drawable.ic_launcher);

        dialog.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = dialog.create();
        alert.show();
    }


    public void loadTaskList(){
        List<RunningProcess> processes = ProcessLister.getRunningProcesses();
        CheckBox allBox = (CheckBox) rootView.findViewById(R.id.allCheckBox);
        // On the first load, the select-all listener is not yet attached, so checking the box here
        // changes no item.
        allBox.setChecked(true);
        ListView listView = (ListView) rootView.findViewById(R.id.taskListView);
        // A new adapter is made on each load, and the click listeners below read it through the
        // field, so they use the latest list.
        taskAdapter = new ProcessListAdapter2(getActivity(), processes);
        listView.setItemsCanFocus(true);
        listView.setAdapter(taskAdapter);

        taskCountView.setText(processes.size() + "");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The TaskItem's box and flag are flipped together, then notifyDataSetChanged
                // redraws the rows from the adapter.
                TaskItem item = taskAdapter.getTaskItem(position);
                Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(30);
                if(item.getCheckBox().isChecked()) {
                    item.getCheckBox().setChecked(false);
                    item.setChecked(false);
                }else{
                    item.getCheckBox().setChecked(true);
                    item.setChecked(true);
                }
                taskAdapter.notifyDataSetChanged();
            }
        });



        if(null != selectAllBox) {
            selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ListView list = getTaskListView();
                    // The TaskItems follow isChecked, so ticking select-all checks every row and
                    // unticking it clears them all. The ListView's own checked state is set true
                    // for each row either way.
                    for(int i = 0; i < taskAdapter.getCount(); i++){
                        list.setItemChecked(i, true);
                        taskAdapter.getTaskItem(i).setChecked(isChecked);
                        taskAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Looked up from the current rootView on each call instead of being cached.
     */
    public ListView getTaskListView(){
        return (ListView) rootView.findViewById(R.id.taskListView);
    }
}
