/*
 * Builds the snapshot scope-set pane for the MC device by filling in four hooks of the general
 * scope pane: input, routing, output and settings. Each hook gets lists of snapshottable boolean
 * properties from AndiamoSnapshotPropertiesUtils, using the inherited virtualDeviceFX and
 * scopeSetFX. It joins those lists into one list for the whole scope and registers the scope with
 * its upper-cased localized detail names. It then binds each detail name to its own sublist and
 * maps the scope and each detail to the device tabs they relate to. In each hook the detail names
 * are registered with setScopeSetDetail before any property or tab call for that scope.
 */
package pro.alvetro.directout.device.andiamoMC.gui.home.snapshot;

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
import pro.alvetro.domain.data.Property;

/**
 * The MC-specific scope pane; all shared state and the setScope* and set*TabIndexes helpers come
 * from AndiamoGeneralScopeSetPane.
 */
public class AndiamoMCScopeSetPane extends AndiamoGeneralScopeSetPane {

    /**
     * Only hands the device to the base pane, which holds it as the virtualDeviceFX field that
     * every hook below reads.
     */
    public AndiamoMCScopeSetPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void setInput() {
        // The input levels list is used twice: inside the combined input scope and on its own as
        // the levels detail.
        List<BooleanProperty> inLevels = AndiamoSnapshotPropertiesUtils.getInputLevelsProperties(virtualDeviceFX, scopeSetFX);

        // The label list is the matrix input labels for index 0 followed by those for index 1,
        // joined into one detail.
        List<BooleanProperty> labels = new ArrayList<>();
        labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(virtualDeviceFX, scopeSetFX, 0));
        labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(virtualDeviceFX, scopeSetFX, 1));

        List<BooleanProperty> input = new ArrayList<>(labels);
        List<BooleanProperty> inputPhantom = AndiamoSnapshotPropertiesUtils.getInputPhantom(virtualDeviceFX, scopeSetFX);
        List<BooleanProperty> inputPad = AndiamoSnapshotPropertiesUtils.getInputPad(virtualDeviceFX, scopeSetFX);
        input.addAll(inputPad);
        input.addAll(inLevels);
        input.addAll(inputPhantom);

        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();

        // Each localized string is upper-cased once and then reused as a key, so every later call
        // for this scope must pass exactly these values; "PAD" is a literal, not a bundle lookup.
        String inputString = bundle.getString("input").toUpperCase();
        String labelsString = bundle.getString("labels").toUpperCase();
        String channelsString = bundle.getString("levels").toUpperCase();
        String phantomString = bundle.getString("phantom").toUpperCase();

        // Registers the scope and its four detail names; the names set here are the ones bound to
        // properties and tabs below.
        setScopeSetDetail(inputString, new String[]{labelsString, channelsString, phantomString, "PAD"});
        setScopeSetProperties(inputString, input);

        setScopeDetailProperties(inputString, channelsString, inLevels);
        setScopeDetailProperties(inputString, labelsString, labels);
        setScopeDetailProperties(inputString, phantomString, inputPhantom);
        setScopeDetailProperties(inputString, "PAD", inputPad);

        // The scope as a whole opens the INPUT tab; details below point to narrower sub-tabs.
        setTabIndexes(inputString, new ShowedTabKeys(DeviceTabNames.INPUT));
        setDetailsTabIndexes(inputString, channelsString, new ShowedTabKeys(DeviceTabNames.INPUT, AndiamoTabNames.Input.ANALOG));
        setDetailsTabIndexes(inputString, phantomString, new ShowedTabKeys(DeviceTabNames.INPUT, AndiamoTabNames.Input.ANALOG));
        setDetailsTabIndexes(inputString, "PAD", new ShowedTabKeys(DeviceTabNames.INPUT, AndiamoTabNames.Input.ANALOG));

        // Labels link to three places: the analog and MADI1 input patches of the routing matrix,
        // and the analog input tab.
        setDetailsTabIndexes(inputString, labelsString,
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.ANALOG),
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.MADI1),
                new ShowedTabKeys(DeviceTabNames.INPUT, AndiamoTabNames.Input.ANALOG));

    }

    @Override
    protected void setRouting() {
        List<BooleanProperty> routing = new ArrayList<>();
        List<BooleanProperty> madi = AndiamoSnapshotPropertiesUtils.getMatrixMadi(virtualDeviceFX, scopeSetFX);
        List<BooleanProperty> analog = AndiamoSnapshotPropertiesUtils.getMatrixAnalog(virtualDeviceFX, scopeSetFX);
        List<BooleanProperty> mode = AndiamoSnapshotPropertiesUtils.getRoutingModeProperties(virtualDeviceFX, scopeSetFX);
        List<BooleanProperty> bank = AndiamoSnapshotPropertiesUtils.getSimpleBankRoutingProperties(virtualDeviceFX, scopeSetFX);
        routing.addAll(mode);
        routing.addAll(madi);
        routing.addAll(analog);
        routing.addAll(bank);
        MultiBundle bundles = DirectoutBundle.getAllBundlesAbove();
        String routingString = bundles.getString("routing").toUpperCase();
        String modeString = bundles.getString("mode").toUpperCase();
        String bankString = bundles.getString("bank").toUpperCase();
        String analogString = bundles.getString("analog").toUpperCase();

        // "MADI" is a literal detail key, unlike the other three names, which come from the
        // bundle.
        setScopeSetDetail(routingString, new String[]{modeString, bankString, analogString, "MADI"});
        setScopeSetProperties(routingString, routing);

        setScopeDetailProperties(routingString, modeString, mode);
        setScopeDetailProperties(routingString, bankString, bank);
        setScopeDetailProperties(routingString, analogString, analog);
        setScopeDetailProperties(routingString, "MADI", madi);

        setTabIndexes(routingString, new ShowedTabKeys(DeviceTabNames.ROUTING));
        setDetailsTabIndexes(routingString, modeString, new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MODE));
        setDetailsTabIndexes(routingString, bankString, new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.BANK));
        setDetailsTabIndexes(routingString, analogString,
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.ANALOG));
        setDetailsTabIndexes(routingString, "MADI",
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.MADI1));
    }

    @Override
    protected void setOutput() {
        List<BooleanProperty> output = new ArrayList<>();
        List<BooleanProperty> channels = AndiamoSnapshotPropertiesUtils.getOutputChannelLevelsByIndex(virtualDeviceFX, scopeSetFX, 0);
        List<BooleanProperty> format = AndiamoSnapshotPropertiesUtils.getFormatProperties(virtualDeviceFX, scopeSetFX);
        List<BooleanProperty> outLabels = new ArrayList<>();
        outLabels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixOutLabelsByIndex(virtualDeviceFX, scopeSetFX, 0));
        // As with the input labels, the output labels of matrix indexes 0 and 1 are joined into
        // one detail list.
        outLabels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixOutLabelsByIndex(virtualDeviceFX, scopeSetFX, 1));
        output.addAll(format);
        output.addAll(outLabels);

        List<BooleanProperty> outLevelGain = AndiamoSnapshotPropertiesUtils.getOutLevelGain(virtualDeviceFX, scopeSetFX);
        channels.addAll(outLevelGain);
        output.addAll(channels);

        List<BooleanProperty> mutes = AndiamoSnapshotPropertiesUtils.getMuteByIndex(virtualDeviceFX, scopeSetFX, 0);
        output.addAll(mutes);

        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        // The output scope key is used as the bundle returns it, without toUpperCase, unlike the
        // other keys here.
        String outputString = bundle.getString("out_caps");
        String labelsString = bundle.getString("labels").toUpperCase();
        String levelsString = bundle.getString("levels").toUpperCase();
        String formatsString = bundle.getString("formats").toUpperCase();
        String muteString = bundle.getString("mute_caps").toUpperCase();

        // Registers the scope with its labels, levels, mute and formats details, the names reused
        // by the calls that follow.
        setScopeSetDetail(outputString, new String[]{labelsString, levelsString, muteString, formatsString});
        setScopeSetProperties(outputString, output);
        setScopeDetailProperties(outputString, levelsString, channels);
        setScopeDetailProperties(outputString, formatsString, format);
        setScopeDetailProperties(outputString, labelsString, outLabels);
        setScopeDetailProperties(outputString, muteString, mutes);

        setTabIndexes(outputString, new ShowedTabKeys(DeviceTabNames.OUTPUT));

        // Mute and levels each link to two tabs, their output tab and the HOME tab.
        setDetailsTabIndexes(outputString, muteString,
                new ShowedTabKeys(DeviceTabNames.OUTPUT),
                new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(outputString, levelsString,
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.ANALOG),
                new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(outputString, formatsString, new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.FORMATS));
        // Output labels mirror the input labels: the analog and MADI1 output patches of the
        // routing matrix plus the analog output tab.
        setDetailsTabIndexes(outputString, labelsString,
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.OUTPUT, AndiamoPatchNames.Output.ANALOG),
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.OUTPUT, AndiamoPatchNames.Output.MADI1),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.ANALOG));
    }

    @Override
    protected void setSettings() {
        List<BooleanProperty> generalSettings = AndiamoSnapshotPropertiesUtils.getGeneralSettingsProperties(virtualDeviceFX, scopeSetFX);
        // The GPO properties are added to the list returned for general settings, so the general
        // detail includes them.
        generalSettings.addAll(getGPOProperties());
        List<BooleanProperty> settings = new ArrayList<>(generalSettings);
        List<BooleanProperty> all = AndiamoSnapshotPropertiesUtils.getRedundancySettingsProperties(virtualDeviceFX, scopeSetFX);
        List<BooleanProperty> redundancy = new ArrayList<>(all);
        settings.addAll(redundancy);

        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        String settingsString = bundle.getString("settings").toUpperCase();
        String generalString = bundle.getString("general").toUpperCase();
        String redundancyString = bundle.getString("redundancy").toUpperCase();

        // Settings has two details, general and redundancy, each with its own settings sub-tab
        // below.
        setScopeSetDetail(settingsString, new String[]{generalString, redundancyString});
        setScopeSetProperties(settingsString, settings);

        setScopeDetailProperties(settingsString, generalString, generalSettings);
        setScopeDetailProperties(settingsString, redundancyString, redundancy);

        setTabIndexes(settingsString, new ShowedTabKeys(DeviceTabNames.SETTINGS));
        setDetailsTabIndexes(settingsString, generalString, new ShowedTabKeys(DeviceTabNames.SETTINGS, AndiamoTabNames.Settings.GENERAL));
        setDetailsTabIndexes(settingsString, redundancyString, new ShowedTabKeys(DeviceTabNames.SETTINGS, AndiamoTabNames.Settings.REDUNDANCY));
    }

    /**
     * Looks up the device properties named GPO1 and GPO2, takes the origin Property of each, and
     * asks the scope set for the snapshottable boolean properties of those two.
     */
    private List<BooleanProperty> getGPOProperties() {
        Property gpo1 = virtualDeviceFX.getProperty("GPO1").getOrigin();
        Property gpo2 = virtualDeviceFX.getProperty("GPO2").getOrigin();

        List<BooleanProperty> all = scopeSetFX.getAllSnapshottableBooleanProperties(gpo1, gpo2);
        return all;

    }
}
