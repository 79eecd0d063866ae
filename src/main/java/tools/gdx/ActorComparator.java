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
	 * @param arg0 first actor in comparison
	 * @param arg1 second actor in comparison
	 * @return -1, 0 or 1 value depending on zIndex.
	 */
	@Override
	public int compare(Actor arg0, Actor arg1) 
	{
		 // Sorts by z index from low to high. Equal indices compare as equal.
		 if(arg0.getZIndex() < arg1.getZIndex()) 
			    return -1;
			  if(arg0.getZIndex() == arg1.getZIndex()) 
			    return 0;
			  return 1;
	}

}
