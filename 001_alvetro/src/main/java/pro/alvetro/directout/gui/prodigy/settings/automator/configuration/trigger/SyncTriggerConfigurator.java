/*
 * Edits a trigger on the sync or lock status of a clock source. The user picks a source, picks
 * whether to watch sync or lock, and sets the expected on/off state with an LED toggle. Subclasses
 * decide which sources are offered through getSourceItems. The mode combo box's action handler is
 * the one place that switches the status label text and the LED's caption binding. It is invoked
 * directly after setup and after loading so the captions match the selected mode. getConfiguration
 * writes the source code, the mode code and the state, plus an object path built from the source's
 * group and its index within that group.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData.SyncSource;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.directout.gui.prodigy.settings.automator.combobox.ConfiguratorSyncSourceCmb;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;

public abstract class SyncTriggerConfigurator extends Configurator implements TriggerRebuilder {

    /**
     * Map key for the Mode code; loadTrigger requires it.
     */
    public static final String OBJ_SYNC_MODE = "syncMode";

    @FXML
    protected Label statusLabel;

    private ComboBox<Mode> modeCmb;
    private OnOffLed statusLed;
    private ConfiguratorSyncSourceCmb syncSourceCmb;
    /**
     * Used only in loadTrigger, to derive the MX flag for decoding stored source codes.
     */
    private final ProdigyType deviceType;

    public SyncTriggerConfigurator(ProdigyType deviceType) {
        super("SyncTriggerConfigurator.fxml");
        this.deviceType = deviceType;
    }

    @Override
    protected void initialize() {
        syncSourceCmb = new ConfiguratorSyncSourceCmb();
        // The source list is taken once from the subclass when the controls are built.
        syncSourceCmb.setItems(getSourceItems());
        GridPaneUtilities.replaceNode(grid, syncSourceCmb, 1, 0);

        modeCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(modeCmb, 225.);
        GridPaneUtilities.replaceNode(grid, modeCmb, 1, 1);
        modeCmb.setItems(FXCollections.observableArrayList(Mode.values()));
        modeCmb.setConverter(new StringConverter<>() {
            @Override
            public String toString(Mode object) {
                return object.getDescription();
            }

            @Override
            public Mode fromString(String string) {
                return null;
            }
        });
        modeCmb.getSelectionModel().selectFirst();

        // The LED acts as the on/off input for the expected status, and getConfiguration reads it
        // with isSelected.
        statusLed = new OnOffLed(225., 25.);
        // Its standard text handling is removed so that the caption can be bound to the
        // mode-specific texts below.
        statusLed.removeStandardTextListener();
        statusLed.setShowText(true);
        GridPaneUtilities.replaceNode(grid, statusLed, 1, 2);

        // Both bindings follow the LED's selected state; only one is attached to the caption at a
        // time, chosen by the mode handler.
        StringBinding syncTextBinding = Bindings.when(statusLed.selectedProperty()).then("Sync").otherwise("No Sync");
        StringBinding lockTextBinding = Bindings.when(statusLed.selectedProperty()).then("Lock").otherwise("No Lock");

        modeCmb.setOnAction(event -> {
            // Drops the current caption binding before the one for the selected mode is attached.
            statusLed.getText().textProperty().unbind();
            Mode selectedItem = modeCmb.getSelectionModel().getSelectedItem();
            switch (selectedItem) {
                case SYNC -> {
                    statusLabel.setText("Sync");
                    statusLed.getText().textProperty().bind(syncTextBinding);
                }
                case LOCK -> {
                    statusLabel.setText("Lock");
                    statusLed.getText().textProperty().bind(lockTextBinding);
                }
            }
        });
        // The handler ignores its event, so it is called with null to apply the captions for the
        // preselected Sync mode.
        modeCmb.getOnAction().handle(null);
    }

    /**
     * Subclasses supply the sync sources this configurator offers; loadTrigger rejects a stored
     * source that is not in this list.
     */
    protected abstract ObservableList<ProdigyData.SyncSource> getSourceItems();

    @Override
    public void loadTrigger(TriggerFX triggerFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = triggerFX.getConfiguration();

        Integer syncSourceCode = (Integer) configuration.get("syncSource");
        if (syncSourceCode == null)
            throw new IncompleteConfigurationException();
        boolean isMX = Objects.equals(deviceType, ProdigyType.MX);
        // The lookup is told whether the device is MX, so the same stored number is resolved
        // according to the device type.
        ProdigyData.SyncSource syncSource = ProdigyData.SyncSource.getFromCode(syncSourceCode, isMX);
        ObservableList<ProdigyData.SyncSource> syncSourceItems = syncSourceCmb.getItems();
        if (!syncSourceItems.contains(syncSource))
            throw new IncompleteConfigurationException();
        syncSourceCmb.setSelectedSource(syncSource);

        Integer modeCode = (Integer) configuration.get(OBJ_SYNC_MODE);
        if (modeCode == null)
            throw new IncompleteConfigurationException();
        Mode mode = Mode.fromCode(modeCode);
        modeCmb.getSelectionModel().select(mode);
        // The handler is run explicitly so the label and the caption match the loaded mode.
        modeCmb.getOnAction().handle(null);

        // The expected state is stored as a boolean under "value" and restored into the LED.
        boolean status = (boolean) configuration.get("value");
        statusLed.setSelected(status);
    }

    @Override
    public Map<String, Object> getConfiguration() {
        // Removes an earlier error mark from the source box before validating again.
        clearHighlights(syncSourceCmb);

        Map<String, Object> map = new HashMap<>();
        SyncSource syncSource = syncSourceCmb.getSelectedSource();

        if (syncSource == null) {
            highlightError(syncSourceCmb, true);
            // Null tells the caller that no source is selected, and the source box is highlighted.
            return null;
        }

        int code = syncSource.getCode();
        map.put("syncSource", code);

        Mode mode = modeCmb.getSelectionModel().getSelectedItem();
        map.put(OBJ_SYNC_MODE, mode.getCode());

        boolean status = statusLed.isSelected();
        map.put("value", status);

        // Sources are grouped so that each group gets its own path segment; the index within a
        // group is the offset from that group's first source.
        boolean syncSourceIsMadi = Objects.equals(syncSource, SyncSource.MADI1) || Objects.equals(syncSource, SyncSource.MADI2);
        boolean syncSourceIsNetwork = Objects.equals(syncSource, SyncSource.NETWORK1) || Objects.equals(syncSource, SyncSource.NETWORK2)
                || Objects.equals(syncSource, SyncSource.NETWORK3) || Objects.equals(syncSource, SyncSource.NETWORK4)
                || Objects.equals(syncSource, SyncSource.NETWORK5) || Objects.equals(syncSource, SyncSource.NETWORK6);
        boolean syncSourceIsWCK = Objects.equals(syncSource, SyncSource.WCK1) || Objects.equals(syncSource, SyncSource.WCK2);

        StringBuilder obj = new StringBuilder();
        obj.append("[").append("\"").append("status").append("\"").append(",");
        if (syncSourceIsMadi) {
            obj.append("\"").append("madi").append("\"").append(",");
            // For MADI1 the offset is 0, so MADI1 in Sync mode yields ["status","madi",0,"sync"].
            int idx = code - SyncSource.MADI1.getCode();
            obj.append(idx).append(",");
            if (Objects.equals(mode, Mode.SYNC))
                obj.append("\"").append("sync").append("\"");
            else
                obj.append("\"").append("lock").append("\"");
        }
        else if (syncSourceIsNetwork) {
            obj.append("\"").append("net").append("\"").append(",");
            // Offset from NETWORK1, so NETWORK1 in Lock mode yields ["status","net",0,"lock"].
            int idx = code - SyncSource.NETWORK1.getCode();
            obj.append(idx).append(",");
            if (Objects.equals(mode, Mode.SYNC))
                obj.append("\"").append("sync").append("\"");
            else
                obj.append("\"").append("lock").append("\"");
        }
        else if (syncSourceIsWCK) {
            obj.append("\"").append("wck").append("\"").append(",");
            // Offset from WCK1, so WCK1 in Sync mode yields ["status","wck",0,"sync"].
            int idx = code - SyncSource.WCK1.getCode();
            obj.append(idx).append(",");
            if (Objects.equals(mode, Mode.SYNC))
                obj.append("\"").append("sync").append("\"");
            else
                obj.append("\"").append("lock").append("\"");
        }
        obj.append("]");
        map.put("obj", obj.toString());

        return map;
    }

    public enum Mode {
        SYNC(0, "Sync"), LOCK(1, "Lock");

        /**
         * Code-to-constant lookup filled once the constants exist; fromCode returns null for an
         * unknown code.
         */
        private static final Map<Integer, Mode> codes = new HashMap<>();

        static {
            for (Mode value : Mode.values())
                codes.put(value.getCode(), value);
        }

        private final int code;
        private final String description;

        Mode(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public static Mode fromCode(int code) {
            return codes.get(code);
        }
    }

}
