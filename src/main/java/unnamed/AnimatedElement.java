/*
 * Keeps every started element in two static lists that share one lock. allList is sorted by
 * priority and runningList by order, and the snapshot methods hand out copies of them. start()
 * sets active, re-inserts the element into both lists, rebinds its scroll state and then calls
 * onActivate. stop() clears active, calls onStop and removes the element from both lists. tick()
 * advances the element's timeline to the engine's last time. Unless mode is 0, it then eases the
 * scroll state in 20 ms steps, first moving width/height toward speedX/speedY and then x/y toward
 * width/height, and it clamps width and height between the two stages.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public abstract class AnimatedElement extends PaintableLayer {

    static {
    	Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    	Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    	Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    	Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    	Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    	Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
    	Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_SMALL);
    	Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
    	Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_LARGE);
        // The shared lists and their lock are built when the class loads, so they exist before any
        // instance registers itself.
        runningList = new Vector();
        allList = new Vector();
        lock = new Object();
    }

    /**
     * tick() skips all scroll easing only when mode is 0; it starts at 2.
     */
    private int mode = 2;
    /**
     * Created lazily by getTimeline(), so it stays null until the first tick or getTimeline call.
     */
    private TaskScheduler timeline;
    /**
     * Sort key for allList, in ascending order; setPriority inserts after any existing elements
     * with an equal priority.
     */
    private int priority;
    /**
     * Sort key for runningList; activate inserts the element after all entries with an equal or
     * smaller order.
     */
    private int order;
    private boolean active;
    private boolean inputEnabled;

    /**
     * Both lists are static and shared by every instance; they are only read or changed while
     * holding lock.
     */
    private static Vector runningList;
    private static Vector allList;
    private static Object lock;

    public AnimatedElement() {
        inputEnabled = true;
    }

    public void onStop() {
    }

    /**
     * Copies under the lock so a caller can iterate the result while other threads start or stop
     * elements.
     */
    public static final Vector snapshotAll() {
        Vector vector;
        synchronized (lock) {
            int i;
            vector = new Vector(i = allList.size());
            for (int v = 0; v < i; v++) {
                vector.addElement(allList.elementAt(v));
            }
        }
        return vector;
    }

    public static final Vector snapshotRunning() {
        Vector vector;
        synchronized (lock) {
            int i;
            vector = new Vector(i = runningList.size());
            for (int v = 0; v < i; v++) {
                vector.addElement(runningList.elementAt(v));
            }
        }
        return vector;
    }

    public final AnimatedElement start() {
        return activate(null);
    }

    /**
     * Registers in allList through setPriority and re-sorts into runningList. The nested
     * synchronized on the same lock is harmless because Java monitors are reentrant.
     */
    private AnimatedElement activate(String url) {
        int currentPriority;
        active = true;
        synchronized (lock) {
            setPriority(priority);
            currentPriority = order;
            order = currentPriority;
            synchronized (lock) {
                Vector oldList;
                (oldList = runningList).removeElement(this);
                // Finds the first entry with a larger order. For example, with orders [1,3,3,5]
                // and order 3 the loop stops at index 3, so the element is inserted just before 5.
                for (currentPriority = 0; currentPriority < oldList.size() && order >= ((AnimatedElement) oldList.elementAt(currentPriority)).order; currentPriority++) ;
                oldList.insertElementAt(this, currentPriority);
            }
        }
        setState(super.scrollState);
        // onActivate runs after registration, so a snapshot taken inside it already includes this
        // element.
        onActivate();
        return this;
    }

    public final void stop() {
        active = false;
        // onStop runs before the element is removed, so it still appears in both lists at that
        // point.
        onStop();
        synchronized (lock) {
            runningList.removeElement(this);
            allList.removeElement(this);
        }
    }

    public final boolean isActive() {
        return active;
    }

    public final boolean isInputEnabled() {
        return inputEnabled;
    }

    public final void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    public void tick() {
        // update timeline with game time
        getTimeline().update(GameEngine.getInstance().getLastTime());
        if (mode != 0) {
            ScrollState state = super.scrollState;
            long currentTime = GameEngine.getInstance().getLastTime();
            // Rounds the time down to a 20 ms boundary; for example, 1234 becomes 1220. Each
            // easing step below stands for one such 20 ms slice.
            long alignedTime = currentTime - currentTime % 20L;
            long deltaTime = alignedTime - state.lastTime;
             // A zoom of 64 or more means a factor of 64/64, so width and height snap straight to
             // their targets.
             if (state.zoom >= 64) {
                state.width = state.speedX;
                state.height = state.speedY;
            } else if (state.zoom > 0 && state.lastTime > 0L && deltaTime > 0L && deltaTime < 20000L) {
                for (long i = state.lastTime + 20L; i <= alignedTime; i += 20L) {
                    long diff = state.speedX - state.width;
                    long k = diff * state.zoom >> 6;
                    if (k == 0L || Math.abs(k) >= Math.abs(diff)) {
                        state.width = state.speedX;
                        break;
                    }
                    state.width += (int) k;
                }

                for (long i = state.lastTime + 20L; i <= alignedTime; i += 20L) {
                    long diff = state.speedY - state.height;
                    long k = diff * state.zoom >> 6;
                    if (k == 0L || Math.abs(k) >= Math.abs(diff)) {
                        state.height = state.speedY;
                        break;
                    }
                    state.height += (int) k;
                }
            }
            // Clamping also rewrites speedX/speedY so the easing target stays in range on later
            // ticks; maxX acts as the lower bound and minX as the upper.
            if (state.width < state.maxX) {
                state.width = state.maxX;
                state.speedX = state.maxX;
            } else if (state.width > state.minX) {
                state.width = state.minX;
                state.speedX = state.minX;
            }
            if (state.height < state.maxY) {
                state.height = state.maxY;
                state.speedY = state.maxY;
            } else if (state.height > state.minY) {
                state.height = state.minY;
                state.speedY = state.minY;
            }
            // The second stage uses the same rule with depth, easing x/y toward the freshly
            // clamped width/height.
            if (state.depth >= 64) {
                state.x = state.width;
                state.y = state.height;
            } else if (state.depth > 0 && state.lastTime > 0L && deltaTime > 0L && deltaTime < 20000L) {
                for (long i = state.lastTime + 20L; i <= alignedTime; i += 20L) {
                    long diff = state.width - state.x;
                    long k = diff * state.depth >> 6;
                    if (k == 0L || Math.abs(k) >= Math.abs(diff)) {
                        state.x = state.width;
                        break;
                    }
                    state.x += (int) k;
                }
                for (long i = state.lastTime + 20L; i <= alignedTime; i += 20L) {
                    long diff = state.height - state.y;
                    long k = diff * state.depth >> 6;
                    if (k == 0L || Math.abs(k) >= Math.abs(diff)) {
                        state.y = state.height;
                        break;
                    }
                    state.y += (int) k;
                }
            }
            // Stores the aligned time so the next tick counts its 20 ms slices from this boundary.
            state.lastTime = alignedTime;
        }
    }

    public final TaskScheduler getTimeline() {
        if (timeline == null) {
            timeline = new TaskScheduler();
        }
        return timeline;
    }

    public final void setState(ScrollState state) {
        this.scrollState = state;
    }


    /**
     * Removes the element before inserting it, so repeated calls never duplicate it in allList.
     */
    public final void setPriority(int priority) {
        int currentPriority = priority;
        this.priority = priority;
        synchronized (lock) {
            Vector oldList;
            (oldList = allList).removeElement(this);
            for (priority = 0; priority < oldList.size(); priority++) {
                if (currentPriority < ((AnimatedElement) oldList.elementAt(priority)).priority) {
                    break;
                }
            }
            oldList.insertElementAt(this, priority);
        }
    }

    public abstract void onActivate();

    public abstract void draw(KeyState event);
}
