/*
 * Builds and runs the ship selection screen as a libGDX stage. initialize loads every texture
 * synchronously, then adds a bottom panel, a top gate image, the ship showcase, and name and
 * unlock texts that slide in from the left. It also adds back, previous, next and start buttons. A
 * showcase listener refreshes the texts and the start button's enabled state when the selection
 * changes, and the previous and next buttons keep their enabled states matched to the selected
 * index. Each frame, render keeps the previous and next buttons level with the sliding panel and,
 * once the panel stops, slides back and start in a single time. show initializes lazily and routes
 * input to the stage; hide tears everything down and clears input.
 */
package screens;

import actors.OnlyTexture;
import actors.gui.GuiButton;
import actors.gui.GuiControl;
import actors.gui.GuiShipShowcase;
import actors.gui.GuiText;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.jalnetor.game.CalriRa;

import game.GlobalData;

import tools.graphics.GfxHelper;
import tools.io.IOHelper;
import tools.screens.GameScreen;

public class SelectShipScreen extends GameScreen
{

	// DATA
	// GUI
	Camera			_camera;
	Stage			_stage;
	GuiButton		_buttonBack;
	GuiButton		_buttonPrev;
	GuiButton		_buttonNext;
	GuiButton		_buttonStart;
	OnlyTexture		_panelLow;
	BitmapFont		_fontShipName;
	BitmapFont		_fontShipDescription;
	GuiText			_guiShipName;
	GuiText			_guiShipUnlock;
	GuiShipShowcase	_guiShipShowcase;
		OnlyTexture _selectedArrow;
		boolean		_selectedArrowDown;

	// STATES
	boolean			_showedButtons;

	// METHODS
	// CONSTRUCTORS
	public SelectShipScreen( Game game )
	{
		super( game );
	}

	// PRIVATE METHODS
	private void loadTextures()
	{
		// Queues every texture in the buttons folder plus the single images; nothing is ready
		// until finishLoading below.
		IOHelper.loadAllTextures( getAssetManager(), "gui/select_ship/buttons" );
		getAssetManager().load( "gui/select_ship/panel_low.png", Texture.class );
			getAssetManager().load( "gui/select_ship/arrow.png", Texture.class );
		getAssetManager().load( "other/gate.png", Texture.class );

		// Blocks until all queued assets are loaded, so the getAssetManager().get calls in
		// initialize can run straight away.
		getAssetManager().finishLoading();
	}

	/**
	 * Prev is disabled at index 0 and next at the last ship; with 3 ships and index 2, 2 + 1 < 3
	 * is false, so next turns off.
	 */
	private void updatePrevNextButtons()
	{
		int selectedIndex = _guiShipShowcase.getSelectedIndex();
		_buttonPrev.setEnabled( selectedIndex > 0 );
		_buttonNext.setEnabled( selectedIndex + 1 < _guiShipShowcase.getShips().size() );
	}

