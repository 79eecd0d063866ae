/*
 * Contract with a single no-argument show callback for implementers.
 */
package tools.ad;

public interface InterstitialAdEvent {
	public void show();
}
