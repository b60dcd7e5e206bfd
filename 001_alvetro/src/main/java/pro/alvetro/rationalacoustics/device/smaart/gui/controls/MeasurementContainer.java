/*
 * Shows the measurements of the active tab in one of two list views, spectrum or transfer
 * function, and picks which one from the device's "selectedMeasurementType" GUI property. Each
 * list's items are fetched again whenever the active tab or the facade's full list of that kind
 * changes. Cells show one cached item control per facade. Each control is created on first display
 * and dropped from its cache when the facade leaves the full list. The selected measurement is a
 * read-only property bound to the selection model of whichever list is shown. A click on a list
 * expands only the selected item's bottom section.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.ListChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.domain.Color;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.MeasurementFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.MeasurementsFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.SpectrumMeasurementFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TransferFunctionMeasurementFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.tabs.TabsFacade;

public class MeasurementContainer extends RefsStackPane {

  private final MeasurementsFacade measurementsFacade;
  private final TabsFacade tabsFacade;
  private final VirtualDeviceFX virtualDeviceFX;
  private final Plot spectrumPlot;
  private final Plot tfPlot;
  private final Plot irPlot;

  /**
   * GUI property on the virtual device whose value is read as a String by the binding below.
   */
  private final PropertyFX measurementSelTypeProperty;
  /**
   * Follows measurementSelTypeProperty's value; "spectrum" and "tf" are the two values that pick a
   * list.
   */
  private final ReadOnlyStringWrapper selectedMeasurementType;

  /**
   * List view currently shown; a change here moves selectedMeasurement onto that list's selection.
   */
  private final ReadOnlyObjectWrapper<ListView<? extends MeasurementFacade>> activeListView;
  /**
   * Never set directly: it is bound to the selected item of the active list.
   */
  private final ReadOnlyObjectWrapper<MeasurementFacade> selectedMeasurement;
  private final ListView<SpectrumMeasurementFacade> spectrumListView;
  private final ListView<TransferFunctionMeasurementFacade> transferFunctionListView;

  /**
   * One item control per facade, so a cell that is reused or redrawn shows the same control
   * instead of building a new one; entries leave when the facade is removed from the full spectrum
   * list.
   */
  private final Map<SpectrumMeasurementFacade, SpectrumMeasurementItem> spectrumItemsMap;
  private final Map<TransferFunctionMeasurementFacade, TransferFunctionMeasurementItem> transferFunctionItemsMap;

  /**
   * Fields are created before initLists and initListeners because both use them, and the type
   * binding is made first because initListeners reads its value straight away.
   */
  public MeasurementContainer(VirtualDeviceFX virtualDeviceFX,
                              MeasurementsFacade measurementsFacade,
                              TabsFacade tabsFacade,
                              Plot spectrumPlot,
                              Plot tfPlot, Plot irPlot) {
    this.virtualDeviceFX = virtualDeviceFX;
    this.measurementsFacade = measurementsFacade;
    this.tabsFacade = tabsFacade;
    this.spectrumPlot = spectrumPlot;
    this.tfPlot = tfPlot;
    this.irPlot = irPlot;

    measurementSelTypeProperty = virtualDeviceFX.getGuiProperty("selectedMeasurementType");

    activeListView = new ReadOnlyObjectWrapper<>();
    selectedMeasurement = new ReadOnlyObjectWrapper<>();

    selectedMeasurementType = new ReadOnlyStringWrapper();
    // The cast means the GUI property must hold a String or null.
    selectedMeasurementType.bind(Bindings.createStringBinding(() -> (String) measurementSelTypeProperty.getValue(), measurementSelTypeProperty.valueProperty()));

    spectrumItemsMap = new HashMap<>();
    transferFunctionItemsMap = new HashMap<>();
    spectrumListView = new ListView<>();
    GUIHelper.addStyleClass(spectrumListView, GUIHelper.AlvetroStyleClass.SMAART_TABLE);
    transferFunctionListView = new ListView<>();
    GUIHelper.addStyleClass(transferFunctionListView, GUIHelper.AlvetroStyleClass.SMAART_TABLE);

    initLists();
    initListeners();

    // Double.NEGATIVE_INFINITY is the value of Region.USE_PREF_SIZE, so min and max width are
    // pinned to the computed preferred width and the pane neither grows nor shrinks.
    setPrefWidth(USE_COMPUTED_SIZE);
    setMinWidth(Double.NEGATIVE_INFINITY);
    setMaxWidth(Double.NEGATIVE_INFINITY);
  }

  public MeasurementFacade getSelectedMeasurement() {
    return selectedMeasurement.get();
  }

  public ReadOnlyObjectProperty<MeasurementFacade> selectedMeasurementProperty() {
    return selectedMeasurement.getReadOnlyProperty();
  }

  public String getSelectedMeasurementType() {
    return selectedMeasurementType.get();
  }

  public ReadOnlyStringProperty selectedMeasurementTypeProperty() {
    return selectedMeasurementType.getReadOnlyProperty();
  }

  private void initListeners() {

    // An ObservableList used as a dependency invalidates the binding on any change to its
    // contents, so adding or removing a spectrum measurement refreshes the per-tab list just as a
    // tab switch does.
    spectrumListView.itemsProperty().bind(
        Bindings.createObjectBinding(() -> {
          final String activeTab = tabsFacade.getActiveTab();
          return measurementsFacade.getSpectrumMeasurementList(activeTab);
        }, tabsFacade.activeTabProperty(), measurementsFacade.getSpectrumMeasurementList()));

    transferFunctionListView.itemsProperty().bind(
        Bindings.createObjectBinding(() -> {
          final String activeTab = tabsFacade.getActiveTab();
          return measurementsFacade.getTransferFunctionMeasurementList(activeTab);
        }, tabsFacade.activeTabProperty(), measurementsFacade.getTransferFunctionMeasurementList()));

    // Puts the list for the current type on screen and records it as active; any other type value
    // leaves both the shown list and activeListView as they were.
    final InvalidationListener measurementListener = observable -> {
      if (selectedMeasurementType.get().equals("spectrum")) {
        activeListView.setValue(spectrumListView);
        getChildren().setAll(spectrumListView);
      } else if (selectedMeasurementType.get().equals("tf")) {
        activeListView.setValue(transferFunctionListView);
        getChildren().setAll(transferFunctionListView);
      }
    };
    // keeps the listener alive while only a weak reference is registered
    storeStrongReference(measurementListener);
    final WeakInvalidationListener weakMeasurementListener = new WeakInvalidationListener(measurementListener);
    // Run once by hand so the right list is shown before the type ever changes; the argument is
    // null because the body never reads it.
    measurementListener.invalidated(null);
    selectedMeasurementType.addListener(weakMeasurementListener);

    // Moves selectedMeasurement from the old list's selection to the new one's; unbinding first
    // detaches it from the previous selection model.
    final InvalidationListener activeListViewListener = observable -> {
      final ListView<? extends MeasurementFacade> listView = activeListView.get();
      selectedMeasurement.unbind();
      selectedMeasurement.bind(listView.getSelectionModel().selectedItemProperty());
    };
    // activeListView was already set by the call above, before this listener existed, so without
    // this direct call selectedMeasurement would stay unbound until the type changed.
    activeListViewListener.invalidated(null);
    activeListView.addListener(activeListViewListener);


    // A change can hold several sub-changes, so next() is looped over all of them; only removals
    // matter, since cache entries are made by the cells themselves.
    measurementsFacade.getSpectrumMeasurementList().addListener((ListChangeListener<SpectrumMeasurementFacade>) c -> {
      while (c.next()) {
        if (c.wasRemoved()) {
          for (SpectrumMeasurementFacade removed : c.getRemoved()) {
            spectrumItemsMap.remove(removed);
          }
        }
      }
    });
    measurementsFacade.getTransferFunctionMeasurementList().addListener((ListChangeListener<TransferFunctionMeasurementFacade>) c -> {
      while (c.next()) {
        if (c.wasRemoved()) {
          for (TransferFunctionMeasurementFacade removed : c.getRemoved()) {
            transferFunctionItemsMap.remove(removed);
          }
        }
      }
    });
  }

  private void initLists() {
    GUIHelper.setPrefWidth(spectrumListView, 255D);
    // A click collapses every cached spectrum item except the selected one.
    spectrumListView.setOnMouseClicked(event -> expandSpectrumItem());
    spectrumListView.setCellFactory(new Callback<>() {
      @Override
      public ListCell<SpectrumMeasurementFacade> call(ListView<SpectrumMeasurementFacade> param) {
        return new ListCell<>() {
          @Override
          protected void updateItem(SpectrumMeasurementFacade item, boolean empty) {
            super.updateItem(item, empty);
            setAlignment(Pos.CENTER);
            if (!empty && item != null) {
              // Tints the selection bar with the measurement colour at 10% opacity; components are
              // truncated to int, so red 255.0, green 128.7, blue 0.0 gives
              // "-fx-selection-bar:rgba(255,128,0,0.1);", and no colour gives an empty style.
              // Binding again when the cell gets a new item replaces the previous binding.
              styleProperty().bind(Bindings.createStringBinding(() -> {
                Color color = item.getColor();
                if (Objects.isNull(color)) {
                  return "";
                }
                int red = (int) color.getRed();
                int green = (int) color.getGreen();
                int blue = (int) color.getBlue();
                return "-fx-selection-bar:rgba(" + red + "," + green + "," + blue + ",0.1);";
              }, item.colorProperty()));
              // Returns the cached control for this facade, or builds it once with the spectrum
              // plot.
              setGraphic(spectrumItemsMap.computeIfAbsent(item, spectrumMeasurementFacade -> new SpectrumMeasurementItem(virtualDeviceFX, spectrumMeasurementFacade, spectrumPlot)));
            } else {
              setGraphic(null);
              setText(null);
            }
          }
        };
      }
    });

    GUIHelper.setPrefWidth(transferFunctionListView, 255D);
    transferFunctionListView.setOnMouseClicked(event -> expandTransferFunctionItem());
    transferFunctionListView.setCellFactory(new Callback<>() {
      @Override
      public ListCell<TransferFunctionMeasurementFacade> call(ListView<TransferFunctionMeasurementFacade> param) {
        return new ListCell<>() {
          @Override
          protected void updateItem(TransferFunctionMeasurementFacade item, boolean empty) {
            super.updateItem(item, empty);
            setAlignment(Pos.CENTER);
            if (!empty && item != null) {
              // Same selection-bar tint as the spectrum cells, taken from this transfer function's
              // colour.
              styleProperty().bind(Bindings.createStringBinding(() -> {
                Color color = item.getColor();
                if (Objects.isNull(color)) {
                  return "";
                }
                int red = (int) item.getColor().getRed();
                int green = (int) item.getColor().getGreen();
                int blue = (int) item.getColor().getBlue();
                return "-fx-selection-bar:rgba(" + red + "," + green + "," + blue + ",0.1);";
              }, item.colorProperty()));
              // Transfer function items get both the tf and the ir plot, unlike spectrum items.
              setGraphic(transferFunctionItemsMap.computeIfAbsent(item, transferMeasurementFacade -> new TransferFunctionMeasurementItem(virtualDeviceFX, transferMeasurementFacade, tfPlot, irPlot)));
            } else {
              setGraphic(null);
              setText(null);
            }
          }
        };
      }
    });
  }

  /**
   * Only facades that have been shown in a cell have a cache entry. When nothing is selected,
   * equals against null is false for every entry, so all items collapse.
   */
  private void expandSpectrumItem() {
    final SpectrumMeasurementFacade selectedMeasurementFacade = spectrumListView.getSelectionModel().getSelectedItem();
    for (Map.Entry<SpectrumMeasurementFacade, SpectrumMeasurementItem> facade : spectrumItemsMap.entrySet()) {
      facade.getValue().setBottomExpanded(facade.getKey().equals(selectedMeasurementFacade));
    }
  }

  /**
   * Same expand-one, collapse-others rule as for spectrum items, applied to the transfer function
   * cache.
   */
  private void expandTransferFunctionItem() {
    final TransferFunctionMeasurementFacade selectedMeasurementFacade = transferFunctionListView.getSelectionModel().getSelectedItem();
    for (Map.Entry<TransferFunctionMeasurementFacade, TransferFunctionMeasurementItem> facade : transferFunctionItemsMap.entrySet()) {
      facade.getValue().setBottomExpanded(facade.getKey().equals(selectedMeasurementFacade));
    }
  }
}
