package unnamed;

/**
 * Persistent boolean whose default comes from an application property.
 * 
 */
public final class AppPropertyFlag extends PersistentFlag {

	/**
	 * The Application descriptor property.
	 */
	private String propertyName = null;

	/** Used when the property is missing or not "1" or "0" */
	private boolean defaultValue = false;

	public AppPropertyFlag(SettingsTable table, int slot, String propertyKey, boolean dflt) {
		super(table, slot);
		propertyName = propertyKey;
		defaultValue = dflt;

		// resetToDefault() runs after both fields are assigned, so if it reaches computeDefault the
		// property name and default are already set.
		resetToDefault();
	}

	/**
	 * Returns true for the property value "1", false for "0", otherwise the
	 * default value.
	 */
	public final boolean computeDefault() {
		if (propertyName != null) {
			String value = null;

			// Only exactly "1" or "0" counts. Values such as "true" or " 1", an empty value and a
			// missing property all give the default.
			if ((value = BaseMidlet.instance.getAppProperty(propertyName)) != null && value.length() > 0) {
				if (value.equals("1")) {
					return true;
				} else if (value.equals("0")) {
					return false;
				}
			}
		}

		return this.defaultValue;
	}

	public final String toString() {
		return new StringBuffer().append(this.propertyName).append(": ")
				.append(this.getValue()).toString();
	}

}
