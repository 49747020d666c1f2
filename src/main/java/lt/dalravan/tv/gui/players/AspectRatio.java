package lt.dalravan.tv.gui.players;

import java.util.ArrayList;
import java.util.List;

/**
 * A width:height ratio the player can show, in lowest terms (so 1920x1080 reduced by its GCD
 * matches 16:9), with its position in the list it was put in.
 */
public class AspectRatio {
	private int width;
	private int height;
	private int index;

	/**
	 * Nothing is reduced here, so callers pass lowest terms; index stays 0 until setIndex.
	 */
	public AspectRatio(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** A new list on every call, which the caller may change. */
	public static List<AspectRatio> buildAspectratio() {
		// A ratio's position here is its index only once the caller sets it.
		List<AspectRatio> ratios = new ArrayList<AspectRatio>();
		ratios.add(new AspectRatio(4, 3));
		ratios.add(new AspectRatio(16, 9));
		ratios.add(new AspectRatio(5, 4));
		ratios.add(new AspectRatio(3, 2));
		return ratios;
	}

	public String getText() {
		// For example "16:9".
		return width + ":" + height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
