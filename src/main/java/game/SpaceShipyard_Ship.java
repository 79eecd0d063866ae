package game;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

import tools.math.Size;

/**
 * Data filled by SpaceShipyard.load; every file field holds a path under "ships/<id>/".
 */
public class SpaceShipyard_Ship {
	public String   name, explosion, unlockInfo;
	public int      id;
	public Size   size = new Size();
	public Textures textures = new Textures();
	public Shield shield = new Shield();
	public ArrayList<Thruster> thrusters = new ArrayList<SpaceShipyard_Ship.Thruster>();
	public Guns guns = new Guns();
	/* if set to false, ship will be locked and gets a lock texture */
	public boolean alwaysUnlocked = false;
	
	public void addThruster(float x, float y, String file) {
		thrusters.add(new Thruster(x, y, file));
	}
	
	/**
	 * Inner class: a Thruster needs an enclosing ship, which addThruster provides.
	 */
	public class Thruster {
		public Thruster(float x, float y, String file) {
			this.x = x;
			this.y = y;
			this.file = file;
		}
		public float x, y;
		public String file;
	}
	
	/**
	 * lock stays null for ships that are always unlocked.
	 */
	public class Textures {
		/**
		 * ship - left management texture
		 */
		public String left;
		/**
		 * ship - middle management texture
		 */
		public String middle;
		/**
		 * ship - right management texture
		 */
		public String right;
		/**
		 * ship - lock texture 
		 */
		public String lock;
		
	}

	public class Shield {
		public float x, y;
		public String texture;
	}
	
	public class Guns {
		public Vector2 single = new Vector2();
		/**
		 * Inside Guns, this nested Double hides java.lang.Double; it holds the two double-gun
		 * positions.
		 */
		public Double dble = new Double();
		public class Double {
			public Vector2 one = new Vector2();
			public Vector2 two = new Vector2();
		}
	}
}
