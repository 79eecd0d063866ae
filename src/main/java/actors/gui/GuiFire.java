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
 * Show fire button
 */
public class GuiFire extends Actor
{
    AssetManager _assetManager;
    Ship _ship;
    Texture _texInactive;
    Texture _texActive;
    Texture _texEnergy;
    int _touchPointer = -1;

    public GuiFire(AssetManager assetManager, Ship ship)
    {
        _assetManager = assetManager;
        _ship = ship;
        _texInactive = _assetManager.get("gui/fire_inactive.png");
        _texActive = _assetManager.get("gui/fire_active.png");
        _texEnergy = _assetManager.get("gui/fire_energy.png");
        setBounds(0, 0, _texInactive.getWidth(), _texInactive.getHeight());
        setPosition(CalriRa.viewportSize.width, 33.0f);
        // Starts at the right edge and slides left over 0.7 s until it is 50 units inside.
        addAction(Actions.moveBy(-getWidth() - 50.0f, 0, 0.7f, Interpolation.fade));

        addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                if(_touchPointer == -1)
                    _touchPointer = pointer;
                // Fires on every press, even from another pointer, not on release.
                _ship.fire();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                if(_touchPointer == pointer)
                    _touchPointer = -1;
            }
        });
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        super.draw(batch, parentAlpha);

        float maxEnergy = _ship.getEnergyMax();
        float energy = _ship.getEnergy();
        // emptyHeight is the number of rows of the active texture to hide, in proportion to the
        // missing energy. For example, a height of 100 with 25 of 100 energy gives
        // 100/100*(100-25) = 75 rows hidden and 25 shown.
        int emptyHeight = (int)(_texActive.getHeight() /
                100.0f *
                (100.0f - energy /
                        (maxEnergy / 100.0f)));

        // The int cast truncates, so under one row of missing energy counts as full. Full energy
        // shows only the active texture, with no energy icon.
        if(emptyHeight != 0)
        {
            batch.draw(_texInactive, getX(), getY());
            // The source region starts at row emptyHeight, so the bottom part of the texture is
            // drawn and the fill rises from the bottom as energy grows.
            batch.draw(_texActive,
                    getX(),
                    getY(),
                    _texActive.getWidth(),
                    _texActive.getHeight() - emptyHeight,
                    0,
                    emptyHeight,
                    _texActive.getWidth(),
                    _texActive.getHeight() - emptyHeight,
                    false,
                    false);
            batch.draw(_texEnergy, getX() + getWidth() + 5, getY() - 10);
        }
        else
            batch.draw(_texActive, getX(), getY());
    }
}
