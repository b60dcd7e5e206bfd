/*
 * Panel for one input manager: it loads its layout from FXML with itself as both root and
 * controller, fills the layout's placeholders with device-bound controls, and builds table columns
 * whose cells reuse shared controls. setInputManager rebinds every control to the given facade and
 * registers listeners that re-sort the rows by priority and switch the layout between silence and
 * lock/coherence modes. dispose removes those listeners from the previous facade, and
 * setInputManager always calls it first. Subclasses supply the label field and may react to mode
 * changes through onSilence and onLock.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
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

public abstract class ProdigyInputManagerPanel extends StackPane {
    /**
     * Shown only when the coherency threshold spinner reports the older build.
     */
    private final static String TOOLTIP_CORED_COHERENCY_TH = "Tolerance feature requires a newer system build.\nUpdates available at www.vendor.example";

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

    protected final VirtualDeviceFX virtualDeviceFX;

    protected ProdigyInputManagerFacade inputManagerFacade;
    protected InputManagerTableComponentsCollection componentsCollection;
    //Top elements
    protected InputManagerLabelTextField labelTextField;
    protected InputManagerStereoLinkButton stereoLinkButton;
    protected InputManagerCoherencyDetectionButton coherencyDetectionButton;
    //Table
    protected InvalidationListener prioritiesListener;
    protected StackVirtualDeviceFXComponent<MicroVerticalCompactFader> outMeter;
    //Bottom elements
    protected InvalidationListener modeListener;
    protected InputManagerFailureTimeSpinner failureTimeSpinner;
    protected InputManagerEnableTimeSpinner enableTimeSpinner;
    protected InputManagerThresholdSpinner thresholdSpinner;
    private InputManagerCoherencyThresholdSpinner coherencyThSpinner;

    public ProdigyInputManagerPanel(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        // Setting this object as controller and root makes load inject the @FXML fields and call
        // initialize. A load failure is only logged, which leaves those fields null.
        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/prodigy/InputManagerTable.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            LogManager.getLogger().error(exception.getMessage(), exception);
        }
    }

    @FXML
    private void initialize() {
        TableViewUtils.setDefaultStyle(table);
        TableViewUtils.setRemoveScrollBars(table);
        TableViewUtils.setHeightBindings(table);

        // Dragging rows hands the new row order to updatePriorities, which pushes priorities to
        // the facade.
        TableViewUtils.setMultiRowDrag(table, this::updatePriorities);
        // Re-sorts the rows by ascending priority; it is registered on a facade in
        // setInputManager.
        this.prioritiesListener = observable -> table.getItems().sort(Comparator.comparingInt(ProdigyInputManagerEntryFacade::getPriority));
        // Reads the mode from whichever facade is current when the listener fires.
        this.modeListener = observable -> {
            InputManagerTrigger mode = inputManagerFacade.getMode();
            changeMode(mode);
        };

        //TOP ELEMENTS
        this.labelTextField = createLabelTextField();
        this.stereoLinkButton = new InputManagerStereoLinkButton(virtualDeviceFX);
        this.coherencyDetectionButton = new InputManagerCoherencyDetectionButton(virtualDeviceFX);
        // Replaces placeholders at positions 1 to 3, so the layout's topBox must hold at least
        // four children.
        topBox.getChildren().set(1, labelTextField);
        topBox.getChildren().set(2, stereoLinkButton);
        topBox.getChildren().set(3, coherencyDetectionButton);
        //TOP RIGHT
        coherencyThSpinner = new InputManagerCoherencyThresholdSpinner(virtualDeviceFX);
        coherencyThBox.getChildren().add(coherencyThSpinner);
        // On the older build, setInputManager also skips binding this box's opacity.
        if (coherencyThSpinner.isOldCoredVersion()) {
            Tooltip.install(coherencyThBox, new Tooltip(TOOLTIP_CORED_COHERENCY_TH));
        }
        //BOTTOM ELEMENTS
        this.enableTimeSpinner = new InputManagerEnableTimeSpinner(virtualDeviceFX);
        this.failureTimeSpinner = new InputManagerFailureTimeSpinner(virtualDeviceFX);
        this.thresholdSpinner = new InputManagerThresholdSpinner(virtualDeviceFX);
        // The spinners go into columns 1, 3 and 5 of row 0, replacing the layout's placeholders
        // there.
        GridPaneUtilities.replaceNode(silenceGrid, thresholdSpinner, 1, 0);
        GridPaneUtilities.replaceNode(silenceGrid, failureTimeSpinner, 3, 0);
        GridPaneUtilities.replaceNode(silenceGrid, enableTimeSpinner, 5, 0);

        //TABLE
        this.componentsCollection = new InputManagerTableComponentsCollection(virtualDeviceFX);
        priorityCol.setStyle("-fx-alignment: center");
        // The same pattern repeats for every column: the cell value is the shared control for the
        // row's entry number, rebound to that entry.
        priorityCol.setCellValueFactory(cellData -> getControl(InputManagerColumnType.PRIORITY, cellData.getValue()));

        sourceCol.setStyle("-fx-alignment: center");
        sourceCol.setCellValueFactory(cellData -> getControl(InputManagerColumnType.SOURCE, cellData.getValue()));

        trimCol.setStyle("-fx-alignment: center");
        trimCol.setCellValueFactory(cellData -> getControl(InputManagerColumnType.TRIM, cellData.getValue()));

        autoEnableCol.setStyle("-fx-alignment: center");
        autoEnableCol.setCellValueFactory(cellData -> getControl(InputManagerColumnType.AUTO_ENABLE, cellData.getValue()));

        enableCol.setStyle("-fx-alignment: center");
        enableCol.setCellValueFactory(cellData -> getControl(InputManagerColumnType.ENABLE, cellData.getValue()));

        statusLockCol.setStyle("-fx-alignment: center");
        statusLockCol.setCellValueFactory(cellData -> getControl(InputManagerColumnType.STATUS_LOCK, cellData.getValue()));

        statusAudioCol.setStyle("-fx-alignment: center");
        statusAudioCol.setCellValueFactory(cellData -> getControl(InputManagerColumnType.STATUS_AUDIO, cellData.getValue()));

        manualCol.setStyle("-fx-alignment: center");
        manualCol.setCellValueFactory(cellData -> getControl(InputManagerColumnType.MANUAL, cellData.getValue()));

        activeCol.setStyle("-fx-alignment: center");
        activeCol.setCellValueFactory(cellData -> getControl(InputManagerColumnType.ACTIVE, cellData.getValue()));

        soundCol.setStyle("-fx-alignment: center");
        soundCol.setCellValueFactory(cellData -> getControl(InputManagerColumnType.SOUND, cellData.getValue()));
        //Right out meter
        this.outMeter = StackComponent.createPane(new MicroVerticalCompactFader(), virtualDeviceFX);
        outMeter.setPrefSize(4, 234);
        outMeter.setTranslateY(-1);
        outMeterPane.getChildren().setAll(outMeter);
    }

    protected abstract InputManagerLabelTextField createLabelTextField();

    /**
     * Rebinds the control each time a cell value is requested, so a control always reflects the
     * row entry it currently displays.
     */
    private ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>> getControl(InputManagerColumnType tableEnum, ProdigyInputManagerEntryFacade entryFacade) {
        ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>> control = componentsCollection.getControls(tableEnum).get(entryFacade.getNumber());
        control.get().changeBindings(entryFacade);
        return control;
    }

    /**
     * Example: rows dragged into the order of entries numbered 2, 0, 1 give priorities[2]=1,
     * priorities[0]=2 and priorities[1]=3. Slots for numbers not in the list stay null, and entry
     * numbers must lie in 0..5.
     */
    private void updatePriorities(List<ProdigyInputManagerEntryFacade> entries) {
        //Each entry's new priority is its position in the given order
        Integer[] priorities = new Integer[6];
        for (ProdigyInputManagerEntryFacade entry : entries) {
            int newPriority = entries.indexOf(entry) + 1;
            priorities[entry.getNumber()] = newPriority;
        }
        List<Integer> list = Arrays.asList(priorities);
        inputManagerFacade.setPriorities(list);
    }

    /**
     * SILENCE shows the sound column and the silence grid, while LOCK_COHERENCE shows the audio
     * status column and the coherency grid. Managed is toggled along with visible so a hidden grid
     * takes no layout space. Any other mode leaves the layout as it is and calls no hook.
     */
    private void changeMode(InputManagerTrigger mode) {
        switch (mode) {
            case SILENCE:
                statusAudioCol.setVisible(false);
                soundCol.setVisible(true);
                silenceGrid.setManaged(true);
                silenceGrid.setVisible(true);
                coherencyGrid.setManaged(false);
                coherencyGrid.setVisible(false);
                onSilence();
                break;
            case LOCK_COHERENCE:
                statusAudioCol.setVisible(true);
                soundCol.setVisible(false);
                silenceGrid.setManaged(false);
                silenceGrid.setVisible(false);
                coherencyGrid.setManaged(true);
                coherencyGrid.setVisible(true);
                onLock();
                break;
        }
    }

    /**
     * Hooks called after the layout switch; both do nothing unless overridden.
     */
    protected void onSilence() {}

    protected void onLock() {}

    /**
     * Calling dispose first detaches the listeners from the previously shown facade, so repeated
     * calls do not stack listeners.
     */
    public void setInputManager(ProdigyInputManagerFacade inputManager) {
        dispose();

        this.inputManagerFacade = inputManager;
        // Facade numbers are 0-based, so number 0 is shown as "Input Manager #1:".
        inmngLabel.setText("Input Manager #" + (inputManager.getNumber() + 1) + ":");
        labelTextField.changeBindings(inputManager);
        stereoLinkButton.changeBindings(inputManager);
        coherencyDetectionButton.changeBindings(inputManager);

        enableTimeSpinner.changeBindings(inputManager);
        failureTimeSpinner.changeBindings(inputManager);
        thresholdSpinner.changeBindings(inputManager);
        coherencyThSpinner.changeBindings(inputManager);
        if (!coherencyThSpinner.isOldCoredVersion()) {
            coherencyThBox.opacityProperty().unbind();
            // Full opacity while coherency detection is on, 0.35 while it is off.
            coherencyThBox.opacityProperty().bind(Bindings.when(inputManager.coherencyDetectionProperty()).then(1.).otherwise(0.35));
        }


        ((MicroVerticalCompactFader) outMeter.getSkin()).setChannelFX(inputManager.getOutputChannelFX());

        inputManagerFacade.prioritiesProperty().addListener(prioritiesListener);
        // Loads the rows unsorted; the direct invalidation call on the next line sorts them once
        // now instead of waiting for a priority change.
        table.getItems().setAll(inputManagerFacade.getEntriesUnmodifiable());
        prioritiesListener.invalidated(null);

        inputManagerFacade.modeProperty().addListener(modeListener);
        // Invoked directly so the layout matches the current mode right away.
        this.modeListener.invalidated(null);

        // Registers snapshot handling for this facade's domain elements; dispose undoes it through
        // stereoLinkButton.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, inputManagerFacade.getAllComponentDomainElementsFX(), this, stereoLinkButton, thresholdSpinner, table, outMeterPane);
    }

    public void dispose() {
        // The null check covers the first setInputManager call, when no facade has been set yet.
        if (inputManagerFacade != null) {
            inputManagerFacade.prioritiesProperty().removeListener(prioritiesListener);
            inputManagerFacade.modeProperty().removeListener(modeListener);
            SnapshotComponentWrapper.unwrap(stereoLinkButton);
        }
    }
}
