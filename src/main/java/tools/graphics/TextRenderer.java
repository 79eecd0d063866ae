package tools.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

import tools.math.Size;
import tools.text.TagSystem;

/**
 * 
 * This class is helps rendering texts.
 * It supports simple text tags to define color or other head attributes.<br>
 * It can automatically form the text into word-based lines.<br>
 * "\[color=blue]text\[/color]" 
 */
public class TextRenderer 
{
	public enum ETextAlign
	{
		left,
		center,
		right
	}
	
	/**
	 * Draw the given text with the given font.
	 * @param batch spritebatch to draw with
     * @param font bitmapfont used for drawing
	 * @param text text to display (tags possible)
	 * @param pos2d position of the text
	 * @param maxWidth maximum line width of the text
	 */
	public static void drawText(Batch batch, BitmapFont font, String text, Vector2 pos2d, float maxWidth, ETextAlign align)
	{
		// Each entry is a count of visible characters on one line. Tags are not counted.
		ArrayList<Integer> lines = getLines(font, text, maxWidth);
		Color defaultColor = new Color();
		defaultColor.set(font.getColor());
		
		float x = pos2d.x;
		float y = pos2d.y;
		
		if (lines.size() > 0)
		{
			// Position in the raw text where the next line starts reading.
			int index = 0;
			for (int j=0; j< lines.size(); j++)
			{
				int max = lines.get(j);
				int c = 0;
				
				x = applyAlign(x, text, font, maxWidth, lines, j, align);
				
				String word = ""; 
				// Walks the raw text, tags included. c counts only visible characters, so a line
				// ends after max of them.
				for (int i=index; i<text.length(); i++)
				{
					String letter = text.substring(i, i+1);
					
					if (TagSystem.isTag(text, i))
					{
						String tagType = TagSystem.getTagType(text, i, false);
						
						if (tagType != null && tagType.equals("color"))
						{
							// Text gathered before a colour tag is drawn in the old colour. x then
							// moves past it so the line goes on.
							font.draw(batch, word, x, y);						
							font.setColor(Color.valueOf(TagSystem.getTagText(text, i, false)));
							
						    GlyphLayout bounds = new GlyphLayout(font, word);
							x += bounds.width;
							word = "";
						}
						
						// Jumps to the tag's end. The loop's i++ then moves past it.
						i = TagSystem.getTagEndPos(text, i, false);
					}
					else
					{

						word += letter;
						c++;
					}
					
					
					if (c == max)
					{
						// The next line goes on right after the last visible character. A tag that
						// comes next is read at the start of that line.
						index = i+1;
						break;
					}
				
				}
				
				
				if (word.length() > 0)
					font.draw(batch, word, x, y);
				
				y -= font.getCapHeight();
				// Line gap is the cap height plus 10. measure uses the same 10.
				y -= 10;
				
				x = pos2d.x;

			}
		}		
		// Puts back the colour that colour tags changed.
		font.setColor(defaultColor);
	}
	
	/**
	 * Get the size of a text with a given font.
	 * @param font used font
	 * @param text text to mesure
	 * @param maxWidth maximum width of line
	 * @return text size
	 */
	public static Size measure(BitmapFont font, String text, float maxWidth)
	{
		ArrayList<Integer> lines = getLines(font, text, maxWidth);
		
		Size r = new Size();
		
		if (lines.size() > 0)
		{
			r.width = getTextWidth(text, font, maxWidth);
			// For example, 3 lines with cap height 20 give 3*20 + 2*10 = 80.
			r.height = lines.size() * font.getCapHeight() + ((lines.size()-1) * 10);			
		}
		
		return r;
	}
	
