/*
 * What the interface exposes for one promoted item, read and acted on.
 */
package app.promo;

import android.graphics.Bitmap;

public interface PromoItem {
	
	String getName();
	
	String getDescription();
	
	Bitmap getIcon();

	void openInMarket();
	
	void markShown();
	
}
