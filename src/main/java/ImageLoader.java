import java.io.IOException;

import javax.microedition.lcdui.Image;

/** Loads the images of the game from the jar. */
final class ImageLoader
{
	/**
	 * @param name the resource path, e.g. "/btn0.png"
	 * @throws IOException when the image is missing or cannot be decoded
	 */
	static Image load(String name) throws IOException
	{
		return Image.createImage(name);
	}
}
