/*
 * requestImage first cancels earlier work for the same sprite: in the loader queue, the active
 * fetch, pendingRequests and readyItems. It then either queues cached bytes for the ImageLoader
 * thread or adds a pending request and notifies the listener. setCarouselEnabled(true) moves
 * pending requests: ones matching a ready request join readyItems, sized .jpg requests go to the
 * single ImageFetcher thread, and the rest start a DownloadManager download. deliver and
 * finishTask are the two completion paths, and both end in updateState. Each vector is guarded by
 * its own monitor, and taskLock guards activeTask.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Loads images into sprites. Requests wait in pendingRequests until setCarouselEnabled(true). Downloading
 * items wait in readyItems until deliver. At most one ImageFetcher runs, held in activeTask.
 * Fetched bytes are cached by URL.
 */
public final class UrlImageCache implements NetworkUser, DataCallback {
  ResourceCache store = new ResourceCache();
  ApListener listener = null;
  private int state;
  /**
   * getInstance throws until this has been assigned.
   */
  public static UrlImageCache instance;
  private static ImageLoader loader;
  private Vector pendingRequests;
  private Vector readyItems;
  ImageFetcher activeTask = null;
  Object taskLock = new Object();
  private Vector stateListeners = new Vector();

  public static UrlImageCache getInstance() {
    if (instance == null) {
      throw new RuntimeException("Image Cache not created!");
    } else {
      return instance;
    }
  }

  public UrlImageCache(ApListener listener) {
    // The byte cache is capped at 204800 bytes.
    this.store.setMaxSize(204800);
    this.pendingRequests = new Vector();
    this.readyItems = new Vector();
    this.activeTask = null;
    this.state = 0;
    this.listener = listener;
    DownloadManager.getInstance().cacheDownloads = false;
  }

  public final void requestImage(Sprite target, String url, Showable callback) {
    int taskCancelled = 0;
    ImageFetcher running = null;
    ImageLoader imageLoader = getLoader();
    // drop any earlier request for the same sprite
    synchronized (imageLoader.queue) {
      for (int index = 0; index < imageLoader.queue.size(); ++index) {
        if (((RawDataItem) imageLoader.queue.elementAt(index)).image == target) {
          imageLoader.queue.removeElementAt(index);
          break;
        }
      }
    }

    synchronized (this.taskLock) {
      // The active fetch is detached while holding the lock and released outside it.
      if (this.activeTask != null && this.activeTask.request.image == target) {
        running = this.activeTask;
        this.activeTask = null;
      }
    }

    if (running != null) {
      running.release();
      taskCancelled = 1;
    }

    synchronized (this.pendingRequests) {
      for (int index = 0; index < this.pendingRequests.size(); ++index) {
        if (((ImageRequest) this.pendingRequests.elementAt(index)).image == target) {
          this.pendingRequests.removeElementAt(index);
          break;
        }
      }
    }

    readyCheck:
    {
      synchronized (this.readyItems) {
        String removedName = null;
        for (int index = 0; index < this.readyItems.size(); ++index) {
          ImageRequest item;
          if ((item = (ImageRequest) this.readyItems.elementAt(index)).image == target) {
            removedName = item.name;
            this.readyItems.removeElementAt(index);
            break;
          }
        }

        // A sprite whose fetch was cancelled above is never in readyItems; it still goes on to the
        // state update and the event.
        if (removedName == null && taskCancelled == 0) {
          break readyCheck;
        }

        // unreferenced is 1 only when the removed request's URL has no other waiter left in
        // readyItems. Example: with two sprites waiting on one URL, removing one keeps the
        // download listener for the other.
        int unreferenced = removedName == null ? 0 : 1;
        for (int j = 0; j < this.readyItems.size(); ++j) {
          if (((ImageRequest) this.readyItems.elementAt(j)).name.equals(removedName)) {
            unreferenced = 0;
            break;
          }
        }

        if (unreferenced != 0) {
          DownloadManager.getInstance().removeListener(removedName, this);
          MemoryCounters.getInstance().addCounter1((int) TextUtil.takeBytes());
          MemoryCounters counters = MemoryCounters.getInstance();
          TextUtil.getBytesCount();
          counters.touchCounter2();
        }
      }

      // Reached only when the sprite was found in readyItems or its fetch was cancelled. Otherwise
      // the break skips the state update and the event.
      this.updateState();
      if (taskCancelled != 0) {
        this.listener.onEvent(this);
      }
    }

    byte[] data;
    // Cached bytes skip the network. The loader thread is started on first use.
    if ((data = this.store.getData(url)) != null) {
      RawDataItem item = new RawDataItem(data, url, target, callback);
      synchronized (imageLoader.queue) {
        imageLoader.queue.addElement(item);
      }

      if (imageLoader.loaderThread == null) {
        imageLoader.loaderThread = new Thread(imageLoader);
        imageLoader.loaderThread.start();
      }

    } else {
      ImageRequest request = new ImageRequest(url, target, callback);
      synchronized (this.pendingRequests) {
        this.pendingRequests.addElement(request);
      }

      this.listener.onEvent(this);
    }
  }