	// METHODS TO OVERRIDE
	@Override
	public void initialize()
	{
		super.initialize();

		loadTextures();
		// Fonts
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator( Gdx.files.internal( "fonts/recharge bd.ttf" ) );
		_fontShipName = generator.generateFont( GfxHelper.fontSize( 20 ) );
		_fontShipDescription = generator.generateFont( GfxHelper.fontSize( 13 ) );
		// The generated fonts do not depend on the generator, so it can be freed right after both
		// sizes are made.
		generator.dispose();

		_camera = CalriRa.createDefaultCamera();
		_stage = new Stage();
			_stage.getViewport().setCamera( _camera );

		// PANEL LOW
		_panelLow = new OnlyTexture( getAssetManager().get( "gui/select_ship/panel_low.png", Texture.class ) );
		_panelLow.setWidth( _camera.viewportWidth );
			// The panel starts just below the bottom edge and rises by its own height over 0.3 s,
			// ending at y 0; render watches this action to know when to bring in the side buttons.
			_panelLow.setPosition( 0.0f, -_panelLow.getHeight() );
			_panelLow.addAction( Actions.moveBy( 0.0f, _panelLow.getHeight(), 0.3f ) );
		_stage.addActor( _panelLow );

		// GATE
		OnlyTexture gate = new OnlyTexture( getAssetManager().get( "other/gate.png", Texture.class ) );
		float widthScale = gate.getWidth() / 100.0f;
		// newHeight works out to height * viewportWidth / width, keeping the aspect ratio. A 1000x200
		// gate on an 800-wide viewport gives widthScale 10 and newHeight 2 * 80 = 160.
		int newHeight = (int) ( ( gate.getHeight() / 100.0f ) * ( _camera.viewportWidth / widthScale ) );
			gate.setBounds( 0.0f, 0.0f, _camera.viewportWidth, newHeight );
			// setBounds has already set the height to newHeight, so this puts the gate flush
			// against the top edge.
			gate.setPosition( 0.0f, _camera.viewportHeight - gate.getHeight() );
		_stage.addActor( gate );

		// GUI SHIP SHOWCASE
		_guiShipShowcase = new GuiShipShowcase( getAssetManager() );
		_guiShipShowcase.setY( _camera.viewportHeight / 2.0f - 100.0f );
		// The callback uses _guiShipName, _guiShipUnlock and _buttonStart, which are only assigned
		// further down, so the selection must not change before they exist.
		_guiShipShowcase.addListener( new GuiShipShowcase.GuiShipShowcaseListener()
		{

			@Override
			public void selectedShipChanged( int selectedIndex, GuiShipShowcase.GuiShipShowcase_Item selectedShip )
			{
				_guiShipName.setText( "Name: [color:FFFF00FF]" + selectedShip.getShipInfo().name );
				
				// The unlock hint is shown only for a locked ship that has non-empty unlockInfo;
				// in every other case it is cleared.
				if( selectedShip.isUnlocked() == false && selectedShip.getShipInfo().unlockInfo.equals( "" ) == false )
				{
					_guiShipUnlock.setText( "[color:FF0000FF]Unlock: [color:FFFFFFFF]" + _guiShipShowcase.getSelectedShip().getShipInfo().unlockInfo );
				}
				else
				{
					_guiShipUnlock.setText( "" );
				}
				
				// Only unlocked ships can be started.
				_buttonStart.setEnabled( selectedShip.isUnlocked() );
			}
		} );

			_stage.addActor( _guiShipShowcase );

			// GUI SHIP NAME
			_guiShipName = new GuiText( _fontShipName, "Name: [color:FFFF00FF]" + _guiShipShowcase.getSelectedShip().getShipInfo().name );
			// The text starts one width left of the screen and slides right by width + 10, so it
			// ends at x 10, 15 units below the top.
			_guiShipName.setPosition( -_guiShipName.getWidth(), CalriRa.viewportSize.height - _guiShipName.getHeight() - 15.0f );
			_guiShipName.addAction( Actions.moveBy( _guiShipName.getWidth() + 10.0f, 0.0f, 0.5f, Interpolation.fade ) );
		_stage.addActor( _guiShipName );

			// GUI SHIP UNLOCK
			_guiShipUnlock = new GuiText( _fontShipDescription, "" );
			// The text is still empty here, so its measured width is that of empty text; it sits
			// 10 units below the name line.
			_guiShipUnlock.setPosition( -_guiShipUnlock.getWidth(), _guiShipName.getY() - _guiShipName.getHeight() - 10.0f );
			_guiShipUnlock.addAction( Actions.moveBy( _guiShipUnlock.getWidth() + 10.0f, 0.0f, 0.5f, Interpolation.fade ) );
		_stage.addActor( _guiShipUnlock );

		// The listener is not called for the first selection, so the hint for that ship is set
		// here directly.
		if( _guiShipShowcase.getSelectedShip().isUnlocked() == false && _guiShipShowcase.getSelectedShip().getShipInfo().unlockInfo.equals( "" ) == false )
		{
			_guiShipUnlock.setText( "Unlock: [color:BBBBFFFF]" + _guiShipShowcase.getSelectedShip().getShipInfo().unlockInfo );
		}
		
		// BUTTONS
		_buttonBack = new GuiButton(
						getAssetManager().get( "gui/select_ship/buttons/back_0.png", Texture.class ),
						getAssetManager().get( "gui/select_ship/buttons/back_1.png", Texture.class ),
						null );
		_buttonBack.setSoundClick( GlobalData.getAssetManager().get( "sfx/click.wav", Sound.class ) );
			// Back starts off the left edge at y 25 and slides in from render.
			_buttonBack.setPosition( -_buttonBack.getWidth(), 25.0f );
			_buttonBack.addControlListener( new GuiControl.GuiControlListener()
			{
				@Override
				public void click()
				{
					// Both exits go through a LoadingScreen that wraps the next screen.
					getGame().setScreen( new LoadingScreen( getGame(), new MainMenuScreen( getGame() ) ) );
				}
			} );
		_stage.addActor( _buttonBack );

		_buttonPrev = new GuiButton(
						getAssetManager().get( "gui/select_ship/buttons/prev_0.png", Texture.class ),
						getAssetManager().get( "gui/select_ship/buttons/prev_1.png", Texture.class ),
						getAssetManager().get( "gui/select_ship/buttons/prev_2.png", Texture.class ) );
		_buttonPrev.setSoundClick( GlobalData.getAssetManager().get( "sfx/click.wav", Sound.class ) );
			// Prev and next sit 10 units either side of the centre, starting below the screen;
			// render overwrites their y every frame.
			_buttonPrev.setPosition( _camera.viewportWidth / 2.0f - _buttonPrev.getWidth() - 10.0f, -_buttonPrev.getHeight() );
			_buttonPrev.addControlListener( new GuiControl.GuiControlListener()
			{
				@Override
				public void click()
				{
					_guiShipShowcase.selectPrev();
					updatePrevNextButtons();
				}
			} );
		_stage.addActor( _buttonPrev );

		_buttonNext = new GuiButton(
						getAssetManager().get( "gui/select_ship/buttons/next_0.png", Texture.class ),
						getAssetManager().get( "gui/select_ship/buttons/next_1.png", Texture.class ),
						getAssetManager().get( "gui/select_ship/buttons/next_2.png", Texture.class ) );
		_buttonNext.setSoundClick( GlobalData.getAssetManager().get( "sfx/click.wav", Sound.class ) );
			_buttonNext.setPosition( _camera.viewportWidth / 2.0f + 10.0f, -_buttonNext.getHeight() );
			_buttonNext.addControlListener( new GuiControl.GuiControlListener()
			{
				@Override
				public void click()
				{
					_guiShipShowcase.selectNext();
					updatePrevNextButtons();
				}
			} );
		_stage.addActor( _buttonNext );

		_buttonStart = new GuiButton(
						getAssetManager().get( "gui/select_ship/buttons/start_0.png", Texture.class ),
						getAssetManager().get( "gui/select_ship/buttons/start_1.png", Texture.class ),
						getAssetManager().get( "gui/select_ship/buttons/start_2.png", Texture.class ) );
		_buttonStart.setSoundClick( GlobalData.getAssetManager().get( "sfx/click.wav", Sound.class ) );
			// Start begins just past the right edge and slides in from render.
			_buttonStart.setPosition( _camera.viewportWidth, 25.0f );
			_buttonStart.addControlListener( new GuiControl.GuiControlListener()
			{
				@Override
				public void click()
				{
					// The selected ship's id is passed to the level.
					getGame().setScreen( new LoadingScreen( getGame(), new LevelScreen( getGame(), _guiShipShowcase.getSelectedShip().getShipInfo().id ) ) );
				}
			} );
		_stage.addActor( _buttonStart );

		// Sets the first enabled states once both buttons exist.
		updatePrevNextButtons();
	}

