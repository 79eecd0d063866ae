/*
 * Builds and runs the game's main menu on a scene2d Stage. initialize loads textures
 * synchronously, generates fonts and sets up the camera and stage. It animates a planet and the
 * title into view, then builds four panels: main menu, options, about and quest. All of their
 * actors are attached to the stage at once, and each panel's actors are also kept in their own
 * list. setState switches panels by toggling visibility across those lists, while render draws,
 * advances and handles the BACK key each frame; show builds the screen on first use and routes
 * input to the stage, and hide disposes it and releases input.
 */
package screens;

import actors.OnlyTexture;
import actors.SpaceBackground;
import actors.gui.GuiButton;
import actors.gui.GuiCheckBox;
import actors.gui.GuiControl;
import actors.gui.GuiQuestButton;
import actors.gui.GuiText;
import actors.gui.GuiTrackBar;
import actors.gui.GuiWindow;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.jalnetor.game.CalriRa;

import game.GlobalData;
import game.save.GameData;
import game.save.GameSave;

import java.util.ArrayList;

import quests.Quest;
import quests.QuestSystem;

import tools.Converter;
import tools.graphics.GfxHelper;
import tools.io.IOHelper;
import tools.math.GMath;
import tools.screens.GameScreen;

/**
 * Screen whose panels all live on one Stage; _state records which panel is visible and is read by
 * render to decide whether BACK returns to the main menu.
 */
public class MainMenuScreen extends GameScreen
{
    /**
     * Panels the screen can show; for each value setState makes that panel's actor list visible
     * and hides the other three lists.
     */
    public enum EState
    {
        main_menu,
        options,
        about,
        quest
    }

    // FIELDS
    Camera _camera;
    /**
     * Created in initialize; it holds every actor of every panel, receives input while the screen
     * is shown and is disposed in unitialize.
     */
    Stage _stage;
    Texture _texBackground;
    /**
     * Its action list is polled in render: the About button starts sliding in only after the
     * title's drop-in action has finished and been removed.
     */
    Actor _title;

    /**
     * Per-panel actor lists used for visibility switching in setState; each actor is added to one
     * list, and all of them stay attached to the stage the whole time.
     */
    ArrayList<Actor> _guiMainMenuElements = new ArrayList<>();
    ArrayList<Actor> _guiOptionsElements = new ArrayList<>();
    ArrayList<Actor> _guiAboutElements = new ArrayList<>();
    ArrayList<Actor> _guiQuestElements = new ArrayList<>();

    /**
     * Starts just past the right edge of the screen; render slides it in once the title animation
     * is over.
     */
    GuiButton _buttonAbout;
    GuiQuestButton _buttonQuest;

    // Gui: Options
    GuiCheckBox _checkAccelerometer;
    /**
     * Edits the sound volume in the range 0 to 1; the value reaches GameData only when the Ok
     * button is pressed.
     */
    GuiTrackBar _soundTrack;

    // Gui: Quest
    OnlyTexture _guiQuestIcon;
    /**
     * Quest panel texts that updateQuestInfo rewrites and lays out again each time the quest panel
     * is opened.
     */
    GuiText _guiQuestDay;
    GuiText _guiQuestDesc;
    GuiText _guiQuestReward;
    GuiText _guiQuestStatus;
    GuiText _guiQuestDesc_Title;
    GuiText _guiQuestReward_Title;
    GuiText _guiQuestStatus_Title;
    GuiButton _guiQuestButtonApply;

    /**
     * Generated in initialize from one FreeType font and owned by this screen, so unitialize
     * disposes them.
     */
    BitmapFont _fontCash;
    BitmapFont _fontLastFlightTime;
    BitmapFont _fontQuestDay;

    /**
     * Read once in initialize; it decides whether the Continue button exists and how high the
     * button stack starts.
     */
    boolean _gameCanBeContinue; // true, if savegame exist

    EState _state = EState.main_menu;

    // METHODS
    public MainMenuScreen(Game game)
    {
        super(game);
    }

