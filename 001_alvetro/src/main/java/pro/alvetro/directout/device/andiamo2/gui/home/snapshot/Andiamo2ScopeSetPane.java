/*
 * Defines which snapshot properties of an Andiamo 2 device fall under the output and input scopes
 * of a scope set, how those scopes split into named details, and which device tabs each detail is
 * linked to. Each override gathers BooleanProperty lists from AndiamoSnapshotPropertiesUtils for
 * the inherited virtualDeviceFX and scopeSetFX and joins them into one list for the whole scope.
 * It then registers the detail names, the full list, each detail's own list and the tab paths with
 * the base class. The localized bundle texts serve as the keys that tie these calls together, so
 * every call for a scope uses the same string variable.
 */
package pro.alvetro.directout.device.andiamo2.gui.home.snapshot;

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
import pro.alvetro.domain.tab.TabKey;

public class Andiamo2ScopeSetPane extends AndiamoGeneralScopeSetPane {


    public Andiamo2ScopeSetPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void setOutput() {

        List<BooleanProperty> output = new ArrayList<>();
        List<BooleanProperty> levels = new ArrayList<>();

        // Index 0 is passed for both output levels and mute, while the labels below are gathered
        // for indexes 0 and 1.
        List<BooleanProperty> allOutput = AndiamoSnapshotPropertiesUtils.getOutputChannelLevelsByIndex(virtualDeviceFX, scopeSetFX, 0);
        List<BooleanProperty> mute = AndiamoSnapshotPropertiesUtils.getMuteByIndex(virtualDeviceFX, scopeSetFX, 0);
        List<BooleanProperty> bus = AndiamoSnapshotPropertiesUtils.getSummingBusProperties(virtualDeviceFX, scopeSetFX);
        List<BooleanProperty> format = AndiamoSnapshotPropertiesUtils.getFormatProperties(virtualDeviceFX, scopeSetFX);

        List<BooleanProperty> outLabels = new ArrayList<>();
        // Labels for matrix output indexes 0 and 1 plus the bus assignment labels form the labels
        // detail. The five label tab paths below cover the analog and MADI1 matrix outputs, bus
        // routing and two output pages.
        outLabels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixOutLabelsByIndex(virtualDeviceFX, scopeSetFX, 0));
        outLabels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixOutLabelsByIndex(virtualDeviceFX, scopeSetFX, 1));
        outLabels.addAll(AndiamoSnapshotPropertiesUtils.getBusAssignLabels(virtualDeviceFX, scopeSetFX));


        levels.addAll(allOutput);
        output.addAll(outLabels);
        // The gain properties must be appended before levels is copied into output. Otherwise the
        // scope list would lack them while the levels detail still had them.
        levels.addAll(AndiamoSnapshotPropertiesUtils.getOutLevelGain(virtualDeviceFX, scopeSetFX));
        output.addAll(bus);
        output.addAll(format);
        output.addAll(levels);
        output.addAll(mute);

        // Only the labels, levels, formats and bus_levels texts are uppercased, using the default
        // locale; out_caps and mute_caps are used as stored.
        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        String outputString = bundle.getString("out_caps");
        String labelsString = bundle.getString("labels").toUpperCase();
        String levelsString = bundle.getString("levels").toUpperCase();
        String muteString = bundle.getString("mute_caps");
        String formatsString = bundle.getString("formats").toUpperCase();
        String buslevelsString = bundle.getString("bus_levels").toUpperCase();
        setScopeSetDetail(outputString, new String[]{labelsString, buslevelsString, levelsString, muteString, formatsString});
        setScopeSetProperties(outputString, output);
        setScopeDetailProperties(outputString, buslevelsString, bus);
        setScopeDetailProperties(outputString, formatsString, format);
        setScopeDetailProperties(outputString, labelsString, outLabels);
        setScopeDetailProperties(outputString, levelsString, levels);
        setScopeDetailProperties(outputString, muteString, mute);

        setTabIndexes(outputString, new ShowedTabKeys[]{new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT})});
        setDetailsTabIndexes(outputString, buslevelsString, new ShowedTabKeys[]{new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, AndiamoTabNames.Output.BUS})});
        setDetailsTabIndexes(outputString, formatsString, new ShowedTabKeys[]{new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, AndiamoTabNames.Output.FORMATS})});
        // Mute and levels each link to two tab paths, the output page and the home page.
        setDetailsTabIndexes(outputString, muteString, new ShowedTabKeys[]{new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT}), new ShowedTabKeys(new TabKey[]{DeviceTabNames.HOME})});
        setDetailsTabIndexes(outputString, labelsString, new ShowedTabKeys[]{
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.OUTPUT, AndiamoPatchNames.Output.ANALOG}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.OUTPUT, AndiamoPatchNames.Output.MADI1}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, AndiamoTabNames.Routing.BUS}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, AndiamoTabNames.Output.ANALOG}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT, AndiamoTabNames.Output.BUS})
        });
        setDetailsTabIndexes(outputString, levelsString, new ShowedTabKeys[]{new ShowedTabKeys(new TabKey[]{DeviceTabNames.OUTPUT}), new ShowedTabKeys(new TabKey[]{DeviceTabNames.HOME})});

    }


    @Override
    protected void setInput() {
        // Input follows the same pattern with two details: labels from matrix input indexes 0, 1
        // and 4, and the input levels. The scope list holds the labels first, then the levels.
        List<BooleanProperty> input = new ArrayList<>();
        List<BooleanProperty> labels = new ArrayList<>();
        List<BooleanProperty> level = AndiamoSnapshotPropertiesUtils.getInLevel(virtualDeviceFX, scopeSetFX);
        labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(virtualDeviceFX, scopeSetFX, 0));
        labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(virtualDeviceFX, scopeSetFX, 1));
        labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(virtualDeviceFX, scopeSetFX, 4));

        input.addAll(labels);
        input.addAll(level);
        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();

        // The input title is uppercased here, whereas the output title is taken as stored.
        String inputString = bundle.getString("input").toUpperCase();
        String labelsString = bundle.getString("labels").toUpperCase();
        String levelsString = bundle.getString("levels").toUpperCase();
        setScopeSetDetail(inputString, new String[]{labelsString, levelsString});
        setScopeSetProperties(inputString, input);
        setScopeDetailProperties(inputString, labelsString, labels);
        setScopeDetailProperties(inputString, levelsString, level);

        setTabIndexes(inputString, new ShowedTabKeys[]{new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT})});
        // The four label tab paths cover the analog, MADI1 and SUM input patches of the matrix,
        // plus the analog input page.
        setDetailsTabIndexes(inputString, labelsString, new ShowedTabKeys[]{
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.ANALOG}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.MADI1}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.SUM}),
                new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, AndiamoTabNames.Input.ANALOG})
        });
        setDetailsTabIndexes(inputString, levelsString, new ShowedTabKeys[]{new ShowedTabKeys(new TabKey[]{DeviceTabNames.INPUT, AndiamoTabNames.Input.ANALOG}), new ShowedTabKeys(new TabKey[]{DeviceTabNames.HOME})});

    }


}
