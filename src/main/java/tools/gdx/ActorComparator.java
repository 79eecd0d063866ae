package tools.gdx;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Comparator;

/** 
 * Sort helper class for scene2d Actors
 *
 */
public class ActorComparator implements Comparator<Actor> 
{
	/**
	 * 
	 * @param actor1 first actor in comparison
	 * @param actor2 second actor in comparison
	 * @return -1, 0 or 1 value depending on zIndex.
	 */
	@Override
	public int compare(Actor actor1, Actor actor2) 
	{
		 // Sorts by z index from low to high. Equal indices compare as equal.
		 if(actor1.getZIndex() < actor2.getZIndex()) 
			    return -1;
			  if(actor1.getZIndex() == actor2.getZIndex()) 
			    return 0;
			  return 1;
	}

}
