/*
 * Defines which snapshot properties this device exposes for the input, output, routing and
 * settings scopes, and which GUI tabs each one points to. Each method gathers BooleanProperty
 * lists from AndiamoSnapshotPropertiesUtils using the shared virtualDeviceFX and scopeSetFX and
 * joins them into one scope-wide list. It then registers the scope's detail names, the scope-wide
 * list, one list per detail, and the tabs to show for the scope and for each detail. The same name
 * strings are passed to every one of those calls, so a scope and its details are matched by these
 * values.
 */
package pro.alvetro.directout.device.andiamoXT.gui.home.snapshot;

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

public class AndiamoXTScopeSetPane extends AndiamoGeneralScopeSetPane {

    public AndiamoXTScopeSetPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * Builds the INPUT scope from two details, labels and levels.
     */
    protected void setInput() {

        List<BooleanProperty> input = new ArrayList<>();

        List<BooleanProperty> inLevel = AndiamoSnapshotPropertiesUtils.getInLevel(virtualDeviceFX, scopeSetFX);

        List<BooleanProperty> labels = new ArrayList<>();

        //analog
        labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(virtualDeviceFX, scopeSetFX, 0));
        //madi
        labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(virtualDeviceFX, scopeSetFX, 1));
        // Matrix input labels are gathered for indexes 0, 1, 3 and 4, in that order, so they
        // appear in that sequence in both the scope-wide list and the labels detail.
        labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(virtualDeviceFX, scopeSetFX, 3));
        //sum
        labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(virtualDeviceFX, scopeSetFX, 4));
        // Labels come before levels in the scope-wide list; the same labels and inLevel list
        // objects are also registered as the per-detail lists below.
        input.addAll(labels);
        input.addAll(inLevel);

        MultiBundle bb = DirectoutBundle.getAllBundlesAbove();

        // These upper-cased strings are reused unchanged in every later call, so the scope and its
        // details stay matched.
        String inputString = bb.getString("input").toUpperCase();
        String labelsString = bb.getString("labels").toUpperCase();
        String levelsString = bb.getString("levels").toUpperCase();

        setScopeSetDetail(inputString, new String[]{labelsString, levelsString});

        setScopeSetProperties(inputString, input);
        setScopeDetailProperties(inputString, levelsString, inLevel);
        setScopeDetailProperties(inputString, labelsString, labels);

        setTabIndexes(inputString, new ShowedTabKeys(DeviceTabNames.INPUT));
        // The levels detail points to the analog input tab and to the home tab.
        setDetailsTabIndexes(inputString, levelsString,
                new ShowedTabKeys(DeviceTabNames.INPUT, AndiamoTabNames.Input.ANALOG),
                new ShowedTabKeys(DeviceTabNames.HOME));

        // The labels detail points to five places: the analog, MADI1 and SUM matrix input patches,
        // plus the AES and analog input tabs.
        setDetailsTabIndexes(inputString, labelsString,
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.ANALOG),
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.MADI1),
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.SUM),
                new ShowedTabKeys(DeviceTabNames.INPUT, AndiamoTabNames.Input.AES),
                new ShowedTabKeys(DeviceTabNames.INPUT, AndiamoTabNames.Input.ANALOG));

    }

    /**
     * Builds the OUTPUT scope from five details: labels, bus, levels, mute and formats.
     */
    @Override
    protected void setOutput() {

        List<BooleanProperty> output = new ArrayList<>();
        List<BooleanProperty> levels = new ArrayList<>();

        List<BooleanProperty> allOutput = AndiamoSnapshotPropertiesUtils.getAllOutputChannelsLevelProperties(virtualDeviceFX, scopeSetFX);
        List<BooleanProperty> mute = AndiamoSnapshotPropertiesUtils.getAllMutes(virtualDeviceFX, scopeSetFX);
        List<BooleanProperty> bus = AndiamoSnapshotPropertiesUtils.getSummingBusProperties(virtualDeviceFX, scopeSetFX);
        List<BooleanProperty> format = AndiamoSnapshotPropertiesUtils.getFormatProperties(virtualDeviceFX, scopeSetFX);

        List<BooleanProperty> outLabels = new ArrayList<>();
        //analog
        outLabels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixOutLabelsByIndex(virtualDeviceFX, scopeSetFX, 0));
        //madi
        outLabels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixOutLabelsByIndex(virtualDeviceFX, scopeSetFX, 1));
        // As for inputs, matrix output label indexes 0, 1 and 3 are read in that order, followed
        // by the bus-assign labels.
        outLabels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixOutLabelsByIndex(virtualDeviceFX, scopeSetFX, 3));
        //bus
        outLabels.addAll(AndiamoSnapshotPropertiesUtils.getBusAssignLabels(virtualDeviceFX, scopeSetFX));

        // The levels detail holds every output channel's level properties followed by the output
        // gain properties.
        levels.addAll(allOutput);
        levels.addAll(AndiamoSnapshotPropertiesUtils.getOutLevelGain(virtualDeviceFX, scopeSetFX));

        // The scope-wide list joins bus, format, labels, levels and mute, in that order; each part
        // is also registered as its own detail below.
        output.addAll(bus);
        output.addAll(format);
        output.addAll(outLabels);
        output.addAll(levels);
        output.addAll(mute);

        MultiBundle bb = DirectoutBundle.getAllBundlesAbove();

        // The scope name is taken from out_caps as read, without toUpperCase, unlike every other
        // name in this class.
        String outputString = bb.getString("out_caps");
        String labelsString = bb.getString("labels").toUpperCase();
        String levelsString = bb.getString("levels").toUpperCase();
        String busString = bb.getString("bus_levels").toUpperCase();
        String formatsString = bb.getString("formats").toUpperCase();
        String muteString = bb.getString("mute_caps").toUpperCase();

        setScopeSetDetail(outputString, new String[]{labelsString, busString, levelsString, muteString, formatsString});

        setScopeSetProperties(outputString, output);
        setScopeDetailProperties(outputString, busString, bus);
        setScopeDetailProperties(outputString, labelsString, outLabels);
        setScopeDetailProperties(outputString, formatsString, format);
        setScopeDetailProperties(outputString, levelsString, levels);
        setScopeDetailProperties(outputString, muteString, mute);

        setTabIndexes(outputString, new ShowedTabKeys(DeviceTabNames.OUTPUT));
        // The mute detail points to the output tab and the home tab.
        setDetailsTabIndexes(outputString, muteString,
                new ShowedTabKeys(DeviceTabNames.OUTPUT),
                new ShowedTabKeys(DeviceTabNames.HOME));
        // The levels detail points to the AES and analog output tabs and to the home tab.
        setDetailsTabIndexes(outputString, levelsString,
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.AES),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.ANALOG),
                new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(outputString, busString,
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.BUS));

        // The labels detail points to seven places: three matrix output patches (analog, MADI1,
        // AES), the bus routing tab, and the AES, analog and bus output tabs.
        setDetailsTabIndexes(outputString, labelsString, new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.OUTPUT, AndiamoPatchNames.Output.ANALOG),
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.OUTPUT, AndiamoPatchNames.Output.MADI1),
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.OUTPUT, AndiamoPatchNames.Output.AES),
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.BUS),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.AES),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.ANALOG),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.BUS));

        // The formats detail points only to the formats output tab.
        setDetailsTabIndexes(outputString, formatsString,
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.FORMATS));
    }

    /**
     * Builds the ROUTING scope from six details. The MADI and AES detail names are literals rather
     * than bundle strings, so they stay the same in every locale.
     */
    @Override
    protected void setRouting() {

        List<BooleanProperty> routing = new ArrayList<>();

        List<BooleanProperty> mode = AndiamoSnapshotPropertiesUtils.getRoutingModeProperties(virtualDeviceFX, scopeSetFX);
        List<BooleanProperty> bank = AndiamoSnapshotPropertiesUtils.getComplexBankRouting(virtualDeviceFX, scopeSetFX);
        List<BooleanProperty> busAssign = AndiamoSnapshotPropertiesUtils.getRoutingBusAssign(virtualDeviceFX, scopeSetFX);

        List<BooleanProperty> analog = AndiamoSnapshotPropertiesUtils.getMatrixAnalog(virtualDeviceFX, scopeSetFX);
        List<BooleanProperty> madi = AndiamoSnapshotPropertiesUtils.getMatrixMadi(virtualDeviceFX, scopeSetFX);
        List<BooleanProperty> aes = AndiamoSnapshotPropertiesUtils.getMatrixAES(virtualDeviceFX, scopeSetFX);

        // The scope-wide order is mode, MADI, AES, analog, bus assign, bank, which differs from
        // the order of the detail names below.
        routing.addAll(mode);
        routing.addAll(madi);
        routing.addAll(aes);
        routing.addAll(analog);
        routing.addAll(busAssign);
        routing.addAll(bank);

        MultiBundle bb = DirectoutBundle.getAllBundlesAbove();

        String routingString = bb.getString("routing").toUpperCase();
        String modeString = bb.getString("mode").toUpperCase();
        String bankString = bb.getString("bank").toUpperCase();
        String busassignString = bb.getString("bus_assign").toUpperCase();
        String analogString = bb.getString("analog").toUpperCase();

        setScopeSetDetail(routingString, new String[]{modeString, bankString, busassignString, analogString, "MADI",
                "AES"});

        setScopeSetProperties(routingString, routing);
        setScopeDetailProperties(routingString, modeString, mode);
        setScopeDetailProperties(routingString, bankString, bank);
        setScopeDetailProperties(routingString, analogString, analog);
        setScopeDetailProperties(routingString, "MADI", madi);
        setScopeDetailProperties(routingString, "AES", aes);
        setScopeDetailProperties(routingString, busassignString, busAssign);

        setTabIndexes(routingString, new ShowedTabKeys(DeviceTabNames.ROUTING));
        // Each routing detail maps to exactly one tab; the analog, MADI and AES details each open
        // the matrix input patch for their own interface.
        setDetailsTabIndexes(routingString, modeString, new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MODE));
        setDetailsTabIndexes(routingString, bankString, new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.BANK));
        setDetailsTabIndexes(routingString, analogString, new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.ANALOG));
        setDetailsTabIndexes(routingString, "MADI", new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.MADI1));
        setDetailsTabIndexes(routingString, "AES", new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.AES));
        setDetailsTabIndexes(routingString, busassignString, new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.BUS));
    }

    /**
     * Builds the SETTINGS scope with one GENERAL detail; here the names and tabs are registered
     * before the property lists, the reverse of the other scopes.
     */
    @Override
    protected void setSettings() {

        List<BooleanProperty> generalSettings = AndiamoSnapshotPropertiesUtils.getGeneralSettingsProperties(virtualDeviceFX, scopeSetFX);
        // The scope-wide list is a new ArrayList copied from generalSettings. The scope and its
        // detail therefore get separate list objects that hold the same properties.
        List<BooleanProperty> settings = new ArrayList<>(generalSettings);

        MultiBundle bb = DirectoutBundle.getAllBundlesAbove();

        String settingsString = bb.getString("settings").toUpperCase();
        String generalString = bb.getString("general").toUpperCase();
        setScopeSetDetail(settingsString, new String[]{generalString});
        setTabIndexes(settingsString, new ShowedTabKeys(DeviceTabNames.SETTINGS));
        setDetailsTabIndexes(settingsString, generalString, new ShowedTabKeys(DeviceTabNames.SETTINGS, AndiamoTabNames.Settings.GENERAL));

        setScopeSetProperties(settingsString, settings);
        setScopeDetailProperties(settingsString, generalString, generalSettings);
    }
}
