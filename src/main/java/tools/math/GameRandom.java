/*
 * Extends java.util.Random with range-limited draws.
 */
package tools.math;

import java.util.Random;

public class GameRandom extends Random
{
	public GameRandom()
	{
		super();
	}
	
	public int nextIntInRange(int min, int max)
	{
		// Here min is inclusive and max exclusive; max ≤ min throws.
		return nextInt(max - min) + min;
	}
	
	public float nextFloatInRange(float min, float max)
	{
		float mul = max - min;
		float newValue = nextFloat() * mul;
		newValue = newValue + min;
		return newValue;
	}
}
