/*
 * Turns a finger held on an on-screen pad into the ship's movement. The first pointer to touch the
 * pad is claimed, and each drag of that pointer sets the ship's move vector from the touch's
 * offset to the pad's center. Releasing that pointer sets the movement to zero. The pad slides in
 * from the left edge when it is created and is drawn with the active texture while a pointer is
 * claimed.
 */
package actors.gui;

import actors.Ship;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Элемент управления корабля. (Двигаем корабль)
 * 
 *
 */
public class GuiMove extends Actor {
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
	 * 
	 * @param assetManager
	 * Менеджер ресурсов.
	 * 
	 * @param ship
	 * Корабль, которым управляем.
	 * 
	 */
	public GuiMove(AssetManager assetManager, Ship ship) {
		_touchPointer = -1;
		
		_assetManager = assetManager;
		_ship = ship;
		
		_texInactive = _assetManager.get("gui/move_inactive.png");
		_texActive = _assetManager.get("gui/move_active.png");

		// Placed one texture width to the left of x = 0, off screen; the move by width + 50 ends
		// with the left edge at x = 50.
		setBounds(-_texInactive.getWidth(), 40, _texInactive.getWidth(), _texInactive.getHeight());

		addAction(Actions.moveBy(_texInactive.getWidth() + 50, 0, 0.7f, Interpolation.fade));
		
		addListener(new InputListener() {
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer is claimed, but returning true for every pointer still
				// makes scene2d send that pointer's drag and up events to this listener.
				if (_touchPointer == -1)
					_touchPointer = pointer;
				return true;
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				// The drag position is read from Gdx.input and converted to stage coordinates
				// instead of using the listener's local x and y.
				Vector2 touchPos = new Vector2(Gdx.input.getX(pointer), Gdx.input.getY(pointer));
				touchPos = getStage().screenToStageCoordinates(touchPos);
				
				if (_touchPointer == pointer) {
					_ship.setMove(getMoveVector(touchPos));
				}
			}
			
			@Override
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				if (_touchPointer == pointer) {
					_touchPointer = -1;
					// Releasing the claimed pointer stops the ship; releases of other pointers
					// change nothing.
					_ship.setMove(0, 0);
				}
			}
		});
	}
	
	/**
	 * Each component lies in -1..1. The distance from the center is scaled by half the larger side
	 * and clamped at 1. The dominant axis gets that magnitude and the other axis a proportional
	 * share, which drops to zero below 20 percent. With a 200 by 200 pad, offset (50, -20) gives
	 * 0.5, p = 40 and (0.5, -0.2); offset (150, 10) clamps to 1 with p about 6.7, giving (1, 0).
	 */
	public Vector2 getMoveVector(Vector2 touchPos) {
		Vector2 centerPos = getCenter();
		Vector2 move = new Vector2();
		
		float dX = touchPos.x - centerPos.x;
		float dY = touchPos.y - centerPos.y;
		
		float absDX = Math.abs(dX);
		float absDY = Math.abs(dY);
		
		float maxDelta = Math.max(getWidth() / 2, getHeight() / 2);
		// Reduces to the larger absolute offset divided by maxDelta.
		float maxMoveXY = 0.01f * (Math.max(absDX, absDY) / (maxDelta / 100.0f));
		
		if (maxMoveXY > 1.0f)
			maxMoveXY = 1.0f;
		
		if ((absDX) > (absDY)) {
			float p = (absDY) / ((absDX) / 100.0f);
			if (p < 20) {
				move.y = 0;
				move.x = (maxMoveXY);
			}
			else {
				move.y = (maxMoveXY) / 100.0f * p;
				move.x = (maxMoveXY);
			}
		}
		else if ((absDY) >= (absDX) && absDY > 0) {
			float p = (absDX) / ((absDY) / 100.0f);
			if (p < 20) {
				move.x = 0;
				move.y = (maxMoveXY);
			}
			else {
				move.x = (maxMoveXY) / 100.0f * p;
				move.y = (maxMoveXY);
			}
		}
		
		// Magnitudes are computed from absolute offsets, and the signs are restored here.
		if (dX < 0) {
			move.x = -move.x;
		}
		if (dY < 0) {
			move.y = -move.y;
		}
		
		return move;
	}
	
	/**
	 * Получаем центр управления.
	 * 
	 * @return
	 * Возвращаем центр управления.
	 * 
	 */
	private Vector2 getCenter() {
		return new Vector2(getX() + getWidth() / 2, getY() + getHeight() / 2);
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		batch.draw(_touchPointer == -1 ? _texInactive : _texActive, getX(), getY());
	}
}
