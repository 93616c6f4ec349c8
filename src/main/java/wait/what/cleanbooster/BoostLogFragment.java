/*
 * Reads "boostlog.txt" from app-private storage and shows it in a ListView, newest entry first,
 * together with the number of entries. Each line is split on ";" into three fields. The fields go
 * into three parallel lists, which are then copied in reverse order into the arrays given to
 * LogAdapter.
 */
package wait.what.cleanbooster;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class BoostLogFragment extends Fragment {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_boost_log,
                container, false);

        // This inflated item layout is discarded; only the fragment layout above is kept.
        inflater.inflate(R.layout.item_log,container,false);

        loadLogs();

        return rootView;
    }

    public void loadLogs(){
        ArrayList<String> logList = new ArrayList<String>();
        ArrayList<String> cacheFreeList = new ArrayList<String>();
        ArrayList<String> cacheDateList = new ArrayList<String>();

        int logCount = 0;
        try {
            // If the file does not exist, openFileInput throws FileNotFoundException, an
            // IOException, so the list stays empty and the count shows 0.
            FileInputStream fis = getActivity().openFileInput("boostlog.txt");
            InputStreamReader inputreader = new InputStreamReader(fis);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line = buffreader.readLine();
            while (line != null) {
                // Field 0 goes to the date list, field 1 to memFree and field 2 to cacheFree. A
                // line with fewer than three fields throws ArrayIndexOutOfBoundsException, which
                // the IOException catch does not handle.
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

        ListView listView = rootView.findViewById(R.id.logsListView);
        LogAdapter adapter = new LogAdapter(getActivity(), memFree, cacheFree, cacheDate);
        listView.setAdapter(adapter);
        TextView textView = rootView.findViewById(R.id.logCountView);
        textView.setText(String.valueOf(logCount));

    }


}
