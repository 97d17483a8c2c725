/*
 * Holds a task's outcome as an immutable message and code pair, the form ErrorInfo.toResult
 * returns.
 */
package app.task;

/**
 * The result of a task: an error message and an error code.
 */
public final class TaskResult {

  public final String message;

  public final int code;

  public TaskResult(String message, int code) {
    this.message = message;
    this.code = code;
  }
}
