package app.task;

import com.google.android.gms.internal.ads.uf0;
import com.google.android.gms.internal.ads.vp;

public abstract class CancellableTask {

  private final Runnable worker = new TaskRunnable(this);

  /**
   * Volatile so that a value stored through setThread on one thread is visible to other threads.
   */
  private volatile Thread thread;

  public uf0 start() {
    return vp.a.g(worker);
  }

  public abstract void doWork();

  // Records the thread on which the task is running.
  static void setThread(CancellableTask task, Thread thread) {
    task.thread = thread;
  }
}
