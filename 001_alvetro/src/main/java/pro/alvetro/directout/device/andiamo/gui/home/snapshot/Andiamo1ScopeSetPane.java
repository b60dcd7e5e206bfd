/*
 * Defines which device properties the snapshot scope set covers for inputs, settings and outputs,
 * and which tabs each part leads to. Each of the three methods collects BooleanProperty lists from
 * AndiamoSnapshotPropertiesUtils using the pane's virtualDeviceFX and scopeSetFX, and builds
 * titles from the resource bundle. It then registers the scope with its detail names, the combined
 * list for the scope, one list per detail, and the tab keys for the scope and for each detail. The
 * title strings are passed as the first arguments of every registration, naming the scope and
 * detail each list or tab key belongs to.
 */
package pro.alvetro.directout.device.andiamo.gui.home.snapshot;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.presentation.device.ShowedTabKeys;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.key.PatchNames;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.gui.andiamo.AndiamoPatchNames;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;
import pro.alvetro.directout.gui.andiamo.pane.snapshot.AndiamoGeneralScopeSetPane;
import pro.alvetro.directout.gui.andiamo.pane.snapshot.AndiamoSnapshotPropertiesUtils;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo1ScopeSetPane extends AndiamoGeneralScopeSetPane {

    public Andiamo1ScopeSetPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    protected void setInput() {
        List<BooleanProperty> input = new ArrayList<>();
        List<BooleanProperty> labels = new ArrayList<>();
        MultiBundle bundleName = DirectoutBundle.getAllBundlesAbove();

        // Input labels come from the matrix input label sets at indices 0, 1 and 4, concatenated
        // in that order.
        labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(this.virtualDeviceFX, this.scopeSetFX, 0));
        labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(this.virtualDeviceFX, this.scopeSetFX, 1));
        labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(this.virtualDeviceFX, this.scopeSetFX, 4));
        List<BooleanProperty> levels = AndiamoSnapshotPropertiesUtils.getInLevel(this.virtualDeviceFX, this.scopeSetFX);

        // The scope-wide input list is all labels followed by all levels, so it holds every
        // property of both details.
        input.addAll(labels);
        input.addAll(levels);

        // Titles are localized and upper-cased, and these same strings are reused as the scope and
        // detail names in every call below.
        String inputString = bundleName.getString("input").toUpperCase();
        String labelsString = bundleName.getString("labels").toUpperCase();
        String levelsString = bundleName.getString("levels").toUpperCase();

        // Declares the input scope with its two details, labels then levels.
        this.setScopeSetDetail(inputString, labelsString, levelsString);
        this.setScopeSetProperties(inputString, input);
        this.setScopeDetailProperties(inputString, labelsString, labels);
        this.setScopeDetailProperties(inputString, levelsString, levels);

        this.setTabIndexes(inputString, new ShowedTabKeys(DeviceTabNames.INPUT));

        // The labels detail leads to four tabs: three input patches of the routing matrix and the
        // analog input tab.
        this.setDetailsTabIndexes(inputString, labelsString,
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.ANALOG),
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.MADI1),
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.SUM),
                new ShowedTabKeys(DeviceTabNames.INPUT, AndiamoTabNames.Input.ANALOG));
        // The levels detail leads to the analog input tab and to the home tab.
        this.setDetailsTabIndexes(inputString, levelsString, new ShowedTabKeys(DeviceTabNames.INPUT, AndiamoTabNames.Input.ANALOG), new ShowedTabKeys(DeviceTabNames.HOME));
    }

    protected void setSettings() {
        List<BooleanProperty> generalSettings = AndiamoSnapshotPropertiesUtils.getGeneralSettingsProperties(this.virtualDeviceFX, this.scopeSetFX);
        // The copy makes the scope-wide list a separate ArrayList from the one registered for the
        // general detail, so later changes to one list do not show in the other.
        List<BooleanProperty> settings = new ArrayList<>(generalSettings);

        MultiBundle bundleName = DirectoutBundle.getAllBundlesAbove();
        String settingsString = bundleName.getString("settings").toUpperCase();
        String generalString = bundleName.getString("general").toUpperCase();

        // Settings has a single detail, general, linked to the general settings tab.
        this.setScopeSetDetail(settingsString, generalString);
        this.setTabIndexes(settingsString, new ShowedTabKeys(DeviceTabNames.SETTINGS));
        this.setDetailsTabIndexes(settingsString, generalString, new ShowedTabKeys(DeviceTabNames.SETTINGS, AndiamoTabNames.Settings.GENERAL));
        this.setScopeSetProperties(settingsString, settings);
        this.setScopeDetailProperties(settingsString, generalString, generalSettings);
    }

    protected void setOutput() {
        List<BooleanProperty> output = new ArrayList<>();
        List<BooleanProperty> levels = new ArrayList<>();
        List<BooleanProperty> outLabels = new ArrayList<>();

        // Output labels are the matrix output label sets at indices 0 and 1, followed by the bus
        // assignment labels added further down.
        outLabels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixOutLabelsByIndex(this.virtualDeviceFX, this.scopeSetFX, 0));
        outLabels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixOutLabelsByIndex(this.virtualDeviceFX, this.scopeSetFX, 1));
        // Channel levels at index 0 are appended to levels after the output gain entries; mute is
        // also taken at index 0.
        List<BooleanProperty> allOutput = AndiamoSnapshotPropertiesUtils.getOutputChannelLevelsByIndex(this.virtualDeviceFX, this.scopeSetFX, 0);

        List<BooleanProperty> mute = AndiamoSnapshotPropertiesUtils.getMuteByIndex(this.virtualDeviceFX, this.scopeSetFX, 0);
        List<BooleanProperty> bus = AndiamoSnapshotPropertiesUtils.getSummingBusProperties(this.virtualDeviceFX, this.scopeSetFX);
        List<BooleanProperty> format = AndiamoSnapshotPropertiesUtils.getFormatProperties(this.virtualDeviceFX, this.scopeSetFX);

        outLabels.addAll(AndiamoSnapshotPropertiesUtils.getBusAssignLabels(this.virtualDeviceFX, this.scopeSetFX));
        levels.addAll(AndiamoSnapshotPropertiesUtils.getOutLevelGain(this.virtualDeviceFX, this.scopeSetFX));
        levels.addAll(allOutput);

        // The scope-wide output list is bus, format, levels and mute in that order; the labels
        // list is registered only as a detail.
        output.addAll(bus);
        output.addAll(format);
        output.addAll(levels);
        output.addAll(mute);

        MultiBundle bundleName = DirectoutBundle.getAllBundlesAbove();
        // The output and mute titles are used as the bundle returns them, without toUpperCase,
        // unlike the other titles.
        String outputString = bundleName.getString("out_caps");
        String labelsString = bundleName.getString("labels").toUpperCase();
        String levelsString = bundleName.getString("levels").toUpperCase();
        String muteString = bundleName.getString("mute_caps");
        String formatsString = bundleName.getString("formats").toUpperCase();
        String buslevelsString = bundleName.getString("bus_levels").toUpperCase();

        // Details are declared as labels, bus levels, levels, mute and formats, an order that
        // differs from the registration calls below.
        this.setScopeSetDetail(outputString, labelsString, buslevelsString, levelsString, muteString, formatsString);
        this.setScopeSetProperties(outputString, output);
        this.setScopeDetailProperties(outputString, buslevelsString, bus);
        this.setScopeDetailProperties(outputString, labelsString, outLabels);
        this.setScopeDetailProperties(outputString, formatsString, format);
        this.setScopeDetailProperties(outputString, levelsString, levels);
        this.setScopeDetailProperties(outputString, muteString, mute);

        this.setTabIndexes(outputString, new ShowedTabKeys(DeviceTabNames.OUTPUT));

        this.setDetailsTabIndexes(outputString, buslevelsString, new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.BUS));
        // The labels detail leads to two output patches of the routing matrix, the bus routing
        // tab, and the analog and bus output tabs.
        this.setDetailsTabIndexes(outputString, labelsString, new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.OUTPUT, AndiamoPatchNames.Output.ANALOG),
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.OUTPUT, AndiamoPatchNames.Output.MADI1),
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.BUS), new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.ANALOG),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.BUS));
        this.setDetailsTabIndexes(outputString, formatsString, new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.FORMATS));
        // Mute and levels each lead to the analog output tab and to the home tab.
        this.setDetailsTabIndexes(outputString, muteString, new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.ANALOG), new ShowedTabKeys(DeviceTabNames.HOME));
        this.setDetailsTabIndexes(outputString, levelsString, new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.ANALOG), new ShowedTabKeys(DeviceTabNames.HOME));
    }
}
