/*
 * Source of promotional items, handed out one at a time.
 */
package app.promo;

public interface AdProvider {

	PromoItem nextAd();

}
