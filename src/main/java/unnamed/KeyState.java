/*
 * Turns MIDP key codes into bit flags and keeps per-frame key sets. pressKey and releaseKey record
 * events, the query methods read them, and reset ends a frame by dropping the keys released since
 * the last reset. Digit, soft and phone keys use bits 9 to 30 and game actions use bits 0 to 8, so
 * one mask can combine both. copyTo snapshots the state into another instance while holding this
 * one's lock.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class KeyState
{

    public static final int KEY_0 = 0x000200;
    public static final int KEY_1 = 0x000400;
    public static final int KEY_2 = 0x000800;
    public static final int KEY_3 = 0x001000;
    public static final int KEY_4 = 0x002000;
    public static final int KEY_5 = 0x004000;
    public static final int KEY_6 = 0x008000;
    public static final int KEY_7 = 0x010000;
    public static final int KEY_8 = 0x020000;
    public static final int KEY_9 = 0x040000;
    public static final int KEY_STAR = 0x100000;
    public static final int KEY_POUND = 0x080000;
    public static final int KEY_SOFT1 = 0x200000;
    public static final int KEY_SOFT2 = 0x400000;
    public static final int KEY_STAR_ALT = 0x800000;
    public static final int KEY_POUND_ALT = 0x1000000;
    public static final int KEY_CLEAR = 0x2000000;
    public static final int KEY_BACK = 0x4000000;
    public static final int KEY_MENU = 0x8000000;
    public static final int KEY_CALL = 0x10000000;
    public static final int KEY_END = 0x20000000;
    public static final int KEY_HOME = 0x40000000;
    public static final int KEY_LEFT = 0x1;
    public static final int KEY_RIGHT = 0x2;
    public static final int KEY_UP = 0x4;
    public static final int KEY_DOWN = 0x8;
    public static final int KEY_FIRE = 0x10;
    public static final int KEY_GAME_A = 0x20;
    public static final int KEY_GAME_B = 0x40;
    public static final int KEY_GAME_C = 0x80;
    public static final int KEY_GAME_D = 0x100;
    public static final int KEY_ALL = -1;
    private static KeyState instance;
    private int pressedKeys;
    private int heldKeys;
    private int releasedKeys;
    private int suppressedKeys;
    private int pressedNow;
    private int repeatCount;
    private boolean firstFrame;
    private int actionMask;
    private Canvas canvas;
    private static int softKeyLeft = -6;
    private static int softKeyRight = -20;
    private static int keyStar = -7;
    private static int keyPound = -8;
    private static int keyClear = -11;
    private static int keyBack = -43;
    private static int keyMenu = -44;
    private static int keyCall = -36;
    private static int keyEnd = -37;
    private static int keyHome = -10;

    public KeyState()
    {
        pressedKeys = heldKeys = releasedKeys = suppressedKeys = pressedNow = repeatCount = 0;
        firstFrame = true;
        actionMask = KEY_ALL;
        actionMask &= ~KEY_FIRE;
        actionMask &= ~KEY_SOFT1;
        actionMask &= ~KEY_SOFT2;
        actionMask &= ~KEY_STAR_ALT;
        actionMask &= ~KEY_CLEAR;
        actionMask &= ~KEY_HOME;
    }

    public static KeyState getInstance()
    {
        if(instance == null)
        {
            instance = new KeyState();
        }
        return instance;
    }

    public void reset()
    {
        // Only released keys leave the pressed sets, so a key that is still down stays in
        // pressedKeys and pressedNow across resets. Held, suppressed and released bits and the
        // repeat count start again from zero.
        pressedKeys &= ~releasedKeys;
        pressedNow &= ~releasedKeys;
        suppressedKeys = releasedKeys = heldKeys = repeatCount = 0;
    }

    public boolean isKeyDown(int keyMask)
    {
        // True when a key in the mask has been held since the last reset, or is the latest press
        // while repeatCount is above zero. Any suppressed flag in keyMask makes the result false.
        return ((((heldKeys & keyMask) != 0) || (((keyMask & pressedNow) != 0) && (repeatCount > 0))) && (suppressedKeys & keyMask) == 0);
    }

    public int getRepeatCount()
    {
        return repeatCount;
    }

    private boolean isKeyPressedOnce(int key)
    {
        return (pressedKeys & ~suppressedKeys & key) != 0;
    }

    public boolean isIdle()
    {
        return (pressedKeys & ~suppressedKeys) == 0 && (pressedNow & ~suppressedKeys) == 0;
    }

    public void markAllReleased()
    {
        // With every bit set, the next reset clears all of pressedKeys and pressedNow.
        releasedKeys = -1;
    }

    public void setCanvas(Canvas canvas)
    {
        this.canvas = canvas;
    }

    public void pressKey(int code)
    {
        // A recognized key code takes precedence, and the game action is used only when the code
        // maps to no key flag. A digit key that is also a game action therefore reports its digit
        // flag.
        int key = toKeyFlag(code);
        int gameAction = gameActionFlag(code, canvas);
        // If neither mapping matches, key is 0. The press still sets pressedNow to 0 and resets
        // repeatCount, but adds nothing to the sets.
        if(key == 0)
        {
            key = gameAction;
        }
        if(!firstFrame)
        {
            // Once firstFrame is false, 12 is KEY_UP | KEY_DOWN and 3 is KEY_LEFT | KEY_RIGHT. A
            // horizontal press is dropped while a vertical direction is pressed, and a vertical
            // press is dropped while a horizontal one is pressed, so no diagonal gets recorded.
            if(isKeyPressedOnce(12) && (key == KEY_LEFT || key == KEY_RIGHT))
            {
                return;
            }
            if(isKeyPressedOnce(3) && (key == KEY_UP || key == KEY_DOWN))
            {
                return;
            }
        }
        // pressedNow keeps only the latest press, while heldKeys and pressedKeys gather every key
        // until reset.
        pressedNow = key;
        heldKeys |= key;
        pressedKeys |= key;
        repeatCount = 0;
    }

    public void releaseKey(int code)
    {
        int key = toKeyFlag(code);
        int gameAction = gameActionFlag(code, canvas);
        if(key == 0)
        {
            key = gameAction;
        }
        // A release marks only releasedKeys, so the key stays held and pressed until the next
        // reset applies it.
        releasedKeys |= key;
    }

    private static int toKeyFlag(int code)
    {
        // Digits, star and pound are matched by their character codes. An unknown code gives 0.
        switch(code)
        {
            default:
                break;
            case Canvas.KEY_NUM0:
                return KEY_0;
            case Canvas.KEY_NUM1:
                return KEY_1;
            case Canvas.KEY_NUM2:
                return KEY_2;
            case Canvas.KEY_NUM3:
                return KEY_3;
            case Canvas.KEY_NUM4:
                return KEY_4;
            case Canvas.KEY_NUM5:
                return KEY_5;
            case Canvas.KEY_NUM6:
                return KEY_6;
            case Canvas.KEY_NUM7:
                return KEY_7;
            case Canvas.KEY_NUM8:
                return KEY_8;
            case Canvas.KEY_NUM9:
                return KEY_9;
            case Canvas.KEY_STAR:
                return KEY_STAR;
            case Canvas.KEY_POUND:
                return KEY_POUND;
        }
        // Device key codes are checked in this fixed order and the first equal field wins. keyStar
        // and keyPound give the _ALT flags, which are separate from the KEY_STAR and KEY_POUND
        // flags returned for the character codes.
        if(code == softKeyLeft)
        {
            return KEY_SOFT1;
        }
        if(code == softKeyRight)
        {
            return KEY_SOFT2;
        }
        if(code == keyStar)
        {
            return KEY_STAR_ALT;
        }
        if(code == keyPound)
        {
            return KEY_POUND_ALT;
        }
        if(code == keyClear)
        {
            return KEY_CLEAR;
        }
        if(code == keyBack)
        {
            return KEY_BACK;
        }
        if(code == keyMenu)
        {
            return KEY_MENU;
        }
        if(code == keyCall)
        {
            return KEY_CALL;
        }
        if(code == keyEnd)
        {
            return KEY_END;
        }
        if(code == keyHome)
        {
            return KEY_HOME;
        }
        return 0;
    }

    private static int gameActionFlag(int code, Canvas canvas)
    {
        // Without a canvas there is no game action, so the result is 0.
        if(canvas != null)
        {
            switch(canvas.getGameAction(code))
            {
                default:
                    break;
                case Canvas.UP:
                    return KEY_UP;
                case Canvas.DOWN:
                    return KEY_DOWN;
                case Canvas.LEFT:
                    return KEY_LEFT;
                case Canvas.RIGHT:
                    return KEY_RIGHT;
                case Canvas.FIRE:
                    return KEY_FIRE;
                case Canvas.GAME_A:
                    return KEY_GAME_A;
                case Canvas.GAME_B:
                    return KEY_GAME_B;
                case Canvas.GAME_C:
                    return KEY_GAME_C;
                case Canvas.GAME_D:
                    return KEY_GAME_D;
            }
        }
        return 0;
    }

    /**
     * Fields are read into locals first and then written to state. firstFrame and actionMask are
     * not copied, so state keeps its own values, and the lock is held on this object only.
     */
    public synchronized void copyTo(KeyState state)
    {
        int pressed = pressedKeys;
        int held = heldKeys;
        int released = releasedKeys;
        int suppressed = suppressedKeys;
        int now = pressedNow;
        int repeats = repeatCount;
        Canvas currentCanvas = canvas;
        state.pressedKeys = pressed;
        state.heldKeys = held;
        state.releasedKeys = released;
        state.suppressedKeys = suppressed;
        state.pressedNow = now;
        state.repeatCount = repeats;
        state.canvas = currentCanvas;
    }
}