  public final void deliver(String url, byte[] data, int status) {
    // Status 0 means success.
    int ok = status == 0 ? 1 : 0;
    Vector matches = new Vector();
    int k;
    synchronized (this.readyItems) {
      // Walking backwards lets the removals keep the indices still to be visited valid. Every
      // waiter on this URL is taken out.
      for (int j = this.readyItems.size() - 1; j >= 0; --j) {
        ImageRequest item;
        if ((item = (ImageRequest) this.readyItems.elementAt(j)).name.equals(url)) {
          matches.addElement(item);
          this.readyItems.removeElementAt(j);
        }
      }

      k = 0;
    }

    while (k < matches.size()) {
      ImageRequest item = (ImageRequest) matches.elementAt(k);
      if (ok != 0) {
        try {
          Image image = Image.createImage(data, 0, data.length);
          item.image.setImage(image);
        } catch (Exception e) {
          // A decode failure also clears ok for the remaining matches, so their actions are
          // hidden.
          ok = 0;
        }

        // The bytes are cached once, and only when the first match decoded.
        if (k == 0 && ok != 0) {
          this.store.put(url, data);
        }
      }

      if (item.action != null) {
        if (ok != 0) {
          item.action.show();
        } else {
          item.action.hide();
        }
      }

      ++k;
    }

    matches.removeAllElements();
    this.updateState();
    MemoryCounters.getInstance().addCounter1((int) TextUtil.takeBytes());
    MemoryCounters counters = MemoryCounters.getInstance();
    TextUtil.getBytesCount();
    counters.touchCounter2();
  }

  final void updateState() {
    int idle = 1;
    synchronized (this.readyItems) {
      if (!this.readyItems.isEmpty()) {
        idle = 0;
      }
    }

    if (idle != 0) {
      synchronized (this.taskLock) {
        idle = this.activeTask == null ? 1 : 0;
      }
    }

    // State is 1 while any request is ready or a fetch is active, and 0 otherwise.
    int newState = idle != 0 ? 0 : 1;
    if (this.state != newState) {
      this.state = newState;
      synchronized (this.stateListeners) {
        for (int k = 0; k < this.stateListeners.size(); ++k) {
          this.stateListeners.elementAt(k);
        }

      }
    }
  }

  public final void setCarouselEnabled(boolean active) {
    if (!active) {
      synchronized (this.pendingRequests) {
        this.pendingRequests.removeAllElements();
      }

    } else {
      synchronized (this.pendingRequests) {
        synchronized (this.readyItems) {
          int size = this.pendingRequests.size();

          // Walking backwards keeps the removals below from shifting unvisited entries.
          for (int i = size - 1; i >= 0; --i) {
            ImageRequest item = (ImageRequest) this.pendingRequests.elementAt(i);
            int found = 0;
            for (int j = 0; j < this.readyItems.size(); ++j) {
              ImageRequest other;
              // A ready request with the same size and URL means that data is already on its way,
              // so this one only joins the waiters.
              if ((other = (ImageRequest) this.readyItems.elementAt(j)).width == item.width && other.height == item.height && other.name.equals(item.name)) {
                found = 1;
                break;
              }
            }

            if (found != 0) {
              this.readyItems.addElement(item);
              this.pendingRequests.removeElement(item);
            } else if (item.width > 0 && item.height > 0 && item.name.endsWith(".jpg")) {
              synchronized (this.taskLock) {
                if (this.activeTask == null) {
                  this.pendingRequests.removeElement(item);
                  this.activeTask = new ImageFetcher(this, item);
                  ImageFetcher fetcher;
                  (fetcher = this.activeTask).worker = new Thread(fetcher);
                  fetcher.worker.start();
                }
              }
            } else {
              this.pendingRequests.removeElement(item);
              this.readyItems.addElement(item);
              // The request stays in readyItems, and this cache is passed as the download
              // callback.
              DownloadManager.getInstance().download(item.name, this);
            }
          }
        }
      }

      this.updateState();
    }
  }

  private static ImageLoader getLoader() {
    if (loader == null) {
      // Called only for its check, which throws if the cache hasn't been created yet.
      getInstance().getClass();
      loader = new ImageLoader();
    }

    return loader;
  }

  /**
   * If the finished fetch is no longer the active one, ok is forced false so its action isn't
   * shown. The state update and the event still happen.
   */
  static void finishTask(UrlImageCache cache, ImageRequest item, boolean ok) {
    synchronized (cache.taskLock) {
      if (cache.activeTask != null && cache.activeTask.request == item) {
        cache.activeTask = null;
      } else {
        ok = false;
      }
    }

    if (ok && item.action != null) {
      item.action.show();
    }

    cache.updateState();
    cache.listener.onEvent(cache);
  }
}
