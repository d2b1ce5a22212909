// Stand-in for the Sony Ericsson theme API (com.sonyericsson.theme), which MicroEmulator lacks:
// told when the phone's theme changes.
package com.sonyericsson.theme;

public interface ThemeListener {
    void themeEvent(ThemeEventData data);
}
