package tools.gdx;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class ActorHelper 
{
	/**
	 * Sort the actors by z depth
	 * @param list list to be sorted
	 */
	public static void sortZ(Array<Actor> list)
	{
		 // Sorts the array in place.
		 list.sort(new ActorComparator());
	}
}
