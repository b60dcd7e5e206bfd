/*
 * Shows up to 16 matrix busses as rows and tracks which one is the selected master. The layout
 * comes from an FXML file, and initialize() fills the grid with one pane per row and one extra
 * pane for each even-odd pair. Highlight rectangles and background styles are bindings that depend
 * on selectedMaster and internalBusGroups. As a result, a row shows mono highlighting when its bus
 * is in a non-stereo group, and the pair pane shows stereo highlighting when it is stereo. A click
 * selects the gain bus of the clicked bus's group. setMatrixFacade supplies the groups and
 * setItems the busses, then selects the first one.
 */
package pro.alvetro.directout.gui.maven.home.pane.dsp.matrix;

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
import pro.alvetro.directout.facade.maven.matrix.MavenMatrix64x64Facade;
import pro.alvetro.directout.facade.maven.matrix.bus.MavenMatrix64x64BusFacade;
import pro.alvetro.directout.facade.maven.matrix.group.MavenBusGroupType;
import pro.alvetro.directout.facade.maven.matrix.group.MavenMatrixBusGroup;

public class MavenMatrixBusSelector extends RefsTabStackPane {

    /**
     * Row count; stereo pair arrays use half of it, one per pair of rows.
     */
    private static final int NUM_ITEMS = 16;

    /**
     * Fully transparent fill, so a highlight rectangle shows only its stroke.
     */
    private final static Color COLOR_TRANSPARENT = new Color(1,1,1,0);

    private final Rectangle[] monoSelectionRects = new Rectangle[NUM_ITEMS];
    private final Rectangle[] stereoSelectionRects = new Rectangle[NUM_ITEMS/2];
    private final BusSelectorItem[] selectorItems = new BusSelectorItem[NUM_ITEMS];

    /**
     * Row i shows items.get(i); bindings return "no highlight" while this is still null.
     */
    private List<MavenMatrix64x64BusFacade> items;

    private final ObjectProperty<MavenMatrix64x64BusFacade> selectedMaster;
    private MavenMatrix64x64Facade matrixFacade;
    /**
     * Mirror of the facade's group map, kept in sync by bindContent and used as a dependency so
     * highlights recompute when groups change.
     */
    private final ObservableMap<MavenMatrix64x64BusFacade, MavenMatrixBusGroup> internalBusGroups
            = FXCollections.observableHashMap();

    /**
     * Controls dimming: lower8Enabled applies to rows 0 to 7 and upper8Enabled to rows 8 to 15.
     */
    private final BooleanProperty lower8Enabled;
    private final BooleanProperty upper8Enabled;

    @FXML
    private GridPane grid;

