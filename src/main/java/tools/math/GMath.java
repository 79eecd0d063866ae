/*
 * Static helpers for placing one shape relative to another by an EAlign anchor, and for mapping
 * values between ranges through a 0–100 percentage.
 */
package tools.math;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class GMath
{
	/**
	 * Places rect2 against the chosen edge of rect1, using rect2.x and rect2.y as margins, with y
	 * growing upward: rect1 (0,0,100,50), rect2 width 20 with margins 5 and topRight gives
	 * (100−20−5, 50−5) = (75, 45).
	 */
	public static Vector2 getAlignPosition(Rectangle rect1, Rectangle rect2, EAlign align)
	{
		Vector2 pos = new Vector2();
		switch (align)
		{
			case topLeft:
				pos.x = rect1.x + rect2.x;
				pos.y = rect1.y + rect1.height - rect2.y;
				break;
			case topCenter:
				pos.x = rect1.x + rect1.width / 2 - rect2.width / 2 + rect2.x;
				pos.y = rect1.y + rect1.height - rect2.y;
				break;
			case topRight:
				pos.x = rect1.x + rect1.width - rect2.width - rect2.x;
				pos.y = rect1.y + rect1.height - rect2.y;
				break;
				
			case middleLeft:
				pos.x = rect1.x + rect2.x;
				pos.y = rect1.y + rect1.height / 2 + rect2.height / 2 - rect2.y;
				break;
			case middleCenter:
				pos.x = rect1.x + rect1.width / 2 - rect2.width / 2 + rect2.x;
				pos.y = rect1.y + rect1.height / 2 + rect2.height / 2 - rect2.y;
				break;
			case middleRight:
				pos.x = rect1.x + rect1.width - rect2.width - rect2.x;
				pos.y = rect1.y + rect1.height / 2 + rect2.height / 2 - rect2.y;
				break;
				
			case bottomLeft:
				pos.x = rect1.x + rect2.x;
				pos.y = rect1.y + rect2.y;
				break;
			case bottomCenter:
				pos.x = rect1.x + rect1.width / 2 - rect2.width / 2 + rect2.x;
				pos.y = rect1.y + rect2.y;
				break;
			case bottomRight:
				pos.x = rect1.x + rect1.width - rect2.width - rect2.x;
				pos.y = rect1.y + rect2.y;
				break;
			}

		return pos;
	}

	/**
	 * Shifts alignOn back by the full or half size on each axis: size 40×20 with bottomCenter at
	 * (100,100) gives (80, 80).
	 */
	public static Vector2 getAlignPosition(Vector2 alignOn, Size size, EAlign align)
	{
		Vector2 newPos = new Vector2();
		switch (align) {
		case topLeft:
			newPos.set(alignOn);
			break;
		case topCenter:
			newPos.x = alignOn.x - size.width / 2;
			newPos.y = alignOn.y;
			break;
		case topRight:
			newPos.x = alignOn.x - size.width;
			newPos.y = alignOn.y;
			break;
			
		case middleLeft:
			newPos.x = alignOn.x;
			newPos.y = alignOn.y - size.height / 2;
			break;
		case middleCenter:
			newPos.x = alignOn.x - size.width / 2;
			newPos.y = alignOn.y - size.height / 2;
			break;
		case middleRight:
			newPos.x = alignOn.x - size.width;
			newPos.y = alignOn.y - size.height / 2;
			break;
			
		case bottomLeft:
			newPos.x = alignOn.x;
			newPos.y = alignOn.y - size.height;
			break;
		case bottomCenter:
			newPos.x = alignOn.x - size.width / 2;
			newPos.y = alignOn.y - size.height;
			break;
		case bottomRight:
			newPos.x = alignOn.x - size.width;
			newPos.y = alignOn.y - size.height;
			break;
		}

		return newPos;
	}

	/**
	 * Converts value1 to a percentage of its range, then applies that percentage to the second
	 * range: 50 in 0–200 is 25%, which maps 10–30 to 15. Equal min1 and max1 divide by zero.
	 */
	public static float getRelation(float min1, float max1, float value1, float min2, float max2)
	{
		float p = (value1 - min1) / ((max1 - min1) / 100);

		return min2 + ((max2 - min2) / 100) * p;
	}
	
	public static float getPercent(float min1, float max1, float value)
	{
		// For example, 30 in 20–60 gives 25.
		return (value - min1) / ((max1 - min1) / 100);
	}
	
	public static float getPercent(float max1, float value)
	{
		return getPercent(0, max1, value);
	}
	
	/**
	 * For example, 15 percent of 200 gives 30.
	 */
	public static float getValueByPercent(float value, float percent)
	{
		return value / 100 * percent;
	}
	
	public static float max(float value1, float value2)
	{
		return (value1 > value2 ? value1 : value2);
	}
	
	public static float min(float value1, float value2)
	{
		return (value1 < value2 ? value1 : value2);
	}
	
	
	/**
	 * Nine anchors in reading order, by row and then by column.
	 */
	public enum EAlign
	{
		topLeft, topCenter, topRight,

		middleLeft, middleCenter, middleRight,

		bottomLeft, bottomCenter, bottomRight
	}
}
