package unnamed;

import java.util.Vector;

public final class TaskScheduler {
  private static TaskScheduler instance;
  private Vector tasks = new Vector();
  private boolean removeFinished = true;

  public static TaskScheduler getInstance() {
    if (instance == null) {
      instance = new TaskScheduler();
    }

    return instance;
  }

  /**
   * Stamps the event with the engine's current time and runs it once before it joins the list.
   */
  public final TimedEvent addTask(TimedEvent event) {
    event.currentTime = GameEngine.getInstance().getLastTime();
    this.runTask(event);
    this.tasks.addElement(event);
    return event;
  }

  public final void removeTask(TimedEvent event) {
    this.tasks.removeElement(event);
  }

  /**
   * hasRun is set at the end of every run, so onTime fires only on a first run. Once finished,
   * the event is ending. On its next run onEnd fires once and the event is removed. onBegin fires
   * at most once, guarded by begun.
   */
  private void runTask(TimedEvent event) {
    if (event.removed) {
      this.removeTask(event);
    } else {
      if (event.hasRun) {
        if (event.ending) {
          if (!event.ended) {
            event.removed = true;
            event.ended = true;
            event.onEnd();
          }

          if (this.removeFinished) {
            this.removeTask(event);
          }
        }
      } else {
        event.onTime(event.currentTime);
      }

      if (!event.ended) {
        if (event.currentTime >= event.dueTime) {
          event.checkDue(event.currentTime);
          if (!event.begun) {
            event.begun = true;
            event.onBegin();
          }

          event.dispatch();
        }

        if (event.finished) {
          event.ending = true;
        }
      }
    }

    event.hasRun = true;
  }

  public final void update(long time) {
    // Runs backwards with a size check because callbacks can remove tasks. An exception from one
    // task does not stop the others.
    for (int i = this.tasks.size() - 1; i >= 0; --i) {
      if (i < this.tasks.size()) {
        try {
          TimedEvent event;
          (event = (TimedEvent) this.tasks.elementAt(i)).currentTime = time;
          this.runTask(event);
        } catch (Exception e) {
        }
      }
    }

  }
}
