/*
 * Holds the observable state of one measurement as JavaFX properties: name, description, live and
 * active flags, type, colour, point data and the owning manager. Subclasses supply initMeasurement
 * and setActive. Live and active have no setters here, so they change only through their
 * properties. The curve helper reads the type and points to build and fill plot series. Whether a
 * measurement is live decides whether its curve follows later changes to points.
 */
package pro.alvetro.components.presentation.measurement;

import java.util.List;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.scene.paint.Color;

import pro.alvetro.components.measurement.manager.MeasurementManager;

public abstract class Measurement {
  private final SimpleStringProperty name = new SimpleStringProperty();
  private final SimpleStringProperty description = new SimpleStringProperty();
  private final SimpleBooleanProperty live = new SimpleBooleanProperty();
  private final SimpleBooleanProperty active = new SimpleBooleanProperty();
  private final SimpleObjectProperty<Type> measurementType = new SimpleObjectProperty<>();
  private final SimpleObjectProperty<Color> color = new SimpleObjectProperty<>();
  /**
   * Holds the outer list of series read by the curve helper. Index 0 holds x values, 1 holds y
   * values, and TRANSFER may add 2 for phase and 3 for coherence. The field is protected so
   * subclasses can replace it directly.
   */
  protected final SimpleObjectProperty<List<List<Double>>> points = new SimpleObjectProperty<>();
  /**
   * Wrapped in a property so listeners can follow a change of owning manager.
   */
  private final SimpleObjectProperty<MeasurementManager> measurementManager;

  public Measurement(final MeasurementManager measurementManager) {
    this.measurementManager = new SimpleObjectProperty<>(measurementManager);
  }

  /**
   * Left to subclasses, which decide when to call it.
   */
  protected abstract void initMeasurement();

  public SimpleStringProperty nameProperty() {
    return name;
  }

  public String getName() {
    return name.get();
  }

  public void setName(String name) {
    this.name.set(name);
  }

  public SimpleStringProperty descriptionProperty() {
    return description;
  }

  public String getDescription() {
    return description.get();
  }

  public void setDescription(String description) {
    this.description.set(description);
  }

  public SimpleObjectProperty<MeasurementManager> measurementManagerProperty() {
    return measurementManager;
  }

  public MeasurementManager getMeasurementManager() {
    return measurementManager.get();
  }

  public void setMeasurementManager(MeasurementManager measurementManager) {
    this.measurementManager.set(measurementManager);
  }

  public SimpleObjectProperty<List<List<Double>>> pointsProperty() {
    return points;
  }

  public List<List<Double>> getPoints() {
    return points.get();
  }

  public void setPoints(List<List<Double>> points) {
    this.points.set(points);
  }

  public SimpleBooleanProperty liveProperty() {
    return live;
  }

  public boolean isLive() {
    return live.get();
  }

  public SimpleBooleanProperty activeProperty() {
    return active;
  }

  public boolean isActive() {
    return active.get();
  }

  public SimpleObjectProperty<Type> measurementTypeProperty() {
    return measurementType;
  }

  public Type getMeasurementType() {
    return measurementType.get();
  }

  public void setMeasurementType(Type isSpectrum) {
    this.measurementType.set(isSpectrum);
  }

  public SimpleObjectProperty<Color> colorProperty() {
    return color;
  }

  public Color getColor() {
    return color.get();
  }

  public void setColor(Color color) {
    this.color.set(color);
  }

  /**
   * Left to subclasses, since the private active property has no setter here.
   */
  public abstract void setActive(boolean active);

  /**
   * Selects both the curve class the handler builds and the series definitions the helper creates
   * for a measurement.
   */
  public enum Type {
    SPECTRUM,
    TRANSFER,
    LIR
  }
}
