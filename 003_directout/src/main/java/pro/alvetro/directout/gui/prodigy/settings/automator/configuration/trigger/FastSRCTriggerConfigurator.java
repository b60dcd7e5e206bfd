/*
 * Builds the editor for a trigger on a sync source's "src_bypass" setting. loadTrigger sets the
 * sync-source combo box, value selector and bypass LED from a stored configuration map.
 * getConfiguration reads them back into a map with "syncSource", an "obj" path string and, in
 * custom mode, a "value". initialize creates the three controls, so it must run before either
 * method. Subclasses supply the selectable sources, and the device type decides how a stored code
 * becomes a source.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.collections.ObservableList;
import javafx.scene.paint.Color;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.directout.gui.prodigy.settings.automator.combobox.ConfiguratorSyncSourceCmb;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.led.CustomValueSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;

public abstract class FastSRCTriggerConfigurator extends Configurator implements TriggerRebuilder {
    private OnOffLed bypassLed;
    private ConfiguratorSyncSourceCmb syncSourceCmb;
    private CustomValueSelector customValueSelector;
    private final ProdigyType deviceType;

    public FastSRCTriggerConfigurator(ProdigyType deviceType) {
        super("FastSRCTriggerConfigurator.fxml");
        this.deviceType = deviceType;
    }

    @Override
    protected void initialize() {
        syncSourceCmb = new ConfiguratorSyncSourceCmb();
        syncSourceCmb.setItems(getSourceItems());
        GridPaneUtilities.replaceNode(grid, syncSourceCmb, 1, 0);

        customValueSelector = new CustomValueSelector();
        GridPaneUtilities.replaceNode(grid, customValueSelector, 1, 1);

        // Each change of selection darkens the label text and colours the LED: green while
        // selected ("Bypass"), yellow otherwise ("Active").
        bypassLed = new OnOffLed(225.0, 25.0) {
            @Override
            protected void onSelectedChange() {
                getText().setFill(Color.DARKGRAY.darker().darker());
                if (isSelected()) {
                    setGreen();
                } else {
                    setYellow();
                }
            }
        };
        // The default text listener is removed so the label is driven only by the Bypass/Active
        // binding set up below.
        bypassLed.removeStandardTextListener();
        bypassLed.setShowText(true);
        // The LED can be toggled only while the selector is in custom mode; in all-values mode no
        // "value" is stored, so its state would be ignored.
        bypassLed.disableProperty().bind(customValueSelector.customMode().not());
        GridPaneUtilities.replaceNode(grid, bypassLed, 1, 2);
        bypassLed.getText().textProperty().bind(Bindings.when(bypassLed.selectedProperty())
                .then("Bypass")
                .otherwise("Active")
        );
    }

    @Override
    public void loadTrigger(TriggerFX triggerFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = triggerFX.getConfiguration();

        Integer syncSourceCode = (Integer) configuration.get("syncSource");
        if (syncSourceCode == null) {
            throw new IncompleteConfigurationException();
        }

        // Stored codes are resolved differently for MX devices, so the same number can mean
        // another source there.
        boolean isMX = Objects.equals(deviceType, ProdigyType.MX);
        ProdigyData.SyncSource syncSource = ProdigyData.SyncSource.getFromCode(syncSourceCode, isMX);

        ObservableList<ProdigyData.SyncSource> syncSourceItems = syncSourceCmb.getItems();
        // A code that resolves to a source this subclass does not offer counts as an incomplete
        // configuration rather than being added to the list.
        if (!syncSourceItems.contains(syncSource)) {
            throw new IncompleteConfigurationException();
        }
        syncSourceCmb.setSelectedSource(syncSource);

        // A missing "value" key means the trigger matches any bypass state, which is shown as
        // all-values mode.
        Boolean bypass = (Boolean) configuration.get("value");
        if (bypass != null) {
            customValueSelector.setCustomMode();
            bypassLed.setSelected(bypass);
        } else {
            customValueSelector.setAllValuesMode();
        }
    }

    @Override
    public Map<String, Object> getConfiguration() {
        // Clears an earlier error mark first so a corrected selection is not left flagged; a null
        // return tells the caller the form is not valid.
        clearHighlights(syncSourceCmb);
        HashMap<String, Object> map = new HashMap<>();

        ProdigyData.SyncSource syncSource = syncSourceCmb.getSelectedSource();
        if (syncSource == null) {
            highlightError(syncSourceCmb, true);
            return null;
        }

        int code = syncSource.getCode();
        map.put("syncSource", code);

        boolean syncSourceIsMadi = syncSource.isMadi();
        boolean syncSourceIsNetwork = syncSource.isNetwork();

        // The path is a JSON-style array whose index is the offset from the first source of its
        // kind. For example, a MADI source whose code is two above MADI1 gives
        // ["settings","madi_status_tx",2,"src_bypass"].
        StringBuilder obj = new StringBuilder();
        obj.append("[").append("\"").append("settings").append("\"").append(",");

        int idx;
        if (syncSourceIsMadi){
            obj.append("\"").append("madi_status_tx").append("\"").append(",");
            idx = code - ProdigyData.SyncSource.MADI1.getCode();
            obj.append(idx).append(",").append("\"").append("src_bypass").append("\"");
        } else if (syncSourceIsNetwork) {
            obj.append("\"").append("net_status_tx_t").append("\"").append(",");
            idx = code - ProdigyData.SyncSource.NETWORK1.getCode();
            obj.append(idx).append(",").append("\"").append("src_bypass").append("\"");
        }

        obj.append("]");

        map.put("obj", obj.toString());

        // "value" is written only in custom mode, mirroring loadTrigger, which treats its absence
        // as all-values mode.
        if (customValueSelector.isCustomMode()) {
            boolean bypass = bypassLed.isSelected();
            map.put("value", bypass);
        }
        return map;
    }

    protected abstract ObservableList<ProdigyData.SyncSource> getSourceItems();

}
