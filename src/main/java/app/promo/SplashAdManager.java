/*
 * Drives an optional full-screen splash dialog and an interstitial ad, and gathers native promo
 * items. When enabled, the constructor creates the ad, the dialog and a listener. On a failed load
 * the listener dismisses the dialog; on a successful load it shows the ad and dismisses the dialog
 * one second later. scheduleHide posts a ten-second dismissal that cancelHide can remove, and
 * hideSplash dismisses at once. The activity, dialog, ad, handler and task are static, so each new
 * instance replaces the ones every instance shares.
 */
package app.promo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.storage.PrefStore;
import wait.what.cleanbooster.R;

public class SplashAdManager {	

	private static Activity activity;
	
	private ViewGroup container = null;
	
	private static int maxAds = 3;
	
	private PrefStore prefs = null;
	
	private static Timer timer;
	
	public static InterstitialAd interstitialAd;
	
	private boolean enabled = false;
	
	private boolean started = false;
	
	public static boolean adShown = false;
	
	private NativeAdLoader loader = null;
	
	public static Dialog splashDialog;
	
	private AdProvider[] loaders;
	
	public static Runnable hideTask;
	
	public static Handler handler;
	
	private static long splashEndTime;
	
	@SuppressWarnings("deprecation")
	public SplashAdManager(Activity activity, ViewGroup container, boolean enabled) {
		this.activity = activity;
		this.container = container;
		this.enabled = enabled;

		if (enabled) {
			interstitialAd = new InterstitialAd(activity);
			interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			
			splashDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			splashDialog.setContentView(R.layout.splash);
			splashDialog.setCancelable(false);
			if (isNetworkAvailable()) {
				splashDialog.show();
			}
			interstitialAd.setAdListener(new AdListener() {
			      public void onAdClosed() {
			    	  Log.v("TAG", "onAdClosed");
			      }
			      @Override
			      public void onAdFailedToLoad(int arg0) {
			    	  Log.v("TAG", "onAdFailedToLoad");
			    	  // The null and isShowing guard makes dismissal a no-op once the dialog is
			    	  // gone. The same guard repeats in the timer task, hideTask and hideSplash.
			    	  if (splashDialog != null && splashDialog.isShowing()) {
			    		  splashDialog.dismiss();
			    	  }
			      }
			      @Override
			      public void onAdOpened() {
			    	  Log.v("TAG", "onAdOpened");  
			      }
			      @Override
			      public void onAdLeftApplication() {
			    	  Log.v("TAG", "onAdLeftApplication");
			      }
			      @SuppressWarnings("deprecation")
				  @Override
			      public void onAdLoaded() {
			    	  Log.v("TAG", "onAdLoaded");
					  interstitialAd.show();
			    	  // The TimerTask runs on the Timer's own thread, 1000 ms after show() is
			    	  // called.
			    	  timer = new Timer();
			    	  timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							if (splashDialog != null && splashDialog.isShowing()) {
								splashDialog.dismiss();
							}
						}
					}, 1000);
			      }
			});
			buildAdRequest();
			// Sets a point six seconds after construction.
			splashEndTime = System.currentTimeMillis() + 6000;
		}					
		
		// A ten-item loader starts its background fetch here, whether or not enabled is true.
		loader = new NativeAdLoader(activity, 10);
		loaders = new AdProvider[1];
		loaders[0] = loader;
		
		prefs = new PrefStore(activity, "BatteryAds");		
	}

	public void scheduleHide() {
		if (isNetworkAvailable() && enabled) {
			// new Handler() binds to the calling thread's Looper, so scheduleHide must run on a
			// thread that has one.
			handler = new Handler();
			hideTask = new Runnable() {
				
				@Override
				public void run() {
					if (splashDialog != null && splashDialog.isShowing()) {
						splashDialog.dismiss();
					}
				}
			};
			handler.postDelayed(hideTask, 10000);
		}
	}
	
	// Queries the active network but always reports it as unavailable.
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    connectivityManager.getActiveNetworkInfo();
	    return false;
	}
	
	// The request is built but never loaded into the interstitial.
	private static void buildAdRequest() {
		AdRequest adRequest = new AdRequest.Builder().build();
	}
	
	public void reset() {
		adShown = false;
	}
	
	public void onPause() {}

	public void onDestroy() {}

	public void hideSplash() {
		if (splashDialog != null && splashDialog.isShowing()) {
			splashDialog.dismiss();
		}
	}

	public void cancelHide() {
		// scheduleHide assigns handler and hideTask together, so a non-null handler means there is
		// a task to remove.
		if (handler != null) {
			handler.removeCallbacks(hideTask);
		}
	}

	public ArrayList<PromoItem> collectAds() {
		ArrayList<PromoItem> result = new ArrayList<PromoItem>();
		// Drains the single loader until nextAd returns null. Because the loader then resets its
		// index, each call returns the full list once it has loaded, and an empty list before.
		for (int i=0; i<1; i++) {			
			PromoItem org = null;
			while ((org = loaders[i].nextAd()) != null) {
				result.add(org);
			}			
		}
		return result;
	}	

}
