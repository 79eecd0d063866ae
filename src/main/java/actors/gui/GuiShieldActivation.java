package actors.gui;

import actors.Ship;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.jalnetor.game.CalriRa;

/**
 * Элемент управления корабля. (Включаем щит)
 * 
 *
 */
public class GuiShieldActivation extends Actor {
	/**
	 * Менеджер ресурсов.
	 * 
	 */
	AssetManager _assetManager;
	
	/**
	 * Палец, который обрабатывает данный элемент.<br>
	 * Если Значение -1, значит данный элемент не обрабатывает пальцев.
	 * 
	 */
	int _touchPointer;
	
	/**
	 * Корабль, которым управляем.
	 * 
	 */
	Ship _ship;
	
	/**
	 * Текстура неактивного элемента.
	 * 
	 */
	Texture _texInactive;
	
	/**
	 * Текстура активного элемента.
	 * 
	 */
	Texture _texActive;
	
	/**
	 * Текстура заполнения заряда.
	 * 
	 */
	Texture _texNormal;
	
	/**
	 * 
	 * @param assetManager
	 * Менеджер ресурсов.
	 * 
	 * @param ship
	 * Корабль, которым управляем.
	 * 
	 * @param leftSide
	 * Присутствие на левой стороне, или на правой.
	 * 
	 */
	public GuiShieldActivation(AssetManager assetManager, Ship ship, boolean leftSide) {
		_touchPointer = -1;
		
		_assetManager = assetManager;
		
		_ship = ship;
		
		_texInactive = _assetManager.get("gui/shield_inactive.png");
		_texActive = _assetManager.get("gui/shield_active.png");
		
		_texNormal = _assetManager.get("gui/shield_normal.png");

		setBounds(0, 0, _texNormal.getWidth(), _texNormal.getHeight());

		if (!leftSide) {
			// On the right side it enters from the right edge and stops 52 px inside it. On the
			// left side it moves from x = -width to x = 50. Both slides take 0.7 s.
			setPosition(CalriRa.viewportSize.width, getHeight() + 33);
			
			addAction(Actions.moveBy(-getWidth() - 52, 0, 0.7f, Interpolation.fade));
		}
		else {
			setPosition(-getWidth(), 27);
			
			addAction(Actions.moveBy(getWidth() + 50, 0, 0.7f, Interpolation.fade));
		}
		
		addListener(new InputListener() {
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				// Every touch activates the shield, but only the first finger is tracked for
				// release. Releasing does not turn the shield off.
				if (_touchPointer == -1)
					_touchPointer = pointer;
				
				_ship.getShield().activate();
				
				return true;
			}
			
			@Override
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				if (_touchPointer == pointer) {
					_touchPointer = -1;
				}
			}
		});
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		Ship.DeflectorShield deflectorShield = _ship.getShield();
		
		float maxShield = deflectorShield.getValueMax();
		float shield = deflectorShield.getValue();
		
		Texture texFore;
		
		if (deflectorShield.isActive()) {
			texFore = _texActive;
		}
		else {
			texFore = _texNormal;
		}
		
		// This is the height of the missing charge. With a 100 px texture and 30 of 120 charge:
		// 100 / 100 × (100 − 25) = 75.
		int emptyHeight = (int)(texFore.getHeight() / 100.0f * (100.0f - shield / (maxShield / 100.0f)));
		
		if (emptyHeight != 0) {
			// The empty background is drawn first, then the foreground's bottom rows from srcY =
			// emptyHeight, so the charge fills upwards. At full charge the whole foreground is
			// drawn alone.
			batch.draw(_texInactive, getX(), getY());
			
			batch.draw(texFore, getX(), getY(), _texActive.getWidth(), texFore.getHeight() - emptyHeight, 0, emptyHeight, texFore.getWidth(), texFore.getHeight() - emptyHeight, false, false);
		}
		else {
			batch.draw(texFore, getX(), getY());
		}
	}
}