    public TextureRegion drawToTexture()
    {
        // Renders the stage offscreen into an RGB565 framebuffer the size of the camera viewport.
        // It needs initialize to have run, because it uses _camera and _stage. The returned region
        // wraps the framebuffer's color texture.
        FrameBuffer frameBuffer = new FrameBuffer(Pixmap.Format.RGB565, (int)_camera.viewportWidth, (int)_camera.viewportHeight, false);
        TextureRegion tex = new TextureRegion(frameBuffer.getColorBufferTexture());
        // Framebuffer contents are stored bottom-up, so the region is flipped vertically to draw
        // the right way up.
        tex.flip(false, true);

        frameBuffer.begin();
        _stage.draw();
        frameBuffer.end();

        return tex;
    }

    @Override
    public void initialize()
    {
        super.initialize();

        _gameCanBeContinue = GameSave.exist();

        // Assets come first because loadTexture blocks on finishLoading, and every create*Gui call
        // below fetches textures with get, which needs them already loaded.
        loadTexture();
        loadSounds();

        // Create fonts
        FreeTypeFontGenerator gen = new FreeTypeFontGenerator(Gdx.files.internal("fonts/recharge bd.ttf"));
        _fontCash = gen.generateFont(GfxHelper.fontSize(13));
        _fontLastFlightTime = gen.generateFont(GfxHelper.fontSize(11));
        _fontQuestDay = gen.generateFont(GfxHelper.fontSize(60));
        gen.dispose();

        // Create camera
        _camera = CalriRa.createDefaultCamera();

        // Create stage and viewport
        _stage = new Stage();
        _stage.getViewport().setCamera(_camera);

        // Create space 
        SpaceBackground spaceBackground = CalriRa.getSpaceBackground();
        spaceBackground.setFly(false); 
        _stage.addActor(spaceBackground);

        // Create planet, rising from below the screen
        OnlyTexture bg = new OnlyTexture(getAssetManager().<Texture>get("other/planet.png"));
        bg.setPosition(0, 200);
        // Replaces the previous position. y = -height + height/4 leaves only the planet's top
        // quarter above the bottom edge, and the action then lifts it by another quarter over 5 s.
        // For an 800 px tall image it moves from y = -600 to y = -400, ending with its top half
        // visible.
        bg.setPosition(0, -bg.getHeight() + (bg.getHeight() / 4));
        _stage.addActor(bg);
        bg.addAction(Actions.moveBy(0, bg.getHeight() / 4, 5, Interpolation.swingOut));

        // Create title
        _title = new OnlyTexture(getAssetManager().<Texture>get("gui/text/title.png"));
        // Starts just above the top edge and falls by its own height plus 30 over 3 s, ending with
        // its top 30 units below the screen top.
        _title.setPosition(20, _camera.viewportHeight);
        _stage.addActor(_title);
        _title.addAction(Actions.moveBy(0, -_title.getHeight() - 30, 3, Interpolation.fade));

        // Create Gui
        createMainMenuGui();
        createOptionsGui();
        createAboutGui();
        createQuestGui();
        // Every panel was added visible, so this call hides the options, about and quest panels
        // and shows the main menu.
        setState(EState.main_menu);
    }

    @Override
    public void unitialize()
    {
        super.unitialize();

        // Releases the stage and the fonts this screen generated; textures loaded through the
        // asset manager are not disposed here.
        _stage.dispose();
        _fontCash.dispose();
        _fontLastFlightTime.dispose();
        _fontQuestDay.dispose();
    }

    private MainMenuScreen getThis()
    {
        return this;
    }

    @Override
    public void show()
    {
        super.show();

        // Builds the screen on first show, then hands touch and key input to the stage so the GUI
        // controls receive it.
        if(!isInitialized()) initialize();
        Gdx.input.setInputProcessor(_stage);
        CalriRa.showAd();
    }

    @Override
    public void hide()
    {
        super.hide();

        // Everything built in initialize is disposed when the screen is hidden, including when
        // Quit calls setScreen(null).
        unitialize();
        Gdx.input.setInputProcessor(null);
        CalriRa.hideAd();
    }

