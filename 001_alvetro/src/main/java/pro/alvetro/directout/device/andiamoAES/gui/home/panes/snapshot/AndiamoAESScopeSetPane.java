/*
 * Defines the three snapshot scopes for Andiamo.AES: input, output and routing. Each method
 * collects BooleanProperty lists from AndiamoSnapshotPropertiesUtils for the device and the scope
 * set, registers the scope under a localised name together with its detail names, binds the whole
 * list to the scope and each sublist to its detail, and then maps the scope and each detail to the
 * tab path to show. The scope and detail strings act as keys, so one entry must use the same
 * string in every call.
 */
package pro.alvetro.directout.device.andiamoAES.gui.home.panes.snapshot;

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

public class AndiamoAESScopeSetPane extends AndiamoGeneralScopeSetPane {

    public AndiamoAESScopeSetPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * The input scope holds only matrix input labels, taken for matrix indexes 0, 1 and 2 in that
     * order. The three tab paths given to setDetailsTabIndexes follow the same order: AES DW, AES
     * UP, MADI1.
     */
    @Override
    protected void setInput() {

        List<BooleanProperty> input = new ArrayList<>();

        List<BooleanProperty> labels = new ArrayList<>();

        labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(virtualDeviceFX, scopeSetFX, 0));
        labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(virtualDeviceFX, scopeSetFX, 1));
        labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(virtualDeviceFX, scopeSetFX, 2));

        // input holds the same property objects as labels, so the whole INPUT scope and its LABELS
        // detail switch exactly the same entries.
        input.addAll(labels);

        // Each string is looked up once and reused in every call below, which keeps the scope and
        // detail keys identical.
        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();

        String inputString = bundle.getString("input").toUpperCase();
        String labelsString = bundle.getString("labels").toUpperCase();

        setScopeSetDetail(inputString, labelsString);

        setScopeSetProperties(inputString, input);

        setScopeDetailProperties(inputString, labelsString, labels);

        // Selecting the input scope shows the routing matrix tab. Its labels detail lists one
        // input patch path for each matrix index.
        setTabIndexes(inputString, new ShowedTabKeys(
                DeviceTabNames.ROUTING,
                AndiamoTabNames.Routing.MATRIX
        ));

        setDetailsTabIndexes(inputString,labelsString,
                new ShowedTabKeys(
                    DeviceTabNames.ROUTING,
                    AndiamoTabNames.Routing.MATRIX,
                    PatchNames.INPUT,
                    AndiamoPatchNames.Input.AES_DW),
                new ShowedTabKeys(
                        DeviceTabNames.ROUTING,
                        AndiamoTabNames.Routing.MATRIX,
                        PatchNames.INPUT,
                        AndiamoPatchNames.Input.AES_UP),
                new ShowedTabKeys(
                        DeviceTabNames.ROUTING,
                        AndiamoTabNames.Routing.MATRIX,
                        PatchNames.INPUT,
                        AndiamoPatchNames.Input.MADI1)
                );
    }

    /**
     * Output combines the matrix output labels for indexes 0 to 2 with the format properties. The
     * output list holds the labels first and then the formats.
     */
    @Override
    protected void setOutput() {

        List<BooleanProperty> output = new ArrayList<>();

        List<BooleanProperty> format = AndiamoSnapshotPropertiesUtils.getFormatProperties(this.virtualDeviceFX, this.scopeSetFX);

        List<BooleanProperty> labels = new ArrayList<>();

        labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixOutLabelsByIndex(virtualDeviceFX, scopeSetFX, 0));
        labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixOutLabelsByIndex(virtualDeviceFX, scopeSetFX, 1));
        labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixOutLabelsByIndex(virtualDeviceFX, scopeSetFX, 2));

        output.addAll(labels);
        output.addAll(format);

        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();

        // out_caps is used as stored, without toUpperCase, unlike the other strings.
        String outputString = bundle.getString("out_caps");
        String labelsString = bundle.getString("labels").toUpperCase();
        String formatsString = bundle.getString("formats").toUpperCase();

        // The detail names given here, labels and formats, are the keys reused by the tab and
        // property calls below.
        setScopeSetDetail(outputString, labelsString, formatsString);

        setScopeSetProperties(outputString, output);

        setTabIndexes(outputString,
                new ShowedTabKeys(
                        DeviceTabNames.OUTPUT
                ));
        // The formats detail opens the output formats tab. The labels detail opens the matrix
        // output patch for AES DW, AES UP and MADI1, matching label indexes 0, 1 and 2.
        setDetailsTabIndexes(outputString, formatsString,
                new ShowedTabKeys(
                        DeviceTabNames.OUTPUT,
                        AndiamoTabNames.Output.FORMATS
                ));
        setDetailsTabIndexes(outputString, labelsString,
                new ShowedTabKeys(
                        DeviceTabNames.ROUTING,
                        AndiamoTabNames.Routing.MATRIX,
                        PatchNames.OUTPUT,
                        AndiamoPatchNames.Output.AES_DW),
                new ShowedTabKeys(
                        DeviceTabNames.ROUTING,
                        AndiamoTabNames.Routing.MATRIX,
                        PatchNames.OUTPUT,
                        AndiamoPatchNames.Output.AES_UP),
                new ShowedTabKeys(
                        DeviceTabNames.ROUTING,
                        AndiamoTabNames.Routing.MATRIX,
                        PatchNames.OUTPUT,
                        AndiamoPatchNames.Output.MADI1)
                );

        // Each detail is bound to its own sublist, while the output scope above was given both.
        setScopeDetailProperties(outputString, formatsString, format);
        setScopeDetailProperties(outputString, labelsString, labels);
    }

    /**
     * Routing collects the mode and bank properties plus matrix channels by index: 0 goes to AES
     * DW, 1 to AES UP, and 2 and 3 together form MADI.
     */
    @Override
    protected void setRouting() {

        List<BooleanProperty> routing = new ArrayList<>();
        List<BooleanProperty> madi = new ArrayList<>();

        MultiBundle bundles = DirectoutBundle.getAllBundlesAbove();

        String routingString = bundles.getString("routing").toUpperCase();
        String modeString = bundles.getString("mode").toUpperCase();
        String bankString = bundles.getString("bank").toUpperCase();

        madi.addAll(AndiamoSnapshotPropertiesUtils.getMatrixChannelByIndex(virtualDeviceFX, scopeSetFX, 2));
        madi.addAll(AndiamoSnapshotPropertiesUtils.getMatrixChannelByIndex(virtualDeviceFX, scopeSetFX, 3));

        List<BooleanProperty> aesUp = AndiamoSnapshotPropertiesUtils.getMatrixChannelByIndex(virtualDeviceFX, scopeSetFX, 1);
        List<BooleanProperty> aesDw = AndiamoSnapshotPropertiesUtils.getMatrixChannelByIndex(virtualDeviceFX, scopeSetFX, 0);

        List<BooleanProperty> mode = AndiamoSnapshotPropertiesUtils.getRoutingModeProperties(this.virtualDeviceFX, this.scopeSetFX);

        List<BooleanProperty> bank = AndiamoSnapshotPropertiesUtils.getComplexBankRouting(this.virtualDeviceFX, this.scopeSetFX);

        // The combined scope list runs in this order: mode, MADI, AES DW, AES UP, bank.
        routing.addAll(mode);
        routing.addAll(madi);
        routing.addAll(aesDw);
        routing.addAll(aesUp);
        routing.addAll(bank);

        // AES DW, AES UP and MADI are literal keys, not bundle lookups, so each must be spelled
        // the same way in setScopeDetailProperties and setDetailsTabIndexes below.
        setScopeSetDetail(routingString, modeString, bankString, "AES DW", "AES UP", "MADI");

        setScopeSetProperties(routingString, routing);

        // Each detail is bound only to its own sublist; MADI gets the channels of both index 2 and
        // index 3.
        setScopeDetailProperties(routingString, modeString, mode);
        setScopeDetailProperties(routingString, bankString, bank);
        setScopeDetailProperties(routingString, "AES UP", aesUp);
        setScopeDetailProperties(routingString, "AES DW", aesDw);
        setScopeDetailProperties(routingString, "MADI", madi);

        setTabIndexes(routingString,
                new ShowedTabKeys(
                        DeviceTabNames.ROUTING
                ));
        // Mode and bank open their own routing tabs. The three matrix details open the routing
        // matrix input patch for their source.
        setDetailsTabIndexes(routingString, modeString,
                new ShowedTabKeys(
                        DeviceTabNames.ROUTING,
                        AndiamoTabNames.Routing.MODE
                ));
        setDetailsTabIndexes(routingString, bankString,
                new ShowedTabKeys(
                        DeviceTabNames.ROUTING,
                        AndiamoTabNames.Routing.BANK
                ));
        setDetailsTabIndexes(routingString, "MADI",
                new ShowedTabKeys(
                        DeviceTabNames.ROUTING,
                        AndiamoTabNames.Routing.MATRIX,
                        PatchNames.INPUT,
                        AndiamoPatchNames.Input.MADI1
                ));
        setDetailsTabIndexes(routingString, "AES DW",
                new ShowedTabKeys(
                        DeviceTabNames.ROUTING,
                        AndiamoTabNames.Routing.MATRIX,
                        PatchNames.INPUT,
                        AndiamoPatchNames.Input.AES_DW
                ));
        setDetailsTabIndexes(routingString, "AES UP",
                new ShowedTabKeys(
                        DeviceTabNames.ROUTING,
                        AndiamoTabNames.Routing.MATRIX,
                        PatchNames.INPUT,
                        AndiamoPatchNames.Input.AES_UP
                ));
    }
}
