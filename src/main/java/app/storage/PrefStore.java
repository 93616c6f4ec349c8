/*
 * Opens the private SharedPreferences file named by id and keeps it in prefs.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {
	
	private SharedPreferences prefs = null;
	
	private SharedPreferences.Editor editor = null;

	public PrefStore(Context context, String id) {
		prefs = context.getSharedPreferences(id, Context.MODE_PRIVATE);
	}

}
