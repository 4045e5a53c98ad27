import javax.microedition.lcdui.Graphics;

/**
 * Draws the texts of the game with the Graphics' current font in one of three styles:
 * 0 plain (menu items), 1 the score and notice texts, 2 highlighted.
 * The characters '{' and '}' stand for the page arrows and are drawn as they are.
 */
public final class TextPainter
{
	static final int normalStyle = 0;
	static final int selectedStyle = 2;

	/** The colour of each style, indexed by the style. */
	private static final int[] STYLE_COLOURS = { 0xffffff, 0xa0e0ff, 0xffff00 };

	/** The style used by drawString. */
	private int style;

	final void setStyle(int style)
	{
		this.style = style;
	}

	final void drawString(Graphics g, String text, int x, int y, int anchor)
	{
		g.setColor(STYLE_COLOURS[style]);
		g.drawString(text, x, y, anchor);
	}

	/**
	 * Draws text in the given style over a one-pixel shadow of the given colour.
	 */
	static void drawText(Graphics g, String text, int x, int y, int anchor, int shadowColour, int style)
	{
		g.setColor(shadowColour);
		g.drawString(text, x + 1, y + 1, anchor);
		g.setColor(STYLE_COLOURS[style]);
		g.drawString(text, x, y, anchor);
	}
}
