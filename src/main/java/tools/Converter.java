package tools;

public class Converter {

	
	/** 
	 * Converts the given time in seconds to 
	 * a correctly formated minute string 
	 * MM : SS
	 * @param time time in seconds
	 * @return time string
	 */
	public static String timeToString(float time)
	{		
		// The fraction is dropped, not rounded: 125.9 gives "02 : 05". Minutes have no upper cap.
		int seconds = (int)time;
		int min = seconds / 60;
		seconds -= min * 60;
		
		String sMin =	(min     < 10 ? "0" : "") + String.valueOf(min);
		String sSeconds =	(seconds < 10 ? "0" : "") + String.valueOf(seconds);
		
		return sMin + " : " + sSeconds;
	}
}
