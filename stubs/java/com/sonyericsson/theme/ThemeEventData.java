// Stand-in for the Sony Ericsson theme API (com.sonyericsson.theme), which MicroEmulator lacks:
// the event a ThemeListener receives; type 0 is a theme change.
package com.sonyericsson.theme;

public class ThemeEventData {
    private final int type;

    ThemeEventData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