	/**
	 * Get the lines of a text that meet the maxWidth.
	 * @param font
	 * @param text
	 * @param maxWidth
	 * @return the lines of a text that meet the maxWidth
	 */
	private static ArrayList<Integer> getLines(BitmapFont font, String text, float maxWidth)
	{		
		// A tag with no type and text "n" forces a line break. A maxWidth of 0 or less turns off
		// wrapping.
		ArrayList<Integer> lines = new ArrayList<Integer>();
		String word = "";		

		int spacePos = -1;
		for (int i=0; i<text.length(); i++)
		{
			String letter = text.substring(i, i+1);
				
			if (TagSystem.isTag(text, i))
			{
				String tagType = TagSystem.getTagType(text, i, false);
				String tagText = TagSystem.getTagText(text, i, false);
				
				if (tagType == null && tagText.equals("n"))
				{
					lines.add(word.length());
					word = "";
					spacePos = -1;
				}
				
				i = TagSystem.getTagEndPos(text, i, false);
			}
			else
			{

				word += letter;
				
				if (letter.equals(" "))
					spacePos = word.length()-1;
				
				if (maxWidth > 0)
				{
					GlyphLayout bounds = new GlyphLayout(font, word);
					
					if (bounds.width > maxWidth)
					{
						// On overflow the last letter is removed. If a space came before it, the
						// line ends after that space and i is rewound to read the rest again.
						// Example: "ab cde" overflowing at 'e' yields a line of 3 ("ab "), and
						// scanning resumes at 'c'. Without a space, the overflowing letter starts
						// the next line, unless it alone is wider than maxWidth.
						word = word.substring(0, word.length()-1);
						
						if (spacePos != -1)
						{
							lines.add(spacePos+1);	
							i -= (word.length()-spacePos);						
						}
						else
						{
							lines.add(word.length());	
							if (word.length() > 0)
								i--;
						}
						
						word = "";
						spacePos = -1;
					}
				}
			}
			

		}
		
		if (word.length() > 0)
		{
			lines.add(word.length());	
		}	
		
		return lines;
	}
	
	
	private static String getTextByLine(String text, ArrayList<Integer> lines, int index)
	{
		// Start offset in the tag-free text is the sum of the earlier line lengths.
		int start = 0;
		for (int i=0; i!=index; i++)
		{
			start += lines.get(i);
		}
		
		return TagSystem.getTextWithoutTags(text).substring(start, start + lines.get(index));
	}
	
	/**
	 * Get the line index of the longest line.
	 * @param lines
	 * @return
	 */
	private static int getLongestLineIndex(ArrayList<Integer> lines)
	{
		// Longest means most characters, not widest in pixels. Ties keep the first. An empty list
		// gives -1.
		int index = -1;
		int max = -1;
		
		for (int i=0; i<lines.size(); i++)
		{
			int c = lines.get(i);
			
			if (c > max)
			{
				max = c;
				index = i;
			}				
		}
		return index;
	}
	
	private static float getTextWidth(String text, BitmapFont font, float maxWidth)
	{
		ArrayList<Integer> lines = getLines(font, text, maxWidth);
		
		float width = 0;
		if (lines.size() == 0)
			width = 0;
		else
		{
			String line = getTextByLine(text, lines, getLongestLineIndex(lines));
			width = new GlyphLayout(font, line).width;
		}
		
		return width;
	}
	
	/**
	 * Get the line string width.
	 * @param font
	 * @param lines
	 * @param index
	 * @return
	 */
	private static float getStringWidth(String text, BitmapFont font, ArrayList<Integer> lines, int index)
	{
		String t = TagSystem.getTextWithoutTags(text);
		
		int i = 0;
		
		int start = 0;
		for (i=0; i!=index; i++)		
			start += lines.get(i);
		
		
		
		t = t.substring(start, start + lines.get(index));
		return new GlyphLayout(font, t).width;
	}
	
	private static float applyAlign(float x, String text, BitmapFont font, float maxWidth, ArrayList<Integer> lines, int index, ETextAlign align)
	{
		// Every call wraps the whole text again, so drawText wraps it once per line.
		float textWidth = getTextWidth(text, font, maxWidth);
		float stringWidth = getStringWidth(text, font, lines, index);

		float r = x;
		
		switch (align)
		{
		case center:
			// For example, with text width 100 and line width 60, center shifts by 20 and right by
			// 40.
			r = x + ((textWidth/2f)-(stringWidth/2f));
			break;		
		case right:
			r = x + (textWidth - stringWidth);
			break;
		default:
		case left:
			break;		
		}
		
		return r;
	}
}
