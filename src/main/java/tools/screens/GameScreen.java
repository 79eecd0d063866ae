package tools.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;

/**
 * Base of the game's screens. Each screen has its own asset manager, made by initialize() and
 * disposed with all its assets by unitialize(); the global ones stay in GlobalData. Hiding a
 * screen keeps its assets, so a paused level or a game-over screen can be shown again as it was.
 */
public class GameScreen implements Screen
{
	private Game _game;
	private AssetManager _assetManager;
	private boolean _initialized = false;
	
	public GameScreen(Game game)
	{
		_game = game;
	}
	
	public Game getGame()
	{
		return _game;
	}
	
	public AssetManager getAssetManager()
	{
		return _assetManager;
	}
	
	public void initialize()
	{
		_assetManager = new AssetManager();
		_initialized = true;
	}
	
	public void unitialize()
	{
		_assetManager.dispose();
		_initialized = false;
	}
	
	public boolean isInitialized()
	{
		return _initialized;
	}
	
	@Override
	public void show() { }
	
	@Override
	public void render(float delta) { }
	
	@Override
	public void resize(int width, int height) { }
	
	@Override
	public void pause() { }
	
	@Override
	public void resume() { }
	
	@Override
	public void hide() { }
	
	@Override
	public void dispose() { }
}
