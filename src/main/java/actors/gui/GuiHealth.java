/*
 * Shows the ship's current health as a number followed by a heart icon, and briefly tints the
 * number red after lost health or green after gained health. A listener registered on the ship
 * queues the damage or heal task on one shared GameTimer and starts it; each task's start sets the
 * tint, and its finish or stopped callback sets the font back to white. The timer only advances
 * through act. The actor slides down into view once when it is created. The font is generated here
 * and must be released with dispose.
 */
package actors.gui;

import actors.Ship;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.jalnetor.game.CalriRa;

import game.GameTimer;

import tools.graphics.GfxHelper;

/**
 * Отображение здоровья корабля.
 * 
 *
 */
public class GuiHealth extends Actor {
	/**
	 * Корабль у которого отображаем здоровье.
	 * 
	 */
	Ship _ship;
	
	/**
	 * Текстура сердечка.
	 * 
	 */
	Texture _texHeart;
	
	/**
	 * Шрифт отображения здоровья.
	 * 
	 */
	BitmapFont _font;
	
	/**
	 * Таймер отображения полученого урона.
	 * 
	 */
	GameTimer _timerShowDamage;
	
	/**
	 * Задача таймера для отображения полученого урона.
	 * 
	 */
	GameTimer.GameTimerTask _timerTaskDamage;
	
	/**
	 * Задача таймера для отображения полученого исцеления.
	 * 
	 */
	GameTimer.GameTimerTask _timerTaskHeal;
	
	/**
	 * 
	 * @param assetManager
	 * Менеджер ресурсов.
	 * 
	 * @param ship
	 * Корабль, здоровье которого отображаем.
	 * 
	 */
	public GuiHealth(AssetManager assetManager, Ship ship) {
		_ship = ship;
		_ship.addShipListener(new Ship.ShipListener() {
			@Override
			public void setHealth(int oldValue, int newValue) {
				// Equal old and new values start nothing, so setting the same health again keeps
				// the current tint.
				if (newValue > oldValue) {
					_timerShowDamage.addTask(_timerTaskHeal);
					_timerShowDamage.start(Constants.DELAY_SHOW_HEAL);
				}
				else if (oldValue > newValue) {
					_timerShowDamage.addTask(_timerTaskDamage);
					_timerShowDamage.start(Constants.DELAY_SHOW_DAMAGE);
				}
			}
			
			@Override
			public void damage(int value, boolean absorbedByShield) {
				// Hits absorbed by the shield leave the health number untinted.
				if (!absorbedByShield) {
					// A running damage or heal display is stopped before the damage task is
					// queued, so each new hit starts the red tint again with the full
					// DELAY_SHOW_DAMAGE.
					if (_timerShowDamage.doesWork()) {
						_timerShowDamage.stop();
					}
					
					_timerShowDamage.addTask(_timerTaskDamage);
					_timerShowDamage.start(Constants.DELAY_SHOW_DAMAGE);
				}
			}
			
			@Override
			public void heal(int value) {
				if (_timerShowDamage.doesWork()) {
					_timerShowDamage.stop();
				}
				
				_timerShowDamage.addTask(_timerTaskHeal);
				_timerShowDamage.start(Constants.DELAY_SHOW_HEAL);
			}
		});
		
		// The texture belongs to the asset manager, so dispose releases only the font.
		_texHeart = assetManager.get("gui/health.png", Texture.class);
		
		FreeTypeFontGenerator gen = new FreeTypeFontGenerator(Gdx.files.internal("fonts/recharge bd.ttf")); 
		
		_font = gen.generateFont(GfxHelper.fontSize(20));
		
		// The generator is only needed to build the font; the generated font is kept and freed in
		// dispose.
		gen.dispose();
		
		// Starts 70 above the top edge; the 0.7 s move down by 100 leaves it 30 below the top.
		setPosition(20, CalriRa.viewportSize.height + 70);
		addAction(Actions.moveBy(0, -100, 0.7f, Interpolation.fade));
		
		_timerShowDamage = new GameTimer();
		
		_timerTaskDamage = new GameTimer.GameTimerTask() {
			@Override
			public void tick(float delta) {
			}
			
			@Override
			public void stopped() {
				_font.setColor(Color.WHITE);
			}
			
			@Override
			public void start() {
				_font.setColor(Color.RED);
			}
			
			@Override
			public void finish() {
				_font.setColor(Color.WHITE);
			}

			@Override
			public void changedTimeLeft(float time) {
			}
		};
		
		_timerTaskHeal = new GameTimer.GameTimerTask() {
			@Override
			public void tick(float delta) {
			}
			
			@Override
			public void stopped() {
				_font.setColor(Color.WHITE);
			}
			
			@Override
			public void start() {
				_font.setColor(Color.GREEN);
			}
			
			@Override
			public void finish() {
				_font.setColor(Color.WHITE);
			}

			@Override
			public void changedTimeLeft(float time) {
			}
		};
	}
	
	/**
	 * Освобождаем ресурсы.<br>
	 * Обязательно вызываем, когда больше не используем этот элемент.
	 * 
	 */
	public void dispose() {
		_font.dispose();
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		// The damage and heal timer only advances while the stage calls act on this actor.
		_timerShowDamage.update(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		String healthInfo = String.valueOf(_ship.getHealth());
		
		// The measured width places the heart just to the right of the number, so the icon shifts
		// as the digit count changes.
		GlyphLayout healthInfoBounds = new GlyphLayout(_font, healthInfo);
		
		_font.draw(batch, healthInfo, getX(), getY());
		
		batch.draw(_texHeart, getX() + healthInfoBounds.width, getY());
	}
	
	/**
	 * Константы класса {@link GuiHealth}.
	 * 
	 *
	 */
	static class Constants {
		/**
		 * Задержка отображения урона.
		 * 
		 * <p>
		 * По умолчанию: <b>1.0</b>
		 * 
		 */
		static float DELAY_SHOW_DAMAGE = 1.0f;
		
		/**
		 * Задержка отображения исцеления.
		 * 
		 * <p>
		 * По умолчанию: <b>0.5</b>
		 * 
		 */
		static float DELAY_SHOW_HEAL = 0.5f;
	}
}
