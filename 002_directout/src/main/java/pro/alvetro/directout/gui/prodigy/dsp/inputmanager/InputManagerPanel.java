/*
 * Builds a panel that shows one input manager as a table of its entries, with the label field, a
 * stereo link button, coherency and silence settings, and an output meter. The constructor loads
 * the FXML with this object as both controller and root, and FXML then calls initialize to create
 * the controls and column factories. setInputManager then binds everything to a facade, and it
 * must run before drags or mode changes can work. Two listeners keep row order in step with
 * priorities and switch columns and grids by trigger mode. dispose detaches them from the previous
 * facade, and dragging rows writes new priorities back.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.ObjectProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroVerticalCompactFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.StackVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.util.TableViewUtils;
import pro.alvetro.directout.facade.inputmanager.InputManagerTrigger;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class InputManagerPanel extends StackPane {

    /**
     * Extra height for the header and controls, added to the table height to size outerBox.
     */
    protected static final double HEIGHT_HEADERS = 99d;
    /**
     * Installed on the coherency threshold box only when the spinner reports an old core version.
     */
    private static final String TOOLTIP_CORED_COHERENCY_TH = "Tolerance feature requires a newer system build.\nUpdates available at www.vendor-downloads.example";

    @FXML
    protected HBox topBox;
    @FXML
    protected Label inmngLabel;
    @FXML
    protected TableView<ProdigyInputManagerEntryFacade> table;
    @FXML
    protected TableColumn<ProdigyInputManagerEntryFacade, RebindableControl<ProdigyInputManagerEntryFacade>> priorityCol;
    @FXML
    protected TableColumn<ProdigyInputManagerEntryFacade, RebindableControl<ProdigyInputManagerEntryFacade>> sourceCol;
    @FXML
    protected TableColumn<ProdigyInputManagerEntryFacade, RebindableControl<ProdigyInputManagerEntryFacade>> trimCol;
    @FXML
    protected TableColumn<ProdigyInputManagerEntryFacade, RebindableControl<ProdigyInputManagerEntryFacade>> statusLockCol;
    @FXML
    protected TableColumn<ProdigyInputManagerEntryFacade, RebindableControl<ProdigyInputManagerEntryFacade>> statusAudioCol;
    @FXML
    protected TableColumn<ProdigyInputManagerEntryFacade, RebindableControl<ProdigyInputManagerEntryFacade>> autoEnableCol;
    @FXML
    protected TableColumn<ProdigyInputManagerEntryFacade, RebindableControl<ProdigyInputManagerEntryFacade>> enableCol;
    @FXML
    protected TableColumn<ProdigyInputManagerEntryFacade, RebindableControl<ProdigyInputManagerEntryFacade>> manualCol;
    @FXML
    protected TableColumn<ProdigyInputManagerEntryFacade, RebindableControl<ProdigyInputManagerEntryFacade>> activeCol;
    @FXML
    protected TableColumn<ProdigyInputManagerEntryFacade, RebindableControl<ProdigyInputManagerEntryFacade>> soundCol;
    @FXML
    protected StackPane outMeterPane;
    @FXML
    protected GridPane silenceGrid;
    @FXML
    protected GridPane coherencyGrid;
    @FXML
    protected HBox coherencyThBox;

    @FXML
    protected VBox outerBox;


    protected final VirtualDeviceFX virtualDeviceFX;
    /**
     * Null until setInputManager runs, and replaced on each later call.
     */
    protected ProdigyInputManagerFacade inputManagerFacade;

    /**
     * Holds one set of reusable cell controls per column, indexed by entry number.
     */
    protected InputManagerTableComponentsCollection componentsCollection;

    protected InputManagerLabelTextField labelTextField;
    protected InputManagerStereoLinkButton stereoLinkButton;
    protected InputManagerCoherencyDetectionButton coherencyDetectionButton;

    /**
     * Both listeners are kept as fields so that dispose can remove the same instances it added.
     */
    protected InvalidationListener prioritiesListener;
    protected StackVirtualDeviceFXComponent<MicroVerticalCompactFader> outMeter;
    protected InvalidationListener modeListener;

    protected InputManagerFailureTimeSpinner failureTimeSpinner;
    protected InputManagerEnableTimeSpinner enableTimeSpinner;
    protected InputManagerThresholdSpinner thresholdSpinner;

    protected InputManagerCoherencyThresholdSpinner coherencyThSpinner;

    /**
     * Table height is the fixed cell size times the row count plus 24. For example, 30 × 6 + 24
     * gives 204, and outerBox then gets 204 + 99 = 303.
     */
    protected DoubleBinding tableHeightBinding;


    /**
     * The panel loads its own FXML layout. An IOException is only logged, not rethrown.
     */
    public InputManagerPanel(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prodigy/InputManagerTable.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    protected void initialize() {

        TableViewUtils.setDefaultStyle(table);
        TableViewUtils.setRemoveScrollBars(table);
        TableViewUtils.setHeightBindings(table);
        // Reordering rows by drag passes the dropped order to updatePriorities.
        TableViewUtils.setMultiRowDrag(table, this::updatePriorities);

        // Sorts the rows by ascending priority, so priority 1 is the top row.
        prioritiesListener = observable -> table.getItems().sort(Comparator.comparingInt(ProdigyInputManagerEntryFacade::getPriority));
        // Reads the mode from the current facade. It is only registered in setInputManager, so the
        // facade is set by the time it fires.
        modeListener = observable -> {
            InputManagerTrigger mode = inputManagerFacade.getMode();
            changeMode(mode);
        };


        labelTextField = createLabelTextField();
        stereoLinkButton = new InputManagerStereoLinkButton(virtualDeviceFX);
        coherencyDetectionButton = new InputManagerCoherencyDetectionButton(virtualDeviceFX);
        // Positions 1 to 3 of topBox must already exist in the FXML, because set replaces them and
        // does not insert.
        topBox.getChildren().set(1, labelTextField);
        topBox.getChildren().set(2, stereoLinkButton);
        topBox.getChildren().set(3, coherencyDetectionButton);

        coherencyThSpinner = new InputManagerCoherencyThresholdSpinner(virtualDeviceFX);
        coherencyThBox.getChildren().add(coherencyThSpinner);
        if (coherencyThSpinner.isOldCoredVersion()) {
            Tooltip.install(coherencyThBox, new Tooltip(TOOLTIP_CORED_COHERENCY_TH));
        }

        enableTimeSpinner = new InputManagerEnableTimeSpinner(virtualDeviceFX);
        failureTimeSpinner = new InputManagerFailureTimeSpinner(virtualDeviceFX);
        thresholdSpinner = new InputManagerThresholdSpinner(virtualDeviceFX);
        // Replaces the FXML nodes at grid positions (1,0), (3,0) and (5,0) with the three silence
        // spinners.
        GridPaneUtilities.replaceNode(silenceGrid, thresholdSpinner, 1, 0);
        GridPaneUtilities.replaceNode(silenceGrid, failureTimeSpinner, 3, 0);
        GridPaneUtilities.replaceNode(silenceGrid, enableTimeSpinner, 5, 0);

        componentsCollection = new InputManagerTableComponentsCollection(virtualDeviceFX);

        priorityCol.setStyle("-fx-alignment: center");
        // Each column's factory returns the shared control for the row's entry, rebound to that
        // entry through getControl.
        priorityCol.setCellValueFactory(param -> getControl(InputManagerColumnType.PRIORITY, param.getValue()));

        sourceCol.setStyle("-fx-alignment: center");
        sourceCol.setCellValueFactory(param -> getControl(InputManagerColumnType.SOURCE, param.getValue()));

        trimCol.setStyle("-fx-alignment: center");
        trimCol.setCellValueFactory(param -> getControl(InputManagerColumnType.TRIM, param.getValue()));

        autoEnableCol.setStyle("-fx-alignment: center");
        autoEnableCol.setCellValueFactory(param -> getControl(InputManagerColumnType.AUTO_ENABLE, param.getValue()));

        enableCol.setStyle("-fx-alignment: center");
        enableCol.setCellValueFactory(param -> getControl(InputManagerColumnType.ENABLE, param.getValue()));

        statusLockCol.setStyle("-fx-alignment: center");
        statusLockCol.setCellValueFactory(param -> getControl(InputManagerColumnType.STATUS_LOCK, param.getValue()));

        statusAudioCol.setStyle("-fx-alignment: center");
        statusAudioCol.setCellValueFactory(param -> getControl(InputManagerColumnType.STATUS_AUDIO, param.getValue()));

        manualCol.setStyle("-fx-alignment: center");
        manualCol.setCellValueFactory(param -> getControl(InputManagerColumnType.MANUAL, param.getValue()));

        activeCol.setStyle("-fx-alignment: center");
        activeCol.setCellValueFactory(param -> getControl(InputManagerColumnType.ACTIVE, param.getValue()));

        soundCol.setStyle("-fx-alignment: center");
        soundCol.setCellValueFactory(param -> getControl(InputManagerColumnType.SOUND, param.getValue()));

        outMeter = StackComponent.createPane(new MicroVerticalCompactFader(), virtualDeviceFX);
        outMeter.setPrefWidth(4);
        // Recomputed whenever the item count or the fixed cell size changes, so the meter and
        // outer box follow the number of rows.
        tableHeightBinding = table.fixedCellSizeProperty().multiply(Bindings.size(table.getItems())).add(24);
        outMeter.prefHeightProperty().bind(tableHeightBinding);
        outMeter.setTranslateY(-1);
        outMeterPane.getChildren().setAll(outMeter);


        outerBox.prefHeightProperty().bind(Bindings.add(tableHeightBinding, HEIGHT_HEADERS));

    }

    protected abstract InputManagerLabelTextField createLabelTextField();

    /**
     * Picks the control list for the column and takes the element at the entry's number, so one
     * control exists per entry number and column. For example, entry 3 in TRIM takes the fourth
     * trim control. The control is rebound to the entry before it is returned.
     */
    protected ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>> getControl(InputManagerColumnType tableEnum, ProdigyInputManagerEntryFacade entryFacade) {
        ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>> control = componentsCollection.getControls(tableEnum).get(entryFacade.getNumber());
        control.get().changeBindings(entryFacade);
        return control;
    }

    /**
     * Priorities are indexed by entry number, and each value is the entry's 1-based position in
     * the given order. For example, entries [#2, #0, #1] give priorities[2]=1, [0]=2 and [1]=3.
     * Slots for entries not in the list stay null, and an entry number of 6 or more throws.
     * indexOf matches by equals, so a repeated entry gets its first position.
     */
    protected void updatePriorities(List<ProdigyInputManagerEntryFacade> entries) {
        Integer[] priorities = new Integer[6];
        for (ProdigyInputManagerEntryFacade entry : entries) {
            int newPriority = entries.indexOf(entry) + 1;
            priorities[entry.getNumber()] = newPriority;
        }
        List<Integer> list = Arrays.asList(priorities);


        inputManagerFacade.setPriorities(list);
    }

    /**
     * SILENCE shows the sound column and silence grid, and LOCK_COHERENCE shows the audio status
     * column and coherency grid. Any other value changes nothing, and a null mode throws.
     */
    private void changeMode(InputManagerTrigger mode) {
        switch (mode) {
            case SILENCE -> {
                statusAudioCol.setVisible(false);
                soundCol.setVisible(true);
                // Setting both managed and visible makes the hidden grid give up its layout space
                // as well as disappear.
                silenceGrid.setManaged(true);
                silenceGrid.setVisible(true);
                coherencyGrid.setManaged(false);
                coherencyGrid.setVisible(false);
                onSilence();
            }
            case LOCK_COHERENCE -> {
                statusAudioCol.setVisible(true);
                soundCol.setVisible(false);
                silenceGrid.setManaged(false);
                silenceGrid.setVisible(false);
                coherencyGrid.setManaged(true);
                coherencyGrid.setVisible(true);
                onLock();
            }
        }
    }

    /**
     * The refresh makes the cells ask their factories again after the visible columns change.
     */
    protected void onSilence() {
        // Can be overridden by subclasses
        table.refresh();
    }

    protected void onLock() {
        // Can be overridden by subclasses
        table.refresh();
    }

    /**
     * dispose first detaches the listeners from the previous facade. The heading shows the number
     * 1-based, so facade 0 reads "Input Manager #1:".
     */
    public void setInputManager(ProdigyInputManagerFacade inputManager) {
        dispose();
        inputManagerFacade = inputManager;
        inmngLabel.setText("Input Manager #" + (inputManager.getNumber() + 1) + ":");

        labelTextField.changeBindings(inputManager);
        stereoLinkButton.changeBindings(inputManager);
        coherencyDetectionButton.changeBindings(inputManager);
        enableTimeSpinner.changeBindings(inputManager);
        failureTimeSpinner.changeBindings(inputManager);
        thresholdSpinner.changeBindings(inputManager);
        coherencyThSpinner.changeBindings(inputManager);

        // On newer cores, the threshold box is fully opaque while coherency detection is on and
        // 0.35 otherwise. Any binding to a previous facade's property is dropped first.
        if (!coherencyThSpinner.isOldCoredVersion()) {
            coherencyThBox.opacityProperty().unbind();
            coherencyThBox.opacityProperty().bind(Bindings.when(inputManager.coherencyDetectionProperty()).then(1d).otherwise(0.35));
        }


        ((MicroVerticalCompactFader) outMeter.getSkin()).setChannelFX(inputManager.getOutputChannelFX());

        // The listeners only fire on later changes. Calling invalidated(null) right after loading
        // the items applies the current priorities and mode at once.
        inputManagerFacade.prioritiesProperty().addListener(prioritiesListener);
        table.getItems().setAll(inputManagerFacade.getEntriesUnmodifiable());
        prioritiesListener.invalidated(null);

        inputManagerFacade.modeProperty().addListener(modeListener);
        modeListener.invalidated(null);

        // Registers the facade's domain elements with the snapshot wrapper for these nodes.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, inputManagerFacade.getAllComponentDomainElementsFX(), this, stereoLinkButton, thresholdSpinner, table, outMeterPane);
    }


    public VBox getOuterBox() {
        return outerBox;
    }

    /**
     * Does nothing before the first setInputManager. Otherwise it removes both listeners and
     * unwraps the snapshot wrapper through stereoLinkButton.
     */
    public void dispose() {
        if (inputManagerFacade != null) {
            inputManagerFacade.prioritiesProperty().removeListener(prioritiesListener);
            inputManagerFacade.modeProperty().removeListener(modeListener);

            SnapshotComponentWrapper.unwrap(stereoLinkButton);
        }
    }


}
