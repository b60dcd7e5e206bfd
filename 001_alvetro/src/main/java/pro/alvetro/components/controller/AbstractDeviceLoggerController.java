package pro.alvetro.components.controller;

import pro.alvetro.api.device.Controller;
import pro.alvetro.domain.data.Property;

/**
 * {@code AbstractDeviceLoggerController} is an abstract class extending {@link Controller}, providing additional functionality for device controllers involved in logging properties. This class encapsulates the logic needed to manage a logger controller in addition to the standard controller lifecycle.
 * <p>
 * It is designed to be extended by specific device controllers that require the use of a logger to handle logging operations such as capturing and recording property values over time.
 * </p>
 *
 */
public abstract class AbstractDeviceLoggerController extends Controller {

  /**
   * The {@link LoggerController} instance managing the logging of property changes.
   * <p>
   * This controller is responsible for logging the device's property changes and other related logging activities.
   * </p>
   */
  private LoggerController loggerController;

  /**
   * Constructs an {@code AbstractDeviceLoggerController} with the specified virtual device ID.
   *
   * @param virtualDeviceId the unique identifier for the virtual device managed by this logger controller
   */
  public AbstractDeviceLoggerController(long virtualDeviceId) {
    super(virtualDeviceId);
  }

  /**
   * Sets the {@link LoggerController} for this controller instance.
   *
   * @param loggerController the logger controller to be set
   */
  protected void setLoggerController(LoggerController loggerController) {
    // Passing null turns logging off again, because propertyChanged checks for null before
    // forwarding.
    this.loggerController = loggerController;
  }

  /**
   * {@inheritDoc}
   *
   * <p>Overrides {@link Controller#propertyChanged(Property)} to include logging functionality. When a property changes, this method ensures the property change is recorded in the associated {@link LoggerController}.</p>
   */
  @Override
  public void propertyChanged(Property property) {
    // Until a logger is set, or after it is set to null, property changes are silently dropped.
    // This override never calls the base Controller handling, so logging is the only effect.
    if (loggerController == null)
      return;
    loggerController.propertyChanged(property);
  }
}