    @Override
    public void render(float delta)
    {
        super.render(delta);

        // Clamps long frames so actions do not jump ahead. A delta above 0.1 s, for example 0.5 s
        // after a resume, is replaced by 0.016 s, while a delta of 0.05 s is used as is.
        float step = (delta > 0.1f) ? 0.016f : delta;

        // Drawing before acting means each frame shows the state produced by the previous act
        // call.
        _stage.draw();
        _stage.act(step);

        // The "about" button slides in only after the title action has finished.
        if(_title.getActions().size == 0 && _buttonAbout.getX() == _camera.viewportWidth)
            _buttonAbout.addAction(Actions.moveBy(-_buttonAbout.getWidth() - 20, 0, 1, Interpolation.fade));

        // On BACK button pressed
        if(Gdx.input.isKeyPressed(Input.Keys.BACK) &&
                (_state == EState.options || _state == EState.about))
        {
            setState(EState.main_menu);
        }

        // Debug: "R" pressed
        if(CalriRa.debug && Gdx.input.isKeyPressed(Input.Keys.R))
        {
            GameData.reset();
        }
    }

    private void loadTexture()
    {
        // These calls only queue the loads; finishLoading at the end blocks until every queued
        // texture is ready.
        getAssetManager().load("other/planet.png", Texture.class);
        getAssetManager().load("gui/text/title.png", Texture.class);
        IOHelper.loadAllTextures(getAssetManager(), "gui/icons");
        IOHelper.loadAllTextures(getAssetManager(), "gui/buttons");

        // Options gui
        getAssetManager().load("gui/windows/options.png", Texture.class);
        getAssetManager().load("gui/check/0.png", Texture.class);
        getAssetManager().load("gui/check/1.png", Texture.class);
        getAssetManager().load("gui/track/0.png", Texture.class);
        getAssetManager().load("gui/track/1.png", Texture.class);
        getAssetManager().load("gui/track/2.png", Texture.class);

        // About gui
        getAssetManager().load("gui/windows/about.png", Texture.class);

        // Quest gui
        getAssetManager().load("gui/windows/quest.png", Texture.class);
        getAssetManager().load("gui/quest/icons/0.png", Texture.class);
        IOHelper.loadAllTextures(getAssetManager(), "gui/quest/buttons/normal");
        IOHelper.loadAllTextures(getAssetManager(), "gui/quest/buttons/completed");

        getAssetManager().finishLoading();
    }

    private void loadSounds()
    {
    }

