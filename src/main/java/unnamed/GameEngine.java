/*
 * Singleton that runs the main loop on its own thread and hands input, time and painting to the
 * animated elements. Key callbacks only queue codes in KeyQueue; each pass drains that queue to
 * the input-enabled elements, updates TaskScheduler with engine time, ticks the elements, repaints
 * and sleeps. waitAndStart and onHide flip visibility, notify listeners with 1 or 0, and start or
 * stop the loop thread. Engine time in lastTime carries on across stops and clock jumps by way of
 * baseTime.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;
import com.sonyericsson.homescreen.Homescreen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameEngine implements Runnable
{
  private boolean restartRequested; // start a new loop thread once the current one has stopped

  /**
   * Set by requestStop, seen at the top of the next pass, and cleared when the loop exits.
   */
  private boolean stopRequested;

  private boolean running; // for thread mgmt

  /**
   * Engine time in ms: wall clock minus baseTime, which never moves backwards and never advances
   * more than 20000 in one pass.
   */
  private long lastTime;
  /**
   * Chosen so that currentTimeMillis minus baseTime equals lastTime right after rebaseTime.
   */
  private long baseTime;

  /**
   * Set to 1 here only, so each pass repaints and sleeps 1 ms; a value of zero or less would skip
   * the repaint and sleep 100 ms.
   */
  private int sleepInterval;
  private boolean repaintEnabled;

  private KeyState sharedKeyState;//key state
  /**
   * Created on the first addListener; its listeners are called in the order they were added.
   */
  private Vector listeners;

  private EngineCanvas displayCanvas;

  private boolean visible; // application visibility

  private Homescreen homescreen;
  private boolean standby = false;

  /**
   * The current loop thread, or null when none runs.
   */
  private Thread thread;
  private static GameEngine instance;
  private ElapsedTimer idleTimer = new ElapsedTimer((byte) 0); // time since key input stopped

  /**
   * Reuses EngineCanvas.instance, creating it if absent, then records the screen size and binds
   * the shared KeyState to that canvas.
   */
  private GameEngine()
  {
    this.thread = null;
    new EmptyRunnable();
    if (EngineCanvas.instance == null)
    {
      EngineCanvas.instance = new EngineCanvas();
    }

    this.displayCanvas = EngineCanvas.instance;
    this.updateScreenSize();
    
    this.sharedKeyState = KeyState.getInstance(); //get keystate
    this.sharedKeyState.setCanvas(this.displayCanvas);
    this.repaintEnabled = true;

    this.sleepInterval = 1;

    this.lastTime = System.currentTimeMillis();

    this.homescreen = null;

  }

  public static GameEngine getInstance()
  {
    if (instance == null)
    {
      instance = new GameEngine();
    }
    return instance;
  }

  public final EngineCanvas getCanvas()
  {
    return this.displayCanvas;
  }

  /**
   * Only queues the code; elements receive it later, on the loop thread, when run drains KeyQueue.
   */
  public static void onKeyPressed(int keyCode)
  {
    KeyQueue keyQueue = KeyQueue.getInstance();
    keyQueue.queuePress(keyCode);
  }

  public static void onKeyReleased(int keyCode)
  {
    KeyQueue keyQueue = KeyQueue.getInstance();
    keyQueue.queueRelease(keyCode);
  }

  public static void onKeyRepeated(int keyCode)
  {
    KeyQueue keyQueue = KeyQueue.getInstance();
    keyQueue.queueRepeat(keyCode);
  }

  /**
   * Only raises the flag; the loop finishes its current pass, sleep included, before it exits.
   */
  private synchronized void requestStop()
  {
    Logger.log("stop()");
    this.stopRequested = true;
  }

  /**
   * While a loop thread still exists, possibly winding down after a stop, no second thread is made
   * here; restartRequested makes the exiting run start the new one.
   */
  private synchronized void startThread()
  {
    Logger.log("start()");
    this.idleTimer.reset();
    if (this.running)
    {
      this.restartRequested = true;
      return;
    }
    this.running = true;
    this.thread = new Thread(this);
    this.thread.start();
  }

  /**
   * Each pass feeds the queued key states to the elements, then updates the scheduler, ticks the
   * elements, repaints and sleeps.
   */
  public final void run()
  {
    System.currentTimeMillis();

    // Rebasing first makes engine time resume from lastTime rather than jump by however long the
    // loop was stopped.
    this.rebaseTime();
    this.idleTimer.reset();
    while (!this.stopRequested)
    {
      try
      {
   
        long loopTime = System.currentTimeMillis() - this.baseTime;
        // Example: lastTime 5000 and loopTime 70000 fail the 20000 check, so baseTime is reset and
        // this pass advances by 0; a clock that went backwards is handled the same way.
        if ((this.lastTime > loopTime) || (this.lastTime + 20000L < loopTime))
        {
          this.rebaseTime();
          loopTime = this.lastTime;
        }
        if (this.running)
        {
          this.idleTimer.advance(loopTime - this.lastTime);
          this.lastTime = loopTime;
          // Drains the KeyQueue: one KeyState per pass until hasQueued() is false. Each state goes
          // to the elements from last to first.
          do
          {
            KeyState keyState = KeyQueue.getInstance().poll();

            this.idleTimer.syncWith(keyState);

            Vector elements = AnimatedElement.snapshotRunning();
            int elementCount = elements == null ? 0 : elements.size();
            // Goes from last to first, the reverse of the tick and paint order; a Throwable from
            // one element is dropped so the rest still get the key state.
            for (int i = elementCount - 1; i >= 0; i--)
            {
              AnimatedElement element = (AnimatedElement) elements.elementAt(i);
              if ((element.isActive()) && (element.isEnabled()) && (element.isInputEnabled()))
              {
                try
                {
                  element.draw(keyState);
                }
                catch (Throwable localThrowable2)
                {
                }
              }
            }
          }
          while (KeyQueue.getInstance().hasQueued());
          
          // The scheduler runs after all queued input has been handed out and before the elements
          // tick.
          TaskScheduler.getInstance().update(this.lastTime);

          Vector elements = AnimatedElement.snapshotRunning();
          if (elements != null)
          {
            // A Throwable from one element's tick is dropped so the others still tick.
            for (int i = 0; i < elements.size(); i++)
            {


              AnimatedElement actor = (AnimatedElement) elements.elementAt(i);
              if ((actor.isActive()) && (actor.isEnabled()))
              {
                try
                {
                  actor.tick();
                }
                catch (Throwable localThrowable3)
                {
                }
              }
            }
          }
        }
 
        if (this.sleepInterval > 0)
        {
          if (this.repaintEnabled)
          {
            // serviceRepaints returns only after the queued paint has run, so painting finishes
            // before the sleep.
            this.displayCanvas.repaint();
            this.displayCanvas.serviceRepaints();
          }
          try
          {
            Thread.sleep(this.sleepInterval);
          }
          catch (Exception localException3)
          {
          }

        }
        else
        {
          try
          {
            Thread.sleep(100L);
          }
          catch (Exception localException4)
          {
          }
        }
      }
      catch (Throwable t)
      {
        // Any other failure in a pass is printed and the loop goes on to the next pass.
        t.printStackTrace();
      }
    }
    // Cleared before a possible restart, otherwise the new thread would exit at once. Under the
    // lock of startThread, so a restart it flags is either seen here or finds running false.
    synchronized (this)
    {
      this.stopRequested = false;
      if (this.restartRequested)
      {
        this.restartRequested = false;
        this.thread = new Thread(this);
        this.thread.start();
      }
      else
      {
        // With no restart pending, the next startThread creates a fresh thread.
        this.running = false;
        this.thread = null;
      }
    }
  }

  /**
   * The idle timer advances with engine time and is reset by startThread, run and setStandby.
   */
  public final long getIdleTime()
  {
    return this.idleTimer.getElapsed();
  }

  public final boolean isIdleTimerRunning()
  {
    return this.idleTimer.isRunning();
  }

  public final void resetIdleTimer()
  {
    this.idleTimer.reset();
  }

  public final long getLastTime()
  {
    return this.lastTime;
  }

  private void rebaseTime()
  {
    this.baseTime = (System.currentTimeMillis() - this.lastTime);
  }

  /**
   * Listeners run on the caller's thread; startRunning and stopRunning call this while holding the
   * engine lock.
   */
  private void notifyListeners(int code)
  {
    int listenerCount = this.listeners != null ? this.listeners.size() : 0;
    for (int i = 0; i < listenerCount; i++)
    {
      EngineListener listener = (EngineListener) this.listeners.elementAt(i);
      listener.onStateChanged(code);
    }
  }

  public final void addListener(EngineListener listener)
  {
    if (this.listeners == null)
    {
      this.listeners = new Vector();
    }
    this.listeners.addElement(listener);
  }

  /**
   * Sleeps 100 ms first, ignoring interruption, then starts only if not already visible.
   */
  public final void waitAndStart()
  {
    try
    {
      Thread.sleep(100L);
    }
    catch (Exception localException)
    {
    }
    startRunning();
  }

  public final void onHide()
  {
    Logger.log("hideNotify()");
    stopRunning();
  }

  /**
   * visible guards both this and stopRunning, so a repeated start or stop does nothing and
   * listeners hear each change once.
   */
  private synchronized void startRunning()
  {
    if (!this.visible)
    {
      this.visible = true;
      Logger.write("starting", Logger.INFO);
      notifyListeners(1);
      startThread();
    }
  }

  private synchronized void stopRunning()
  {
    if (this.visible)
    {
      this.visible = false;
      Logger.log("stopping");
      notifyListeners(0);
      requestStop();
    }
  }

  /**
   * Reports visibility, not whether a loop thread is alive; after a stop the thread may still be
   * finishing its last pass.
   */
  public final synchronized boolean isRunning()
  {
    return this.visible;
  }

  /**
   * Holds the engine lock, so painting cannot overlap startRunning or stopRunning; elements paint
   * first to last, and a Throwable from one is dropped.
   */
  public final void paintLayers(Graphics graphics)
  {
    synchronized (this)
    {
      Vector elements = AnimatedElement.snapshotAll();
      int elementCount = elements == null ? 0 : elements.size();
      for (int i = 0; i < elementCount; i++)
      {
        AnimatedElement element = (AnimatedElement) elements.elementAt(i);
        if ((element.isActive()) && (element.isEnabled()))
        {
          try
          {
            element.paint(graphics);
          }
          catch (Throwable localThrowable)
          {
          }
        }
      }
    }
  }

  /**
   * Leaves full-screen mode, then recomputes the sizes from the resized canvas.
   */
  public final void restoreWindow()
  {
    this.displayCanvas.setFullScreenMode(false);
    updateScreenSize();
  }

  /**
   * Stores the smaller canvas side as the width, so the Widget sizes are always portrait, with the
   * origin at the screen centre.
   */
  public final void updateScreenSize()
  {
    Widget.screenWidth = this.displayCanvas.getWidth();
    Widget.screenHeight = this.displayCanvas.getHeight();

    if (Widget.screenWidth > Widget.screenHeight)
    {
      int temp = Widget.screenHeight;
      Widget.screenHeight = Widget.screenWidth;
      Widget.screenWidth = temp;
    }

    // Example: a 320x240 canvas gives width 240, height 320, halfScreenWidth 120, halfScreenHeight
    // 160, screenLeft -120, screenTop -160.
    Widget.halfScreenWidth = (Widget.screenWidth / 2);
    Widget.halfScreenHeight = (Widget.screenHeight / 2);
    Widget.screenTop = (-Widget.screenHeight / 2);
    Widget.screenLeft = (-Widget.screenWidth / 2);

    Logger.log("Setting screen size: " + Widget.screenWidth + " * " + Widget.screenHeight);
  }

  public final void setHomescreen(Homescreen homescreen)
  {
    this.homescreen = homescreen;
  }

  public final boolean hasHomescreen()
  {
    if (this.homescreen != null)
    {
      return true;
    }
    return false;
  }

  public final Homescreen getHomescreen()
  {
    return this.homescreen;
  }

  /**
   * Resets the idle timer and ignores any exception from the homescreen calls. The flag is stored
   * in every case. The flag is the controller's active state, as HomescreenController.setActive
   * passes it: true makes the homescreen leave standby, false enters it.
   */
  public final void setStandby(boolean standby)
  {
    this.idleTimer.reset();
    try
    {
      if (!standby)
      {
        this.homescreen.enterStandby();
      }
      else
      {
        this.homescreen.leaveStandby();
      }
    }
    catch (Exception localException)
    {
    }
    this.standby = standby;
  }

  public final boolean isStandby()
  {
    return this.standby;
  }

  /**
   * Drops queued key events not yet handed to the elements.
   */
  public static void clearKeys()
  {
    KeyQueue.getInstance().clear();
  }

  /**
   * Sets light 0, the display backlight, to level 100 through DeviceControl.
   */
  public static void lightsOn()
  {
    DeviceControl.setLights(0, 100);
  }
}
