/*
 * Shows the running app processes in a RecyclerView. onAttach takes the hosting context as the
 * ProcessesListener, and onCreateView scans processes once through ProcessLister and passes them,
 * with the listener, to a new ProcessListAdapter. The adapter is rebuilt on each view creation,
 * and getProcessAdapter returns null until the first onCreateView.
 */
package wait.what.cleanbooster;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altevo.android.process.model.RunningProcess;
import com.process.tools.lister.ProcessLister;

/**
 * Processes tab: the running app processes, with their CPU and memory use.
 */
public class ProcessesFragment extends Fragment {

    private ProcessesListener listener;
    private ProcessListAdapter adapter;

    public ProcessesFragment() { }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement ProcessesListener, attaching fails with a
            // ClassCastException whose message names the host.
            listener = (ProcessesListener) context;
        } catch (ClassCastException castException) {
            throw new ClassCastException(context.toString()
                    + " must implement ProcessesListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_processes, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The /proc scan runs here on the main thread. listener is already set because onAttach
        // runs before onCreateView.
        adapter = new ProcessListAdapter(ProcessLister.getRunningProcesses(), listener, getActivity());
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    public ProcessListAdapter getProcessAdapter() {
        return adapter;
    }

    public interface ProcessesListener {
        void onAppChosen(RunningProcess app);
    }
}
