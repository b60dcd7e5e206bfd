package pro.alvetro.components.presentation.util;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

/**
 * Wraps an {@link InvalidationListener} and invokes it once right away on construction.
 */
public class InvalidationSetter implements InvalidationListener {
  
  private final InvalidationListener listener;

  public InvalidationSetter(InvalidationListener listener) {
    this.listener = listener;
    // The wrapped listener is called with null here, so it must accept a null observable on this
    // first call.
    invalidated(null);
  }

  @Override
  public void invalidated(Observable observable) {
    listener.invalidated(observable);
  }
}
