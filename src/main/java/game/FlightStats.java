package game;

public class FlightStats {
	/** gained credits */
	public int cash;
	/** how long ship been in flight */
	public float flightTime;
	
	/**
	 * Formats whole seconds as "MM : SS", e.g. 125.7 gives "02 : 05".
	 */
	public String getTime() {
		int sec = (int)flightTime;
		int min = sec / 60;
		sec -= min * 60;
		
		String sMin = (min < 10? "0":"")+String.valueOf(min);
		String sSec = (sec < 10? "0":"")+String.valueOf(sec);
		
		return sMin + " : "+sSec;
	}
}
