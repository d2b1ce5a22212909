package unnamed;

/** Setting whose value can come from the application's JAD properties. */
public final class PropertySetting extends PersistentString {
	/** JAD key whose value should be used, or null for "no override". */
	private String key = null;

	/** Fallback string returned when {@link #key} is null or missing. */
	private String defaultValue = "";

	/** Builds a JAD/property-override setting under id {@code newId} from {@code pool}, looking under JAD key {@code newKey} and using {@code newDefault} as the fallback when the override is missing. */
	public PropertySetting(SettingsTable pool, int newId, String newKey,
			String newDefault) {
		super(pool, newId);

		key = newKey;

		// Both fields are set before resetToDefault(), so anything resetToDefault() reaches sees
		// them and not the initial null and "".
		defaultValue = newDefault;

		resetToDefault();
	}

	/** Returns the JAD value for {@link #key} if present, falling back to {@link #defaultValue}. */
	public final String getDefaultValue() {
		if (key != null) {
			String v = BaseMidlet.instance.getAppProperty(key);

			// getAppProperty gives null for a key not in the JAD or manifest, which selects the
			// default.
			if (v != null) {
				return v;
			}
		}

		return defaultValue;
	}

	/** Returns {@code "key: value"}. */
	public final String toString() {
		// A null key prints as "null".
		return key + ": " + getValue();
	}
}
