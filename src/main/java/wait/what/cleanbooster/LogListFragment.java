/*
 * Shows the boost log as a RecyclerView list, newest first, with a clear button that empties the
 * file. onCreateView picks a linear or grid layout from the column-count argument and wires the
 * button. It then calls loadLogs, which parses "boostlog.txt" into three reversed arrays, installs
 * a new LogRecyclerAdapter and shows the entry count. The host context must implement
 * OnLogListInteractionListener; onAttach throws otherwise.
 */
package wait.what.cleanbooster;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnLogListInteractionListener}
 * interface.
 */
public class LogListFragment extends Fragment
{

   private static final String ARG_COLUMN_COUNT = "column-count";
   /**
    * Stays 1 when no arguments are given. If arguments lack the key, getInt returns 0, which also
    * selects the linear layout.
    */
   private int columnCount = 1;
   private OnLogListInteractionListener listener;
   private LogRecyclerAdapter adapter;

   /**
    * Mandatory empty constructor for the fragment manager to instantiate the
    * fragment (e.g. upon screen orientation changes).
    */
   public LogListFragment() {
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      if (getArguments() != null) {
         columnCount = getArguments().getInt(ARG_COLUMN_COUNT);
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState)
   {
      View rootView = inflater.inflate(R.layout.fragment_logs_list, container, false);

      // Set the adapter
      if (rootView instanceof RecyclerView) {
         Context context = rootView.getContext();
         RecyclerView recyclerView = (RecyclerView) rootView;

         if (columnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
         } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
         }
      }

      Button clearBtn = rootView.findViewById(R.id.clearButton);
      // The button may be absent from this layout, so the listener is attached only when it is
      // found.
      if (clearBtn != null) {
         clearBtn.setOnClickListener(new Button.OnClickListener()
         {
            @Override
            public void onClick(View view)
            {
               Vibrator v = (Vibrator) LogListFragment.this.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
               v.vibrate(30);

               try {
                  // MODE_PRIVATE opens the file for overwrite, so writing an empty string
                  // truncates the log. Later MODE_APPEND writes from writeLog then start from an
                  // empty file.
                  FileOutputStream fos = LogListFragment.this.getActivity().openFileOutput("boostlog.txt", Context.MODE_PRIVATE);
                  OutputStreamWriter osw = new OutputStreamWriter(fos);

                  osw.write("");

                  osw.flush();
                  osw.close();

                  // Rereads the now empty file, which installs an adapter with zero items and sets
                  // the count text to 0.
                  loadLogs(rootView);

               } catch (IOException e) {
                  e.printStackTrace();
               }
            }
         });
      }

      loadLogs(rootView);

      return rootView;
   }

   /**
    * The root view must contain a RecyclerView with id R.id.list and a TextView with id
    * R.id.logCountView. Each call creates a fresh adapter instead of refreshing the old one, and
    * getAdapter returns the latest.
    */
   public void loadLogs(View rootView)
   {
      ArrayList<String> logList = new ArrayList<String>();
      ArrayList<String> cacheFreeList = new ArrayList<String>();
      ArrayList<String> cacheDateList = new ArrayList<String>();

      int logCount = 0;
      try {
         FileInputStream fis = getActivity().openFileInput("boostlog.txt");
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

      // Reverses the parsed lists so the newest line, the last one in the file, becomes position
      // 0.
      for (int i = 0; i < logCount; i++) {
         memFree[logCount - 1 - i] = logList.get(i);
         cacheFree[logCount - 1 - i] = cacheFreeList.get(i);
         cacheDate[logCount - 1 - i] = cacheDateList.get(i);
      }

      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
      adapter = new LogRecyclerAdapter(getActivity(), memFree, cacheFree, cacheDate);
      recyclerView.setAdapter(adapter);

      ((TextView) rootView.findViewById(R.id.logCountView)).setText(String.valueOf(logCount));

   }

   @Override
   public void onAttach(Context context)
   {
      super.onAttach(context);
      if (context instanceof OnLogListInteractionListener) {
         listener = (OnLogListInteractionListener) context;
      } else {
         throw new RuntimeException(context.toString()
               + " must implement OnListFragmentInteractionListener");
      }
   }

   @Override
   public void onDetach()
   {
      super.onDetach();
      listener = null;
   }

   public LogRecyclerAdapter getAdapter()
   {
      return adapter;
   }

   public void onClearBtnClick()
   {

   }

   /**
    * This interface must be implemented by activities that contain this
    * fragment.
    */
   public interface OnLogListInteractionListener
   {

   }
}
