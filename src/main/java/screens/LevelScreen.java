/*
 * Runs one flight of the game as a libGDX screen. It builds a scene2d stage holding the ship, the
 * background and the on-screen controls, updates four spawners each frame, checks collisions
 * itself and cycles through asteroid, UFO and heal phases. Each phase runs as a task on a
 * GameTimer. When that timer finishes or is stopped, updateState reads the newest entry of a
 * five-slot state history and calls setState for the next phase, which pays cash through
 * payPhaseRewards. Progress is saved and restored as named vars plus the ship and spawners, and
 * the ship's death starts a three-second timer that hands over to DeadScreen.
 */
package screens;

import actors.Asteroid;
import actors.Bonus;
import actors.Bullet;
import actors.Explosion;
import actors.Ship;
import actors.SpaceBackground;
import actors.UFO;
import actors.gui.GuiCash;
import actors.gui.GuiFire;
import actors.gui.GuiFlightTime;
import actors.gui.GuiHealth;
import actors.gui.GuiMove;
import actors.gui.GuiQuestCompletedPanel;
import actors.gui.GuiShieldActivation;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.CalriRa;

import game.BulletPool;
import game.FlightStats;
import game.GameTimer;
import game.GlobalEventSystem;
import game.save.GameData;
import game.save.GameSave;
import game.save.GameSaveData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import quests.Quest;
import quests.QuestSystem;
import quests.Reward;

import spawners.AsteroidSpawner;
import spawners.BackgroundObjectsSpawner;
import spawners.BonusSpawner;
import spawners.Spawner;
import spawners.UFOSpawner;

import tools.camera.CameraShakeTimerTask;
import tools.collision.CollisionUtil;
import tools.io.IOHelper;
import tools.math.GMath;
import tools.math.GameRandom;
import tools.math.Size;
import tools.screens.GameScreen;

/**
 * Holds the stage, spawners, timers and state history of one flight; almost every field is created
 * in initialize, so nothing here may run before the first show.
 */
public class LevelScreen extends GameScreen {

    /**
     * Tuning values for the level. ASTEROIDS_DELAY is both the length of an asteroid phase in
     * seconds and the base used to keep the asteroid music in step with it. SIZE_OF_STATE_POOL
     * fixes the history length that save and load loop over.
     */
    public class Constants {
        public static final float ASTEROIDS_DELAY = 94;
        public static final float ASTEROIDS_BIG_DAMAGE = 90;
        public static final float ASTEROIDS_SMALL_DAMAGE = 30;
        public static final float GROWTH_SHIP_SPEED = 1000;
        public static final int CASH_PER_ASTEROIDS_WAVE = 20;
        public static final int CASH_PER_UFO = 30;
        public static final int GROWTH_CASH_PER_UFO = 10;
        public static final int NUM_LEVELS_FOR_INCREASE_CASH = 3;
        public static final int SIZE_OF_STATE_POOL = 5;
    }

    /**
     * Phases of the level; unknown fills the empty history and stands for any unreadable saved
     * code.
     */
    public static enum EState {
        unknown,
        asteroids,
        ufo,
        bonusHeal;

        /**
         * Maps a state to its save code; unknown matches no case and is stored as -1, which
         * fromInteger turns back into unknown.
         */
        public static int toInteger( EState state ) {
            int result = -1;
            switch ( state ) {
                case asteroids:
                    result = 0;
                    break;
                case ufo:
                    result = 1;
                    break;
                case bonusHeal:
                    result = 2;
                    break;
            }//switch
            return result;
        }

        /**
         * Inverse of toInteger; any code other than 0, 1 or 2 becomes unknown instead of throwing.
         */
        public static EState fromInteger( int value ) {
            EState result;
            switch ( value ) {
                case 0:
                    result = EState.asteroids;
                    break;
                case 1:
                    result = EState.ufo;
                    break;
                case 2:
                    result = EState.bonusHeal;
                    break;
                default:
                    result = EState.unknown;
            }//switch
            return result;
        }
    }//EState enum

    /**
     * Tracks fetched in loadSoundsAndMusic; the UFO track loops and is also used in the heal
     * phase.
     */
    Music _musicAsteroids;
    Music _musicUFO;
    Ship _ship;
    Stage _stage;

    /**
     * Spawners keyed by the literal names "asteroid", "ufo", "bonus" and "background_object";
     * every lookup in this class uses those exact keys, and render updates all entries each frame.
     */
    HashMap<String, Spawner> _spawners = new HashMap<String, Spawner>();

    OrthographicCamera _camera;

    //gui:
    GuiFlightTime _guiFlightTime;
    SpaceBackground _spaceBackground;
    GuiHealth _guiHealth;
    GuiCash _guiCash;
    GuiQuestCompletedPanel _guiQuestCompletedPanel;
    GuiShieldActivation _guiShieldActivation;

    /**
     * Set once the ship's death has been handled, so render starts the death timer a single time.
     */
    boolean _dead;
    /**
     * Kept so unitialize can remove the same listener from the global quest.
     */
    Quest.QuestListener _questListener;

    //timers:
    GameTimer _timerGameState;
    GameTimer _timerDead;
    GameTimer _timerCameraShake;
    GameTimer.GameTimerTask _taskSpawnAsteroids;
    GameTimer.GameTimerTask _taskSpawnUFO;
    GameTimer.GameTimerTask _taskSpawnBonusHeal;
    GameTimer.GameTimerTask _taskDead;
    CameraShakeTimerTask _taskCameraShake;