    public MavenMatrixBusSelector() {

        // The invalidated() override runs the change hook each time the selection is invalidated.
        selectedMaster = new SimpleObjectProperty<MavenMatrix64x64BusFacade>(null) {
            @Override
            protected void invalidated() {
                super.invalidated();

                MavenMatrixBusSelector.this.onSelectedMasterChanged();
            }
        };

        lower8Enabled = new SimpleBooleanProperty(true);
        upper8Enabled = new SimpleBooleanProperty(true);

        // The FXML file is loaded with this object as both controller and root, so grid is
        // injected and initialize() runs during load(). An IOException is only logged, leaving the
        // selector without rows.
        FXMLLoader fxmlLoader = new FXMLLoader(
                getClass().getClassLoader().getResource("layouts/dsp/matrix64/BusSelector.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            LogManager.getLogger().error(exception.getMessage(), exception);
        }
    }

    @SuppressWarnings("unchecked")
    @FXML
    private void initialize() {

        for (int i = 0; i < NUM_ITEMS; i++) {

            final int index = i;
            // Mono highlight: visible only when a master is selected and this row's bus is in a
            // non-stereo group. It must also be the row given by the master's bus number modulo
            // 16.
            Rectangle rectangle = monoRect();
            monoSelectionRects[i] = rectangle;
            rectangle.visibleProperty().bind(
                    Bindings.createBooleanBinding(() -> {
                        MavenMatrix64x64BusFacade selectedMaster = getSelectedMaster();
                        if (Objects.isNull(selectedMaster))
                            return Boolean.FALSE;
                        if (Objects.isNull(items))
                            return Boolean.FALSE;

                        MavenMatrix64x64BusFacade myBus = items.get(index);

                        MavenMatrixBusGroup myGroup = internalBusGroups.get(myBus);
                        if (Objects.isNull(myGroup))
                            return Boolean.FALSE;

                        MavenBusGroupType type = myGroup.getType();
                        if (Objects.equals(type, MavenBusGroupType.STEREO))
                            return Boolean.FALSE;

                        // Example: a selected bus number 37 gives 37 % 16 = 5, so only row 5 shows
                        // its mono rectangle.
                        int idx = selectedMaster.getBusNumber() % 16;
                        return idx == index;
                    }, selectedMasterProperty(), internalBusGroups)
            );

            // the item
            BusSelectorItem selectorItem = new BusSelectorItem();

            BooleanProperty theValidProperty;
            // Rows 0 to 7 follow lower8Enabled and rows 8 to 15 follow upper8Enabled.
            if (i < 8)
                theValidProperty = lower8EnabledProperty();
            else
                theValidProperty = upper8EnabledProperty();

            // A disabled half is drawn at 0.45 opacity rather than being hidden.
            selectorItem.opacityProperty().bind(
                    Bindings.when(theValidProperty)
                            .then(1.0)
                            .otherwise(0.45)
            );

            selectorItems[i] = selectorItem;

            // ----- //

            StackPane pane = new StackPane();
            pane.setPadding(new Insets(1.5));
            // The rectangle is unmanaged, so its size comes only from these bindings to the
            // surrounding pane.
            rectangle.widthProperty().bind(pane.widthProperty());
            rectangle.heightProperty().bind(pane.heightProperty());

            // A click reads the facade's live group map and selects that group's gain bus, so
            // clicking either bus of a group selects the same one.
            pane.setOnMouseClicked(event -> {
                if (Objects.isNull(items) || Objects.isNull(matrixFacade))
                    return;

                MavenMatrix64x64BusFacade busFacade = items.get(index);
                ObservableMap<MavenMatrix64x64BusFacade, MavenMatrixBusGroup> busGroups = matrixFacade.getBusGroups();
                MavenMatrixBusGroup busGroup = busGroups.get(busFacade);
                MavenMatrix64x64BusFacade toSelect = busGroup.getGainBus();
                setSelectedMaster(toSelect);
            });

            // ---- //

            String colorString;
            // Alternating lighter and darker shades for even and odd rows.
            if (i % 2 == 0) {
                colorString = "-fx-background-color: derive(-fx-more-transparent-background, 20%);";
            } else {
                colorString = "-fx-background-color: derive(-fx-more-transparent-background, -25%);";
            }

            // A row gets its own background only for a non-stereo group; stereo rows take their
            // background from the pair pane behind them.
            pane.styleProperty().bind(
                    Bindings.createStringBinding(() -> {
                        MavenMatrix64x64BusFacade selectedMaster = getSelectedMaster();
                        if (Objects.isNull(selectedMaster))
                            return "";

                        if (Objects.isNull(items))
                            return "";

                        MavenMatrix64x64BusFacade myBus = items.get(index);

                        MavenMatrixBusGroup myGroup = internalBusGroups.get(myBus);
                        if (Objects.isNull(myGroup))
                            return "";

                        MavenBusGroupType type = myGroup.getType();
                        if (Objects.equals(type, MavenBusGroupType.STEREO))
                            return "";

                        return colorString;
                    }, selectedMasterProperty(), internalBusGroups)
            );

            // ---- //

            pane.getChildren().addAll(
                    rectangle, selectorItem
            );

            StackPane theContextPane = pane;

            // Odd rows are added alone; each even row also creates the pane for the pair it
            // starts.
            if (i % 2 != 0) {
                grid.add(theContextPane, 0, i);
            }
            else { // even index
                Rectangle stereoRect = stereoRect();
                // Pair number, e.g. rows 4 and 5 share pair 2.
                int theIndex = i / 2;
                stereoSelectionRects[theIndex] = stereoRect;
                stereoRect.visibleProperty().bind(
                        Bindings.createBooleanBinding(() -> {
                            MavenMatrix64x64BusFacade selectedMaster = getSelectedMaster();
                            if (Objects.isNull(selectedMaster))
                                return Boolean.FALSE;
                            if (Objects.isNull(items))
                                return Boolean.FALSE;

                            MavenMatrix64x64BusFacade myBus = items.get(index);

                            MavenMatrixBusGroup myGroup = internalBusGroups.get(myBus);
                            if (Objects.isNull(myGroup))
                                return Boolean.FALSE;

                            MavenBusGroupType type = myGroup.getType();
                            if (!Objects.equals(type, MavenBusGroupType.STEREO))
                                return Boolean.FALSE;

                            // Stereo highlight follows the gain bus of the selected master's
                            // group. For example, gain bus 34 gives 34 % 16 = 2, so the pair
                            // starting at row 2 lights up.
                            MavenMatrixBusGroup masterGroup = internalBusGroups.get(selectedMaster);
                            if (Objects.isNull(masterGroup))
                                return Boolean.FALSE;

                            MavenMatrix64x64BusFacade gainBus = masterGroup.getGainBus();
                            int idx = gainBus.getBusNumber() % 16;
                            return idx == index;

                        }, selectedMasterProperty(), internalBusGroups)
                );

                StackPane stereoPane = new StackPane(stereoRect);
                stereoPane.setPadding(new Insets(1.5));
                stereoRect.widthProperty().bind(stereoPane.widthProperty());
                stereoRect.heightProperty().bind(stereoPane.heightProperty());

                String stereoColorString;
                // Pairs alternate shades by pair number, independently of the row shades.
                if (theIndex % 2 == 0) {
                    stereoColorString = "-fx-background-color: derive(-fx-more-transparent-background, 50%);";
                } else {
                    stereoColorString = "-fx-background-color: derive(-fx-more-transparent-background, -60%);";
                }

                stereoPane.styleProperty().bind(
                        Bindings.createStringBinding(() -> {
                            MavenMatrix64x64BusFacade selectedMaster = getSelectedMaster();
                            if (Objects.isNull(selectedMaster))
                                return "";

                            if (Objects.isNull(items))
                                return "";

                            MavenMatrix64x64BusFacade myBus = items.get(index);

                            MavenMatrixBusGroup myGroup = internalBusGroups.get(myBus);
                            if (Objects.isNull(myGroup))
                                return "";

                            MavenBusGroupType type = myGroup.getType();
                            if (!Objects.equals(type, MavenBusGroupType.STEREO))
                                return "";

                            return stereoColorString;
                        }, selectedMasterProperty(), internalBusGroups)
                );

                // The pair pane spans rows i and i+1 and is added before the row pane, so it is
                // drawn underneath both rows.
                grid.add(stereoPane, 0, i, 1, 2);
                grid.add(theContextPane, 0, i);

            }

        }

    }

    private Rectangle monoRect() {

        Rectangle rectangle = new Rectangle();
        // Unmanaged so the rectangle does not affect the pane's layout size.
        rectangle.setManaged(false);
        rectangle.setFill(COLOR_TRANSPARENT);
        rectangle.setStrokeWidth(2);

        CSSHelper cssHelper = CSSHelper.getInstance();
        rectangle.strokeProperty().bind(
                cssHelper.accentBlueProperty()
        );

        return rectangle;
    }

    private Rectangle stereoRect() {

        Rectangle rectangle = new Rectangle();
        rectangle.setManaged(false);
        rectangle.setFill(COLOR_TRANSPARENT);
        // Stereo highlight uses a wider green stroke, against the mono one's 2-pixel blue.
        rectangle.setStrokeWidth(3);

        CSSHelper cssHelper = CSSHelper.getInstance();
        rectangle.strokeProperty().bind(
                cssHelper.accentGreenProperty()
        );

        return rectangle;
    }

    public ObjectProperty<MavenMatrix64x64BusFacade> selectedMasterProperty() {
        return selectedMaster;
    }

    public MavenMatrix64x64BusFacade getSelectedMaster() {
        return selectedMaster.get();
    }

    public void setSelectedMaster(MavenMatrix64x64BusFacade selectedMaster) {
        this.selectedMaster.set(selectedMaster);
    }

    private void onSelectedMasterChanged() {

    }


    /**
     * items must be non-empty, because its first element is selected at the end.
     */
    public void setItems(List<MavenMatrix64x64BusFacade> items) {
        this.items = items;

        for (int i = 0; i < NUM_ITEMS; i++) {
            // Rows past the end of items get no bindings. Row i maps to stereo pair i / 2, e.g.
            // rows 10 and 11 both map to pair 5.
            if (i >= items.size()) {
                selectorItems[i].setVisible(false);
                monoSelectionRects[i].setVisible(false);

                int theIndex = i / 2;
                stereoSelectionRects[theIndex].setVisible(false);
                continue;
            }

            MavenMatrix64x64BusFacade busFacade = items.get(i);
            // Rebinds the row's label and fader to this bus's master.
            selectorItems[i].changeBindings(busFacade);
        }

        // Selecting the first bus makes every highlight and style binding recompute.
        setSelectedMaster(items.get(0));
    }

    public void setMatrixFacade(MavenMatrix64x64Facade matrixFacade) {
        this.matrixFacade = matrixFacade;

        // With null, only the field is cleared; internalBusGroups keeps whatever it already holds.
        if (Objects.isNull(matrixFacade))
            return;

        ObservableMap<MavenMatrix64x64BusFacade, MavenMatrixBusGroup> busGroups = matrixFacade.getBusGroups();
        // bindContent copies the current groups into the mirror and keeps applying later changes
        // to it.
        Bindings.bindContent(internalBusGroups, busGroups);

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
