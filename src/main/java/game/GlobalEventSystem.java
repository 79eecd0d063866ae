package game;

import actors.Asteroid;

import com.badlogic.gdx.utils.TimeUtils;

import game.save.GameData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static event hub; the copy-on-write list lets listeners add or remove listeners while an event
 * is being delivered.
 */
public class GlobalEventSystem {
	static long _prev_date;
	static List<GlobalEventListener> _listeners = new CopyOnWriteArrayList<GlobalEventSystem.GlobalEventListener>();
	
	public static void initialize() {
		_prev_date = GameData.getPrevDate();
	}
	
	public static void addListener(GlobalEventListener listener) {
		_listeners.add(listener);
	}
	
	public static void removeListener(GlobalEventListener listener) {
		_listeners.remove(listener);
	}
	
	public static void update() {
		// Whole days since the Unix epoch in UTC, e.g. 86,400,000 ms gives day 1; it changes at
		// UTC midnight.
		long d = (TimeUtils.millis() / 1000 / 3600/24);
		// The saved day is compared on the first call, so a day change while the game was closed
		// also fires once. Old and new may differ by several days. The day is stored and saved
		// after listeners run, so a restart on the same day does not fire again.
		if (d != _prev_date) {
			onNewDate(_prev_date, d);
			_prev_date = d;
			GameData.setPrevDate(d);
			GameData.save();
		}
	}
	
	/*
	 * EVENTS
	 */
	
	public static void onUFODestroyed() {
		for (GlobalEventListener listener: _listeners)
			listener.ufoDestroyed();
	}
	
	public static void onAsteroidDestroyed(Asteroid asteroid) {
		for (GlobalEventListener listener: _listeners)
			listener.asteroidDestroyed(asteroid);
	}
	
	public static void onShipDestoyed() {
		for (GlobalEventListener listener: _listeners)
			listener.shipDestroyed();
	}
	
	public static void onNewDate(long oldDate, long newDate) {
		for (GlobalEventListener listener: _listeners)
			listener.newDate(oldDate, newDate);
	}
	
	public static void onFlightTimeChanged(float flightTime) {
		for (GlobalEventListener listener: _listeners)
			listener.flightTimeChanged(flightTime);
	}
	
	public interface GlobalEventListener {
		void ufoDestroyed();
		void asteroidDestroyed(Asteroid asteroid);
		void shipDestroyed();
		void newDate(long oldDate, long newDate);
		void flightTimeChanged(float flightTime);
	}
}
