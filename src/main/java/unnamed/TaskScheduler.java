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
    TimedEvent added = event;
    {
      TaskScheduler scheduler = this;
      TimedEvent target = added;
      TaskScheduler owner = this;
      target.period = GameEngine.getInstance().getLastTime();
      owner.runTask(target);
      scheduler.tasks.addElement(added);
      return added;
    }
  }

  public final void removeTask(TimedEvent event) {
    this.tasks.removeElement(event);
  }

  /**
   * repeating is set at the end of every run, so onTime fires only on a first run. Once finished,
   * the event is paused. On its next run onEnd fires once and the event is removed. onBegin fires
   * at most once, guarded by cancelled.
   */
  private void runTask(TimedEvent event) {
    if (event.removed) {
      this.removeTask(event);
    } else {
      if (event.repeating) {
        if (event.paused) {
          if (!event.started) {
            event.removed = true;
            event.started = true;
            event.onEnd();
          }

          if (this.removeFinished) {
            this.removeTask(event);
          }
        }
      } else {
        event.onTime(event.period);
      }

      if (!event.started) {
        if (event.period >= event.dueTime) {
          event.checkDue(event.period);
          if (!event.cancelled) {
            event.cancelled = true;
            event.onBegin();
          }

          event.dispatch();
        }

        if (event.finished) {
          event.paused = true;
        }
      }
    }

    event.repeating = true;
  }

  public final void update(long time) {
    // Runs backwards with a size check because callbacks can remove tasks. An exception from one
    // task does not stop the others.
    for (int i = this.tasks.size() - 1; i >= 0; --i) {
      if (i < this.tasks.size()) {
        try {
          TimedEvent event;
          (event = (TimedEvent) this.tasks.elementAt(i)).period = time;
          this.runTask(event);
        } catch (Exception e) {
        }
      }
    }

  }
}
