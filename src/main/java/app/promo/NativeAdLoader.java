/*
 * Downloads a promo list on a background thread started by the constructor, turns it into PromoApp
 * items with their icons, and hands the items out in order through nextAd. The worker thread
 * writes ads, loadedCount and nextIndex while parsing, and nextAd reads them on the caller's
 * thread. Until parsing creates the array, nextAd returns null.
 */
package app.promo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NativeAdLoader implements AdProvider {

	private final String listUrl = "http://promo-server.example/apps_new/get_native_list.php";
	private final String imageUrlBase = "http://promo-server.example/apps_new/get_app_image.php?name=";

	private String requestUrl;
	private Context context;
	
	private PromoItem[] ads;


	private int count = 3;
	private int loadedCount = 0;
	private int nextIndex = 0;

	public NativeAdLoader(Context context, int count) {
		this.context = context;
		this.count = count;
		// With count 10, the query ends in "&cnt=10". Changing count later does not rebuild this
		// string.
		this.requestUrl = listUrl + "?app_id=BatteryAds" + "&cnt=" + this.count;
		
		load();
	}
	
	private Bitmap downloadBitmap(String url) {
		Bitmap res = null;
		try {
			URL apkUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) apkUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			res = BitmapFactory.decodeStream(is);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return res;
	}
	
	private void parseAds(String result) {
		loadedCount = 0;
		nextIndex = 0;
		// Records are split on ';' and each record on '@'. Field 0 is the package id, 1 the name,
		// 2 an image name appended to imageUrlBase, 3 the description and 4 the category.
		String[] apps = result.split(";");
        ads = new PromoItem[apps.length];
        for (int i=0; i<apps.length; i++) {
        	String[] parts = apps[i].split("@");
        	PromoApp app = new PromoApp(context, parts[1], parts[0], 
        			parts[3], parts[4], imageUrlBase + parts[2]);
        	// Icons download one record at a time on the worker thread. A failed download leaves
        	// the icon null.
        	Bitmap icon = downloadBitmap(app.getImageUrl());
        	app.setIcon(icon);
        	ads[loadedCount++] = app;
        }
	}

	private void fetchList() {
		try {
			URL url = new URL(requestUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(2000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "windows-1251"));
			// Only the first line of the response is parsed.
			String result = reader.readLine();
			reader.close();
			parseAds(result);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void load() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				fetchList();
			}
		});
		t.start();
	}

	@Override
	public PromoItem nextAd() {
		if (ads == null) {
			return null;
		}
		// At the end, nextAd resets the index and returns null once. A caller looping until null
		// gets every item, and its next loop starts over from the first.
		if (nextIndex >= ads.length) {
			nextIndex = 0;
			return null;
		}
		return ads[nextIndex++];
	}
	
}
