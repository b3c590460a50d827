/*
 * Loads bundled UI resources from /assets. Fonts are cached per type code, and images fall back to
 * a blank 1x1 image when loading fails.
 */
package net.privoto;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class FrameUtils {
	private static Font font;
	private static final Map<Integer, Font> fonts = new HashMap<>();

	public static Font getFont(float size, int type) {
		try {
			// The cache key is the type only, so the stored font keeps the size of the first
			// request and each call rederives the size it wants.
			if (fonts.containsKey(type)) {
				return fonts.get(type).deriveFont(size);
			}

			switch (type) {
			case 1:
				font = Font.createFont(Font.TRUETYPE_FONT, FrameUtils.class.getResourceAsStream("/assets/fonts/Roboto-Black.ttf"))
						.deriveFont(size);
				break;

			case 2:
				font = Font.createFont(Font.TRUETYPE_FONT, FrameUtils.class.getResourceAsStream("/assets/fonts/Roboto-Regular.ttf"))
						.deriveFont(size);
				break;

			default:
				font = new Font("Arial", Font.PLAIN, (int) size);
				break;
			}
		} catch (IOException | FontFormatException e) {
			// The Arial fallback is cached under the same type, so a failed font load is not
			// retried.
			font = new Font("Arial", Font.PLAIN, (int) size);
		}

		fonts.put(type, font);
		return font.deriveFont(size);
	}

	public static BufferedImage loadImage(String name) {
		try {
			return ImageIO.read(FrameUtils.class.getResource("/assets/" + name));
		} catch (Exception e) {
			// Any failure returns a 1x1 transparent image instead of null, so callers can draw the
			// result unchecked.
			return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		}
	}
}
