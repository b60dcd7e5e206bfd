/*
 * Edits a FastSRC trigger for a Maven device. The user picks a sync source, chooses between
 * matching all values or a custom one, and in custom mode sets a bypass LED. loadTrigger restores
 * these controls from a saved trigger map. getConfiguration turns them back into a map holding the
 * source code, a JSON path to that port's src_bypass setting and, in custom mode only, the bypass
 * flag.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting.automator.configuration.trigger;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.paint.Color;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.gui.maven.cmb.setting.automator.MavenConfiguratorSyncSourceCmb;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.TriggerRebuilder;
import pro.alvetro.directout.gui.prodigy.settings.automator.led.CustomValueSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenFastSRCTriggerConfigurator extends Configurator implements TriggerRebuilder {
    /**
     * In the selected state this means bypass, and the LED can only be changed in custom value
     * mode.
     */
    private OnOffLed bypassLed;
    private MavenConfiguratorSyncSourceCmb syncSourceCmb;
    private CustomValueSelector customValueSelector;

    public MavenFastSRCTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super("FastSRCTriggerConfigurator.fxml");
        initWithDevice(virtualDeviceFX);
    }

    @Override
    protected void initialize() {

    }

    /**
     * Offers only the sync sources the device facade reports, which is why loadTrigger rejects
     * saved sources outside that list. The controls fill column 1, rows 0 to 2, of the inherited
     * grid.
     */
    private void initWithDevice(VirtualDeviceFX virtualDeviceFX) {
        syncSourceCmb = new MavenConfiguratorSyncSourceCmb();
        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenData.SyncSource[] availableSyncSources = facade.getAvailableSyncSources();
        ObservableList<MavenData.SyncSource> items = FXCollections.observableArrayList(availableSyncSources);
        syncSourceCmb.setItems(items);

        GridPaneUtilities.replaceNode(grid, syncSourceCmb, 1, 0);

        customValueSelector = new CustomValueSelector();
        GridPaneUtilities.replaceNode(grid, customValueSelector, 1, 1);

        // Green means bypassed and yellow means active, and the label fill is reset to dark grey
        // on each change.
        bypassLed = new OnOffLed(225, 25) {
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
        // The standard text listener is removed because the label text comes from the binding set
        // below, which shows Bypass when the LED is selected and Active otherwise.
        bypassLed.removeStandardTextListener();
        bypassLed.setShowText(true);
        bypassLed.disableProperty().bind(customValueSelector.customMode().not());

        GridPaneUtilities.replaceNode(grid, bypassLed, 1, 2);

        bypassLed.getText().textProperty().bind(Bindings.when(bypassLed.selectedProperty()).then("Bypass").otherwise("Active"));
    }

    @Override
    public void loadTrigger(TriggerFX triggerFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = triggerFX.getConfiguration();

        Integer syncSourceCode = (Integer) configuration.get("syncSource");
        if (syncSourceCode == null) throw new IncompleteConfigurationException();
        MavenData.SyncSource fromCode = MavenData.SyncSource.getFromCode(syncSourceCode);
        ObservableList<MavenData.SyncSource> syncSourceItems = syncSourceCmb.getItems();
        if (!syncSourceItems.contains(fromCode)) throw new IncompleteConfigurationException();

        syncSourceCmb.setSelectedSource(fromCode);

        // A value key means the trigger was saved in custom mode. Without it, all-values mode is
        // restored and the LED is left unchanged.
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
        // Clears any earlier error mark so that a selection which is now valid no longer shows as
        // wrong.
        clearHighlights(syncSourceCmb);

        HashMap<String, Object> map = new HashMap<>();

        MavenData.SyncSource syncSource = syncSourceCmb.getSelectedSource();
        // With no source selected, the combo is marked in error and the caller receives null
        // instead of a map.
        if (syncSource == null) {
            highlightError(syncSourceCmb, true);
            return null;
        }

        int code = syncSource.getCode();
        map.put("syncSource", code);

        boolean syncSourceIsMadi = syncSource.isMadi();
        boolean syncSourceIsNetwork = syncSource.isNetwork();

        // JSON path of the port's src_bypass setting, e.g. ["settings","madi",0,"src_bypass"]
        StringBuilder obj = new StringBuilder();
        obj.append("[").append("\"").append("settings").append("\"").append(",");

        if (syncSourceIsMadi) {
            obj.append("\"").append("madi").append("\"").append(",");
            int idx = code - MavenData.SyncSource.MADI1.getCode();
            obj.append(idx).append(",").append("\"").append("src_bypass").append("\"");
        } else if (syncSourceIsNetwork) {
            obj.append("\"").append("net").append("\"").append(",");
            // The index is counted from the first port of each kind. For example, a source whose
            // code is one above NETWORK1 gives ["settings","net",1,"src_bypass"].
            int idx = code - MavenData.SyncSource.NETWORK1.getCode();
            obj.append(idx).append(",").append("\"").append("src_bypass").append("\"");
        }

        obj.append("]");

        map.put("obj", obj.toString());

        // In all-values mode the value key is left out, and loadTrigger reads that absence back as
        // all-values mode.
        if (customValueSelector.isCustomMode()) {
            boolean bypass = bypassLed.isSelected();
            map.put("value", bypass);
        }
        return map;
    }
}