    private void createMainMenuGui()
    {
        // Buttons: "New Game", "Continue", "Shop", "Options", "Quit"
        float y = _camera.viewportHeight / 2 + ((_gameCanBeContinue) ? 125 : 100);

        GuiButton buttonNewGame = createButton(y, "New Game");
        buttonNewGame.setImage(getAssetManager().<Texture>get("gui/icons/ship.png"));
        buttonNewGame.addControlListener(new GuiControl.GuiControlListener(){
            @Override
            public void click()
            {
                // A new game discards the existing save before ship selection; the target screen
                // is wrapped in a LoadingScreen.
                GameSave.delete();
                getGame().setScreen(new LoadingScreen(getGame(), new SelectShipScreen(getGame())));
            }
        });
        _stage.addActor(buttonNewGame);
        if(_gameCanBeContinue) // If exist.
        {
            // Continue takes the slot below New Game, which moves the rest of the stack down by
            // one step.
            y = y - buttonNewGame.getHeight() - 20;
            GuiButton buttonContinue = createButton(y, "Continue");
            buttonContinue.setImage(getAssetManager().<Texture>get("gui/icons/continue.png"));
            // Shows the last flight time, formatted by Converter, in the button's lower right
            // corner.
            buttonContinue.addText(Converter.timeToString(GameData.getLastFlightTime()), _fontLastFlightTime, Color.WHITE, GMath.EAlign.bottomRight, 30, 20);
            buttonContinue.addControlListener(new GuiControl.GuiControlListener(){
                @Override
                public void click()
                {
                    getGame().setScreen(new LoadingScreen(getGame(), new LevelScreen(getGame(), 0)));
                }
            });
            _guiMainMenuElements.add(buttonContinue);
            _stage.addActor(buttonContinue);
        }
        // Every step uses the New Game button's height; all stack buttons come from createButton
        // with the same textures.
        y = y - buttonNewGame.getHeight() - 20;
        GuiButton buttonShop = createButton(y, "Shop");
        buttonShop.setImage(getAssetManager().<Texture>get("gui/icons/shop.png"));
        // Cash is read once here, so the label shows the value from the time of initialize.
        buttonShop.addText(GameData.getCash() + " $", _fontCash, new Color(1f, 1f, 0.3f, 1), GMath.EAlign.bottomRight, 30, 20);
        buttonShop.addControlListener(new GuiControl.GuiControlListener(){
            @Override
            public void click()
            {
                getGame().setScreen(new LoadingScreen(getGame(), new ShopScreen(getGame(), null)));
            }
        });

        _stage.addActor(buttonShop);
        y = y - buttonNewGame.getHeight() - 20;
        GuiButton buttonOptions = createButton(y, "Options");
        buttonOptions.setImage(getAssetManager().<Texture>get("gui/icons/options.png"));
        buttonOptions.addControlListener(new GuiControl.GuiControlListener(){
            @Override
            public void click()
            {
                setState(EState.options);
            }
        });
        _stage.addActor(buttonOptions);
        y = y - buttonNewGame.getHeight() - 20;

        GuiButton buttonQuit = createButton(y, "Quit");
        buttonQuit.addControlListener(new GuiControl.GuiControlListener(){
            @Override
            public void click()
            {
                // Saves first. setScreen(null) makes Game call hide on this screen, which disposes
                // it, and then the application is asked to exit.
                GameData.save();
                getGame().setScreen(null);
                Gdx.app.exit();
            }
        });
        _stage.addActor(buttonQuit);

        _buttonAbout = new GuiButton(getAssetManager().<Texture>get("gui/buttons/about_0.png"),
                getAssetManager().<Texture>get("gui/buttons/about_1.png"), null);
        _buttonAbout.setSoundClick(GlobalData.getAssetManager().<Sound>get("sfx/click.wav"));
        // Placed just past the right edge; render later slides it left by its width plus 20.
        _buttonAbout.setPosition(_camera.viewportWidth, 20);
        _buttonAbout.addControlListener(new GuiControl.GuiControlListener(){
            @Override
            public void click()
            {
                setState(EState.about);
            }

        });
        _stage.addActor(_buttonAbout);

        _buttonQuest = new GuiQuestButton(getAssetManager());
        // Also starts off the right edge, 30 units above the top of New Game, and slides in
        // immediately instead of waiting for the title.
        _buttonQuest.setPosition(CalriRa.viewportSize.width, buttonNewGame.getY() + buttonNewGame.getHeight() + 30);
        _buttonQuest.addControlListener(new GuiControl.GuiControlListener(){
            @Override
            public void click()
            {
                // Quest state is refreshed before the switch, so updateQuestInfo, which setState
                // calls, shows the current quest.
                QuestSystem.checkNewQuest();
                setState(EState.quest);
            }
        });
        _stage.addActor(_buttonQuest);
        _buttonQuest.addAction(Actions.moveBy(-_buttonQuest.getWidth() - 20, 0, 1, Interpolation.fade));

        // Registered for visibility switching; Continue was added to this list when it was
        // created.
        _guiMainMenuElements.add(buttonNewGame);
        _guiMainMenuElements.add(buttonShop);
        _guiMainMenuElements.add(buttonOptions);
        _guiMainMenuElements.add(_buttonAbout);
        _guiMainMenuElements.add(_buttonQuest);
        _guiMainMenuElements.add(buttonQuit);
    }

