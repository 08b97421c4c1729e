package ng.games.fireball;

/**
 * Provides the text for an index.
 */
public interface TextProvider {
	/**
	 * Each implementation decides which indexes it accepts.
	 */
	public String getText(int index);
}
