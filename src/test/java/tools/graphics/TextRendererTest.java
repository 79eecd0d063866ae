/*
 * Checks how TextRenderer.drawText wraps lines. It is given a BitmapFont whose draw records each
 * string instead of drawing it, and the width of "aaaa" in that font is the line limit.
 */
package tools.graphics;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import screens.GameRunner;

public class TextRendererTest
{
	@After
	public void stop() throws Exception
	{
		GameRunner.stop();
	}

	@Test
	public void wrappedTextBreaksAfterTheLastSpaceOrInsideALongWordAndDropsNoLetter() throws Exception
	{
		GameRunner.start();
		GameRunner.run(() -> {
			List<String> lines = new ArrayList<>();
			BitmapFont font = new BitmapFont()
			{
				@Override
				public GlyphLayout draw(Batch batch, CharSequence str, float x, float y)
				{
					lines.add(str.toString());
					return null;
				}
			};
			float width = new GlyphLayout(font, "aaaa").width;
			TextRenderer.drawText(null, font, "aa aaaaaaaaa", new Vector2(), width, TextRenderer.ETextAlign.left);
			// "aa " fits, but the nine-letter word does not, so it is split 4 + 4 + 1 and all
			// eleven letters remain.
			assertEquals(Arrays.asList("aa ", "aaaa", "aaaa", "a"), lines);
			lines.clear();
			// The letter that overflows is a space.
			TextRenderer.drawText(null, font, "aaaa aaa", new Vector2(), width, TextRenderer.ETextAlign.left);
			assertEquals(Arrays.asList("aaaa ", "aaa"), lines);
			// The font is disposed inside the same run call that created it.
			font.dispose();
		});
	}
}
