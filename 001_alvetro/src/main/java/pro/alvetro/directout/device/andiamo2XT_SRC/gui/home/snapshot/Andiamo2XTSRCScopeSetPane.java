/*
 * Defines which snapshot properties belong to the Input, Routing and Output scopes of the 2XT SRC,
 * and which device tabs each scope and sub-scope shows. Each of the three overrides gathers
 * BooleanProperty lists from AndiamoSnapshotPropertiesUtils, using the inherited virtualDeviceFX
 * and scopeSetFX, and concatenates them into one list for the whole scope. It registers that list
 * plus one list for each detail. Scope and detail names are uppercased bundle strings or fixed
 * literals, and each one is reused as the key in every later call for that scope. Input SRC
 * settings are read through four device properties by getInAesProperties.
 */
package pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.snapshot;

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

public class Andiamo2XTSRCScopeSetPane extends AndiamoGeneralScopeSetPane {

    public Andiamo2XTSRCScopeSetPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void setInput() {

        // Holds every input property so the whole scope covers labels, levels and SRC together.
        // addAll keeps duplicates if the lists overlap.
        List<BooleanProperty> inputs = new ArrayList<>();


        List<BooleanProperty> src = getInAesProperties();
        List<BooleanProperty> inLevel = AndiamoSnapshotPropertiesUtils.getInLevel(virtualDeviceFX, scopeSetFX);
        List<BooleanProperty> labels = new ArrayList<>();
        // Matrix input labels are taken for indexes 0, 1, 3 and 4. Index 2 is not requested, so
        // its labels stay outside this scope.
        labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(virtualDeviceFX, scopeSetFX, 0));    //Analog
        labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(virtualDeviceFX, scopeSetFX, 1));    //Madi1
        labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(virtualDeviceFX, scopeSetFX, 3));    //AES
        labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(virtualDeviceFX, scopeSetFX, 4));    //Sum


        inputs.addAll(labels);
        inputs.addAll(inLevel);
        inputs.addAll(src);

        // The bundle is fetched once and reused for every name in this method.
        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();

        // These uppercased names serve as both display text and keys. SRC is a fixed literal
        // rather than a bundle entry, so it reads the same in every language.
        String inputString = bundle.getString("input").toUpperCase();
        String labelsString = bundle.getString("labels").toUpperCase();
        String levelsString = bundle.getString("levels").toUpperCase();

        // Declares the three detail names. The calls below pass the same strings, so each detail
        // receives its property list and its tabs.
        setScopeSetDetail(inputString, new String[]{labelsString, levelsString, "SRC"});

        setScopeSetProperties(inputString, inputs);
        setScopeDetailProperties(inputString, levelsString, inLevel);
        setScopeDetailProperties(inputString, "SRC", src);
        setScopeDetailProperties(inputString, labelsString, labels);

        setTabIndexes(inputString, new ShowedTabKeys(DeviceTabNames.INPUT));

        // Levels show the Analog input page and the Home tab.
        setDetailsTabIndexes(inputString, levelsString,
                new ShowedTabKeys(DeviceTabNames.INPUT, AndiamoTabNames.Input.ANALOG),
                new ShowedTabKeys(DeviceTabNames.HOME)
        );

        // Labels map to the four matrix input pages, matching the label indexes requested above,
        // and also to the AES and Analog input tabs.
        setDetailsTabIndexes(inputString, labelsString,
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.ANALOG),
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.MADI1),
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.AES),
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.SUM),
                new ShowedTabKeys(DeviceTabNames.INPUT, AndiamoTabNames.Input.AES),
                new ShowedTabKeys(DeviceTabNames.INPUT, AndiamoTabNames.Input.ANALOG));

        // SRC opens only the AES input tab.
        setDetailsTabIndexes(inputString, "SRC", new ShowedTabKeys(DeviceTabNames.INPUT, AndiamoTabNames.Input.AES));

    }

    @Override
    protected void setRouting() {

        // The order here is mode, MADI, AES, analog, bus assign, then bank. It sets only the order
        // of the combined list, not the order of the detail names.
        List<BooleanProperty> routing = new ArrayList<>();

        List<BooleanProperty> mode = AndiamoSnapshotPropertiesUtils.getRoutingModeProperties(virtualDeviceFX, scopeSetFX);
        List<BooleanProperty> bank = AndiamoSnapshotPropertiesUtils.getComplexBankRouting(virtualDeviceFX, scopeSetFX);
        List<BooleanProperty> busAssign = AndiamoSnapshotPropertiesUtils.getRoutingBusAssign(virtualDeviceFX, scopeSetFX);

        // MATRIX
        List<BooleanProperty> analog = AndiamoSnapshotPropertiesUtils.getMatrixAnalog(virtualDeviceFX, scopeSetFX);
        // The matrix lists cover the output side only. Their tabs below are the Analog, MADI1 and
        // AES output pages.
        List<BooleanProperty> madi = AndiamoSnapshotPropertiesUtils.getMatrixMadi(virtualDeviceFX, scopeSetFX);
        List<BooleanProperty> aes = AndiamoSnapshotPropertiesUtils.getMatrixAES(virtualDeviceFX, scopeSetFX);

        routing.addAll(mode);
        routing.addAll(madi);
        routing.addAll(aes);
        routing.addAll(analog);
        routing.addAll(busAssign);
        routing.addAll(bank);

        MultiBundle bundles = DirectoutBundle.getAllBundlesAbove();

        String routingString = bundles.getString("routing").toUpperCase();
        String modeString = bundles.getString("mode").toUpperCase();
        String bankString = bundles.getString("bank").toUpperCase();
        String busassignString = bundles.getString("bus_assign").toUpperCase();
        String analogString = bundles.getString("analog").toUpperCase();

        // MADI and AES are fixed literals, while the other four names come from the bundle.
        setScopeSetDetail(routingString, new String[]{modeString, bankString, busassignString, analogString, "MADI", "AES"});

        // The full routing list is registered first, then each detail with its own list. Bus
        // assign is registered last even though it is declared third.
        setScopeSetProperties(routingString, routing);
        setScopeDetailProperties(routingString, modeString, mode);
        setScopeDetailProperties(routingString, bankString, bank);
        setScopeDetailProperties(routingString, analogString, analog);
        setScopeDetailProperties(routingString, "MADI", madi);
        setScopeDetailProperties(routingString, "AES", aes);
        setScopeDetailProperties(routingString, busassignString, busAssign);

        // The routing scope as a whole maps to the Routing tab, while each detail below maps to a
        // page within it.
        setTabIndexes(routingString, new ShowedTabKeys(DeviceTabNames.ROUTING));

        setDetailsTabIndexes(routingString, modeString,
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MODE));

        setDetailsTabIndexes(routingString, bankString,
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.BANK));

        setDetailsTabIndexes(routingString, analogString,
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.OUTPUT, AndiamoPatchNames.Output.ANALOG));

        // The MADI detail opens only the MADI1 output page.
        setDetailsTabIndexes(routingString, "MADI",
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.OUTPUT, AndiamoPatchNames.Output.MADI1));

        setDetailsTabIndexes(routingString, "AES",
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.OUTPUT, AndiamoPatchNames.Output.AES));

        setDetailsTabIndexes(routingString, busassignString,
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.BUS));
    }

    @Override
    protected void setOutput() {

        List<BooleanProperty> output = new ArrayList<>();
        // Levels merge per-channel output levels with output gain into a single detail.
        List<BooleanProperty> levels = new ArrayList<>();

        List<BooleanProperty> allOutput = AndiamoSnapshotPropertiesUtils.getAllOutputChannelsLevelProperties(virtualDeviceFX, scopeSetFX);
        List<BooleanProperty> mute = AndiamoSnapshotPropertiesUtils.getAllMutes(virtualDeviceFX, scopeSetFX);
        List<BooleanProperty> bus = AndiamoSnapshotPropertiesUtils.getSummingBusProperties(virtualDeviceFX, scopeSetFX);
        List<BooleanProperty> format = AndiamoSnapshotPropertiesUtils.getFormatProperties(virtualDeviceFX, scopeSetFX);

        List<BooleanProperty> outLabels = new ArrayList<>();
        // Output labels use indexes 0, 1 and 3 and add the bus assign labels. Unlike the input
        // scope, no index 4 is read.
        outLabels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixOutLabelsByIndex(virtualDeviceFX, scopeSetFX, 0)); //analog
        outLabels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixOutLabelsByIndex(virtualDeviceFX, scopeSetFX, 1)); //madi1
        outLabels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixOutLabelsByIndex(virtualDeviceFX, scopeSetFX, 3)); //aes
        outLabels.addAll(AndiamoSnapshotPropertiesUtils.getBusAssignLabels(virtualDeviceFX, scopeSetFX));

        levels.addAll(allOutput);
        levels.addAll(AndiamoSnapshotPropertiesUtils.getOutLevelGain(virtualDeviceFX, scopeSetFX));

        // The combined order is bus, labels, formats, levels, then mute.
        output.addAll(bus);
        output.addAll(outLabels);
        output.addAll(format);
        output.addAll(levels);
        output.addAll(mute);

        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();

        // out_caps and mute_caps are used exactly as the bundle returns them, while the other
        // names are uppercased here.
        String outputString = bundle.getString("out_caps");
        String labelsString = bundle.getString("labels").toUpperCase();
        String levelsString = bundle.getString("levels").toUpperCase();
        String muteString = bundle.getString("mute_caps");
        String formatsString = bundle.getString("formats").toUpperCase();
        String busString = bundle.getString("bus_levels").toUpperCase();

        setScopeSetDetail(outputString, new String[]{labelsString, busString, levelsString, muteString, formatsString});

        setScopeSetProperties(outputString, output);
        setScopeDetailProperties(outputString, busString, bus);
        setScopeDetailProperties(outputString, labelsString, outLabels);
        setScopeDetailProperties(outputString, formatsString, format);
        setScopeDetailProperties(outputString, levelsString, levels);
        setScopeDetailProperties(outputString, muteString, mute);

        setTabIndexes(outputString, new ShowedTabKeys(DeviceTabNames.OUTPUT));

        // Mute shows the Output tab and Home, just as input levels show an input page and Home.
        setDetailsTabIndexes(outputString, muteString,
                new ShowedTabKeys(DeviceTabNames.OUTPUT),
                new ShowedTabKeys(DeviceTabNames.HOME));

        setDetailsTabIndexes(outputString, levelsString,
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.AES),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.ANALOG),
                new ShowedTabKeys(DeviceTabNames.HOME));

        setDetailsTabIndexes(outputString, busString,
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.BUS)
        );

        // Labels map to seven tab keys: three matrix output pages, bus routing, and the AES,
        // Analog and Bus output tabs.
        setDetailsTabIndexes(outputString, labelsString,
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.OUTPUT, AndiamoPatchNames.Output.ANALOG),
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.OUTPUT, AndiamoPatchNames.Output.MADI1),
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.OUTPUT, AndiamoPatchNames.Output.AES),
                new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.BUS),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.AES),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.ANALOG),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.BUS)
        );

        // Formats show only the Formats output page.
        setDetailsTabIndexes(outputString, formatsString,
                new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.FORMATS)
        );
    }


    /**
     * Collects the settings behind SRC0108, SRC0916, SRC1724 and SRC2532, which the SRC detail
     * shows on the AES input tab. Each name is resolved to its origin Property, and scopeSetFX is
     * asked for the snapshottable BooleanProperty entries of those four. Each named property must
     * exist, since getOrigin is called on the lookup result without a check.
     */
    private List<BooleanProperty> getInAesProperties() {

        Property src0108 = virtualDeviceFX.getProperty("SRC0108").getOrigin();
        Property src0916 = virtualDeviceFX.getProperty("SRC0916").getOrigin();
        Property src1724 = virtualDeviceFX.getProperty("SRC1724").getOrigin();
        Property src2532 = virtualDeviceFX.getProperty("SRC2532").getOrigin();

        List<BooleanProperty> all = this.scopeSetFX.getAllSnapshottableBooleanProperties(src0108, src0916, src1724, src2532);
        return all;

    }

}
