/*
 * Holds one promoted app's text, package id and icon, and opens that app's store page. The
 * constructor sets every value except the icon, which the loader adds after downloading it. Until
 * then getIcon returns null.
 */
package app.promo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public class PromoApp implements PromoItem {

	private String name;
	private String description;
	private String imageUrl;
	private String category;
	private String packageId;
	
	private Bitmap icon = null;
	
	private Context context;

	public PromoApp(Context context, String name, String packageId, String description, String category, String imageUrl) {
		this.context = context;
		this.name = name;
		this.packageId = packageId;
		this.description = description;
		this.category = category;
		this.imageUrl = imageUrl;
	}
	
	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public Bitmap getIcon() {
		return icon;
	}

	@Override
	public void openInMarket() {
		// Builds a market details URI from packageId and starts it through the Context given at
		// construction.
		Intent intent = new Intent(Intent.ACTION_VIEW, 
				Uri.parse("market://details?id=" + packageId));
		context.startActivity(intent);
	}

	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public void markShown() {
		
	}
	
	

}