    private void createOptionsGui()
    {
        BitmapFont fontText = GlobalData.getFont("gui_text");

        GuiWindow guiWindow = new GuiWindow("Options",
                getAssetManager().<Texture>get("gui/windows/options.png"),
                GlobalData.getFont("gui_window"));
        // Centers the window on the screen; the controls below are laid out around the same
        // center.
        guiWindow.setPosition(_camera.viewportWidth / 2 - guiWindow.getWidth() / 2,
                _camera.viewportHeight / 2 - guiWindow.getHeight() / 2);
        _stage.addActor(guiWindow);
        _guiOptionsElements.add(guiWindow);

        // Rows run from the middle of the screen downward: the checkbox row at +80, the sound
        // track 100 lower, and the Ok button 130 below that.
        float y = _camera.viewportHeight / 2 + 80;

        _checkAccelerometer = new GuiCheckBox(
                getAssetManager().<Texture>get("gui/check/0.png"),
                getAssetManager().<Texture>get("gui/check/1.png"));
        _checkAccelerometer.setSoundClick(GlobalData.getAssetManager().<Sound>get("sfx/click.wav"));
        _checkAccelerometer.setPosition(_camera.viewportWidth / 2 + 100, y);
        // Starting values come from GameData, and setState(options) reloads them on every opening,
        // which discards edits that were not confirmed with Ok.
        _checkAccelerometer.setCheckStatus(GameData.isControlAccelerometer());
        _checkAccelerometer.addCheckBoxListener(new GuiCheckBox.GuiCheckBoxListener(){
            @Override
            public boolean checkStatusChanged(GuiCheckBox sender, boolean newStatus)
            {
                return true;
            }
        });

        GuiText textAccelerometer = new GuiText(GlobalData.getFont("gui_text"), "Control via accelerometer:");
        textAccelerometer.setPosition(_camera.viewportWidth / 2 - 155, y + 15);

        y -= 100;
        _soundTrack = new GuiTrackBar(
                getAssetManager().<Texture>get("gui/track/0.png"),
                getAssetManager().<Texture>get("gui/track/1.png"),
                getAssetManager().<Texture>get("gui/track/2.png")
        );
        _soundTrack.setPosition(_camera.viewportWidth / 2 - 67, y);
        // The bounds match the volume range stored in GameData.
        _soundTrack.setValueBound(0, 1);
        _soundTrack.setValue(GameData.getVolume());

        GuiText textSfx = new GuiText(fontText, "Sfx:");
        textSfx.setPosition(_camera.viewportWidth / 2 - 155, y + 20);

        y -= 130;
        GuiButton buttonApply = new GuiButton(getAssetManager().<Texture>get("gui/buttons/small_0.png"), getAssetManager().<Texture>get("gui/buttons/small_1.png"), null);
        buttonApply.setSoundClick(GlobalData.getAssetManager().<Sound>get("sfx/click.wav"));
        buttonApply.addText("Ok", fontText, Color.WHITE, GMath.EAlign.middleCenter, 0, 0);
        buttonApply.setPosition(_camera.viewportWidth / 2 - buttonApply.getWidth() / 2, y);
        buttonApply.addControlListener(new GuiControl.GuiControlListener(){
           @Override
           public void click()
           {
               // Applies both controls together, persists them, then returns to the main menu.
               GameData.setVolume(_soundTrack.getValue());
               GameData.setControlAccelerometer(_checkAccelerometer.isChecked());
               GameData.save();
               setState(EState.main_menu);
           }
        });

        // Added after the window so that the stage, which draws actors in the order they were
        // added, paints them on top of it.
        _stage.addActor(_checkAccelerometer);
        _stage.addActor(textAccelerometer);
        _stage.addActor(_soundTrack);
        _stage.addActor(textSfx);
        _stage.addActor(buttonApply);

        _guiOptionsElements.add(_checkAccelerometer);
        _guiOptionsElements.add(textAccelerometer);
        _guiOptionsElements.add(_soundTrack);
        _guiOptionsElements.add(textSfx);
        _guiOptionsElements.add(buttonApply);
    }

