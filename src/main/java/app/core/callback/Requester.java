package app.core.callback;

/**
 * Marker interface for the model (request) side of a presenter.
 */
public interface Requester {
}
