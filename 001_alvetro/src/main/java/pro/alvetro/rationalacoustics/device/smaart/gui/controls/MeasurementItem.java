/*
 * Base row control for one measurement: a fixed-width BorderPane whose top grid holds a toggle
 * button, the name label and a toggle area built with the given plots, and whose bottom grid is
 * attached only while bottomExpanded is true. Subclasses fill the bottom grid.
 * setupBottomColumnConstraints lays out two half-width columns under a separator in row 0, and
 * setupAverageMeasurementItem adds rows 1 and 2 for an averaged measurement. The toggle area and
 * bottom grid are disabled while the facade reports the measurement inactive.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import java.util.ArrayList;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.MeasurementFacade;

public abstract class MeasurementItem<T extends MeasurementFacade> extends BorderPane {

  protected static final String TRANSFER_FUNCTION_AVERAGE = "transfer function average";
  protected static final String TRANSFER_FUNCTION = "transfer function";
  protected static final String SPECTRUM = "spectrum";
  protected static final String SPECTRUM_AVERAGE = "spectrum average";

  private static final String AVERAGED_AS = "Averaged as ";
  private static final String AVERAGED_FROM = "Averaged from ";
  private static final double WIDTH = 225D;

  protected VirtualDeviceFX virtualDeviceFX;
  protected T measurementFacade;
  /**
   * Plots passed as varargs to the toggle area, so one subclass can drive one plot and another
   * two.
   */
  protected Plot[] plot;
  protected BooleanProperty bottomExpanded;

  protected BooleanProperty bottomEnabled;

  protected GridPane upper;

  protected GridPane bottom;

  protected Label averagedAsLabel;
  protected Label averagedAsValue;

  protected Label averagedFromLabel;
  protected Label averagedFromValue;


  protected MeasurementToggleArea<?> toggleContainer;

  protected MeasurementToggleButton measurementToggleButton;

  protected MeasurementNameLabel measurementNameLabel;

  /**
   * setup runs inside this constructor, before any subclass field initialisers, so subclasses add
   * their bottom content only after super returns.
   */
  public MeasurementItem(VirtualDeviceFX virtualDeviceFX, T measurementFacade, Plot... plot) {
    this.virtualDeviceFX = virtualDeviceFX;
    this.measurementFacade = measurementFacade;
    this.plot = plot;

    setup();
  }


  private void setup() {
    GUIHelper.setPrefWidth(this, WIDTH);

    upper = new GridPane();
    GUIHelper.setPrefWidth(upper, WIDTH);
    bottom = new GridPane();
    GUIHelper.setPrefWidth(bottom, WIDTH);

    // invalidated runs when the value changes; it attaches or detaches the bottom grid, so a new
    // item starts collapsed with no bottom node.
    bottomExpanded = new SimpleBooleanProperty(false) {
      @Override
      protected void invalidated() {
        super.invalidated();
        if (bottomExpanded.get()) {
          MeasurementItem.this.setBottom(bottom);

        } else {
          MeasurementItem.this.setBottom(null);
        }
      }
    };

    bottomEnabled = new SimpleBooleanProperty(false);

    measurementToggleButton = new MeasurementToggleButton(virtualDeviceFX, measurementFacade);
    measurementNameLabel = new MeasurementNameLabel(virtualDeviceFX, measurementFacade);
    measurementNameLabel.setPadding(new Insets(0,0,0,6));

    // One inverted binding drives both disable bindings, so an inactive measurement greys out the
    // plot toggles and the whole bottom section together.
    BooleanBinding measurementInactive = measurementFacade.activeProperty().not();
    toggleContainer = new MeasurementToggleArea<>(virtualDeviceFX, this.plot, measurementFacade);
    toggleContainer.disableProperty().bind(measurementInactive);

    bottom.disableProperty().bind(measurementInactive);
    bottom.setVgap(5);

    setTop(upper);


    // Splits the 225 px top row 10/50/40 percent: about 22.5 px for the toggle button, 112.5 px
    // for the name and 90 px for the plot toggles.
    ColumnConstraints upperLeftConstraint = new ColumnConstraints();
    ColumnConstraints upperMiddleConstraint = new ColumnConstraints();
    ColumnConstraints upperRightConstraint = new ColumnConstraints();

    upperLeftConstraint.setPercentWidth(10);
    upperMiddleConstraint.setPercentWidth(50);
    upperRightConstraint.setPercentWidth(40);

    upper.getColumnConstraints().setAll(upperLeftConstraint, upperMiddleConstraint, upperRightConstraint);

    upper.add(measurementToggleButton, 0, 0, 1, 1);
    GridPane.setHalignment(measurementToggleButton, HPos.LEFT);
    upper.add(measurementNameLabel, 1, 0, 1, 1);
    GridPane.setHalignment(measurementNameLabel, HPos.LEFT);
    upper.add(toggleContainer, 2, 0, 1, 1);
    GridPane.setHalignment(toggleContainer, HPos.CENTER);

  }

  public T getMeasurementFacade() {
    return measurementFacade;
  }

  public boolean getBottomExpanded() {
    return bottomExpanded.get();
  }

  public BooleanProperty bottomExpandedProperty() {
    return bottomExpanded;
  }

  public void setBottomExpanded(boolean bottomExpanded) {
    this.bottomExpanded.set(bottomExpanded);
  }


  /**
   * Places rows 1 and 2, so it expects row 0 to hold the separator added by
   * setupBottomColumnConstraints. The value wraps averagedAs in quotes, so a null shows as "null"
   * in quotes.
   */
  protected void setupAverageMeasurementItem() {

    averagedAsLabel = new Label(AVERAGED_AS);
    averagedAsLabel.setStyle("-fx-text-fill: -fx-high-contrast-text");
    bottom.add(averagedAsLabel, 0, 1, 1, 1);
    GridPane.setHalignment(averagedAsLabel, HPos.RIGHT);

    averagedAsValue = new Label();
    averagedAsValue.setStyle("-fx-text-fill: -fx-high-contrast-text");
    bottom.add(averagedAsValue, 1, 1, 1, 1);
    GridPane.setHalignment(averagedAsValue, HPos.LEFT);

    averagedFromLabel = new Label(AVERAGED_FROM);
    averagedFromLabel.setStyle("-fx-text-fill: -fx-high-contrast-text");
    bottom.add(averagedFromLabel, 0, 2, 1, 1);
    GridPane.setHalignment(averagedFromLabel, HPos.RIGHT);

    averagedFromValue = new Label();
    averagedFromValue.setStyle("-fx-text-fill: -fx-high-contrast-text");
    bottom.add(averagedFromValue, 1, 2, 1, 1);
    GridPane.setHalignment(averagedFromValue, HPos.LEFT);

    averagedAsValue.textProperty().bind(Bindings.createStringBinding(() -> {
      String averagedAs = measurementFacade.getAveragedAs();
      return "\"" + averagedAs + "\"";
    }, measurementFacade.averagedAsProperty()));

    // Each name is followed by a newline, so names A and B give "A\nB\n", with a trailing line
    // break; an empty list gives empty text.
    averagedFromValue.textProperty().bind(Bindings.createStringBinding(() -> {
      ArrayList<String> averagedNames = measurementFacade.getAveragedMeasurementNames();
      StringBuilder averagedNamesText = new StringBuilder();
      for (String s : averagedNames) {
        averagedNamesText.append(s).append("\n");
      }
      return averagedNamesText.toString();
    }, measurementFacade.averagedMeasurementNamesProperty()));
  }


  /**
   * The same constraint object is used for both columns, giving two 50% columns with a 15 px gap;
   * the separator spans both in row 0.
   */
  protected void setupBottomColumnConstraints() {
    final ColumnConstraints constraint = new ColumnConstraints();
    final Separator separator = new Separator(Orientation.HORIZONTAL);
    separator.setPadding(new Insets(5, 0, 0, 0));
    constraint.setPercentWidth(50);
    bottom.setHgap(15);
    bottom.getColumnConstraints().setAll(constraint, constraint);
    bottom.add(separator, 0, 0, 2, 1);
  }
}
