/*
 * Declares which snapshot flags make up the input, output and routing scopes of a scope set for
 * this device. Each hook gathers BooleanProperty lists from AndiamoSnapshotPropertiesUtils for the
 * inherited virtualDeviceFX and scopeSetFX and joins them into one list per scope. It then
 * registers that list, each per-detail sublist, and the tab keys to show for the scope and for
 * each detail. The same localized upper-case name strings are passed as keys to every one of these
 * calls.
 */
package pro.alvetro.directout.device.andiamo2AD.gui.home.snapshot;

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

public class Andiamo2ADScopeSetPane extends AndiamoGeneralScopeSetPane {

    public Andiamo2ADScopeSetPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * The input scope holds levels first, then the labels of matrix inputs 0 and 1; the combined
     * list goes to the scope while each part also goes to its own detail.
     */
    protected void setInput() {
        List<BooleanProperty> input = new ArrayList<>();

        List<BooleanProperty> inLevel = AndiamoSnapshotPropertiesUtils.getInLevel(virtualDeviceFX, scopeSetFX);
        input.addAll(inLevel);

        List<BooleanProperty> labels = new ArrayList<>();
        labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(virtualDeviceFX, scopeSetFX, 0));
        labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(virtualDeviceFX, scopeSetFX, 1));
        input.addAll(labels);

        // Names are read from the bundle and upper-cased, and the same strings serve both as
        // display text and as keys for every following call.
        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        String inputString = bundle.getString("input").toUpperCase();
        String labelsString = bundle.getString("labels").toUpperCase();
        String levelsString = bundle.getString("levels").toUpperCase();
        setScopeSetDetail(inputString, new String[]{labelsString, levelsString});
        setScopeSetProperties(inputString, input);
        setScopeDetailProperties(inputString, levelsString, inLevel);
        setScopeDetailProperties(inputString, labelsString, labels);
        setTabIndexes(inputString,new ShowedTabKeys(DeviceTabNames.INPUT));
        // The levels detail gets two tab destinations, input and home, while the labels detail
        // below gets three: the matrix input pages for analog and MADI1, and the input tab.
        setDetailsTabIndexes(inputString, levelsString, new ShowedTabKeys(DeviceTabNames.INPUT), new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(inputString, labelsString, new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX,AndiamoPatchNames.INPUT,
                AndiamoPatchNames.Input.ANALOG), new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX,
                AndiamoPatchNames.INPUT, AndiamoPatchNames.Input.MADI1), new ShowedTabKeys(DeviceTabNames.INPUT));
    }

    protected void setOutput() {
        List<BooleanProperty> output = new ArrayList<>();

        List<BooleanProperty> outLabels = new ArrayList<>();
        // Only matrix output labels of index 1 are taken here, unlike the input side, which takes
        // indices 0 and 1.
        outLabels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixOutLabelsByIndex(virtualDeviceFX, scopeSetFX, 1));

        List<BooleanProperty> format = AndiamoSnapshotPropertiesUtils.getFormatProperties(virtualDeviceFX, scopeSetFX);
        output.addAll(format);
        output.addAll(outLabels);

        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        // out_caps is used as read, without upper-casing.
        String outputString = bundle.getString("out_caps");
        String labelsString = bundle.getString("labels").toUpperCase();
        String formatsString = bundle.getString("formats").toUpperCase();
        setScopeSetDetail(outputString, new String[]{labelsString, formatsString});
        setScopeSetProperties(outputString, output);
        setScopeDetailProperties(outputString, formatsString, format);
        setScopeDetailProperties(outputString, labelsString, outLabels);
        setTabIndexes(outputString, new ShowedTabKeys(DeviceTabNames.OUTPUT));
        setDetailsTabIndexes(outputString,  formatsString, new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.FORMATS));
        setDetailsTabIndexes(outputString,  labelsString, new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX,
                AndiamoPatchNames.OUTPUT,
                AndiamoPatchNames.Output.MADI1));
    }

    protected void setRouting() {
        List<BooleanProperty> routing = new ArrayList<>();

        // Routing joins the mode, MADI and bank flags in that order while the detail names list
        // mode, bank and MADI; each detail still receives its own list.
        List<BooleanProperty> mode = AndiamoSnapshotPropertiesUtils.getRoutingModeProperties(virtualDeviceFX, scopeSetFX);

        List<BooleanProperty> bank = AndiamoSnapshotPropertiesUtils.getSimpleBankRoutingProperties(virtualDeviceFX, scopeSetFX);

        List<BooleanProperty> madi = AndiamoSnapshotPropertiesUtils.getMatrixMadi(virtualDeviceFX, scopeSetFX);


        routing.addAll(mode);
        routing.addAll(madi);
        routing.addAll(bank);

        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        String routingString = bundle.getString("routing").toUpperCase();
        String modeString = bundle.getString("mode").toUpperCase();
        String bankString = bundle.getString("bank").toUpperCase();
        // MADI is a fixed literal rather than a bundle string, so it stays the same in every
        // language and must be spelled identically in the calls below.
        setScopeSetDetail(routingString, new String[]{ modeString, bankString, "MADI"});
        setScopeSetProperties(routingString, routing);
        setScopeDetailProperties(routingString, modeString, mode);
        setScopeDetailProperties(routingString, bankString, bank);
        setScopeDetailProperties(routingString, "MADI", madi);

        setTabIndexes(routingString, new ShowedTabKeys(DeviceTabNames.ROUTING));
        setDetailsTabIndexes(routingString,  modeString, new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MODE));
        setDetailsTabIndexes(routingString,  bankString, new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.BANK));
        // The MADI detail points to the matrix page for the MADI1 output.
        setDetailsTabIndexes(routingString,  "MADI", new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX,
                PatchNames.OUTPUT, AndiamoPatchNames.Output.MADI1));
    }

}