	@Override
	public void unitialize()
	{
		super.unitialize();

		// The stage and both fonts are created in initialize, so they are freed here; hide calls
		// this, and show calls initialize again whenever isInitialized reports false.
		_stage.dispose();
		_fontShipName.dispose();
		_fontShipDescription.dispose();
	}

	@Override
	public void show()
	{
		super.show();

		if( isInitialized() == false )
		{
			initialize();
		}

		Gdx.input.setInputProcessor( _stage );
	}

	@Override
	public void hide()
	{
		super.hide();

		unitialize();

		// Detaches input so the disposed stage receives no more events.
		Gdx.input.setInputProcessor( null );
	}

	@Override
	public void render( float delta )
	{
		super.render( delta );

		// A frame longer than 0.1 s is treated as 0.016 s, so a stall does not make the slide
		// animations jump to their end.
		delta = delta > 0.1f ? 0.016f : delta;

		// Clear screen
		Gdx.gl.glClearColor( 0.0f, 0.0f, 0.1f, 1.0f );
		Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT );

		// Draw & act stage
		_stage.draw();
		// Drawing comes before act, so each frame shows the positions from the previous act.
		_stage.act( delta );

		// The buttons ride 32 units above the panel's bottom, so they rise with it during its
		// move.
		_buttonPrev.setY( _panelLow.getY() + 32.0f );
		_buttonNext.setY( _panelLow.getY() + 32.0f );

		// An empty action list means the panel has finished moving; the flag makes this run only
		// once. Back then moves right by width + 30, ending at x 30, and start moves left by the
		// same amount, ending 30 units from the right edge.
		if( _panelLow.getActions().size == 0 && _showedButtons == false )
		{
			_showedButtons = true;
			_buttonBack.addAction( Actions.moveBy( _buttonBack.getWidth() + 30.0f, 0.0f, 0.5f, Interpolation.fade ) );
			_buttonStart.addAction( Actions.moveBy( -( _buttonStart.getWidth() + 30.0f ), 0.0f, 0.5f, Interpolation.fade ) );
		}
	}
}