    private void createAboutGui()
    {
        BitmapFont fontText = GlobalData.getFont("gui_text");

        GuiWindow guiWindow = new GuiWindow("About",
                getAssetManager().<Texture>get("gui/windows/about.png"),
                GlobalData.getFont("gui_window"));
        guiWindow.setPosition(_camera.viewportWidth / 2 - guiWindow.getWidth() / 2,
                _camera.viewportHeight / 2 - guiWindow.getHeight() / 2);
        _stage.addActor(guiWindow);

        // Text rows start 75 above the screen middle and share the same left edge as the options
        // labels.
        float y = _camera.viewportHeight / 2 + 75;
        GuiText guiTextVersion = new GuiText(fontText, "Version: 1.1");
        guiTextVersion.setPosition(_camera.viewportWidth / 2 - 155, y);
        _stage.addActor(guiTextVersion);
        _guiAboutElements.add(guiTextVersion);

        y = y - guiTextVersion.getHeight() - 30;
        GuiText guiTextSite = new GuiText(fontText, "Site: [color:BBBBFFFF]game.example");
        guiTextSite.setSoundClick(GlobalData.getAssetManager().<Sound>get("sfx/click.wav"));
        guiTextSite.setPosition(_camera.viewportWidth / 2 - 155, y);
        guiTextSite.addControlListener(new GuiControl.GuiControlListener(){
            @Override
            public void click()
            {
                Gdx.net.openURI("http://game.example/");
            }
        });
        _stage.addActor(guiTextSite);
        _guiAboutElements.add(guiTextSite);

        y -= 135;
        GuiButton buttonBack = new GuiButton(getAssetManager().<Texture>get("gui/buttons/small_0.png"), getAssetManager().<Texture>get("gui/buttons/small_1.png"), null);
        buttonBack.setSoundClick(GlobalData.getAssetManager().<Sound>get("sfx/click.wav"));
        buttonBack.addText("Back", fontText, Color.WHITE, GMath.EAlign.middleCenter, 0, 0);
        buttonBack.setPosition(_camera.viewportWidth / 2 - buttonBack.getWidth() / 2, y);
        buttonBack.addControlListener(new GuiControl.GuiControlListener(){
            @Override
            public void click()
            {
                setState(EState.main_menu);
            }
        });
        _stage.addActor(buttonBack);
        _guiAboutElements.add(buttonBack);
        _guiAboutElements.add(guiWindow);
    }

