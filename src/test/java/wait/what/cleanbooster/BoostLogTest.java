package wait.what.cleanbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static wait.what.cleanbooster.TestSupport.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Cache tab and the Boost log screen over boostlog.txt, and its writer. */
@RunWith(RobolectricTestRunner.class)
public class BoostLogTest {
    /**
     * Two log lines in file order, each made of time, first size and second size separated by ';'.
     * The second line, at 11:00, is the newer one and is expected at the top of the Cache tab.
     */
    private static final String TWO_LINES = "10:00 1/2/26;1.00kb;2.00mb\n11:00 1/2/26;3.00kb;4.00mb\n";

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The Cache tab shows a count of log lines, lists them newest first, and its clear button both
     * resets the count and empties the file.
     */
    @Test
    public void cacheTabListsTheLogNewestFirstAndClears() throws Exception {
        writeLog(TWO_LINES);
        MainActivity main = startMain();
        View tab = main.cacheFragment.getView();
        assertEquals("2", text(tab, R.id.logCountView));
        RecyclerView list = tab.findViewById(R.id.list);
        // Child 0 is the first laid-out row, which holds the last line of the file.
        View newest = list.getChildAt(0);
        assertEquals("11:00 1/2/26", text(newest, R.id.cacheDateView));
        assertEquals("3.00kb", text(newest, R.id.memFreeView));
        assertEquals("4.00mb", text(newest, R.id.cacheFreeView));

        tab.findViewById(R.id.clearButton).performClick();
        assertEquals("0", text(tab, R.id.logCountView));
        assertEquals("", readLog());
    }

    @Test
    public void boostLogScreenListsTheLogAndItsClearButtonEmptiesIt() throws Exception {
        writeLog(TWO_LINES);
        MainActivity main = startMain();
        openDrawerItem(main, R.id.boost_log);
        View screen = main.boostLogFragment.getView();
        assertEquals("2", text(screen, R.id.logCountView));
        ListView list = screen.findViewById(R.id.logsListView);
        assertEquals("3.00kb", text(list.getAdapter().getView(0, null, list), R.id.memFreeView));

        // The clear control is found by position, as the second child of the count view's parent,
        // so moving it in the layout breaks this lookup.
        View clear = ((ViewGroup) screen.findViewById(R.id.logCountView).getParent()).getChildAt(1);
        clear.performClick();
        assertEquals("", readLog());
        // The count is read from the fragment's current view after the clear.
        assertEquals("0", text(main.boostLogFragment.getView(), R.id.logCountView));
    }

    @Test
    public void writeLogAppendsLinesTheScreensRead() throws Exception {
        // 1536 bytes is 1536/1024 = 1.50 in kb, and 3·1024·1024 bytes is 3.00 in mb. The second
        // call logs zeros, whose last field formats as "0 B".
        SizeFormatter.writeLog(context(), 1536, 3 * 1024 * 1024);
        SizeFormatter.writeLog(context(), 0, 0);
        String[] lines = readLog().split("\n");
        assertEquals(2, lines.length);
        String[] fields = lines[0].split(";");
        assertEquals(3, fields.length);
        assertEquals("1.50kb", fields[1]);
        assertEquals("3.00mb", fields[2]);
        assertEquals("0 B", lines[1].split(";")[2]);
    }

    @Test
    public void aLogLineWithTooFewFieldsThrows() throws Exception {
        writeLog("10:00 1/2/26;1.00kb\n");
        // The adapter is built over empty arrays; loadLogs then reads the log file on its own.
        LogRecyclerAdapter adapter = new LogRecyclerAdapter(
                org.robolectric.Robolectric.buildActivity(android.app.Activity.class).get(), new String[0], new String[0], new String[0]);
        // The line "10:00 1/2/26;1.00kb" has only two fields, and loadLogs throws on it rather
        // than skipping it.
        assertThrows(ArrayIndexOutOfBoundsException.class, adapter::loadLogs);
    }
}
