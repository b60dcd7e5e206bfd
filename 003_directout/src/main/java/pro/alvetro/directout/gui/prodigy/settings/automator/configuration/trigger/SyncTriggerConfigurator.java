/*
 * Abstract base for a form that configures a sync or lock status trigger, where subclasses supply
 * the list of sync sources. initialize builds source, sub-module and mode combos and an OnOffLed.
 * It wires them so that a sub-module is only choosable for network sources, and so that the mode
 * choice relabels the status label and the LED text. loadTrigger checks and restores syncSource,
 * syncSubModule, syncMode and value from a TriggerFX map. getConfiguration writes those keys back
 * plus an "obj" string: a bracketed, quoted path built from the source kind, its index, the
 * sub-module and the mode. The device type only affects how a stored source code is decoded.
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
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorFacade;
import pro.alvetro.directout.gui.prodigy.settings.automator.combobox.ConfiguratorSubModuleCmb;
import pro.alvetro.directout.gui.prodigy.settings.automator.combobox.ConfiguratorSyncSourceCmb;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;

public abstract class SyncTriggerConfigurator extends Configurator implements TriggerRebuilder
{
    /**
     * Injected from the FXML; the mode handler rewrites its text to "Sync" or "Lock".
     */
    @FXML protected Label statusLabel;
    private ComboBox<AutomatorFacade.SyncTriggerMode> modeCmb;
    private OnOffLed statusLed;
    private ConfiguratorSyncSourceCmb syncSourceCmb;
    private ConfiguratorSubModuleCmb subModuleCmb;
    /**
     * Only read in loadTrigger, where it becomes the isMX flag for decoding a stored source code.
     */
    private final ProdigyType deviceType;

    public SyncTriggerConfigurator(ProdigyType deviceType)
    {
        super("SyncTriggerConfigurator.fxml");
        this.deviceType = deviceType;
    }

    @Override
    protected void initialize()
    {
        syncSourceCmb = new ConfiguratorSyncSourceCmb();
        syncSourceCmb.setItems(getSourceItems());
        GridPaneUtilities.replaceNode(grid, syncSourceCmb, 1, 0);

        // Whenever the source becomes null or a non-network source, the sub-module snaps back to
        // FULL_MODULE, so only network sources keep a slot choice.
        syncSourceCmb.getSelectionModel().selectedItemProperty().addListener(observable ->
        {
            ProdigyData.SyncSource currentItem = syncSourceCmb.getSelectionModel().getSelectedItem();
            if (currentItem == null || (!currentItem.isNetwork()))
            {
                subModuleCmb.getSelectionModel().select(AutomatorFacade.SubModule.FULL_MODULE);
            }
        });

        subModuleCmb = new ConfiguratorSubModuleCmb();
        subModuleCmb.setItems(getSubModuleItems());
        subModuleCmb.getSelectionModel().selectFirst();
        // Recomputed on each source change: disabled when nothing is selected or the source is not
        // a network one, matching the reset done by the listener above.
        subModuleCmb.disableProperty().bind(Bindings.createBooleanBinding(() ->
        {
            ProdigyData.SyncSource selectedItem = syncSourceCmb.getSelectionModel().getSelectedItem();
            if (selectedItem == null)
            {
                return true;
            }
            return !selectedItem.isNetwork();
        }, syncSourceCmb.getSelectionModel().selectedItemProperty()));

        GridPaneUtilities.replaceNode(grid, subModuleCmb, 1, 1);

        modeCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(modeCmb, 225);
        GridPaneUtilities.replaceNode(grid, modeCmb, 1, 2);
        modeCmb.setItems(FXCollections.observableArrayList(AutomatorFacade.SyncTriggerMode.values()));
        modeCmb.setConverter(new StringConverter<AutomatorFacade.SyncTriggerMode>()
        {
            @Override
            public String toString(AutomatorFacade.SyncTriggerMode object)
            {
                return object.getDescription();
            }

            @Override
            public AutomatorFacade.SyncTriggerMode fromString(String string)
            {
                return null;
            }
        });
        modeCmb.getSelectionModel().selectFirst();

        // The LED is 225 by 25, and its standard text listener is removed so its text can instead
        // follow the Sync/Lock bindings below.
        statusLed = new OnOffLed(225, 25);
        statusLed.removeStandardTextListener();
        statusLed.setShowText(true);
        GridPaneUtilities.replaceNode(grid, statusLed, 1, 3);

        // Both follow the LED's selected state; for example, in LOCK mode a selected LED reads
        // "Lock" and an unselected one "No Lock".
        StringBinding syncTextBinding = Bindings.when(statusLed.selectedProperty()).then("Sync").otherwise("No Sync");
        StringBinding lockTextBinding = Bindings.when(statusLed.selectedProperty()).then("Lock").otherwise("No Lock");
        // On each mode change the LED text is detached from its old binding before being bound to
        // the one for the new mode, and the label is set to match.
        modeCmb.setOnAction(event ->
        {
            statusLed.getText().textProperty().unbind();
            AutomatorFacade.SyncTriggerMode selectedItem = modeCmb.getSelectionModel().getSelectedItem();
            switch (selectedItem)
            {
                case SYNC:
                    statusLabel.setText("Sync");
                    statusLed.getText().textProperty().bind(syncTextBinding);
                    break;
                case LOCK:
                    statusLabel.setText("Lock");
                    statusLed.getText().textProperty().bind(lockTextBinding);
                    break;
            }
        }
        );
        // Run once by hand so the label and LED text match the first mode before any user action;
        // the handler ignores its event, so null is passed.
        modeCmb.getOnAction().handle(null);
    }

    @Override
    public void loadTrigger(TriggerFX triggerFX) throws IncompleteConfigurationException
    {
        Map<String, Object> configuration = triggerFX.getConfiguration();
        // Each required key must be present. The decoded source and sub-module must also be among
        // the combos' current items; otherwise loading stops with
        // IncompleteConfigurationException.
        Integer syncSourceCode = (Integer) configuration.get("syncSource");
        if (syncSourceCode == null)
        {
            throw new IncompleteConfigurationException();
        }
        boolean isMX = Objects.equals(deviceType, ProdigyType.MX);
        ProdigyData.SyncSource syncSource = ProdigyData.SyncSource.getFromCode(syncSourceCode, isMX);
        ObservableList<ProdigyData.SyncSource> syncSourceItems = syncSourceCmb.getItems();
        if (!syncSourceItems.contains(syncSource))
        {
            throw new IncompleteConfigurationException();
        }
        // The source is set before the sub-module because selecting a non-network source resets
        // the sub-module to FULL_MODULE; in the reverse order the loaded sub-module could be
        // overwritten.
        syncSourceCmb.setSelectedSource(syncSource);

        Integer subModuleCode = (Integer) configuration.get("syncSubModule");
        if (subModuleCode == null)
        {
            throw new IncompleteConfigurationException();
        }
        AutomatorFacade.SubModule subModule = AutomatorFacade.SubModule.getFromCode(subModuleCode);
        if (!subModuleCmb.getItems().contains(subModule))
        {
            throw new IncompleteConfigurationException();
        }
        subModuleCmb.setSelectedSubModule(subModule);

        Integer modeCode = (Integer) configuration.get("syncMode");
        if (modeCode == null)
        {
            throw new IncompleteConfigurationException();
        }
        AutomatorFacade.SyncTriggerMode mode = AutomatorFacade.SyncTriggerMode.fromCode(modeCode);
        modeCmb.getSelectionModel().select(mode);
        // Run explicitly so the label and LED text follow the loaded mode.
        modeCmb.getOnAction().handle(null);

        // "value" is unboxed straight to a boolean, so it must be present as a Boolean in the map.
        boolean status = (Boolean) configuration.get("value");
        statusLed.setSelected(status);
    }

    @Override
    public Map<String, Object> getConfiguration()
    {
        // Clears an earlier error highlight. A missing source or sub-module is highlighted and
        // makes the method return null instead of a partial map.
        clearHighlights(syncSourceCmb);
        Map<String, Object> map = new HashMap<>();
        ProdigyData.SyncSource syncSource = syncSourceCmb.getSelectedSource();
        if (syncSource == null)
        {
            highlightError(syncSourceCmb, true);
            return null;
        }
        int sourceCode = syncSource.getCode();
        map.put("syncSource", sourceCode);

        AutomatorFacade.SubModule subModule = subModuleCmb.getSelectedSubModule();
        if (subModule == null)
        {
            highlightError(subModuleCmb, true);
            return null;
        }
        int subModuleCode = subModule.getCode();
        map.put("syncSubModule", subModuleCode);

        AutomatorFacade.SyncTriggerMode mode = modeCmb.getSelectionModel().getSelectedItem();
        map.put("syncMode", mode.getCode());
        boolean status = statusLed.isSelected();
        map.put("value", status);

        boolean syncSourceIsMadi = syncSource.isMadi();
        boolean syncSourceIsNetwork = syncSource.isNetwork();
        boolean syncSourceIsWCK = Objects.equals(syncSource, ProdigyData.SyncSource.WCK1) || Objects.equals(syncSource, ProdigyData.SyncSource.WCK2);

        // Builds a bracketed list that always starts with "status". MADI gives
        // ["status","madi",idx,"sync"|"lock"]. A network source in full-module mode gives
        // ["status","net",idx,mode]. With a slot chosen it gives
        // ["status",netbase,idx,"rx",slot,mode]. A word clock source gives
        // ["status","wck",idx,mode].
        StringBuilder obj = new StringBuilder();
        obj.append("[").append("\"").append("status").append("\"").append(",");
        if (syncSourceIsMadi)
        {
            obj.append("\"").append("madi").append("\"").append(",");
            // Zero-based offset from MADI1's code; for example, MADI1 itself gives 0.
            int idx = sourceCode - ProdigyData.SyncSource.MADI1.getCode();
            obj.append(idx).append(",");
            if (Objects.equals(mode, AutomatorFacade.SyncTriggerMode.SYNC))
            {
                obj.append("\"").append("sync").append("\"");
            }
            else
            {
                obj.append("\"").append("lock").append("\"");
            }
        }
        else if (syncSourceIsNetwork)
        {
            // Zero-based offset from NETWORK1's code, used the same way for both the full-module
            // and slot forms.
            int networkIdx = sourceCode - ProdigyData.SyncSource.NETWORK1.getCode();
            if (Objects.equals(subModule, AutomatorFacade.SubModule.FULL_MODULE))
            {
                obj.append("\"").append("net").append("\"").append(",").append(networkIdx).append(",");
            }
            else
            {
                int actualCode = subModuleCode;
                String netbaseAddress;
                // Sub-module codes of 2 and above address madi4_netbase, with 2 subtracted from
                // the code. For example, code 3 yields rx index 1, while code 1 stays 1 under
                // madi_netbase.
                if (subModuleCode >= 2)
                {
                    actualCode = subModuleCode - 2;
                    netbaseAddress = "madi4_netbase";
                }
                else
                {
                    netbaseAddress = "madi_netbase";
                }
                obj.append("\"").append(netbaseAddress).append("\"").append(",").append(networkIdx).append(",");
                obj.append("\"").append("rx").append("\"").append(",").append(actualCode).append(",");
            }
            if (Objects.equals(mode, AutomatorFacade.SyncTriggerMode.SYNC))
            {
                obj.append("\"").append("sync").append("\"");
            }
            else
            {
                obj.append("\"").append("lock").append("\"");
            }
        }
        else if (syncSourceIsWCK)
        {
            obj.append("\"").append("wck").append("\"").append(",");
            // Offset from WCK1's code, so WCK1 gives 0; this branch is only reached for WCK1 or
            // WCK2.
            int idx = sourceCode - ProdigyData.SyncSource.WCK1.getCode();
            obj.append(idx).append(",");
            if (Objects.equals(mode, AutomatorFacade.SyncTriggerMode.SYNC))
            {
                obj.append("\"").append("sync").append("\"");
            }
            else
            {
                obj.append("\"").append("lock").append("\"");
            }
        }
        obj.append("]");
        map.put("obj", obj.toString());

        return map;
    }

    /**
     * The default sub-module list, which subclasses may override; FULL_MODULE comes first, so the
     * initial selectFirst picks it.
     */
    protected ObservableList<AutomatorFacade.SubModule> getSubModuleItems()
    {
        return FXCollections.observableArrayList(AutomatorFacade.SubModule.FULL_MODULE, AutomatorFacade.SubModule.MADI_SLOT_1, AutomatorFacade.SubModule.MADI_SLOT_2);
    }

    /**
     * Supplies the selectable sync sources; loadTrigger rejects any stored source that is not in
     * this list.
     */
    protected abstract ObservableList<ProdigyData.SyncSource> getSourceItems();
}
