/*
 * Runs the main screen: a TabsFragment in mainContent holds a three-page pager, and the drawer
 * swaps other screens into the same container on the back stack. A Handler poller reads system
 * memory every 200 ms and pushes free, used and percent text to the home page fragment, which
 * SectionsPagerAdapter stores in a field. Boosting pauses those updates through updatesEnabled,
 * refreshes the other pages and runs a timed progress task that turns updates back on and ends in
 * a result dialog. The toggle buttons save their choices to the "cleanbooster" preferences, and
 * updateBoostService starts or stops the background service to match on resume, pause and destroy.
 */
package wait.what.cleanbooster;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.promo.SplashAdManager;

import com.altevo.android.process.model.RunningProcess;
import com.process.tools.lister.ProcessLister;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        MemoryStatusFragment.MemoryStatusListener, LogListFragment.OnLogListInteractionListener, ProcessesFragment.ProcessesListener,
        AdsFragment.OnFragmentInteractionListener, SettingsFragment.SettingsListener,TabsFragment.TabsListener {

    /**
     * Shared preferences file name. TOSActivity uses the same name, so both read and write the
     * same stored values.
     */
    public static String prefsName;
    private DrawerLayout drawerLayout;


    private ActionBarDrawerToggle drawerToggle;
    protected MemoryStatusFragment homeFragment;
    protected BoostLogFragment boostLogFragment;
    protected TaskKillerFragment appListFragment;
    protected ProcessesFragment processesFragment;
    protected LogListFragment cacheFragment;
    protected SharedPreferences prefs;
    /**
     * updateMemoryInfo compares the new percent with this value and skips the redraw when they are
     * equal.
     */
    protected int lastPercent;
    protected long lastBackPress;
    protected Vibrator vibrator;
    /**
     * Device RAM in bytes, taken from readTotalMemory's kilobytes times 1024. It is the divisor
     * for the free-memory percent.
     */
    protected long totalMemory;
    protected Handler handler;
    /**
     * False while a boost runs so the poller leaves the header alone. The "no boost needed" branch
     * and step 2 of the garbage task set it back to true.
     */
    protected Boolean updatesEnabled;
    protected Runnable memoryUpdater;
    /**
     * Set from AppRater.shouldShowRateDialog, and onBackPressed only lets the activity exit when
     * it is true.
     */
    protected Boolean canExit;
    /**
     * Mirror the "autoChecked" and "noticesChecked" preferences, which default to true.
     * updateBoostService passes both to the service.
     */
    protected boolean autoChecked, noticesChecked;
    private SplashAdManager adManager;

    static {
        prefsName = "cleanbooster";
    }

    SectionsPagerAdapter sectionsAdapter;



    public MainActivity() {
        adManager = null;
        appListFragment = null;
        processesFragment = null;
        cacheFragment = null;
        lastPercent = 0;
        vibrator = null;
        lastBackPress = 0;
        updatesEnabled = true;
        memoryUpdater = null;
        pendingRunnable=null;
        settingsFragment=null;
        onHomeScreen=true;
        mainFragment=null;
    }

    private Runnable pendingRunnable;
    private SettingsFragment settingsFragment;
    /**
     * True while the TabsFragment is showing. The drawer screens clear it and back or up restore
     * it, and it decides which path onBackPressed takes.
     */
    private boolean onHomeScreen;
    private TabsFragment mainFragment;



    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The ad manager is given the decor view as its container and is created before the layout
        // is set. scheduleHide at the end of onCreate and the lifecycle methods below drive it.
        this.adManager = new SplashAdManager(this, (ViewGroup) getWindow().getDecorView(), true);

        setContentView(R.layout.activity_main);



        mainFragment =new TabsFragment();

        // After a restore, the fragment manager re-adds the saved TabsFragment itself, so adding
        // it only on a fresh start avoids a second copy in mainContent.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.mainContent, mainFragment).commit();

        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.menu);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (toolbar != null) {
            // The toggle ties the drawer to the toolbar's navigation icon, and syncState draws the
            // icon for the drawer's current state.
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
            drawerToggle.syncState();
            drawerLayout.addDrawerListener(drawerToggle);
        }
        // Rewires the toolbar navigation button each time the back stack changes. With entries it
        // acts as an up button back to the tabs, and with none it opens or closes the drawer from
        // the start edge.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportActionBar().setHomeButtonEnabled(true);
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {

                            FragmentManager manager = getSupportFragmentManager();
                            FragmentManager fm = getSupportFragmentManager();
                            // popBackStack only queues the pop, so the count stays fixed during
                            // the loop and one pop is queued per entry, which clears the stack.
                            for (int i = 0; i < fm.getBackStackEntryCount(); i++)
                                fm.popBackStack();
                            FragmentTransaction transaction = manager.beginTransaction();
                           // A new TabsFragment replaces the current screen, and the title and
                           // drawer icon return to their home state.
                           transaction.replace(R.id.mainContent, new TabsFragment());
                            transaction.commit();
                            toolbar.setTitle(R.string.menu);
                            drawerToggle.setDrawerIndicatorEnabled(true);
                            onHomeScreen=true;

                        }
                    });
                } else {
                    getSupportActionBar().setHomeButtonEnabled(false);
                    drawerToggle.syncState();

                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                                drawerLayout.closeDrawer(Gravity.START);
                            } else {
                                drawerLayout.openDrawer(Gravity.START);
                            }

                        }
                    });

                }
            }
        });

        this.navigationView = (NavigationView) findViewById(R.id.nav_view);
        this.navigationView.setNavigationItemSelectedListener(this);
        // readTotalMemory returns kilobytes, so 3883436 kB becomes 3883436 × 1024 = 3976638464
        // bytes. The value is also stored under "totalMemory" below and passed to the service.
        totalMemory = readTotalMemory() * 1024;
        vibrator = ((Vibrator) getSystemService(VIBRATOR_SERVICE));
        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        autoChecked = prefs.getBoolean("autoChecked", true);
        noticesChecked = prefs.getBoolean("noticesChecked", true);

        // Both values are written with commit, which saves synchronously before the rest of setup.
        // The ongoing notification that updateNotification posts is then cleared, since the app is
        // now in front.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("totalMemory", this.totalMemory);
        // Records this launch time in milliseconds since the epoch.
        editor.putLong("date_lastLaunch", System.currentTimeMillis());
        editor.commit();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(710927);
        handler = new Handler();
        // Polls memory every 200 ms by reposting itself. onPause and onDestroy remove it, and
        // onResume replaces it with a new one.
        memoryUpdater = new Runnable() {
            public void run() {
                updateMemoryInfo();
                handler.postDelayed(this, 200);
            }
        };
        handler.postDelayed(memoryUpdater, 200);

        // Starts the ad manager's hide timer only after the layout, drawer and poller are in
        // place.
        adManager.scheduleHide();

    }

    private Toolbar toolbar;

    private TabLayout tabLayout;

   /**
    * Builds the pager adapter over the activity's fragment manager and links the tabs to it.
    * sectionsAdapter is only assigned here, and onResume calls notifyDataSetChanged on it, so
    * setupPager must have run before onResume.
    */
   private void setupSectionsPager(ViewPager viewPager) {

        sectionsAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        tabLayout = (TabLayout) findViewById(R.id.tabs);

        viewPager.setAdapter(sectionsAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // With three pages, a limit of 3 keeps every page alive once created, so the fragment
        // fields the adapter fills stay attached while the user switches tabs.
        viewPager.setOffscreenPageLimit(3);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
            @Override
            public void onPageSelected(int i) {

                // Selects the tab that matches a page reached by swiping.
                tabLayout.getTabAt(i).select();
            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }



    private NavigationView navigationView;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setupPager(ViewPager viewPager) {
        setupSectionsPager(viewPager);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer is closed before any screen change, so it never stays open over the new
        // content.
        drawerLayout.closeDrawer(Gravity.START);



        // Each screen case replaces mainContent with a new fragment, pushes a named back stack
        // entry, sets the toolbar title and clears onHomeScreen, and the back stack listener then
        // turns the navigation button into an up button. The share and rate_us cases start other
        // activities and leave the fragments as they are.
        switch (menuItem.getItemId()) {
        case R.id.more_apps:
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.mainContent,new AdsFragment());
            transaction.addToBackStack("MoreApps");
            transaction.commit();
            toolbar.setTitle(R.string.more_apps);
            onHomeScreen=false;

                break;
           case R.id.settings:
               settingsFragment = new SettingsFragment();
               FragmentTransaction t = getSupportFragmentManager().beginTransaction();
               t.replace(R.id.mainContent, settingsFragment);
               t.addToBackStack("Settings");
               t.commit();
               toolbar.setTitle(R.string.settings);
               onHomeScreen=false;
               break;
           case R.id.task_killer:
               // appListFragment and boostLogFragment are only assigned in these cases, so
               // onAllCBClick and onClearBtnClick depend on their screen having been opened from
               // the drawer.
               appListFragment = new TaskKillerFragment();
               FragmentTransaction taskKillerTransaction = getSupportFragmentManager().beginTransaction();
               taskKillerTransaction.replace(R.id.mainContent, appListFragment);
               taskKillerTransaction.addToBackStack("TaskKiller");
               taskKillerTransaction.commit();
               toolbar.setTitle(R.string.task_killer);
               onHomeScreen=false;
               break;
           case R.id.boost_log:
               boostLogFragment = new BoostLogFragment();
               FragmentTransaction boostLogTransaction = getSupportFragmentManager().beginTransaction();
               boostLogTransaction.replace(R.id.mainContent, boostLogFragment);
               boostLogTransaction.addToBackStack("BoostLog");
               boostLogTransaction.commit();
               toolbar.setTitle(R.string.boost_log);
               onHomeScreen=false;
               break;

            case R.id.share:

                shareApp();

                break;

            case R.id.rate_us:

                rateApp();

                break;


        }

        // Returning true marks the item as handled, so it is shown as selected.
        return true;
    }
    private void shareApp() {

        // Sends plain text through the system chooser. The message carries the app's store page
        // address, built from getPackageName().
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String shareBody = "Hey check out this cool app: \nhttps://play.google.com/store/apps/details?id=" +getPackageName();
        String shareSub = "New cool app";
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(intent, "Share via"));

    }

    private void rateApp() {
        // Opens the market: URI for this package's details page.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName())));


    }
    public void onClearBtnClick(View v) {
        vibrator.vibrate(30L);

        try {
            // MODE_PRIVATE opens the file for overwrite, which truncates it. Writing an empty
            // string leaves boostlog.txt empty before the log view reloads.
            FileOutputStream fOut = openFileOutput("boostlog.txt", MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            osw.write("");
            osw.flush();
            osw.close();
            boostLogFragment.loadLogs();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


   /**
    * Shows or removes the ongoing status notification with id 710927, which onCreate and onResume
    * clear. It is shown only when both the "boosted" and "notificationIcon" preferences are true,
    * and both default to true. Tapping it opens TOSActivity, which forwards to MainActivity once
    * the terms have been accepted.
    */
   public void updateNotification(){
        Intent startIntent = new Intent(this, TOSActivity.class);
       // CLEAR_TOP with SINGLE_TOP reuses a TOSActivity already at the top instead of stacking
       // another.
       startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, startIntent, 0);
        if (this.prefs.getBoolean("boosted", true) && this.prefs.getBoolean("notificationIcon", true)){

           NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setAutoCancel(false)
                    .setContentTitle("Clean Booster")
                    .setContentText("enabled")
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setOngoing(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent);
          // From Android O a notification needs a channel. Creating a channel with an existing id
          // does not add a second one.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String NOTIFICATION_CHANNEL_ID = getApplicationContext().getPackageName() + "-channel";
                String NOTIFICATION_CHANNEL_NAME = getApplicationContext().getPackageName(); // Channel Name
               String TAG = "Notification";
               Log.v(TAG,"ORED in");
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(notificationChannel);
               notificationChannel.setSound(null, null);
                builder.setChannelId(NOTIFICATION_CHANNEL_ID);

            }
           // On Lollipop and later, the status bar icon is tinted with the primary colour. Older
           // versions use the launcher icon.
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.drawable.status_bar_icon).setColor(getResources().getColor(R.color.primary));
            } else {
                builder.setSmallIcon(R.drawable.ic_launcher);
            }
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(710927, builder.build());
        } else {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(710927);
        }
    }
    /**
     * Sets a one-shot RTC_WAKEUP alarm for the current time, so ReminderService is started as soon
     * as the alarm manager handles it.
     */
    public void scheduleAlarm()
    {
        Intent intent = new Intent(this, ReminderService.class);
        PendingIntent pIntent = PendingIntent.getService(this, 0, intent, 0);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pIntent);
    }

    /**
     * Keeps CleanBoosterService in step with the two toggles. With both off, the service is
     * stopped and the method returns. Otherwise the service is started with the toggles and
     * totalMemory as extras, and a repeating alarm restarts it.
     */
    private void updateBoostService(){
        if (!this.autoChecked && !this.noticesChecked){
            stopService(new Intent(this, CleanBoosterService.class));
            return;
        }
        Intent i = new Intent(this, CleanBoosterService.class);
        i.putExtra("autoChecked", this.autoChecked);
        i.putExtra("noticesChecked", this.noticesChecked);
        i.putExtra("totalMemory", this.totalMemory);
        startService(i);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        // PendingIntent matching ignores extras, so this finds an alarm set by an earlier call and
        // removes it, leaving only the one set below.
        am.cancel(pi);//不重复
        // 7200000 ms is two hours. The first run is two hours from now, and it repeats every two
        // hours. ELAPSED_REALTIME_WAKEUP uses the elapsedRealtime clock, which matches the base
        // used here.
        long sysTm = SystemClock.elapsedRealtime() + 7200000L;
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, sysTm, 7200000L, pi);
    }

    /**
     * Flips the auto setting, saves it, reapplies the service state, confirms with a toast and
     * restyles the button. A filled circle and the third colour mean on.
     */
    public void onAutoBtnClick(View v) {
        vibrator.vibrate(30L);
        autoChecked = !autoChecked;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("autoChecked", autoChecked);
        editor.commit();
        updateBoostService();
        if (autoChecked) {
            Toast.makeText(this, "Auto boost in the background is now enabled", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Auto boost in the background is now disabled", Toast.LENGTH_SHORT).show();
        }
        Button btn = (Button) v;
        btn.setBackgroundResource(autoChecked ? R.drawable.small_circle_filled : R.drawable.small_circle_not_filled);
        btn.setTextColor(autoChecked ? getResources().getColor(R.color.third) : getResources().getColor(R.color.text));
    }

    public void onNoticesBtnClick(View v) {
        vibrator.vibrate(30L);
        noticesChecked = !noticesChecked;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("noticesChecked", noticesChecked);
        editor.commit();
        updateBoostService();
        if (noticesChecked) {
            // A duration of 0 is the value of Toast.LENGTH_SHORT.
            Toast.makeText(this, "Notifications are now enabled", 0).show();
        } else {
            Toast.makeText(this, "Notifications are now disabled", 0).show();
        }
        Button btn = (Button) v;
        btn.setBackgroundResource(noticesChecked ? R.drawable.small_circle_filled : R.drawable.small_circle_not_filled);
        btn.setTextColor(noticesChecked ? getResources().getColor(R.color.third) : getResources().getColor(R.color.text));
    }

    private void runGarbageCollection() {
        new CollectGarbageTask().execute();
    }

    /**
     * Shows a progress dialog through a fixed sequence of sleeps (2 s, 1 s and 1.5 s, about 4.5 s
     * in all), changes its message at each step, and then shows the result dialog.
     */
    private class CollectGarbageTask extends AsyncTask<Void, Integer, Integer> {
        private ProgressDialog progressDialog;

        CollectGarbageTask() {
        }

        protected void onPreExecute() {
            // The indeterminate dialog is shown on the UI thread before the background work
            // starts.
            this.progressDialog = ProgressDialog.show(MainActivity.this, "", "Collecting system garbage...", true);
            super.onPreExecute();
        }

        protected Integer doInBackground(Void... params) {
            return collectGarbage(params);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        @Override
        protected void onPostExecute(Integer result) {
            finishGarbage(result);
        }

        /**
         * Runs on the background thread, and publishProgress hands 1 and then 2 to
         * onProgressUpdate on the UI thread.
         */
        protected Integer collectGarbage(Void... params) {
            SystemClock.sleep(2000);
            publishProgress(1);
            SystemClock.sleep(1000);
            publishProgress(2);
            SystemClock.sleep(1500);
            return 1;
        }

        protected void updateProgress(Integer... values) {
            switch (values[0]) {
                case 1:
                    this.progressDialog.setMessage("Killing processes...");
                    return;
                case 2:
                    // Step 2 turns the memory header updates back on, which onBoostClicked had
                    // paused.
                    MainActivity.this.updatesEnabled = true;
                    this.progressDialog.setMessage("Cleaning cache...");
                    return;
                default:
                    return;
            }
        }

        protected void finishGarbage(Integer result) {
            // The progress dialog is dismissed before the result dialog opens, so only one is
            // visible.
            this.progressDialog.dismiss();
            MainActivity.this.showResultDialog();
        }
    }


    /**
     * Pauses the header updates first so the poller cannot overwrite the header during the boost.
     * SizeFormatter.boost decides whether a boost happens. If it does, the processes and cache
     * pages are refreshed and the garbage task runs. If not, a toast is shown and updates resume
     * at once.
     */
    @Override
    public void onBoostClicked() {
        vibrator.vibrate(30L);
        updatesEnabled = false;
        updateNotification();

                if (SizeFormatter.boost(MainActivity.this, true)) {

                    ProcessListAdapter adapter = null;
                    // The processes page may not have been created yet, in which case the list is
                    // fetched but not shown.
                    if (processesFragment != null) {
                        adapter = processesFragment.getProcessAdapter();
                    }
                    List<RunningProcess> processesList = ProcessLister.getRunningProcesses();

                    String us = getPackageName();
                    try {
                        // Drops entries for this app's own package. After a removal, i-- rechecks
                        // the slot the next entry shifted into.
                        for (int i = 0; i < processesList.size(); i++) {
                            if (us.equals(processesList.get(i).getPackageName())) {
                                processesList.remove(i--);
                            }
                        }
                    } catch (Exception e) {

                    }

                    if (cacheFragment != null) {
                        LogRecyclerAdapter adapterc = cacheFragment.getAdapter();
                        if (adapterc != null) {
                            adapterc.loadLogs();
                        }
                    }
                if (adapter != null) {
                        adapter.updateApps(processesList);
                }
                    runGarbageCollection();
                }
           else
                {
                    Toast.makeText(MainActivity.this, "Memory usage is at good stage, please boost later.", Toast.LENGTH_SHORT).show();
                    updatesEnabled = true;
                }



          }




    /**
     * Reads the first line of /proc/meminfo, which holds MemTotal in kB. For example, splitting
     * "MemTotal:        3883436 kB" at " kB" and then at spaces leaves "3883436" as the last
     * element. Returns 1000 if the file cannot be read.
     */
    public static synchronized long readTotalMemory() {
        long result = 1000;
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
            String[] split = reader.readLine().split(" kB")[0].split(" ");
            result = Integer.parseInt(split[split.length - 1]);
            reader.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return result;
    }



    protected void updateMemoryInfo() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();//系统内存信息类
        ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        long availableMemory = memoryInfo.availMem;
        // Percentage of RAM that is free, truncated: 1.5 GB available out of 4 GB gives 0.375 ×
        // 100 = 37.
        int currentPercent = (int) ((((float) availableMemory) / ((float) this.totalMemory)) * 100.0F);
        // Skips the update while a boost has paused updates, when the percent equals lastPercent,
        // or before the adapter has created the home page.
        if (this.updatesEnabled && currentPercent != this.lastPercent && this.homeFragment != null) {
            String percentText = currentPercent + "%";


            homeFragment.setFreeMemory(SizeFormatter.formatSize(availableMemory, 0));
            // Used memory is total minus available, both in bytes.
            homeFragment.setUsedMemory(SizeFormatter.formatSize(totalMemory - memoryInfo.availMem , 0));
            homeFragment.setPercentage(percentText);
        }
    }

    /**
     * Applies the "all" checkbox state to every task item in the task killer list. The item's own
     * flag is always set, and a failure to set a row's checkbox is ignored.
     */
    public void onAllCBClick(View v) {
        vibrator.vibrate(30L);
        CheckBox allCheckBox = (CheckBox) v;
        ListView lv = appListFragment.getTaskListView();
        ProcessListAdapter2 adapter = (ProcessListAdapter2) lv.getAdapter();
        int limit = adapter.getCount();
        boolean isChecked = allCheckBox.isChecked();
        for (int i = 0; i < limit; i++) {
            TaskItem item = adapter.getTaskItem(i);
            item.setChecked(isChecked);
            try {
                item.getCheckBox().setChecked(isChecked);
            } catch (Exception e) {
            }
        }
    }



    /**
     * Shows the figures held in SizeFormatter's static boostedAmount, freedBytes and
     * killedProcesses fields, along with the current time.
     */
    public void showResultDialog() {
        final Dialog resultDialog = new Dialog(this);
        resultDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        resultDialog.setContentView(R.layout.task_kill_dialog);
        ((TextView) resultDialog.findViewById(R.id.fmView)).setText("Cache Recovered");
        // The hour is shown unpadded and the minute padded to two digits, for example 9:05.
        Time today = new Time(Time.getCurrentTimezone());
        today.setToNow();
        ((TextView) resultDialog.findViewById(R.id.boostTimeView)).setText(today.hour + ":" + String.format("%02d", today.minute));
        ((TextView) resultDialog.findViewById(R.id.fMemView)).setText(SizeFormatter.formatSize(SizeFormatter.boostedAmount, 0));
        ((TextView) resultDialog.findViewById(R.id.memFreedView)).setText(SizeFormatter.formatSize(SizeFormatter.freedBytes, 0));
        ((TextView) resultDialog.findViewById(R.id.killedCntView)).setText(SizeFormatter.killedProcesses + "");
        ((Button) resultDialog.findViewById(R.id.okButton)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resultDialog.dismiss();

                // After the dialog closes, canExit is refreshed the same way onBackPressed does
                // it.
                canExit = AppRater.shouldShowRateDialog(MainActivity.this);
            }
        });
        resultDialog.show();
    }

    /**
     * Back button. It only closes the drawer if open. Off the home screen, it pops one entry and
     * puts a new tabs fragment in place. On home, the exit check and double-press rule apply.
     */
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return;
        }

        if (onHomeScreen==false){
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();

                    manager.popBackStack();
                    transaction.replace(R.id.mainContent,new TabsFragment());
                    transaction.commit();
                    toolbar.setTitle(R.string.menu);
                    drawerToggle.setDrawerIndicatorEnabled(true);
                            onHomeScreen=true;
                            return;

            }

        this.canExit = AppRater.shouldShowRateDialog(this);
        if (this.canExit) {
            // With "doubleClick" on, a press at t=0 shows the toast, and a second press at t=3000
            // gives v=3000, which is under 5000, so the activity exits. A second press at t=6000
            // shows the toast again instead. With "doubleClick" off, every press exits.
            long v = System.currentTimeMillis() - this.lastBackPress;
            if (this.prefs.getBoolean("doubleClick", false) && v >= 5000L) {
                Toast.makeText(this, "Press back button twice to exit Clean Booster.", Toast.LENGTH_SHORT).show();
            } else {
                super.onBackPressed();
            }
        }
        // Recorded on every home-screen press, including presses where canExit is false or the
        // toast was shown.
        this.lastBackPress = System.currentTimeMillis();
    }


    protected void onDestroy() {
        // Reapplies the service and alarm from the saved toggles as the activity goes away, then
        // stops the poller so it no longer runs.
        updateBoostService();
        handler.removeCallbacks(memoryUpdater);
        super.onDestroy();
        adManager.hideSplash();

    }

    protected void onStop() {
        adManager.onDestroy();
        super.onStop();
    }


    /**
     * A new Handler and poller are created on each resume, once onCreate's poller is removed, to
     * match the removal in onPause. cancelAll also clears notification 710927.
     */
    protected void onResume() {

        sectionsAdapter.notifyDataSetChanged();

        // Fills the header right away instead of waiting for the first poll.
        updateMemoryInfo();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
        updateBoostService();
        // Clears any pause a boost left in place, for example if the activity was left while the
        // garbage task was running.
        updatesEnabled = true;
        handler.removeCallbacks(memoryUpdater);
        handler = new Handler();
        memoryUpdater = new Runnable() {
            public void run() {
                updateMemoryInfo();
                handler.postDelayed(this, 200);
            }
        };
        handler.postDelayed(memoryUpdater, 200);

        super.onResume();
        adManager.reset();





    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        adManager.onPause();

    }

    protected void onPause() {
        // pendingRunnable is removed only when a handler exists. The memory poller is stopped
        // while the activity is not in front, and onResume builds a new one.
        if (handler != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        updateBoostService();
        handler.removeCallbacks(memoryUpdater);
        super.onPause();
        adManager.cancelHide();
    }



    @Override
    public void onAppChosen(RunningProcess app) {
    }




    @Override
    public void onFragmentInteraction(String title, String titleFont) {
    }

    @Override
    public void updateHeader(String title, String titleFont) {
    }

    public SplashAdManager getAdManager() {
        return this.adManager;
    }

    public void onBoostBtnClick(View v) {

    }

    /**
     * Three fixed pages. Each page, created or restored, is stored in an activity field, which
     * onBoostClicked and updateMemoryInfo use.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

       public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

       @Override
       public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    homeFragment = (MemoryStatusFragment) fragment;
                    break;
                case 1:
                    processesFragment = (ProcessesFragment) fragment;
                    break;
                case 2:
                    cacheFragment = (LogListFragment) fragment;
                    break;
            }
            return fragment;
        }

       @Override
       public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = homeFragment = new MemoryStatusFragment();
                    // Pushes the current memory figures to the new home page straight away.
                    updateMemoryInfo();
                    break;
                case 1:
                    fragment = processesFragment = new ProcessesFragment();
                    break;
                case 2:
                    fragment = cacheFragment = new LogListFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the three positions handled by getItem and getPageTitle.
            return 3;
        }

       @Override
       public CharSequence getPageTitle(int position) {
           // Titles are uppercased in the default locale. A position outside 0 to 2 gets null.
           Locale l = Locale.getDefault();
           switch (position) {
                case 0:

                    return getString(R.string.title_section1).toUpperCase(l);
                case 1:

                    return getString(R.string.title_section2).toUpperCase(l);
                case 2:

                    return getString(R.string.title_section3).toUpperCase(l);
            }
            return null;
        }
    }

}
