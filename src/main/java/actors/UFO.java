/*
 * Enemy actor that plays its frames back and forth, fires its first turret once per animation
 * cycle, patrols sideways between two bounds and tracks its health. Its animation speed, bullet
 * speed and patrol speed are all derived from the player ship's current speed. The sideways patrol
 * only runs while no scene2d actions are queued, so the optional slide-in from the top edge
 * finishes before patrolling starts. Health changes are pushed to registered listeners. Patrol
 * bounds, direction and health are saved and loaded after the superclass state, in the same order
 * in both methods.
 */
package actors;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.jalnetor.game.CalriRa;

import game.BulletPool;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import tools.math.GameRandom;

/**
 * Enemy object
 */
public class UFO extends GameObject
{
    public static class Constants
    {
        public static float BULLET_DAMAGE = 30.0f;
        public static float OFFSET_Y = 30.0f;
    }

    public interface UFOListener
    {
        void subHealth(UFO ufo, int health);
    }

    ArrayList<UFOListener> _listeners = new ArrayList<>();
    AssetManager _assetManager;
    Ship _ship;
    float _maxX;
    float _minX;
    GameRandom _rnd = new GameRandom();
    boolean _reload;
    boolean _moveInRight = true;
    int _health = 100;

    public UFO(AssetManager assetManager, Ship ship, boolean fade)
    {
        _assetManager = assetManager;
        _ship = ship;
        addFrames(_assetManager, "ufo", "png");
        setPingPong(true);
        //Set animation speed
        float delay = 0.6f - _ship.getSpeed() / 10000.0f;
        if(delay <= 0)
            delay = 0.1f;
        setFrameDelay(delay);
        // Starts on a random frame in the range 0 to 4, so UFOs spawned together need not share
        // the same animation phase.
        setFrame(new GameRandom().nextIntInRange(0, 4));
        // Placed at the top edge of the viewport; with fade set, it moves down by its own height
        // plus OFFSET_Y over one second.
        setY(CalriRa.viewportSize.height);

        //Set bounds
        setBounds(getX(), getY(), getFrames().get(0).getWidth(), getFrames().get(0).getHeight());

        //Add turret
        addTurret(new GameObject_Turret(this, Bullet.EType.enemy, new Vector2(getWidth() / 2.0f, -20),
                new Vector2(0, -1),
                (_ship.getSpeed() / 2.0f + 3000.0f), 0, 0,
                Constants.BULLET_DAMAGE));

        // While this move action is queued, act skips the patrol step, so horizontal movement
        // waits until the slide-in ends.
        if(fade)
            addAction(Actions.moveBy(0, -getHeight() - Constants.OFFSET_Y, 1.0f, Interpolation.fade));
    }

    public void addUFOListener(UFOListener listener)
    {
        _listeners.add(listener);
    }

    /**
     * Health is clamped at zero, but listeners receive the requested amount rather than the amount
     * actually removed: with health 20 and value 30, health becomes 0 and listeners get 30.
     */
    public void subHealth(int value)
    {
        _health -= value;
        if(_health < 0)
        {
            _health = 0;
        }

        for(UFOListener listener : _listeners)
            listener.subHealth(this, value);
    }

    /**
     * No upper limit is applied, so health can rise above its starting 100.
     */
    public void addHealth(int value)
    {
        _health += value;
    }

    /**
     * These bounds must be set before patrolling starts, or both stay 0 and the UFO is pinned to x
     * = 0.
     */
    public void setMoveBound(float minX, float maxX)
    {
        _minX = minX;
        _maxX = maxX;
    }

    public Texture getTexture()
    {
        return getCurrentFrame();
    }

    public int getHealth()
    {
        return _health;
    }

    /**
     * Builds a new Rectangle on each call, so callers may change it freely.
     */
    public Rectangle getBounds()
    {
        return new Rectangle(getX(), getY(), getWidth(), getHeight());
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);
        // Firing is tied to the animation. Reaching frame 4 fires once and sets the reload flag,
        // and only frame 0 clears it. Ping-pong playback can pass frame 4 on the way up and again
        // on the way down, but this gives at most one shot between visits to frame 0.
        int currentFrame = getFrameIndex();
        switch (currentFrame)
        {
            case 0:
                _reload = false;
                break;
            case 4:
                if(!_reload)
                {
                    getTurret(0).fire();
                    _reload = true;
                }
                break;
        }

        // Patrol step: the distance per step is ship speed times delta/16, so a speed of 1600 with
        // a delta of 0.02 moves 2 units.
        if(getActions().size == 0)
        {
            float newX;
            if(_moveInRight)
            {
                newX = getX() + (_ship.getSpeed() * (delta / 16.0f));
                // Overshooting a bound snaps to it and reverses direction, so the UFO never leaves
                // [minX, maxX].
                if(newX > _maxX)
                {
                    newX = _maxX;
                    _moveInRight = false;
                }
            }
            else
            {
                newX = getX() - (_ship.getSpeed() * (delta / 16.0f));
                if(newX < _minX)
                {
                    newX = _minX;
                    _moveInRight = true;
                }
            }
            setX(newX);
        }
    }

    /**
     * The read order must match save exactly: minX, maxX, direction as an int, then health.
     */
    @Override
    public void load(ByteBuffer buf)
    {
        super.load(buf);
        _minX = buf.getFloat();
        _maxX = buf.getFloat();
        _moveInRight = buf.getInt() == 1;
        _health = buf.getInt();
    }

    @Override
    public void save(DataOutputStream stream) throws IOException
    {
        super.save(stream);
        stream.writeFloat(_minX);
        stream.writeFloat(_maxX);
        // The boolean is stored as 1 or 0, and load treats only 1 as true.
        stream.writeInt(_moveInRight ? 1 : 0);
        stream.writeInt(_health);
    }

    /**
     * Builds an enemy bullet by hand instead of going through the turret. It is centred
     * horizontally under the UFO, half its height below its y, registered with BulletPool and
     * added to the stage at the UFO's z-index. The UFO must already be on a stage.
     */
    private void fire()
    {
        Bullet bullet = new Bullet(_assetManager, new Vector2(0, -1), 3000.0f + _ship.getSpeed() / 2.0f);
        bullet.setPosition(getX() + getWidth() / 2.0f - bullet.getWidth() / 2.0f,
                getY() - getHeight() / 2.0f);
        bullet.setType(Bullet.EType.enemy);
        bullet.setDamage(Constants.BULLET_DAMAGE);
        BulletPool.add(bullet);
        getStage().addActor(bullet);
        bullet.setZIndex(getZIndex());
    }
}