    private void createQuestGui()
    {
        BitmapFont fontText = GlobalData.getFont("gui_text");

        GuiWindow guiWindow = new GuiWindow("Quest Info",
                getAssetManager().<Texture>get("gui/windows/quest.png"),
                GlobalData.getFont("gui_window"));
        guiWindow.setPosition(_camera.viewportWidth / 2 - guiWindow.getWidth() / 2,
                _camera.viewportHeight / 2 - guiWindow.getHeight() / 2);
        _stage.addActor(guiWindow);

        _guiQuestIcon = new OnlyTexture(getAssetManager().<Texture>get("gui/quest/icons/0.png"));
        // The icon sits in the window's top left corner, inset 20 units on both sides.
        _guiQuestIcon.setPosition(guiWindow.getX() + 20,  guiWindow.getY() + guiWindow.getHeight() - _guiQuestIcon.getHeight() - 20);
        _stage.addActor(_guiQuestIcon);

        _guiQuestDay = new GuiText(_fontQuestDay, "[color:FFFF00FF]Day 10");
        // The day text is vertically centered on the icon, 15 units to its right.
        _guiQuestDay.setPosition(_guiQuestIcon.getX() + _guiQuestIcon.getWidth() + 15,  _guiQuestIcon.getY() + _guiQuestIcon.getHeight() / 2 - _guiQuestDay.getHeight() / 2);
        _stage.addActor(_guiQuestDay);

        // Texts
        _guiQuestDesc_Title = new GuiText(fontText, "[color:FFFF00FF]Description:");
        // Titles get only an x position here; their y depends on the heights of the texts above
        // them and is set once all sizes are known.
        _guiQuestDesc_Title.setX(guiWindow.getX() + 20);
        _stage.addActor(_guiQuestDesc_Title);
        _guiQuestDesc = new GuiText(fontText, "text");
        _stage.addActor(_guiQuestDesc);

        _guiQuestReward_Title = new GuiText(fontText, "[color:FFFF00FF]Reward:");
        _guiQuestReward_Title.setX(guiWindow.getX() + 20);
        _stage.addActor(_guiQuestReward_Title);
        _guiQuestReward = new GuiText(fontText, "text");
        _stage.addActor(_guiQuestReward);

        _guiQuestStatus_Title = new GuiText(fontText, "[color:FFFF00FF]Status:");
        _guiQuestStatus_Title.setX(guiWindow.getX() + 20);
        _stage.addActor(_guiQuestStatus_Title);
        _guiQuestStatus = new GuiText(fontText, "text");
        _stage.addActor(_guiQuestStatus);

        _guiQuestButtonApply = new GuiButton(getAssetManager().<Texture>get("gui/buttons/small_0.png"), getAssetManager().<Texture>get("gui/buttons/small_1.png"), null);
        _guiQuestButtonApply.setSoundClick(GlobalData.getAssetManager().<Sound>get("sfx/click.wav"));
        _guiQuestButtonApply.addText("Ok", fontText, Color.WHITE, GMath.EAlign.middleCenter, 0, 0);
        _guiQuestButtonApply.setPosition(_camera.viewportWidth / 2 - _guiQuestButtonApply.getWidth() / 2, guiWindow.getY() + 25);
        _guiQuestButtonApply.addControlListener(new GuiControl.GuiControlListener(){
            @Override
            public void click()
            {
                setState(EState.main_menu);
            }
        });
        _stage.addActor(_guiQuestButtonApply);

        // Max Text Width
        float maxWidth = GMath.min(guiWindow.getWidth() - _guiQuestDesc_Title.getWidth(), guiWindow.getWidth() - _guiQuestReward_Title.getWidth());
        maxWidth = GMath.min(maxWidth, guiWindow.getWidth() - _guiQuestStatus_Title.getWidth()) - 50;
        _guiQuestDesc.setMaxWidth(maxWidth);
        _guiQuestReward.setMaxWidth(maxWidth);
        _guiQuestStatus.setMaxWidth(maxWidth);

        // Text position
        _guiQuestDesc_Title.setY(_guiQuestIcon.getY() - _guiQuestDesc_Title.getHeight() - 30);
        _guiQuestDesc.setY(_guiQuestDesc_Title.getY() - _guiQuestDesc.getHeight() + _guiQuestDesc_Title.getHeight());

        _guiQuestReward_Title.setY(_guiQuestDesc.getY() - _guiQuestReward_Title.getHeight() - 15);
        _guiQuestReward.setY(_guiQuestReward_Title.getY() - _guiQuestReward.getHeight() + _guiQuestReward_Title.getHeight());

        _guiQuestStatus_Title.setY(_guiQuestReward.getY() - _guiQuestStatus_Title.getHeight() - 15);
        _guiQuestStatus.setY(_guiQuestStatus_Title.getY() - _guiQuestStatus.getHeight() + _guiQuestStatus_Title.getHeight());

        // The value column begins 10 units right of the wider of the description and reward
        // titles, so the values line up in one column.
        float x = GMath.max(_guiQuestDesc_Title.getX() + _guiQuestDesc_Title.getWidth(), _guiQuestReward_Title.getX() + _guiQuestReward_Title.getWidth());
        x += 10;
        _guiQuestDesc.setX(x);
        _guiQuestReward.setX(x);
        _guiQuestStatus.setX(x);

        _guiQuestElements.add(_guiQuestIcon);
        _guiQuestElements.add(_guiQuestDay);

        _guiQuestElements.add(_guiQuestDesc_Title);
        _guiQuestElements.add(_guiQuestReward_Title);
        _guiQuestElements.add(_guiQuestStatus_Title);
        _guiQuestElements.add(_guiQuestDesc);
        _guiQuestElements.add(_guiQuestReward);
        _guiQuestElements.add(_guiQuestStatus);
        _guiQuestElements.add(_guiQuestButtonApply);
        _guiQuestElements.add(guiWindow);
    }

