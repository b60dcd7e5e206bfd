/*
 * Edits and serializes a trigger on the sample-rate-converter bypass state of one sync source. A
 * sync-source combo, filled by the subclass, sits above a value-mode selector and a bypass LED.
 * getConfiguration turns the chosen source into a "settings" path, which differs for MADI and
 * network sources, and adds the bypass flag only in custom mode. loadTrigger reverses this, and it
 * rejects sources that are not in the subclass's item list.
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
import pro.alvetro.directout.controller.json.prodigy.ProdigyData.SyncSource;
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
    /**
     * Used only to choose MX decoding when a stored sync-source code is turned back into a
     * SyncSource.
     */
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

        // The LED text is dark gray; the LED turns green when selected (bypass) and yellow
        // otherwise (active).
        bypassLed = new OnOffLed(225d, 25d) {
            @Override
            protected void onSelectedChange() {
                getText().setFill(Color.DARKGRAY.darker()
                                                .darker());
                if (isSelected()) {
                    setGreen();
                } else {
                    setYellow();
                }
            }
        };
        bypassLed.removeStandardTextListener();
        bypassLed.setShowText(true);
        // The bypass choice can be edited only in custom mode, since only then is it saved as
        // "value".
        bypassLed.disableProperty()
                 .bind(customValueSelector.customMode()
                                          .not());
        GridPaneUtilities.replaceNode(grid, bypassLed, 1, 2);
        bypassLed.getText()
                 .textProperty()
                 .bind(Bindings.when(bypassLed.selectedProperty())
                               .then("Bypass")
                               .otherwise("Active"));
    }

    /**
     * Requires "syncSource". The code is decoded with the MX flag and must map to a source in the
     * combo's current items; otherwise IncompleteConfigurationException is thrown.
     */
    @Override
    public void loadTrigger(TriggerFX triggerFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = triggerFX.getConfiguration();

        Integer syncSourceCode = (Integer) configuration.get("syncSource");
        if (syncSourceCode == null) {
            throw new IncompleteConfigurationException();
        }
        boolean isMX = Objects.equals(deviceType, ProdigyType.MX);
        ProdigyData.SyncSource syncSource = ProdigyData.SyncSource.getFromCode(syncSourceCode, isMX);
        ObservableList<ProdigyData.SyncSource> syncSourceItems = syncSourceCmb.getItems();
        if (!syncSourceItems.contains(syncSource)) {
            throw new IncompleteConfigurationException();
        }
        syncSourceCmb.setSelectedSource(syncSource);

        // A Boolean "value" means custom mode with that bypass state; no value means all-values
        // mode.
        Boolean bypass = (Boolean) configuration.get("value");
        if (bypass != null) {
            customValueSelector.setCustomMode();

            bypassLed.setSelected(bypass);
        } else {
            customValueSelector.setAllValuesMode();
        }
    }

    /**
     * Returns null, after marking the combo as an error, when no sync source is selected.
     * Otherwise it returns "syncSource", "obj" and, in custom mode, "value".
     */
    @Override
    public Map<String, Object> getConfiguration() {
        // Clears any error mark from an earlier call so that a now-valid selection is not left
        // flagged.
        clearHighlights(syncSourceCmb);

        Map<String, Object> map = new HashMap<>();

        SyncSource syncSource = syncSourceCmb.getSelectedSource();
        if (syncSource == null) {
            highlightError(syncSourceCmb, true);
            return null;
        }
        int code = syncSource.getCode();
        map.put("syncSource", code);

        // MADI1/MADI2 and NETWORK1 to NETWORK6 each get their own path segment and index.
        boolean syncSourceIsMadi = Objects.equals(syncSource, SyncSource.MADI1) || Objects.equals(syncSource,
                                                                                                  SyncSource.MADI2);
        boolean syncSourceIsNetwork = Objects.equals(syncSource, SyncSource.NETWORK1) || Objects.equals(syncSource,
                                                                                                        SyncSource.NETWORK2) ||
                                      Objects.equals(syncSource, SyncSource.NETWORK3) || Objects.equals(syncSource,
                                                                                                        SyncSource.NETWORK4) ||
                                      Objects.equals(syncSource, SyncSource.NETWORK5) ||
                                      Objects.equals(syncSource, SyncSource.NETWORK6);

        // For example, if MADI2's code is one above MADI1's, the path is
        // ["settings","madi_status_tx",1,"src_bypass"].
        StringBuilder obj = new StringBuilder();
        obj.append("[")
           .append("\"")
           .append("settings")
           .append("\"")
           .append(",");

        if (syncSourceIsMadi) {
            obj.append("\"")
               .append("madi_status_tx")
               .append("\"")
               .append(",");
            // The index is relative to the first source of its group, so MADI1 gives 0.
            int idx = code - SyncSource.MADI1.getCode();
            obj.append(idx)
               .append(",")
               .append("\"")
               .append("src_bypass")
               .append("\"");
        } else if (syncSourceIsNetwork) {
            obj.append("\"")
               .append("net_status_tx_t")
               .append("\"")
               .append(",");
            // Same relative indexing for network sources: NETWORK1 gives 0 under
            // "net_status_tx_t".
            int idx = code - SyncSource.NETWORK1.getCode();
            obj.append(idx)
               .append(",")
               .append("\"")
               .append("src_bypass")
               .append("\"");
        }

        obj.append("]");
        map.put("obj", obj.toString());

        if (customValueSelector.isCustomMode()) {
            boolean bypass = bypassLed.isSelected();
            map.put("value", bypass);
        }

        return map;
    }

    /**
     * Supplies the sources offered in the combo. loadTrigger rejects any stored source that is not
     * in this list.
     */
    protected abstract ObservableList<SyncSource> getSourceItems();

}
