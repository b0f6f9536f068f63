/*
 * Empty marker interface; LoginListenerBase extends it so login presenters share one base type.
 */
package app.core.callback;

public interface BaseListener {
}
