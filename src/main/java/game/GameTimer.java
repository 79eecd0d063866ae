package game;

import java.util.ArrayList;

/**
 * Countdown or endless timer that only advances through update(delta) and forwards its events to
 * tasks and listeners.
 */
public class GameTimer {
	float _timer, _delay;
	boolean _endless;
	boolean _on;
	ArrayList<GameTimerListener> _listeners = new ArrayList<GameTimerListener>();
	ArrayList<GameTimerTask>     _tasks = new ArrayList<GameTimerTask>();
	/**
	 * Tasks captured at the last start; events reach only these, so tasks added later wait for the
	 * next start.
	 */
	ArrayList<GameTimerTask>     _currentTasks = new ArrayList<GameTimerTask>();
	
	/**
	 * if true - added tasks are kept and run again on the next start,
	 * otherwise the task list is cleared on every start
	 */
	public boolean rememberTasks = false;
	
	public void addListener(GameTimerListener listener) {
		_listeners.add(listener);
	}
	
	public void addTask(GameTimerTask task) {
		_tasks.add(task);
	}
	
	/**
	 * Switches to countdown mode without turning the timer on; _delay is taken from time only
	 * while it is 0.
	 */
	public void setTimeLeft(float time) {
		_timer = time;
		if (_delay == 0) {
			_delay = time;
		}
		_endless = false;
		onChangedTimeLeft(time);
	}
	
	/** Start with custom delay
	 * @param delay
	 * */
	public void start(final float delay) {
		_on = true;
		_delay = delay;
		_timer = delay;
		_endless = false;
		updateCurrentTasks();
		onStart();
	}
	
	/** start endless timer */
	public void start() {
		// Endless mode: update sends ticks but never counts down or finishes; only stop() ends it.
		_delay = 0;
		_timer = 0;
		_endless = true;
		_on = true;
		updateCurrentTasks();
		onStart();
	}
	
	/**
	 * Notifies tasks and listeners even when the timer was not running.
	 */
	public void stop() {
		_on = false;
		onStopped();
	}
	
	public boolean doesWork() {
		return _on;
	}
	
	public float getTimeLeft() {
		return _timer;
	}
	
	public ArrayList<GameTimerTask> getCurrentTasks() {
		return (ArrayList<GameTimerTask>) _currentTasks.clone(); 
	}
	
	/**
	 * Tick is delivered before time is subtracted. The time is clamped to 0 and the timer is
	 * switched off before finish listeners run.
	 */
	public void update(float delta) {
		if (_on) {
			onTick(delta);
			if (!_endless) {
				_timer -= delta;
				if (_timer <= 0) {
					_timer = 0;
					_on = false;
					onFinish();
				}
			}
		}
	}
	
	/**
	 * Unless rememberTasks is set, the pending list is emptied, so each task serves a single
	 * start.
	 */
	private void updateCurrentTasks() {
		_currentTasks.clear();
		// remember
		for (GameTimerTask task: _tasks) 
			_currentTasks.add(task);
		// if disable, clear
		if (!rememberTasks)
			_tasks.clear();
	}
	
	private void onStart() {
		for (GameTimerTask task: _currentTasks) 
			task.start();
	}
	
	private void onFinish() {
		for (GameTimerTask task: _currentTasks) 
			task.finish();
		for (GameTimerListener listener: _listeners) 
			listener.finish(_currentTasks);
	}
	
	private void onStopped() {
		for (GameTimerTask task: _currentTasks) 
			task.stopped();
		for (GameTimerListener listener: _listeners) 
			listener.stopped(_currentTasks);
	}
	
	private void onTick(float delta) {
		for (GameTimerTask task: _currentTasks) 
			task.tick(delta);
	}
	
	private void onChangedTimeLeft(float time) {
		for (GameTimerTask task: _currentTasks) 
			task.changedTimeLeft(time);
	}
	
	/**
	 * Create your own timer tasks, add it to you timer 
	 * and they will do with timer events
	 */
	public interface GameTimerTask {
		void start();
		void finish();
		void stopped();
		void tick(float delta);
		void changedTimeLeft(float timeLeft);
	}
	
	/** 
	 * add it to timer and get notification when it happens
	 */
	public interface GameTimerListener {
		void finish(ArrayList<GameTimerTask> tasks);
		void stopped(ArrayList<GameTimerTask> tasks);
	}
}
