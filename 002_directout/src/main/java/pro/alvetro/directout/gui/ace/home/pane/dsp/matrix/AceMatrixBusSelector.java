/*
 * Builds a 16-row column of bus selector items, one per entry of the list given to setItems. A
 * click on a row selects that bus's group gain bus as the master. Highlight rectangles and
 * background shades are bindings on the selected master and on internalBusGroups, which
 * setMatrixFacade keeps in step with the facade's bus groups. A blue outline marks the master's
 * row when its group is not stereo. A green outline spanning two rows marks a stereo pair. Loading
 * the FXML in the constructor fills the grid through initialize; setItems and setMatrixFacade must
 * both be called before clicks do anything.
 */
package pro.alvetro.directout.gui.ace.home.pane.dsp.matrix;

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
import pro.alvetro.directout.facade.ace.matrix.AceMatrix64x64Facade;
import pro.alvetro.directout.facade.ace.matrix.bus.AceMatrix64x64BusFacade;
import pro.alvetro.directout.facade.ace.matrix.group.AceBusGroupType;
import pro.alvetro.directout.facade.ace.matrix.group.AceMatrixBusGroup;

public class AceMatrixBusSelector extends RefsTabStackPane {
    /**
     * 16 rows, giving 8 stereo pairs of two rows each.
     */
    private static final int NUM_ITEMS = 16;
    /**
     * White with zero alpha, so only a rectangle's stroke is visible.
     */
    private static final Color COLOR_TRANSPARENT = new Color(1.0, 1.0, 1.0, 0.0);

    private final Rectangle[] monoSelectionRects = new Rectangle[NUM_ITEMS];
    private final Rectangle[] stereoSelectionRects = new Rectangle[NUM_ITEMS / 2];
    private final BusSelectorItem[] selectorItems = new BusSelectorItem[NUM_ITEMS];

    private List<AceMatrix64x64BusFacade> items;

    private final ObjectProperty<AceMatrix64x64BusFacade> selectedMaster;
    private AceMatrix64x64Facade matrixFacade;
    /**
     * Content-bound copy of the facade's bus groups. The bindings list it as a dependency, so any
     * group change re-evaluates every highlight and shade.
     */
    private final ObservableMap<AceMatrix64x64BusFacade, AceMatrixBusGroup> internalBusGroups = FXCollections.observableHashMap();

    /**
     * lower8Enabled dims rows 0 to 7 and upper8Enabled dims rows 8 to 15, down to 0.45 opacity
     * when false. They change nothing else.
     */
    private final BooleanProperty lower8Enabled;
    private final BooleanProperty upper8Enabled;

    @FXML
    private GridPane grid;