    private void setState(EState state)
    {
        // Stored before the panel switch; render reads it to decide whether BACK applies.
        _state = state;

        switch(state)
        {
            case main_menu:
                for(Actor a : _guiOptionsElements) a.setVisible(false);
                for(Actor a : _guiAboutElements) a.setVisible(false);
                for(Actor a : _guiMainMenuElements) a.setVisible(true);
                for(Actor a : _guiQuestElements) a.setVisible(false);
                break;

            case options:
                for(Actor a : _guiMainMenuElements) a.setVisible(false);
                for(Actor a : _guiAboutElements) a.setVisible(false);
                for(Actor a : _guiOptionsElements) a.setVisible(true);
                for(Actor a : _guiQuestElements) a.setVisible(false);

                // On entry the options controls are refreshed from saved data, so they always open
                // showing the stored settings.
                _checkAccelerometer.setCheckStatus(GameData.isControlAccelerometer());
                _soundTrack.setValue(GameData.getVolume());
                break;

            case about:
                for(Actor a : _guiMainMenuElements) a.setVisible(false);
                for(Actor a : _guiOptionsElements) a.setVisible(false);
                for(Actor a : _guiAboutElements) a.setVisible(true);
                for(Actor a : _guiQuestElements) a.setVisible(false);
                break;

            case quest:
                for(Actor a : _guiMainMenuElements) a.setVisible(false);
                for(Actor a : _guiOptionsElements) a.setVisible(false);
                for(Actor a : _guiAboutElements) a.setVisible(false);
                for(Actor a : _guiQuestElements) a.setVisible(true);
                // Called after the quest actors are made visible, so the panel shows current quest
                // data each time it opens.
                updateQuestInfo();
                break;

            default:
                break;
        }
    }

    private void updateQuestInfo()
    {
        // Rebuilds the quest panel texts from QuestSystem's current quest and the stored day
        // counter.
        Quest quest = QuestSystem.getQuest();

        String desc = "";
        // A quest type that has no case here leaves the description empty.
        switch(quest.getType())
        {
            case fly:
                desc = "Fly [color:FFFF00FF]" + quest.getCount() + "[color:FFFFFFFF] minutes.";
                break;

            case destroyEnemies:
                desc = "Destroy [color:FFFF00FF]" + quest.getCount() + "[color:FFFFFFFF] enemy ships.";
                break;

            case destroyAsteroids:
                desc = "Destroy [color:FFFF00FF]" + quest.getCount() + "[color:FFFFFFFF] asteroids.";
                break;

            default:
                break;
        }

        String reward = "[color:FFFF00FF]" + quest.getReward().asString();
        String status = (quest.isCompleted()) ? "[color:00FF00FF]completed!" : "not completed...";
        // The stored day is shown one-based: a stored 0 is displayed as Day 1.
        String day = "[color:FFFF00FF]Day " + (GameData.Quest.getDay() + 1);

        _guiQuestDay.setText(day);
        _guiQuestDesc.setText(desc);
        _guiQuestReward.setText(reward);
        _guiQuestStatus.setText(status);

        // The new texts may wrap to a different height, so the vertical chain from createQuestGui
        // is recomputed. The description title keeps its place because the icon above it does not
        // move.
        _guiQuestDesc.setY(_guiQuestDesc_Title.getY() - _guiQuestDesc.getHeight() + _guiQuestDesc_Title.getHeight());
        _guiQuestReward_Title.setY(_guiQuestDesc.getY() - _guiQuestReward_Title.getHeight() - 15);
        _guiQuestReward.setY(_guiQuestReward_Title.getY() - _guiQuestReward.getHeight() + _guiQuestReward_Title.getHeight());
        _guiQuestStatus_Title.setY(_guiQuestReward.getY() - _guiQuestStatus_Title.getHeight() - 15);
        _guiQuestStatus.setY(_guiQuestStatus_Title.getY() - _guiQuestStatus.getHeight() + _guiQuestStatus_Title.getHeight());
    }

    /**
     * Builds a big stack button centered horizontally at the given y. Its label sits 100 units
     * from the left and its icon 35 units from the left, both vertically centered.
     */
    private GuiButton createButton(float y, String text)
    {
        GuiButton button = new GuiButton(getAssetManager().<Texture>get("gui/buttons/big_0.png"),
                getAssetManager().<Texture>get("gui/buttons/big_1.png"), null);
        button.setSoundClick(GlobalData.getAssetManager().<Sound>get("sfx/click.wav"));
        button.addText(text, GlobalData.getFont("gui_text"), GMath.EAlign.middleLeft, 100, 0);
        button.setImageAlign(GMath.EAlign.middleLeft);
        button.setImageOffset(35, 0);
        button.setPosition(_camera.viewportWidth / 2 - button.getWidth() / 2, y);
        return button;
    }
}
