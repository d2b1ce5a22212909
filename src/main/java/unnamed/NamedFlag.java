package unnamed;

/** A name paired with an on/off flag. */
final class NamedFlag {
	/**
	 * Plain mutable holder; code in the package reads and writes both fields directly.
	 */
	String name;
	boolean selected;

	NamedFlag(String name, boolean selected) {
		this.name = name;
		this.selected = selected;
	}
}
