/*
 * Sets up the snapshot scope-set pane for this device by overriding the setInput, setOutput and
 * setRouting hooks of the general scope-set base class. Each hook gathers lists of BooleanProperty
 * selectors from AndiamoSnapshotPropertiesUtils for the inherited virtualDeviceFX and scopeSetFX,
 * and joins them into one list for the whole category. It then registers the category with its
 * localized detail names, binds the joined list to the category and each sublist to its detail,
 * and maps the category and its details to tab paths given as ShowedTabKeys. Within a hook the
 * same category and detail strings are passed to every registering call, so changing one means
 * changing it in all of them.
 */
package pro.alvetro.directout.device.andiamo2XT.gui.home.snapshot;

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

public class Andiamo2XTScopeSetPane extends AndiamoGeneralScopeSetPane
{
    public Andiamo2XTScopeSetPane(VirtualDeviceFX virtualDeviceFX)
    {
        super(virtualDeviceFX);
    }

    @Override
    protected void setInput()
    {
        // input collects every input selector, and labels keeps the label part apart so it can
        // also be registered as its own detail.
        List<BooleanProperty> input = new ArrayList<>(), labels = new ArrayList<>();
        // Matrix input labels are gathered for indices 0, 1, 3 and 4; index 2 is not requested
        // here.
        labels.addAll(AndiamoSnapshotPropertiesUtils
                .getMatrixInLabelsByIndex(virtualDeviceFX, scopeSetFX, 0));
        labels.addAll(AndiamoSnapshotPropertiesUtils
                .getMatrixInLabelsByIndex(virtualDeviceFX, scopeSetFX, 1));
        labels.addAll(AndiamoSnapshotPropertiesUtils
                .getMatrixInLabelsByIndex(virtualDeviceFX, scopeSetFX, 3));
        labels.addAll(AndiamoSnapshotPropertiesUtils
                .getMatrixInLabelsByIndex(virtualDeviceFX, scopeSetFX, 4));
        List<BooleanProperty> level = AndiamoSnapshotPropertiesUtils.getInLevel(virtualDeviceFX, scopeSetFX);
        // Labels come before levels in the combined list, the same order as the detail names
        // passed to setScopeSetDetail.
        input.addAll(labels);
        input.addAll(level);
        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();

        // Each bundle text is upper-cased once here, and the same string is reused in every call
        // below so the category and detail names stay identical.
        String inputString  = bundle.getString("input").toUpperCase(),
                labelsString = bundle.getString("labels").toUpperCase(),
                levelsString = bundle.getString("levels").toUpperCase();

        setScopeSetDetail(inputString, labelsString, levelsString);
        setScopeSetProperties(inputString, input);
        setScopeDetailProperties(inputString, labelsString, labels);
        setScopeDetailProperties(inputString, levelsString, level);

        // The input category opens the INPUT tab. The levels detail also points to the analog
        // input tab and the home tab, and the labels detail points to the ANALOG, MADI1, AES and
        // SUM matrix input patches plus the AES and analog input tabs.
        setTabIndexes(inputString, new ShowedTabKeys(DeviceTabNames.INPUT));
        setDetailsTabIndexes(inputString, levelsString,
                new ShowedTabKeys(DeviceTabNames.INPUT, AndiamoTabNames.Input.ANALOG),
                new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(inputString, labelsString,
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.ANALOG),
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.MADI1),
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.AES),
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.SUM),
                new ShowedTabKeys(DeviceTabNames.INPUT, AndiamoTabNames.Input.AES),
                new ShowedTabKeys(DeviceTabNames.INPUT, AndiamoTabNames.Input.ANALOG));
    }

    @Override
    protected void setOutput()
    {
        List<BooleanProperty> output = new ArrayList<>();
        List<BooleanProperty> levels = new ArrayList<>();
        // allOutput and the output gain list together make up the levels detail; the mute, bus and
        // format lists each become a detail of their own.
        List<BooleanProperty> allOutput = AndiamoSnapshotPropertiesUtils.getAllOutputChannelsLevelProperties(virtualDeviceFX, scopeSetFX);
        List<BooleanProperty> mute = AndiamoSnapshotPropertiesUtils.getAllMutes(virtualDeviceFX, scopeSetFX);
        List<BooleanProperty> bus = AndiamoSnapshotPropertiesUtils.getSummingBusProperties(virtualDeviceFX, scopeSetFX);
        List<BooleanProperty> format = AndiamoSnapshotPropertiesUtils.getFormatProperties(virtualDeviceFX, scopeSetFX);
        List<BooleanProperty> outLabels = new ArrayList<>();
        // Matrix output labels are gathered for indices 0, 1 and 3, and the bus-assign labels are
        // then added to the same labels detail.
        outLabels.addAll(AndiamoSnapshotPropertiesUtils
                .getMatrixOutLabelsByIndex(virtualDeviceFX, scopeSetFX, 0));
        outLabels.addAll(AndiamoSnapshotPropertiesUtils
                .getMatrixOutLabelsByIndex(virtualDeviceFX, scopeSetFX, 1));
        outLabels.addAll(AndiamoSnapshotPropertiesUtils
                .getMatrixOutLabelsByIndex(virtualDeviceFX, scopeSetFX, 3));
        outLabels.addAll(AndiamoSnapshotPropertiesUtils.getBusAssignLabels(virtualDeviceFX, scopeSetFX));

        levels.addAll(allOutput);
        levels.addAll(AndiamoSnapshotPropertiesUtils.getOutLevelGain(virtualDeviceFX, scopeSetFX));
        // The combined output list runs bus, labels, formats, levels, mute, which is not the
        // detail order given to setScopeSetDetail below.
        output.addAll(bus);
        output.addAll(outLabels);
        output.addAll(format);
        output.addAll(levels);
        output.addAll(mute);

        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        // out_caps and mute_caps are used exactly as returned, while the other four texts are
        // upper-cased here.
        String outputString = bundle.getString("out_caps"),
                labelsString = bundle.getString("labels").toUpperCase(),
                levelsString = bundle.getString("levels").toUpperCase(),
                muteString = bundle.getString("mute_caps"),
                formatsString = bundle.getString("formats").toUpperCase(),
                busString = bundle.getString("bus_levels").toUpperCase();

        setScopeSetDetail(outputString, labelsString, busString, levelsString, muteString, formatsString);
        setScopeSetProperties(outputString, output);
        setScopeDetailProperties(outputString, busString, bus);
        setScopeDetailProperties(outputString, labelsString, outLabels);
        setScopeDetailProperties(outputString, formatsString, format);
        setScopeDetailProperties(outputString, levelsString, levels);
        setScopeDetailProperties(outputString, muteString, mute);

        // Mute also points to the home tab. Levels points to the AES and analog output tabs and
        // home. Labels covers the ANALOG, MADI1 and AES output matrix patches, the bus routing
        // tab, and the AES, analog and bus output tabs.
        setTabIndexes(outputString, new ShowedTabKeys(DeviceTabNames.OUTPUT));
        setDetailsTabIndexes(outputString, muteString,
                new ShowedTabKeys(DeviceTabNames.OUTPUT),
                new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(outputString, levelsString,
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.AES),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.ANALOG),
                new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(outputString, busString,
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.BUS));
        setDetailsTabIndexes(outputString, labelsString,
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.OUTPUT, AndiamoPatchNames.Output.ANALOG),
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.OUTPUT, AndiamoPatchNames.Output.MADI1),
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.OUTPUT, AndiamoPatchNames.Output.AES),
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.BUS),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.AES),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.ANALOG),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.BUS));
        setDetailsTabIndexes(outputString, formatsString,
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.FORMATS));
    }

    @Override
    protected void setRouting()
    {
        // Six selector lists are fetched, and routing joins them in the order mode, AES, MADI,
        // analog, bus assign, bank.
        List<BooleanProperty> routing = new ArrayList<>(),
                aes = AndiamoSnapshotPropertiesUtils.getMatrixAES(virtualDeviceFX, scopeSetFX),
                mode = AndiamoSnapshotPropertiesUtils.getRoutingModeProperties(virtualDeviceFX, scopeSetFX),
                bank = AndiamoSnapshotPropertiesUtils.getComplexBankRouting(virtualDeviceFX, scopeSetFX),
                busAssign = AndiamoSnapshotPropertiesUtils.getRoutingBusAssign(virtualDeviceFX, scopeSetFX),
                analog = AndiamoSnapshotPropertiesUtils.getMatrixAnalog(virtualDeviceFX, scopeSetFX),
                madi = AndiamoSnapshotPropertiesUtils.getMatrixMadi(virtualDeviceFX, scopeSetFX);
        routing.addAll(mode);
        routing.addAll(aes);
        routing.addAll(madi);
        routing.addAll(analog);
        routing.addAll(busAssign);
        routing.addAll(bank);

        MultiBundle bundles = DirectoutBundle.getAllBundlesAbove();
        String routingString = bundles.getString("routing").toUpperCase(),
                modeString = bundles.getString("mode").toUpperCase(),
                bankString = bundles.getString("bank").toUpperCase(),
                busassignString = bundles.getString("bus_assign").toUpperCase(),
                analogString = bundles.getString("analog").toUpperCase();
        // "MADI" and "AES" are literals rather than bundle lookups, so they read the same in every
        // language. They must match the literals passed to setScopeDetailProperties and
        // setDetailsTabIndexes below.
        setScopeSetDetail(routingString, modeString, bankString, busassignString, analogString, "MADI", "AES");
        setScopeSetProperties(routingString, routing);
        setScopeDetailProperties(routingString, modeString, mode);
        setScopeDetailProperties(routingString, bankString, bank);
        setScopeDetailProperties(routingString, analogString, analog);
        setScopeDetailProperties(routingString, "MADI", madi);
        setScopeDetailProperties(routingString, "AES", aes);
        setScopeDetailProperties(routingString, busassignString, busAssign);

        setTabIndexes(routingString, new ShowedTabKeys(DeviceTabNames.ROUTING));
        setDetailsTabIndexes(routingString, modeString,
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MODE));
        setDetailsTabIndexes(routingString, bankString,
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.BANK));
        // The analog, MADI and AES details each open the matching output patch of the routing
        // matrix, while mode, bank and bus assign open their own routing tabs.
        setDetailsTabIndexes(routingString, analogString,
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.OUTPUT, AndiamoPatchNames.Output.ANALOG));
        setDetailsTabIndexes(routingString, "MADI",
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.OUTPUT, AndiamoPatchNames.Output.MADI1));
        setDetailsTabIndexes(routingString, "AES",
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.OUTPUT, AndiamoPatchNames.Output.AES));
        setDetailsTabIndexes(routingString, busassignString,
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.BUS));
    }
}
