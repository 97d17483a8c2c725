/*
 * Runs a task's doWork on whichever thread executes it, recording that thread on the task first
 * and clearing it in finally, so the record is cleared even when doWork throws.
 */
package app.task;

/**
 * Runs a task's work, letting the task know its thread meanwhile.
 */
final class TaskRunnable implements Runnable {

  private final CancellableTask task;

  TaskRunnable(CancellableTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    CancellableTask.setThread(task, Thread.currentThread());
    try {
      task.doWork();
    } finally {
      CancellableTask.setThread(task, null);
    }
  }
}
