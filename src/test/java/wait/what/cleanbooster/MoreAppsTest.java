/*
 * Writes a catalogue and an icon into a temporary folder, serves them with PromoServer, and routes
 * HTTP through that server as a proxy. It then checks that More apps lists what NativeAdLoader
 * loaded and opens the store when a row is clicked. stop clears both proxy properties and stops
 * the server so that later tests do not route through it.
 */
package wait.what.cleanbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static wait.what.cleanbooster.TestSupport.*;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;

import promo.PromoServer;

/** More apps, with the list that NativeAdLoader fetches from the promo server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @After
    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Test
    public void moreAppsListsThePromoAppsAndOpensTheStore() throws Exception {
        File root = folder.getRoot();
        // Entries are separated by ';' and fields by '@': package, title, icon file, description,
        // category. The file is written in windows-1251, so the Cyrillic title reads back intact
        // only if the loader decodes that charset.
        Files.write(new File(root, "catalogue.txt").toPath(), ("org.demo.notes@Заметки@icon.png@Notes for every day@Tools;"
                + "org.demo.maps@Maps@icon.png@Find your way@Travel;org.demo.chess@Chess@icon.png@Play chess@Games").getBytes(Charset.forName("windows-1251")));
        Files.copy(Paths.get("stubs/promo/icon.png"), new File(root, "icon.png").toPath());
        // Port 0 lets the system pick a free port, which is read back from the server's address
        // for the proxy setting.
        server = PromoServer.start(0, root);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

        MainActivity main = startMain();
        // Waits until all three catalogue entries are loaded before opening the screen, since
        // loading runs in the background.
        waitFor(() -> main.getAdManager().collectAds().size() == 3);
        openDrawerItem(main, R.id.more_apps);
        ListView list = main.findViewById(R.id.appsListView);
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Заметки", ((TextView) first.findViewById(R.id.appTitle)).getText().toString());
        // The appCategory view shows the fourth field, the description, not the fifth.
        assertEquals("Notes for every day", ((TextView) first.findViewById(R.id.appCategory)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) first.findViewById(R.id.appLogo)).getDrawable()).getBitmap());
        assertEquals("Chess", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.appTitle)).getText().toString());

        first.findViewById(R.id.appsLayout).performClick();
        // A row click opens the store page for the package in the entry's first field.
        assertEquals("market://details?id=org.demo.notes", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
