/*
 * Shows up to sixteen bus slots in one grid column, loaded from an FXML layout, and lets the user
 * pick a master bus by clicking a slot. setItems supplies the buses and selects the first one, and
 * setMatrixFacade mirrors the facade's bus-group map into internalBusGroups. Each slot's outline
 * visibility and background style are bindings that recompute whenever the selected master or that
 * map changes. Mono slots get a blue outline; stereo pairs get a green outline that spans two
 * rows. A click resolves the clicked bus to its group's gain bus, so either half of a stereo pair
 * selects the same master.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.ProdigyMXMatrix64x64Facade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.group.ProdigyMXBusGroupType;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.group.ProdigyMXMatrixBusGroup;

public class ProdigyMXMatrixBusSelector extends RefsTabStackPane {
    /**
     * Number of slots. The stereo array is half this size because each stereo rectangle covers an
     * even slot and the slot after it.
     */
    private static final int NUM_ITEMS = 16;
    /**
     * White with zero alpha, so the selection rectangles show only their stroke.
     */
    private static final Color COLOR_TRANSPARENT = new Color(1.0, 1.0, 1.0, 0.0);
    private final Rectangle[] monoSelectionRects = new Rectangle[NUM_ITEMS];
    private final Rectangle[] stereoSelectionRects = new Rectangle[NUM_ITEMS / 2];
    private final BusSelectorItem[] selectorItems = new BusSelectorItem[NUM_ITEMS];
    /**
     * Null until setItems is called; every binding and the click handler return early while it is
     * null.
     */
    private List<ProdigyMXMatrix64x64BusFacade> items;

    /**
     * Overrides invalidated so that onSelectedMasterChanged runs after the normal invalidation
     * notification.
     */
    private final ObjectProperty<ProdigyMXMatrix64x64BusFacade> selectedMaster = new SimpleObjectProperty<>(null) {
        @Override
        protected void invalidated() {
            super.invalidated();
            onSelectedMasterChanged();
        }
    };

    private final BooleanProperty enabled = new SimpleBooleanProperty(true);
    private ProdigyMXMatrix64x64Facade matrixFacade;

    @FXML
    private GridPane grid;

    /**
     * Local mirror of the facade's bus-group map, filled by bindContent in setMatrixFacade. It is
     * empty before that, so every highlight binding returns false or an empty style until a facade
     * is set.
     */
    private final ObservableMap<ProdigyMXMatrix64x64BusFacade, ProdigyMXMatrixBusGroup> internalBusGroups =
            FXCollections.observableHashMap();

    @SuppressWarnings("ThisEscapedInObjectConstruction")
    public ProdigyMXMatrixBusSelector() {
        FXMLLoader fxmlLoader = new FXMLLoader(
                this.getClass().getClassLoader().getResource("layouts/dsp/matrix64/BusSelector.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        for (int i = 0; i < NUM_ITEMS; i++) {
            // Effectively-final copy of the loop index, so the lambdas below can capture it.
            int finalI = i;

            Rectangle rectangle = monoRect();
            monoSelectionRects[i] = rectangle;
            // The mono outline shows only when a master is selected, the slot's bus has a group,
            // that group is not STEREO, and the master's bus number modulo 16 equals this slot.
            // For example, master bus 21 gives 21 % 16 = 5, which outlines slot 5.
            rectangle.visibleProperty().bind(Bindings.createBooleanBinding(() -> {
                final ProdigyMXMatrix64x64BusFacade selectedMaster = getSelectedMaster();
                if (Objects.isNull(selectedMaster)) {
                    return false;
                }
                if (Objects.isNull(items)) {
                    return false;
                }
                final ProdigyMXMatrix64x64BusFacade myBus = items.get(finalI);
                final ProdigyMXMatrixBusGroup myGroup = internalBusGroups.get(myBus);
                if (Objects.isNull(myGroup)) {
                    return false;
                }
                final ProdigyMXBusGroupType type = myGroup.getType();
                if (Objects.equals(type, ProdigyMXBusGroupType.STEREO)) {
                    return false;
                }
                int idx = selectedMaster.getBusNumber() % NUM_ITEMS;
                return idx == finalI;
            }, selectedMasterProperty(), internalBusGroups));

            BusSelectorItem selectorItem = new BusSelectorItem();
            // Full opacity while enabled, and 0.45 when disabled.
            selectorItem.opacityProperty().bind(Bindings.when(enabledProperty()).then(1.0).otherwise(0.45));
            selectorItems[i] = selectorItem;

            StackPane stackPane = new StackPane();
            stackPane.setPadding(new Insets(1.5));

            // bind manual
            rectangle.widthProperty().bind(stackPane.widthProperty());
            rectangle.heightProperty().bind(stackPane.heightProperty());

            // Reads the facade's own map rather than internalBusGroups. The master becomes the
            // clicked bus's group gain bus, so both halves of a stereo pair select the same bus.
            stackPane.setOnMouseClicked(event -> {
                if (Objects.isNull(items) || Objects.isNull(matrixFacade)) return;
                ProdigyMXMatrix64x64BusFacade busFacade = items.get(finalI);
                ObservableMap<ProdigyMXMatrix64x64BusFacade, ProdigyMXMatrixBusGroup>
                        busGroups = matrixFacade.getBusGroups();
                ProdigyMXMatrixBusGroup busGroup = busGroups.get(busFacade);
                ProdigyMXMatrix64x64BusFacade toSelect = busGroup.getGainBus();
                setSelectedMaster(toSelect);
            });

            String colorString;
            // Alternating row shading: even rows are lightened by 20% and odd rows darkened by
            // 25%.
            if (i % 2 == 0) {
                colorString = "-fx-background-color: derive(-fx-more-transparent-background, 20%);";
            } else {
                colorString = "-fx-background-color: derive(-fx-more-transparent-background, -25%);";
            }
            // The stripe is applied only to slots in a non-stereo group while a master is
            // selected. Otherwise the empty style leaves the pane at its default look.
            stackPane.styleProperty().bind(Bindings.createStringBinding(() -> {
                final ProdigyMXMatrix64x64BusFacade selectedMaster = getSelectedMaster();
                if (Objects.isNull(selectedMaster)) {
                    return "";
                }
                if (Objects.isNull(items)) {
                    return "";
                }
                final ProdigyMXMatrix64x64BusFacade myBus = items.get(finalI);
                final ProdigyMXMatrixBusGroup myGroup = internalBusGroups.get(myBus);
                if (Objects.isNull(myGroup)) {
                    return "";
                }
                final ProdigyMXBusGroupType type = myGroup.getType();
                if (Objects.equals(type, ProdigyMXBusGroupType.STEREO)) {
                    return "";
                }
                return colorString;
            }, selectedMasterProperty(), internalBusGroups));

            stackPane.getChildren().addAll(rectangle, selectorItem);
            StackPane monoPane = stackPane;

            // Odd rows already sit under the stereo pane created for the even row above them, so
            // they only need their mono pane.
            if (i % 2 != 0) {
                grid.add(monoPane, 0, i);
            } else {
                Rectangle stereoRectangle = stereoRect();
                int stereoIdx = i / 2;
                stereoSelectionRects[stereoIdx] = stereoRectangle;
                // Unlike the mono case, this uses the gain bus of the master's group. If that gain
                // bus is number 32, then 32 % 16 = 0, and the green outline covers rows 0 and 1
                // provided slot 0's bus is in a stereo group.
                stereoRectangle.visibleProperty().bind(Bindings.createBooleanBinding(() -> {
                    final ProdigyMXMatrix64x64BusFacade selectedMaster = getSelectedMaster();

                    if (Objects.isNull(selectedMaster)) {
                        return false;
                    }
                    if (Objects.isNull(items)) {
                        return false;
                    }
                    final ProdigyMXMatrix64x64BusFacade myBus = items.get(finalI);
                    final ProdigyMXMatrixBusGroup myGroup = internalBusGroups.get(myBus);
                    if (Objects.isNull(myGroup)) {
                        return false;
                    }
                    final ProdigyMXBusGroupType type = myGroup.getType();
                    if (!Objects.equals(type, ProdigyMXBusGroupType.STEREO)) {
                        return false;
                    }
                    final ProdigyMXMatrixBusGroup masterGroup = internalBusGroups.get(selectedMaster);
                    if (Objects.isNull(masterGroup)) {
                        return false;
                    }
                    final ProdigyMXMatrix64x64BusFacade gainBus = masterGroup.getGainBus();
                    int idx = gainBus.getBusNumber() % NUM_ITEMS;
                    return idx == finalI;
                }, selectedMasterProperty(), internalBusGroups));

                StackPane stereoPane = new StackPane(stereoRectangle);
                stereoPane.setPadding(new Insets(1.5));
                // bind manual
                stereoRectangle.widthProperty().bind(stereoPane.widthProperty());
                stereoRectangle.heightProperty().bind(stereoPane.heightProperty());

                final String stereoColorString;
                // Shading alternates by pair index, with stronger contrast than the mono stripes.
                if (stereoIdx % 2 == 0) {
                    stereoColorString = "-fx-background-color: derive(-fx-more-transparent-background, 50%);";
                } else {
                    stereoColorString = "-fx-background-color: derive(-fx-more-transparent-background, -60%);";
                }
                stereoPane.styleProperty().bind(Bindings.createStringBinding(() -> {
                    final ProdigyMXMatrix64x64BusFacade selectedMaster = getSelectedMaster();
                    if (Objects.isNull(selectedMaster)) {
                        return "";
                    }
                    if (Objects.isNull(items)) {
                        return "";
                    }
                    final ProdigyMXMatrix64x64BusFacade myBus = items.get(finalI);
                    final ProdigyMXMatrixBusGroup myGroup = internalBusGroups.get(myBus);
                    if (Objects.isNull(myGroup)) {
                        return "";
                    }
                    final ProdigyMXBusGroupType type = myGroup.getType();
                    if (!Objects.equals(type, ProdigyMXBusGroupType.STEREO)) {
                        return "";
                    }
                    return stereoColorString;
                }, selectedMasterProperty(), internalBusGroups));

                // the stereo pane spans this row and the next, behind both mono panes
                grid.add(stereoPane, 0, i, 1, 2);
                // The mono pane is added after the stereo pane, so it is drawn on top of it.
                grid.add(monoPane, 0, i);
            }
        }
    }

    /**
     * Unmanaged rectangle with a transparent fill and a 2px stroke. The stroke is bound to the CSS
     * accent blue, so it follows theme changes.
     */
    private Rectangle monoRect() {
        Rectangle rectangle = new Rectangle();
        rectangle.setManaged(false);
        rectangle.setFill(COLOR_TRANSPARENT);
        rectangle.setStrokeWidth(2);

        // bind CSS blue
        CSSHelper cssHelper = CSSHelper.getInstance();
        rectangle.strokeProperty().bind(cssHelper.accentBlueProperty());

        return rectangle;
    }

    /**
     * Same as monoRect but with a thicker 3px stroke bound to the CSS accent green.
     */
    private Rectangle stereoRect() {
        Rectangle rectangle = new Rectangle();
        rectangle.setManaged(false);
        rectangle.setFill(COLOR_TRANSPARENT);
        rectangle.setStrokeWidth(3.0);

        // bind CSS green
        CSSHelper cssHelper = CSSHelper.getInstance();
        rectangle.strokeProperty().bind(cssHelper.accentGreenProperty());

        return rectangle;
    }

    public ObjectProperty<ProdigyMXMatrix64x64BusFacade> selectedMasterProperty() {
        return selectedMaster;
    }

    public ProdigyMXMatrix64x64BusFacade getSelectedMaster() {
        return selectedMaster.get();
    }

    public void setSelectedMaster(ProdigyMXMatrix64x64BusFacade selectedMaster) {
        this.selectedMaster.set(selectedMaster);
    }

    private void onSelectedMasterChanged() {
    }

    /**
     * Slot i is bound to the bus at index i; entries past sixteen are ignored. The list must be
     * non-empty, because the first entry is always selected at the end.
     */
    public void setItems(List<ProdigyMXMatrix64x64BusFacade> items) {
        this.items = items;
        // Initialize and populate
        for (int i = 0; i < NUM_ITEMS; i++) {
            if (i >= items.size()) {
                selectorItems[i].setVisible(false);
                monoSelectionRects[i].setVisible(false);
                int stereoIdx = i / 2;
                stereoSelectionRects[stereoIdx].setVisible(false);
            } else {
                ProdigyMXMatrix64x64BusFacade busFacade = items.get(i);
                selectorItems[i].changeBindings(busFacade);
            }
        }
        // Changing the master recomputes every outline and style binding.
        setSelectedMaster(items.get(0));
    }

    /**
     * With null, only the reference is cleared, which makes the click handler return early;
     * internalBusGroups keeps its current content.
     */
    public void setMatrixFacade(ProdigyMXMatrix64x64Facade matrixFacade) {
        this.matrixFacade = matrixFacade;
        if (Objects.isNull(matrixFacade)) {
            return;
        }

        ObservableMap<ProdigyMXMatrix64x64BusFacade, ProdigyMXMatrixBusGroup>
                busGroups = matrixFacade.getBusGroups();

        // bindContent copies the facade's current entries into the local map and then tracks its
        // changes, which fires the highlight bindings.
        Bindings.bindContent(internalBusGroups, busGroups);
    }

    public BooleanProperty enabledProperty() {
        return enabled;
    }

    public boolean isEnabled() {
        return enabled.get();
    }

    /**
     * Only the selector items' opacity is bound to this flag.
     */
    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }
}
