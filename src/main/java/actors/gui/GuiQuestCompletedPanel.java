package actors.gui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.jalnetor.game.CalriRa;

import game.save.GameData;

import quests.QuestSystem;

import tools.graphics.GfxHelper;
import tools.graphics.TextRenderer;

/**
 * Панель уведомления о выполнении задания.
 * 
 *
 */
public class GuiQuestCompletedPanel extends GuiControl {
	/**
	 * Шрифт для текста.
	 * 
	 */
	BitmapFont _font;

	/**
	 * Менеджер ресурсов.
	 * 
	 */
	AssetManager _assetManager;

	/**
	 * Панель уведомления.
	 * 
	 */
	Texture _tex;
	
	/**
	 * Звук выполнения задания.
	 * 
	 */
	Sound _sound; 
	
	/**
	 * Таймер для показа панели.<br>
	 * <br>
	 * Необходим для того что бы при скрытии, выждать определенное время для того, что бы игроку было время прочитать информацию на панели.
	 * 
	 */
	float _timer;
	
	/**
	 * Признак того, что панель уже открылась и ждет начало закрытие панели
	 * 
	 */
	boolean _showed;
	
	/**
	 * Признак того, что панель открывается.<br>
	 * <br>
	 * Если панель еще едет (открывается), то данный признак будет равен <b>TRUE</b>
	 * 
	 */
	boolean _showing;
	
	/**
	 * 
	 * @param assetManager
	 * Менеджер ресурсов для панели.
	 * 
	 */
	public GuiQuestCompletedPanel(AssetManager assetManager) {
		_assetManager = assetManager;
		
		_tex = _assetManager.get("gui/quest/panel/0.png", Texture.class);
		
		_sound = _assetManager.get("sfx/quest/completed.wav", Sound.class);
		
		FreeTypeFontGenerator gen = new FreeTypeFontGenerator(Gdx.files.internal("fonts/recharge bd.ttf")); 
		
		_font = gen.generateFont(GfxHelper.fontSize(12)); // font size 12 pixels
		_font.setColor(Color.WHITE);
		
		gen.dispose();
		
		setBounds(0, 0, _tex.getWidth(), _tex.getHeight());
		
		// Parked just beyond the right edge, 100 px below the top; show() slides it in by its
		// width.
		setPosition(CalriRa.viewportSize.width, CalriRa.viewportSize.height - _tex.getHeight() - 100);
	}
	
	public void show() {
		addAction(Actions.moveBy(-getWidth(), 0, 1.0f, Interpolation.fade));
		
		// act() watches this flag to learn when the slide-in has ended.
		_showing = true;
		
		_sound.play(GameData.getVolume());
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		batch.draw(_tex, getX(), getY());

		GlyphLayout textBounds = new GlyphLayout(_font, Constants.TEXT_QUEST_COMPLETED);
		
		_font.draw(batch, Constants.TEXT_QUEST_COMPLETED, getX() + _tex.getWidth() / 2 - textBounds.width / 2.0f, getY() + _tex.getHeight() - 30.0f);
		
		// The width is measured without the colour tag, so the tag's characters don't shift the
		// centred reward line.
		textBounds = new GlyphLayout(_font, Constants.TEXT_REWARD + " " + QuestSystem.getQuest().getReward().asString());
		
		TextRenderer.drawText(
				batch, 
				_font, 
				Constants.TEXT_REWARD + " [color:FFFF00FF]" + QuestSystem.getQuest().getReward().asString(),
				new Vector2(getX() + _tex.getWidth() / 2 - textBounds.width / 2.0f, getY() + _tex.getHeight() - 60.0f),
				0,
				TextRenderer.ETextAlign.left
			);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		
		// The slide-in counts as finished once no actions remain. Any other action added to the
		// panel delays the wait.
		if (_showing && getActions().size == 0) {
			_showed = true;
			_showing = false;
		}
		
		// Если панель открыта, то начинаем ждать для последующего скрытия.
		if (_showed) {
			_timer += delta;
			
			// After DELAY_SHOW s the panel slides back out by its width. A full cycle takes 1 s
			// in, 2 s shown and 1 s out.
			if (_timer > Constants.DELAY_SHOW) {
				_timer = 0;
				_showed = false;
				addAction(Actions.moveBy(getWidth(), 0, 1.0f, Interpolation.fade));
			}
		}
	}
	
	/**
	 * Texture and sound belong to the asset manager; only the font is released.
	 */
	public void dispose() {
		_font.dispose();
	}
	
	static class Constants {
		/**
		 * Надпись - квест завершен.
		 * 
		 */
		static String TEXT_QUEST_COMPLETED = "Quest Completed!";
		
		/**
		 * Текст - вознаграждение за квест.
		 * 
		 */
		static String TEXT_REWARD = "Reward:";
		
		/**
		 * Время в течение которого панель видна.
		 * 
		 * <p>
		 * По умолчанию: <b>2.0</b>
		 * 
		 */
		static float DELAY_SHOW = 2.0f;
	}
}