    /**
     * Sliding history of past states, oldest at index 0 and newest last. updateState and
     * payPhaseRewards read the last one or two slots, so it must hold all five entries before the
     * first setState.
     */
    ArrayList<EState> _statePool = new ArrayList<EState>();
    EState _state = EState.unknown;
    /**
     * Wave counter starting at 1; it is raised in updateState after a UFO round and scales UFO
     * waves, rewards and the special handling of every fifth wave.
     */
    int _countWaves = 1;

    int _shipModel = 0;

    /**
     * Only stores the ship model; assets and actors are built on the first show through
     * initialize.
     */
    public LevelScreen( Game game, int shipModel ) {
        super( game );
        _shipModel = shipModel;
    }

    /**
     * Renders the stage once into a new off-screen buffer the size of the camera viewport and
     * returns its color texture. It must be called while the stage is still alive, as _taskDead
     * does before unitialize.
     */
    public TextureRegion drawToTexture(){
        TextureRegion result = null;
        FrameBuffer fb = new FrameBuffer(Pixmap.Format.RGB565, (int) _camera.viewportWidth, (int) _camera.viewportHeight, false);
        result = new TextureRegion(fb.getColorBufferTexture());
        // The flip is needed because a frame buffer's texture is stored upside down relative to
        // screen coordinates.
        result.flip(false, true);
        // Between begin and end all drawing goes into the buffer, so this draw never reaches the
        // screen.
        fb.begin();
        _stage.draw();
        fb.end();
        return result;
    }

    /**
     * Wraps the live ship and spawners in a GameSaveData so GameSave.load can fill them, then
     * restores the level vars. Returns true only when a save was read without IOException or
     * ClassNotFoundException; on false, initialize starts a new flight.
     */
    public boolean load() {
        boolean result = false;
        GameSaveData d = new GameSaveData();
        d.setShip( _ship );
        d.addSpawner( _spawners.get( "asteroid" ) );
        d.addSpawner( _spawners.get( "ufo" ) );
        d.addSpawner( _spawners.get( "bonus" ) );
        d.addSpawner( _spawners.get( "background_object" ) );
        try {
            if ( GameSave.load( d, getAssetManager(), _stage ) ) {
                //game logic:
                _guiFlightTime.setTime( d.getVar( "flightTime", Float.class ) );
                _guiCash.setViewCash( d.getVar( "cash", Integer.class ) );
                _countWaves = d.getVar( "countWaves", Integer.class );
                // setState pushes the current unknown state and starts the saved phase;
                // payPhaseRewards pays nothing here because the fresh history's last entry is
                // unknown.
                setState( EState.fromInteger( d.getVar( "state", Integer.class ) ) );
                // Only the asteroid phase is a countdown; the ufo and heal phases end by an
                // explicit stop.
                if ( _state == EState.asteroids ) {
                    _timerGameState.setTimeLeft( d.getVar( "state_timeLeft", Float.class ) );
                }
                // Adding five entries to the full pool pushes every old one out, which leaves
                // exactly the saved history in its saved order.
                for ( int i = 0; i < Constants.SIZE_OF_STATE_POOL; i++ ) {
                    EState state = EState.fromInteger( d.getVar( "old_state_" + i, Integer.class ) );
                    addStateToPool( state );
                }
                //camera shake stuff:
                if ( d.getVar( "timerCameraShake_do", Boolean.class ) ) {
                    _timerCameraShake.start( d.getVar( "timerCameraShake_timeLeft", Float.class ) );
                }
                result = true;
            }//if
        } catch ( ClassNotFoundException e ) {
            e.printStackTrace();
        } catch ( IOException e ) {
            e.printStackTrace();
        }//try
        return result;
    }

    /**
     * Mirrors load: the same spawner order and var names, which must stay in step with it.
     * state_timeLeft is written for every phase but is read back only for asteroids.
     */
    public void save() {
        GameSaveData d = new GameSaveData();
        d.setShip( _ship );
        d.addSpawner( _spawners.get( "asteroid" ) );
        d.addSpawner( _spawners.get( "ufo" ) );
        d.addSpawner( _spawners.get( "bonus" ) );
        d.addSpawner( _spawners.get( "background_object" ) );
        //game logic:
        d.addVar( "flightTime", _guiFlightTime.getTime() );
        d.addVar( "cash", _guiCash.getViewCash() );
        d.addVar( "countWaves", _countWaves );
        d.addVar( "state", EState.toInteger( _state ) );
        d.addVar( "state_timeLeft", _timerGameState.getTimeLeft() );
        // Relies on the pool always holding SIZE_OF_STATE_POOL entries; get(i) throws on a shorter
        // list.
        for ( int i = 0; i < Constants.SIZE_OF_STATE_POOL; i++ ) {
            EState state = _statePool.get( i );
            d.addVar( "old_state_" + i, EState.toInteger( state ) );
        }
        //camera shake stuff:
        d.addVar( "timerCameraShake_do", _timerCameraShake.doesWork() );
        d.addVar( "timerCameraShake_timeLeft", _timerCameraShake.getTimeLeft() );
        //save data:
        GameSave.save( d );
    }