    public AceMatrixBusSelector() {
        // invalidated fires on every change of the master, so onSelectedMasterChanged runs each
        // time.
        selectedMaster = new SimpleObjectProperty<AceMatrix64x64BusFacade>(null) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onSelectedMasterChanged();
            }
        };

        lower8Enabled = new SimpleBooleanProperty(true);
        upper8Enabled = new SimpleBooleanProperty(true);

        // With this object set as both controller and root, loading injects grid and calls
        // initialize. A load failure is only logged, not rethrown.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/dsp/matrix64/BusSelector.fxml"));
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
        for (int i = 0; i < NUM_ITEMS; ++i) {
            final int busIndex = i;

            Rectangle rectangle = monoRect();
            monoSelectionRects[i] = rectangle;
            rectangle.visibleProperty().bind(Bindings.createBooleanBinding(() -> {
                AceMatrix64x64BusFacade selectedMaster = getSelectedMaster();
                if (Objects.isNull(selectedMaster))
                    return false;

                if (Objects.isNull(items))
                    return false;

                AceMatrix64x64BusFacade myBus = items.get(busIndex);
                AceMatrixBusGroup myGroup = internalBusGroups.get(myBus);
                if (Objects.isNull(myGroup))
                    return false;

                AceBusGroupType type = myGroup.getType();
                if (Objects.equals(type, AceBusGroupType.STEREO))
                    return false;

                // Rows are matched by bus number modulo 16; for example, bus 21 outlines row 5.
                int idx = selectedMaster.getBusNumber() % NUM_ITEMS;

                return idx == busIndex;
            }, selectedMasterProperty(), internalBusGroups));

            BusSelectorItem selectorItem = new BusSelectorItem();
            BooleanProperty theValidProperty;
            if (i < 8) {
                theValidProperty = lower8EnabledProperty();
            } else {
                theValidProperty = upper8EnabledProperty();
            }
            selectorItem.opacityProperty().bind(Bindings.when(theValidProperty).then(1.0).otherwise(0.45));
            selectorItems[i] = selectorItem;
            StackPane stackPane = new StackPane();
            stackPane.setPadding(new Insets(1.5));


            rectangle.widthProperty().bind(stackPane.widthProperty());
            rectangle.heightProperty().bind(stackPane.heightProperty());

            stackPane.setOnMouseClicked(event -> {
                if (Objects.isNull(items) || Objects.isNull(matrixFacade))
                    return;

                AceMatrix64x64BusFacade busFacade = items.get(busIndex);
                ObservableMap<AceMatrix64x64BusFacade, AceMatrixBusGroup> busGroups = matrixFacade.getBusGroups();
                AceMatrixBusGroup busGroup = busGroups.get(busFacade);
                // Clicking any member of a group selects that group's gain bus, so both rows of a
                // stereo pair pick the same master.
                AceMatrix64x64BusFacade toSelect = busGroup.getGainBus();
                setSelectedMaster(toSelect);
            });

            String colorString;

            // Mono rows alternate between a lighter and a darker shade.
            if (i % 2 == 0) {
                colorString = "-fx-background-color: derive(-fx-more-transparent-background, 20%);";
            } else {
                colorString = "-fx-background-color: derive(-fx-more-transparent-background, -25%);";
            }


            // Mono shading applies only to rows whose group is not stereo. Stereo rows show the
            // shade of the stereo pane behind them.
            stackPane.styleProperty().bind(Bindings.createStringBinding(() -> {
                AceMatrix64x64BusFacade selectedMaster = getSelectedMaster();
                if (Objects.isNull(selectedMaster))
                    return "";

                if (Objects.isNull(items))
                    return "";

                AceMatrix64x64BusFacade myBus = items.get(busIndex);
                AceMatrixBusGroup myGroup = internalBusGroups.get(myBus);
                if (Objects.isNull(myGroup))
                    return "";

                AceBusGroupType type = myGroup.getType();
                if (Objects.equals(type, AceBusGroupType.STEREO))
                    return "";

                return colorString;
            }, selectedMasterProperty(), internalBusGroups));

            stackPane.getChildren().addAll(rectangle, selectorItem);

            StackPane monoPane = stackPane;
            // Odd rows are added alone. An even row first gets a stereo pane spanning it and the
            // next row, then its mono pane, so the mono pane is drawn above the stereo pane.
            if (i % 2 != 0) {
                grid.add(monoPane, 0, i);
            } else {
                Rectangle rectangle1 = stereoRect();
                // Each pair is indexed by its even row; for example, row 6 is pair 3.
                final int stereoIdx = i / 2;
                stereoSelectionRects[stereoIdx] = rectangle1;

                rectangle1.visibleProperty().bind(Bindings.createBooleanBinding(() -> {
                    AceMatrix64x64BusFacade selectedMaster = getSelectedMaster();
                    if (Objects.isNull(selectedMaster))
                        return false;

                    if (Objects.isNull(items))
                        return false;

                    AceMatrix64x64BusFacade myBus = items.get(busIndex);
                    AceMatrixBusGroup myGroup = internalBusGroups.get(myBus);
                    if (Objects.isNull(myGroup))
                        return false;

                    AceBusGroupType type = myGroup.getType();
                    if (!Objects.equals(type, AceBusGroupType.STEREO))
                        return false;

                    AceMatrixBusGroup masterGroup = internalBusGroups.get(selectedMaster);
                    if (Objects.isNull(masterGroup))
                        return false;
                    AceMatrix64x64BusFacade gainBus = masterGroup.getGainBus();

                    // For example, gain bus 34 maps to row 2, outlining rows 2 and 3. Only even
                    // rows carry a stereo rectangle, so a gain bus on an odd row gets no green
                    // outline.
                    int idx = gainBus.getBusNumber() % NUM_ITEMS;

                    return idx == busIndex;
                }, selectedMasterProperty(), internalBusGroups));

                StackPane stackPane1 = new StackPane(rectangle1);
                stackPane1.setPadding(new Insets(1.5));

                rectangle1.widthProperty().bind(stackPane1.widthProperty());
                rectangle1.heightProperty().bind(stackPane1.heightProperty());

                String colorString1;

                // Stereo pairs alternate with stronger shades than the mono rows.
                if (stereoIdx % 2 == 0) {
                    colorString1 = "-fx-background-color: derive(-fx-more-transparent-background, 50%);";
                } else {
                    colorString1 = "-fx-background-color: derive(-fx-more-transparent-background, -60%);";
                }


                stackPane1.styleProperty().bind(Bindings.createStringBinding(() -> {
                    AceMatrix64x64BusFacade selectedMaster = getSelectedMaster();
                    if (Objects.isNull(selectedMaster))
                        return "";

                    if (Objects.isNull(items))
                        return "";

                    AceMatrix64x64BusFacade myBus = items.get(busIndex);
                    AceMatrixBusGroup myGroup = internalBusGroups.get(myBus);
                    if (Objects.isNull(myGroup))
                        return "";

                    AceBusGroupType type = myGroup.getType();
                    if (!Objects.equals(type, AceBusGroupType.STEREO))
                        return "";

                    return colorString1;
                }, selectedMasterProperty(), internalBusGroups));

                grid.add(stackPane1, 0, i, 1, 2);
                grid.add(monoPane, 0, i);
            }
        }
    }

    /**
     * Unmanaged, so layout ignores it; its size comes from bindings to its pane. It has a thin
     * blue stroke.
     */
    private Rectangle monoRect() {
        Rectangle rectangle = new Rectangle();
        rectangle.setManaged(false);
        rectangle.setFill(COLOR_TRANSPARENT);
        rectangle.setStrokeWidth(2.0);
        CSSHelper cssHelper = CSSHelper.getInstance();
        rectangle.strokeProperty().bind(cssHelper.accentBlueProperty());

        return rectangle;
    }

    /**
     * Same as monoRect, but with a thicker green stroke.
     */
    private Rectangle stereoRect() {
        Rectangle rectangle = new Rectangle();
        rectangle.setManaged(false);
        rectangle.setFill(COLOR_TRANSPARENT);
        rectangle.setStrokeWidth(3.0);
        CSSHelper cssHelper = CSSHelper.getInstance();
        rectangle.strokeProperty().bind(cssHelper.accentGreenProperty());

        return rectangle;
    }

    public ObjectProperty<AceMatrix64x64BusFacade> selectedMasterProperty() {
        return selectedMaster;
    }

    public AceMatrix64x64BusFacade getSelectedMaster() {
        return selectedMaster.get();
    }

    public void setSelectedMaster(AceMatrix64x64BusFacade selectedMaster) {
        this.selectedMaster.set(selectedMaster);
    }

    /**
     * Empty hook, called on every invalidation of the selected master.
     */
    private void onSelectedMasterChanged() {

    }

    /**
     * Rows at or beyond items.size() are hidden, and the rest are rebound to their bus. items must
     * not be empty, because its first entry becomes the master.
     */
    public void setItems(List<AceMatrix64x64BusFacade> items) {
        this.items = items;

        for (int i = 0; i < NUM_ITEMS; i++) {
            if (i >= items.size()) {
                selectorItems[i].setVisible(false);
                monoSelectionRects[i].setVisible(false);

                int stereoIdx = i / 2;
                stereoSelectionRects[stereoIdx].setVisible(false);
            } else {
                AceMatrix64x64BusFacade busFacade = items.get(i);
                selectorItems[i].changeBindings(busFacade);
            }
        }

        setSelectedMaster(items.get(0));
    }

    /**
     * bindContent copies the current groups and keeps internalBusGroups in step with later
     * changes.
     */
    public void setMatrixFacade(AceMatrix64x64Facade matrixFacade) {
        this.matrixFacade = matrixFacade;

        if (!Objects.isNull(matrixFacade)) {
            ObservableMap<AceMatrix64x64BusFacade, AceMatrixBusGroup> busGroups = matrixFacade.getBusGroups();
            Bindings.bindContent(internalBusGroups, busGroups);
        }
    }

    public BooleanProperty lower8EnabledProperty() {
        return lower8Enabled;
    }

    public boolean getLower8Enabled() {
        return lower8Enabled.get();
    }

    public void setLower8Enabled(boolean lower8Enabled) {
        this.lower8Enabled.set(lower8Enabled);
    }

    public BooleanProperty upper8EnabledProperty() {
        return upper8Enabled;
    }

    public boolean isUpper8Enabled() {
        return upper8Enabled.get();
    }

    public void setUpper8Enabled(boolean upper8Enabled) {
        this.upper8Enabled.set(upper8Enabled);
    }
}
