package actors.gui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import quests.QuestSystem;

import tools.graphics.GfxHelper;

/**
 * Элемент интерфейса - кнопка квеста.<br>
 * Кнопку используем для раскрытия страниц квестов.
 * 
 *
 */
public class GuiQuestButton extends GuiControl {
	/**
	 * Менеджер ресурсов.
	 * 
	 */
	AssetManager _assetManager;
	
	/**
	 * Мигание.<br>
	 * Привлечение внимания игрока, к тому что появилось новое задание.
	 * 
	 * <p>
	 * По умолчанию: <b>false</b>
	 * 
	 */
	boolean _blink;
	
	/**
	 * Таймер для выполнения мигание.
	 * 
	 */
	float _timer;

	/**
	 * Текстура кнопки - ничего не произошло:<br>
	 * Еще нет новых заданий.<br>
	 * Нет взаимодействия с кнопкой.<br>
	 * 
	 */
	Texture _normal;
	
	/**
	 * Текстура кнопки - ничего не произошло:<br>
	 * Еще нет новых заданий.<br>
	 * Нет взаимодействия с кнопкой.<br>
	 * - Данная кнопка мигает.
	 * 
	 */
	Texture _normal_blink;

	/**
	 * Текстура кнопки - нажатие на кнопку:<br>
	 * Задание не выполнено.<br>
	 * Нажатие на кнопку.<br>
	 * 
	 */
	Texture _click;
	
	/**
	 * Текстура кнопки - ничего не произошло:<br>
	 * Задание выполнено.<br>
	 * Нет взаимодействия с кнопкой.<br>
	 * 
	 */
	Texture _completed_normal;

	/**
	 * Текстура кнопки - нажатие на кнопку:<br>
	 * Задание выполнено.<br>
	 * Нажатие на кнопку.<br>
	 * 
	 */
	Texture _completed_click;
	
	/**
	 * Текущая текстура кнопки.<br>
	 * <br>
	 * Необходима для отрисовки кнопки.
	 * 
	 */
	Texture _currentTexture;

	/**
	 * Шрифт для надписи - кнопки.
	 * 
	 */
	BitmapFont _font;
	
	/**
	 * Надпись - кнопки.
	 * 
	 */
	String _newQuestMessage;
	
	/**
	 * Границы надписи - кнопки.
	 * 
	 */
	GlyphLayout _boundsNewQuestMessage;
	
	/**
	 * 
	 * @param assetManager
	 * Менеджер ресурсов.
	 * 
	 */
	public GuiQuestButton(AssetManager assetManager) {
		_assetManager = assetManager;
		
		_normal = _assetManager.get("gui/quest/buttons/normal/0.png", Texture.class);
		
		_normal_blink = _assetManager.get("gui/quest/buttons/normal/0_0.png", Texture.class);

		_click = _assetManager.get("gui/quest/buttons/normal/1.png", Texture.class);
		
		_completed_normal = _assetManager.get("gui/quest/buttons/completed/0.png", Texture.class);
		
		_completed_click = _assetManager.get("gui/quest/buttons/completed/1.png", Texture.class);
		
		FreeTypeFontGenerator gen = new FreeTypeFontGenerator(Gdx.files.internal("fonts/recharge bd.ttf")); 
		
		_font = gen.generateFont(GfxHelper.fontSize(15));
		_font.setColor(Color.YELLOW);
		
		gen.dispose();
		
		_newQuestMessage = "Quest";
		
		_boundsNewQuestMessage = new GlyphLayout(_font, _newQuestMessage);
		
		// Bounds come from the normal texture; draw() centres the text on whichever texture is
		// current.
		setBounds(0, 0, _normal.getWidth(), _normal.getHeight());
		
		setEnabled(true);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		// _currentTexture stays null until the first act(), so nothing is drawn before then.
		if (_currentTexture != null) {
			// Рисуем кнопку квеста.
			batch.draw(_currentTexture, getX(), getY());
			
			// Пишем надпись по центру кнопки, сдвигая её вправо, если квест еще не выполнен.
			_font.draw(batch, _newQuestMessage, getX() + _currentTexture.getWidth() / 2 - _boundsNewQuestMessage.width / 2.0f + (QuestSystem.getQuest().isCompleted() ? 0 : 15), getY() + _currentTexture.getHeight() / 2 + _boundsNewQuestMessage.height / 2.0f);
		}
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		boolean questCompleted = QuestSystem.getQuest().isCompleted();
		
		// A held touch shows the pressed texture and overrides blinking.
		if (!getTouches().isEmpty()) {
			_currentTexture = (questCompleted) ? _completed_click : _click;
		}
		else {
			// While blinking, the blink frame replaces the completed texture too.
			_currentTexture = (_blink) ? _normal_blink : ((questCompleted) ? _completed_normal : _normal);
		}
		
		// Blinking runs only while a new quest is waiting: DELAY_BLINK_STAT0 s in the normal
		// frame, then DELAY_BLINK_STAT1 s in the blink frame. The timer is zeroed at each switch
		// and the overshoot is dropped, so each phase lasts slightly longer than its constant, by
		// up to one frame.
		if (QuestSystem.haveNewQuest()) {
			_timer += delta;
			
			if (!_blink && _timer > Constants.DELAY_BLINK_STAT0) {
				_blink = true;
				_timer = 0;
			}
			else if (_blink && _timer > Constants.DELAY_BLINK_STAT1) {
				_blink = false;
				_timer = 0;
			}
		}
		else {
			// With no new quest the blink stops at once. _timer is not reset, so a later blink
			// cycle starts from the leftover time.
			_blink = false;
		}
	}

	/**
	 * Only the font is owned here; the textures belong to the asset manager.
	 */
	public void dispose() {
		_font.dispose();
	}

	/**
	 * Blink phase lengths, in seconds.
	 */
	static class Constants {
		/**
		 * Длительность отображения кнопки в обычном состоянии, перед миганием.<br>
		 * <br>
		 * Эмуляция мигания.<br>
		 * Между сменой состояния, отображаем кнопку в обычном состоянии {@link #DELAY_BLINK_STAT0} секунд.<br>
		 * <br>
		 * По умолчанию: <b>0.5</b>
		 * 
		 */
		static float DELAY_BLINK_STAT0 = 0.5f;
		
		/**
		 * Длительность отображения кнопки в мигающем состоянии.<br>
		 * <br>
		 * Эмуляция мигания.<br>
		 * Между сменой состояния, отображаем кнопку в мигающем состоянии {@link #DELAY_BLINK_STAT1} секунд.<br>
		 * <br>
		 * По умолчанию: <b>0.5</b>
		 * 
		 */
		static float DELAY_BLINK_STAT1 = 0.5f;
	}
}