    @Override
    public void initialize() {
        // The build order matters. Assets are loaded first because actors, the GUI and the music
        // fetch them from the asset manager. Then come the camera, stage, ship, GUI, spawners and
        // timers, and finally either a restored save or a fresh asteroid phase.
        super.initialize();
        loadTextures();
        loadSoundsAndMusic();
        // BulletPool receives the asset manager before the ship or any GUI can fire.
        BulletPool.setAssetManager( getAssetManager() );
        //inits:
        _camera = CalriRa.createDefaultCamera();
        _stage = new Stage();
        _stage.getViewport().setCamera( _camera );
        _ship = new Ship( _shipModel, getAssetManager() );
        _spaceBackground = CalriRa.getSpaceBackground();
        _spaceBackground.setFly( true );
        //gui init:
        GuiMove move = null;
        if ( !GameData.isControlAccelerometer() ) {
            move = new GuiMove( getAssetManager(), _ship );
        }
        _guiShieldActivation = new GuiShieldActivation( getAssetManager(), _ship, move == null );
        GuiFire fire = new GuiFire( getAssetManager(), _ship );
        _guiHealth = new GuiHealth( getAssetManager(), _ship );
        _guiFlightTime = new GuiFlightTime( _ship );
        _guiCash = new GuiCash( getAssetManager(), _guiHealth );
        //stage:
        _stage.addActor( _spaceBackground );
        _stage.addActor( _ship );
        _stage.addActor( fire );
        if ( move != null ) {
            _stage.addActor( move );
        }
        _stage.addActor( _guiShieldActivation );
        _guiQuestCompletedPanel = new GuiQuestCompletedPanel( getAssetManager() );
        _stage.addActor( _guiHealth );
        _stage.addActor( _guiCash );
        _stage.addActor( _guiFlightTime );
        _stage.addActor( _guiQuestCompletedPanel );
        //z-index reset:
        _spaceBackground.setZIndex( 0 );
        _ship.setZIndex( 2 );
        if ( move != null ) {
            move.setZIndex( 3 );
        }
        _guiShieldActivation.setZIndex( 3 );
        fire.setZIndex( 3 );
        _guiHealth.setZIndex( 3 );
        _guiCash.setZIndex( 3 );
        _guiFlightTime.setZIndex( 3 );
        //preparing game logic:
        initialize_Spawners();
        initialize_Timers();
        initialize_StatePool();
        //event handlers:
        _questListener = new Quest.QuestListener() {
            @Override
            public void currentCountChanged( Quest sender, int oldCount, int newCount ) { }

            @Override
            public void completed( Quest sender, Reward reward ) {
                _guiQuestCompletedPanel.show();
            }
        };
        QuestSystem.getQuest().addListener( _questListener );
        //other:
        if ( !load() ) {
            setState( EState.asteroids );
            Quest quest = QuestSystem.getQuest();
            if ( !quest.isCompleted() ) {
                quest.reset();
            }
        }
        // The shield button is shown only for a ship that has a deflector shield.
        _guiShieldActivation.setVisible( _ship.hasDeflectorShield() );
    }

    @Override
    public void unitialize() {
        // Frees what initialize built. Removing the quest listener stops the global quest from
        // calling into the disposed panel, and BulletPool is emptied.
        super.unitialize();
        _guiHealth.dispose();
        _guiFlightTime.dispose();
        _guiCash.dispose();
        _guiQuestCompletedPanel.dispose();
        _ship.dispose();
        _stage.dispose();
        QuestSystem.getQuest().removeListener( _questListener );
        BulletPool.clear();
    }

    @Override
    public void show() {
        // Initialization happens only on the first show, so coming back from PauseScreen keeps the
        // running level; the stage then becomes the input processor so the on-screen controls
        // receive touches.
        super.show();
        if ( !isInitialized() ) {
            initialize();
        }
        Gdx.input.setInputProcessor( _stage );
    }

