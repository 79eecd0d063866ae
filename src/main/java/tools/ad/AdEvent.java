/*
 * Contract with two no-argument callbacks, show and hide, for implementers.
 */
package tools.ad;

public interface AdEvent {
	public void show();
	public void hide();
}
