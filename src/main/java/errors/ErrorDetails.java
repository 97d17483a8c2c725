/*
 * Holds an immutable pair of an error message and an error code, with no behaviour of its own.
 */
package errors;

/**
 * An error's message and code.
 */
public final class ErrorDetails {

  public final String message;

  public final int code;

  public ErrorDetails(String message, int code) {
    this.message = message;
    this.code = code;
  }
}