    @Override
    public void hide() {
        super.hide();
        // Detaches input so this stage gets no events while another screen is showing.
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void render( float delta ) {
        // Each frame draws, then advances actors, spawners and timers, then resolves collisions
        // and death, then polls the keys.
        super.render( delta );
        // A frame longer than 0.1 s is replaced by 0.016 s so a stall doesn't move everything in
        // one large step; for example, a delta of 0.5 runs as 0.016.
        if ( delta > 0.1f ) {
            delta = 0.016f;
        }
        // Drawing before act means each frame shows the positions from the previous update.
        _stage.draw();
        _stage.act( delta );
        //spawners:
        for ( Map.Entry<String, Spawner> entry : _spawners.entrySet() ) {
            entry.getValue().update( delta );
        }
        //experimental stuff:
        _spaceBackground.setFlySpeed( _ship.getSpeed() / 5 );
        //timers:
        _timerGameState.update( delta );
        _timerDead.update( delta );
        _timerCameraShake.update( delta );
        //collision:
        testCollision();
        //control:
        if ( _ship.isDead() && !_dead ) {
            _timerDead.start( 3 );
            _dead = true;
            GlobalEventSystem.onShipDestoyed();
        }
        if ( GameData.isControlAccelerometer() ) {
            controlAccelerometer();
        }
        //debug keys:
        if ( CalriRa.debug ) {
            if ( Gdx.input.isKeyPressed( Input.Keys.D ) ) {
                _spawners.get( "ufo" ).removeAll();
            }
            if ( Gdx.input.isKeyPressed( Input.Keys.Q ) ) {
                QuestSystem.getQuest().complete();
            }
        }
        // Space or the back key saves GameData and opens the pause screen; pause skips this while
        // the ship is dead.
        if ( Gdx.input.isKeyPressed( Input.Keys.SPACE ) || Gdx.input.isKeyPressed( Input.Keys.BACK ) ) {
            GameData.save();
            pause();
        }
        if ( Gdx.input.isKeyPressed( Input.Keys.F ) ) {
            _ship.fire();
        }
    }

    @Override
    public void pause() {
        // Only a living ship pauses. The music stops, the flight time is recorded, and PauseScreen
        // receives this screen so it can return to it. While the ship is dead, the death timer
        // keeps control.
        super.pause();
        if ( !_ship.isDead() ) {
            pauseAllMusic();
            GameData.setLastFlightTime( _guiFlightTime.getTime() );
            getGame().setScreen( new PauseScreen( getGame(), this ) );
        }
    }

    @Override
    public void resume() {
        // Restarts the music of the current phase after a pause.
        super.resume();
        playMusic( _state );
    }

    /**
     * Creates the three phase tasks that setState adds to _timerGameState, plus the death and
     * camera-shake timers with their fixed tasks.
     */
    private void initialize_Timers() {
        // Asteroid phase: the asteroid spawner runs only between start and finish, and finish
        // records the phase in the pool.
        _taskSpawnAsteroids = new GameTimer.GameTimerTask() {
            @Override
            public void tick( float delta ) {

            }

            @Override
            public void start() {
                _spawners.get( "asteroid" ).setEnabled( true );
            }

            @Override
            public void finish() {
                _spawners.get( "asteroid" ).setEnabled( false );
                addStateToPool( EState.asteroids );
            }

            @Override
            public void stopped() {

            }

            @Override
            public void changedTimeLeft( float time ) {
                // Keeps the non-looping asteroid music in step with the phase clock; with 30 s
                // left, playback moves to 94 - 30 = 64 s.
                _musicAsteroids.setPosition( Constants.ASTEROIDS_DELAY - time );
            }
        };//GameTimerTask
        // UFO phase: it waits for every asteroid to be gone, spawns one wave, and stops the timer
        // once that wave is cleared. The stop reaches both this task's stopped, which pushes ufo,
        // and the timer listener's updateState.
        _taskSpawnUFO = new GameTimer.GameTimerTask() {
            // Whether this round's UFOs are already out; set afresh on every start.
            boolean _ufo_spawned;

            @Override
            public void tick( float delta ) {
                if ( !_ufo_spawned ) {
                    if ( _spawners.get( "asteroid" ).get( Asteroid.class ).isEmpty() ) {
                        // Passes the wave number and a flag that is true on waves 5, 10, 15 and so
                        // on.
                        _spawners.get( "ufo" ).spawn( _countWaves, _countWaves % 5 == 0 );
                        _ufo_spawned = true;
                    }
                } else {
                    if ( _spawners.get( "ufo" ).get( UFO.class ).isEmpty() ) {
                        _timerGameState.stop();
                    }
                }
            }

            @Override
            public void stopped() {
                addStateToPool( EState.ufo );
            }

            @Override
            public void start() {
                // A restored save may already have UFOs on screen; counting them as spawned
                // prevents a second wave.
                _ufo_spawned = !( _spawners.get( "ufo" ).get( UFO.class ).isEmpty() );
            }

            @Override
            public void finish() {
            }

            @Override
            public void changedTimeLeft( float time ) {

            }
        };//GameTimerTask
        // Heal phase: drops a single wrench and ends once no bonus of any kind is left.
        _taskSpawnBonusHeal = new GameTimer.GameTimerTask() {
            @Override
            public void tick( float delta ) {
                // This checks every bonus, not only wrenches, so leftover cash or other drops also
                // keep the phase running.
                if ( _spawners.get( "bonus" ).get( Bonus.class ).isEmpty() ) {
                    _timerGameState.stop();
                }
            }

            @Override
            public void stopped() {
                addStateToPool( EState.bonusHeal );
            }

            @Override
            public void start() {
                GameRandom rnd = new GameRandom();
                Size bonusSize = Bonus.getBonusSizeByType( getAssetManager(), Bonus.EType.wrench );
                BonusSpawner bonusSpawner = ( BonusSpawner ) _spawners.get( "bonus" );
                if ( bonusSpawner.getByType( Bonus.EType.wrench ).isEmpty() ) {
                    // A wrench worth 50 goes at a random x that keeps it within the viewport
                    // width, just above the top edge by its height plus 10, unless one already
                    // exists, for example from a restored save.
                    bonusSpawner.spawn( Bonus.EType.wrench, 50, ( float ) rnd.nextInt( ( int ) ( CalriRa.viewportSize.width - bonusSize.width ) ), CalriRa.viewportSize.height + bonusSize.height + 10 );
                }
            }

            @Override
            public void finish() {

            }

            @Override
            public void changedTimeLeft( float time ) {

            }
        };
        // Death sequence: start blows up and hides the ship, and finish hands over to DeadScreen.
        _taskDead = new GameTimer.GameTimerTask() {
            @Override
            public void tick( float delta ) {

            }

            @Override
            public void stopped() {

            }

            @Override
            public void start() {
                GameData.setLastFlightTime( _guiFlightTime.getTime() );
                // The save is deleted, so a dead flight cannot be resumed.
                GameSave.delete();
                _ship.setVisible( false );
                Explosion explosion = new Explosion( _ship.getExplosionParticleFile(), _ship.getX() + _ship.getWidth() / 2, _ship.getY() + _ship.getHeight() / 2 );
                _stage.addActor( explosion );
                // The explosion takes the ship's place in the draw order.
                explosion.setZIndex( _ship.getZIndex() );
                getAssetManager().get( "sfx/explosions/ship.wav", Sound.class ).play( GameData.getVolume() );
            }

            @Override
            public void finish() {
                FlightStats flightStats = new FlightStats();
                flightStats.flightTime = _guiFlightTime.getTime();
                flightStats.cash = _guiCash.getViewCash();
                _musicAsteroids.stop();
                _musicUFO.stop();
                GameData.save();
                // drawToTexture has to run before unitialize, which disposes the stage it draws.
                getGame().setScreen( new DeadScreen( getGame(), drawToTexture(), flightStats, _ship.getShipModel() ) );
                unitialize();
            }

            @Override
            public void changedTimeLeft( float time ) {

            }
        };
        _timerGameState = new GameTimer();
        // Both a finished countdown (asteroid phase) and an explicit stop (ufo and heal phases)
        // move on to the next phase.
        _timerGameState.addListener( new GameTimer.GameTimerListener() {
            @Override
            public void stopped( ArrayList<GameTimer.GameTimerTask> tasks ) {
                updateState();
            }

            @Override
            public void finish( ArrayList<GameTimer.GameTimerTask> tasks ) {
                updateState();
            }
        } );
        _timerDead = new GameTimer();
        _timerDead.addTask( _taskDead );
        // rememberTasks is set on the two timers whose single task is added once here and
        // restarted later, unlike _timerGameState, which gets a new task from each setState.
        _timerDead.rememberTasks = true;
        _timerCameraShake = new GameTimer();
        _taskCameraShake = new CameraShakeTimerTask( _camera );
        _timerCameraShake.addTask( _taskCameraShake );
        _timerCameraShake.rememberTasks = true;
    }

    /**
     * Creates the four spawners under the keys the rest of the class uses. Only the asteroid
     * spawner gets a listener, which turns special asteroids into cash or bonuses.
     */
    private void initialize_Spawners() {
        AsteroidSpawner asteroidSpawner = new AsteroidSpawner( getAssetManager(), _stage, _ship );
        asteroidSpawner.addListener( new AsteroidSpawner.AsteroidSpawnerListener() {
            @Override
            public void destroyed( Asteroid asteroid, boolean collisionWithShip ) {
                if ( asteroid.getType() == Asteroid.EType.big && asteroid.getSpecies() == Asteroid.ESpeciesBig.ufo.getValue() ) {
                    // Direct cash of 50 plus 50 per full five waves; for example, wave 4 gives 50,
                    // wave 7 gives 100 and wave 10 gives 150.
                    addCash( 50 + ( _countWaves / 5 * 50 ) );
                }
                if ( asteroid.getType() == Asteroid.EType.big && asteroid.getSpecies() == Asteroid.ESpeciesBig.gold.getValue() ) {
                    Size bonusSize = Bonus.getBonusSizeByType( getAssetManager(), Bonus.EType.cash );
                    // A cash bonus worth 100 + (wave - 1) * 50, so wave 3 gives 200, centered on
                    // the asteroid by subtracting half the bonus size from the asteroid's center.
                    _spawners.get( "bonus" ).spawn( Bonus.EType.cash, 100 + ( _countWaves - 1 ) * 50, asteroid.getX() + asteroid.getWidth() / 2 - bonusSize.width / 2, asteroid.getY() + asteroid.getHeight() / 2 - bonusSize.height / 2 );
                }
                if ( asteroid.getType() == Asteroid.EType.small && asteroid.getSpecies() == Asteroid.ESpeciesSmall.bonus.getValue() ) {
                    // nextInt(5) picks one of the five cases below. Lightning carries 1000000
                    // energy and skull carries 0, because the skull's effect is applied on pickup.
                    int type = new GameRandom().nextInt( 5 );
                    switch ( type ) {
                        case 0:
                            Size bonusSize = Bonus.getBonusSizeByType( getAssetManager(), Bonus.EType.wrench );
                            _spawners.get( "bonus" ).spawn( Bonus.EType.wrench, 30, asteroid.getX() + asteroid.getWidth() / 2 - bonusSize.width / 2, asteroid.getY() + asteroid.getHeight() / 2 - bonusSize.height / 2 );
                            break;
                        case 1:
                            bonusSize = Bonus.getBonusSizeByType( getAssetManager(), Bonus.EType.heart );
                            _spawners.get( "bonus" ).spawn( Bonus.EType.heart, 100, asteroid.getX() + asteroid.getWidth() / 2 - bonusSize.width / 2, asteroid.getY() + asteroid.getHeight() / 2 - bonusSize.height / 2 );
                            break;
                        case 2:
                            bonusSize = Bonus.getBonusSizeByType( getAssetManager(), Bonus.EType.cash );
                            _spawners.get( "bonus" ).spawn( Bonus.EType.cash, new GameRandom().nextIntInRange( 50, 300 ), asteroid.getX() + asteroid.getWidth() / 2 - bonusSize.width / 2, asteroid.getY() + asteroid.getHeight() / 2 - bonusSize.height / 2 );
                            break;
                        case 3:
                            bonusSize = Bonus.getBonusSizeByType( getAssetManager(), Bonus.EType.lightning );
                            _spawners.get( "bonus" ).spawn( Bonus.EType.lightning, 1000000, asteroid.getX() + asteroid.getWidth() / 2 - bonusSize.width / 2, asteroid.getY() + asteroid.getHeight() / 2 - bonusSize.height / 2 );
                            break;
                        case 4:
                            bonusSize = Bonus.getBonusSizeByType( getAssetManager(), Bonus.EType.skull );
                            _spawners.get( "bonus" ).spawn( Bonus.EType.skull, 0, asteroid.getX() + asteroid.getWidth() / 2 - bonusSize.width / 2, asteroid.getY() + asteroid.getHeight() / 2 - bonusSize.height / 2 );
                            break;
                    }
                }
            }
        } );
        _spawners.put( "asteroid", asteroidSpawner );
        _spawners.put( "ufo", new UFOSpawner( getAssetManager(), _stage, _ship ) );
        _spawners.put( "bonus", new BonusSpawner( getAssetManager(), _stage, _ship ) );
        //background objects:
        _spawners.put( "background_object", new BackgroundObjectsSpawner( getAssetManager(), _stage, _ship ) );
    }

    /**
     * Five unknown entries make the reads of the last two slots valid from the first setState.
     */
    private void initialize_StatePool() {
        for ( int i = 0; i < Constants.SIZE_OF_STATE_POOL; i++ ) {
            _statePool.add( EState.unknown );
        }
    }

    private void stopAllMusic() {
        _musicAsteroids.stop();
        _musicUFO.stop();
    }

    private void pauseAllMusic() {
        _musicAsteroids.pause();
        _musicUFO.pause();
    }

    /**
     * The heal phase shares the UFO track, and unknown plays nothing.
     */
    private void playMusic( EState state ) {
        switch ( state ) {
            case asteroids:
                _musicAsteroids.play();
                break;
            case ufo:
                _musicUFO.play();
                break;
            case bonusHeal:
                _musicUFO.play();
                break;
        }//switch state
    }

    /**
     * Pushes the outgoing state onto the pool before switching, so the pool can hold the same
     * state twice in a row. payPhaseRewards runs last because it reads that pushed entry.
     */
    private void setState( EState state ) {
        addStateToPool( _state );
        _state = state;
        switch ( _state ) {
            case asteroids:
                _timerGameState.addTask( _taskSpawnAsteroids );
                _timerGameState.start( Constants.ASTEROIDS_DELAY );
                _musicUFO.stop();
                _musicAsteroids.play();
                break;
            case ufo:
                _timerGameState.addTask( _taskSpawnUFO );
                _timerGameState.start();
                _musicAsteroids.stop();
                if ( !_musicUFO.isPlaying() ) {
                    _musicUFO.play();
                }
                break;
            case bonusHeal:
                _timerGameState.addTask( _taskSpawnBonusHeal );
                _timerGameState.start();
                _musicAsteroids.stop();
                if ( !_musicUFO.isPlaying() ) {
                    _musicUFO.play();
                }
                break;
        }//switch state
        playMusic( _state );
        payPhaseRewards();
    }

    /**
     * Entering ufo straight from asteroids pays 20. Any exit from ufo pays 30 plus 10 per full
     * three waves; for example, wave 1 gives 30, wave 3 gives 40 and wave 7 gives 50.
     */
    private void payPhaseRewards() {
        EState lastState = _statePool.get( Constants.SIZE_OF_STATE_POOL - 1 );
        if ( _state == EState.ufo && lastState == EState.asteroids ) {
            addCash( Constants.CASH_PER_ASTEROIDS_WAVE );
        }
        if ( lastState == EState.ufo ) {
            addCash( Constants.CASH_PER_UFO + ( _countWaves / Constants.NUM_LEVELS_FOR_INCREASE_CASH * Constants.GROWTH_CASH_PER_UFO ) );
        }
    }

    /**
     * Chooses the next phase from the newest pool entry: asteroids leads to ufo, ufo to bonusHeal,
     * and bonusHeal to asteroids. On every fifth wave, bonusHeal leads back to ufo for a second
     * UFO round.
     */
    private void updateState() {
        EState lastState = _statePool.get( Constants.SIZE_OF_STATE_POOL - 1 );
        EState newState = EState.unknown;
        switch ( lastState ) {
            case asteroids:
                newState = EState.ufo;
                break;
            case ufo:
                if ( _countWaves % 5 != 0 ) {
                    _ship.increaseSpeed( Constants.GROWTH_SHIP_SPEED );
                    ++_countWaves;
                } else if ( _countWaves % 5 == 0 && _statePool.get( Constants.SIZE_OF_STATE_POOL - 2 ) == EState.bonusHeal ) {
                    _ship.increaseSpeed( Constants.GROWTH_SHIP_SPEED );
                    ++_countWaves;
                }
                newState = EState.bonusHeal;
                break;
            case bonusHeal:
                if ( _countWaves % 5 != 0 ) {
                    newState = EState.asteroids;
                } else {
                    newState = EState.ufo;
                }
                break;
        }//switch lastState
        setState( newState );
    }

    /**
     * Rewards go straight to the global GameData cash, not to the GUI.
     */
    private void addCash( int value ) {
        GameData.setCash( GameData.getCash() + value );
    }

    /**
     * Drops the oldest entry at index 0 before appending, so a full pool stays at exactly five
     * entries.
     */
    private void addStateToPool( EState state ) {
        if ( _statePool.size() == Constants.SIZE_OF_STATE_POOL ) {
            _statePool.remove( 0 );
        }
        _statePool.add( state );
    }

    /**
     * A request made during a running shake is ignored, so the first shake's time and speed hold
     * until it ends.
     */
    private void shakeCamera( float time, float speed ) {
        if ( !_timerCameraShake.doesWork() ) {
            _taskCameraShake.setShakeSpeed( speed );
            _timerCameraShake.start( time );
        }//if
    }

    /**
     * Queues every texture the level's actors fetch; finishLoading then blocks until all are
     * ready, so the constructors in initialize can get them at once.
     */
    private void loadTextures() {
        //load textures:
        IOHelper.loadAllTextures( getAssetManager(), "background/galaxy/0" );
        IOHelper.loadAllTextures( getAssetManager(), "background/planets/0" );
        IOHelper.loadAllTextures( getAssetManager(), "background/planets/1" );
        IOHelper.loadAllTextures( getAssetManager(), "background/planets/2" );
        IOHelper.loadAllTextures( getAssetManager(), "coin" );
        IOHelper.loadAllTextures( getAssetManager(), "bullets/enemy" );
        IOHelper.loadAllTextures( getAssetManager(), "bullets/player" );
        getAssetManager().load( "gui/move_inactive.png", Texture.class );
        getAssetManager().load( "gui/move_active.png", Texture.class );
        getAssetManager().load( "gui/fire_active.png", Texture.class );
        getAssetManager().load( "gui/fire_inactive.png", Texture.class );
        getAssetManager().load( "gui/fire_energy.png", Texture.class );
        getAssetManager().load( "gui/shield_normal.png", Texture.class );
        getAssetManager().load( "gui/shield_active.png", Texture.class );
        getAssetManager().load( "gui/shield_inactive.png", Texture.class );
        getAssetManager().load( "gui/health.png", Texture.class );
        getAssetManager().load( "gui/cash.png", Texture.class );
        getAssetManager().load( "gui/quest/panel/0.png", Texture.class );
        getAssetManager().load( "bonuses/wrench/0.png", Texture.class );
        getAssetManager().load( "bonuses/cash/0.png", Texture.class );
        getAssetManager().load( "bonuses/heart/0.png", Texture.class );
        getAssetManager().load( "bonuses/lightning/0.png", Texture.class );
        getAssetManager().load( "bonuses/skull/0.png", Texture.class );
        IOHelper.loadAllTextures( getAssetManager(), "ufo" );
        IOHelper.loadAllTextures( getAssetManager(), "asteroids/big/0" );
        IOHelper.loadAllTextures( getAssetManager(), "asteroids/big/1" );
        IOHelper.loadAllTextures( getAssetManager(), "asteroids/big/2" );
        IOHelper.loadAllTextures( getAssetManager(), "asteroids/small/0" );
        IOHelper.loadAllTextures( getAssetManager(), "asteroids/small/1" );
        IOHelper.loadAllTextures( getAssetManager(), "asteroids/small/2" );
        getAssetManager().finishLoading();
    }

    /**
     * The same blocking load for sounds and music, with volumes read from GameData once here. Only
     * the UFO track loops; the asteroid task repositions the asteroid track instead.
     */
    private void loadSoundsAndMusic() {
        //load sounds:
        getAssetManager().load( "sfx/explosions/meteor.wav", Sound.class );
        getAssetManager().load( "sfx/explosions/ufo.wav", Sound.class );
        getAssetManager().load( "sfx/explosions/ship.wav", Sound.class );
        getAssetManager().load( "sfx/hit.wav", Sound.class );
        getAssetManager().load( "sfx/pew.wav", Sound.class );
        getAssetManager().load( "sfx/quest/completed.wav", Sound.class );
        getAssetManager().load( "sfx/bonuses/cash.wav", Sound.class );
        getAssetManager().load( "sfx/bonuses/skull.wav", Sound.class );
        getAssetManager().load( "sfx/bonuses/lightning.wav", Sound.class );
        getAssetManager().load( "sfx/bonuses/wrench.wav", Sound.class );
        //load music:
        getAssetManager().load( "music/asteroids.mp3", Music.class );
        getAssetManager().load( "music/ufo.mp3", Music.class );
        getAssetManager().finishLoading();
        _musicAsteroids = getAssetManager().get( "music/asteroids.mp3", Music.class );
        _musicAsteroids.setVolume( GameData.getVolume() );
        _musicUFO = getAssetManager().get( "music/ufo.mp3", Music.class );
        _musicUFO.setVolume( GameData.getVolume() );
        _musicUFO.setLooping( true );
    }

    /**
     * Ship impacts are resolved first, then bullets, then pickups; each check skips ship effects
     * once the ship is dead.
     */
    private void testCollision() {
        testCollision_Asteroids();
        testCollision_UFO();
        testCollision_Bullets();
        testCollision_Bonuses();
    }

    private void testCollision_Asteroids() {
        AsteroidSpawner asteroidSpawner = ( AsteroidSpawner ) _spawners.get( "asteroid" );
        // The loop runs over a copy, so changes that destroy makes to the spawner's list cannot
        // disturb it.
        ArrayList<Asteroid> asteroids = ( ArrayList<Asteroid> ) asteroidSpawner.get( Asteroid.class ).clone();
        for ( Asteroid asteroid : asteroids ) {
            // Checking isDead for each asteroid stops further hits in the same frame once the ship
            // dies.
            if ( !_ship.isDead() && CollisionUtil.isCollisionDetected( _ship.getBound(), asteroid.getBound() ) ) {
                switch ( asteroid.getType() ) {
                    case small:
                        float dmg = Constants.ASTEROIDS_SMALL_DAMAGE;
                        // The Whipple shield halves small-asteroid damage, from 30 to 15.
                        if ( _ship.hasWhippleShield() ) {
                            dmg -= Constants.ASTEROIDS_SMALL_DAMAGE / 2;
                        }
                        _ship.damage( ( int ) dmg );
                        // Ablative armor softens the shake speed from 2000 to 600.
                        shakeCamera( 0.1f, _ship.hasAblativeArmor() ? ( 600 ) : ( 2000 ) );
                        break;
                    case big:
                        _ship.damage( ( int ) Constants.ASTEROIDS_BIG_DAMAGE );
                        shakeCamera( 1, 2000 );
                        break;
                }//switch
                // The asteroid that dealt the fatal hit is left in place; the others are destroyed
                // with collisionWithShip set to true.
                if ( _ship.getHealth() > 0 ) {
                    asteroidSpawner.destroy( asteroid, true );
                }
            }//if collision
        }//for
    }

    /**
     * Ramming a UFO destroys it and deals the big-asteroid damage of 90 with a one-second shake.
     */
    private void testCollision_UFO() {
        UFOSpawner ufoSpawner = ( UFOSpawner ) _spawners.get( "ufo" );
        ArrayList<UFO> ufos = ( ArrayList<UFO> ) ufoSpawner.get( UFO.class ).clone();
        for ( UFO ufo : ufos ) {
            if ( !_ship.isDead() && CollisionUtil.isCollisionDetected( _ship.getBound(), ufo.getBound() ) ) {
                ufoSpawner.destroy( ufo );
                _ship.damage( ( int ) Constants.ASTEROIDS_BIG_DAMAGE );
                shakeCamera( 1, 2000 );
            }//if collision
        }//for
    }

    /**
     * Each bullet is tested against the ship, every asteroid and every UFO without stopping early.
     * One bullet can therefore hurt several targets before it is destroyed once at the end.
     */
    private void testCollision_Bullets() {
        ArrayList<Bullet> bullets = ( ArrayList<Bullet> ) BulletPool.get().clone();
        for ( Bullet bullet : bullets ) {
            boolean destroy = false;
            // Only enemy bullets hurt the ship.
            if ( !_ship.isDead() && bullet.getType() == Bullet.EType.enemy && CollisionUtil.isCollisionDetected( _ship.getBound(), bullet.getBound() ) ) {
                float dmg = bullet.getDamage();
                if ( _ship.hasAblativeArmor() ) {
                    // Ablative armor removes 30 percent through GMath.getValueByPercent; the
                    // result is cut to an int when applied.
                    dmg -= GMath.getValueByPercent( dmg, 30.0f );
                }
                getAssetManager().get( "sfx/hit.wav", Sound.class ).play( GameData.getVolume() );
                _ship.damage( ( int ) dmg );
                destroy = true;
                shakeCamera( 0.1f, ( _ship.hasAblativeArmor() ) ? ( 600 ) : ( 2000 ) );
            }//if player & enemy
            // Asteroids absorb bullets of both types but take damage only when canBeDestroyed.
            // This list is not copied because the loop only lowers health.
            ArrayList<Asteroid> asteroids = _spawners.get( "asteroid" ).get( Asteroid.class );
            for ( Asteroid asteroid : asteroids ) {
                if ( CollisionUtil.isCollisionDetected( asteroid.getBound(), bullet.getBound() ) ) {
                    if ( asteroid.canBeDestroyed() ) {
                        asteroid.subHealth( ( int ) bullet.getDamage() );
                    }
                    destroy = true;
                }
            }
            //ufos:
            ArrayList<UFO> ufos = ( ArrayList<UFO> ) _spawners.get( "ufo" ).get( UFO.class ).clone();
            for ( UFO ufo : ufos ) {
                // Only friendly bullets hurt UFOs; enemy bullets pass through them.
                if ( bullet.getType() == Bullet.EType.friendly && CollisionUtil.isCollisionDetected( ufo.getBound(), bullet.getBound() ) ) {
                    ufo.subHealth( ( int ) bullet.getDamage() );
                    destroy = true;
                }
            }//for
            //destroy:
            if ( destroy ) {
                // The spark effect is chosen by the bullet's owner.
                switch ( bullet.getType() ) {
                    case enemy:
                        bullet.destroy( "bullets/enemy/spark.prt" );
                        break;
                    case friendly:
                        bullet.destroy( "bullets/player/spark.prt" );
                        break;
                }//switch
            }//if
        }
    }

    private void testCollision_Bonuses() {
        BonusSpawner bonusSpawner = ( BonusSpawner ) _spawners.get( "bonus" );
        ArrayList<Bonus> bonuses = ( ArrayList<Bonus> ) bonusSpawner.get( Bonus.class ).clone();
        // Each touched bonus applies its effect by type and is then removed.
        for ( Bonus bonus : bonuses ) {
            if ( !_ship.isDead() && CollisionUtil.isCollisionDetected( bonus.getBound(), _ship.getBound() ) ) {
                switch ( bonus.getType() ) {
                    case wrench:
                        _ship.heal( bonus.getCount() );
                        getAssetManager().get( "sfx/bonuses/wrench.wav", Sound.class ).play( GameData.getVolume() );
                        break;
                    case cash:
                        addCash( bonus.getCount() );
                        getAssetManager().get( "sfx/bonuses/cash.wav", Sound.class ).play( GameData.getVolume() );
                        break;
                    case heart:
                        _ship.heal( bonus.getCount() );
                        // Heart bonuses reuse the wrench sound.
                        getAssetManager().get( "sfx/bonuses/wrench.wav", Sound.class ).play( GameData.getVolume() );
                        break;
                    case lightning:
                        _ship.addEnergy( bonus.getCount() );
                        getAssetManager().get( "sfx/bonuses/lightning.wav", Sound.class ).play( GameData.getVolume() );
                        break;
                    case skull:
                        // Skull leaves 10 health when the ship has more, so 75 becomes 10. At 10
                        // or below it sets health to 0, with no skull sound.
                        if ( _ship.getHealth() > 10 ) {
                            _ship.setHealth( 10 );
                            getAssetManager().get( "sfx/bonuses/skull.wav", Sound.class ).play( GameData.getVolume() );
                        } else {
                            _ship.setHealth( 0 );
                        }
                        break;
                }//switch
                bonusSpawner.destroy( bonus );
            }
        }
    }

    private void controlAccelerometer() {
        float accX = Gdx.input.getAccelerometerX();
        float accY = Gdx.input.getAccelerometerY();
        // The magnitude of each axis goes through GMath.getRelation, and the sign is flipped on
        // the next line, so a negative reading moves in the positive direction.
        Vector2 moveVector = new Vector2( GMath.getRelation( 0, 1, Math.abs( accX ), 0, 1 ), GMath.getRelation( 0, 1, Math.abs( accY ), 0, 1 ) );
        _ship.setMove( ( accX < 0 ) ? ( moveVector.x ) : ( -moveVector.x ), ( accY < 0 ) ? ( moveVector.y ) : ( -moveVector.y ) );
    }

}//LevelScreen
