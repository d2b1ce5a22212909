/*
 * Integer setting stored through PersistentInt. Its default comes from the application property
 * named by key when that property parses as an int, and otherwise from the fixed defaultValue.
 * Every value is accepted, and toString prints the key and the current value.
 */
package unnamed;

public final class IntSetting extends PersistentInt {
    private String key = null;
    private int defaultValue = 0;

    /**
     * resetToDefault() runs last, after key and defaultValue are assigned.
     */
    public IntSetting(SettingsTable owner, int id, String key, int defaultValue) {
        super(owner, id);
        this.key = key;
        this.defaultValue = defaultValue;
        this.resetToDefault();
    }

    public final int getDefaultValue() {
        // E.g. a property of "30" gives 30; a null key or a missing, empty or unparsable property
        // falls back to defaultValue.
        if (this.key != null) {
            String property = BaseMidlet.instance.getAppProperty(this.key);
            if (property != null && property.length() > 0) {
                try {
                    return Integer.parseInt(property);
                } catch (Exception e) {
                }
            }
        }

        return this.defaultValue;
    }

    public final boolean validateValue(int value) {
        return true;
    }

    public final String toString() {
        return new StringBuffer().append(this.key).append(": ").append(this.getValue()).toString();
    }
}
