package app.result;

/**
 * The pending outcome of a call, whose result is a T.
 */
public interface PendingStatus<T> {
}
