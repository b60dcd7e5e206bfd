/*
 * Builds a snapshot scope-set pane for the device with four scopes, ROUTING, OUTPUT, CLOCK and
 * EARS. Each scope is a total list of snapshottable boolean properties plus named detail lists,
 * and each detail is linked to the device tab it points to. The constructor stores the device's
 * SnapshotScopeSetFX, then runs the four scope builders in that order before calling the inherited
 * build(). Every builder looks up device properties by name, asks the scope set for their boolean
 * flags and keeps each group as its own list. It then registers the groups joined together as the
 * scope total, so the total follows the detail order.
 */
package pro.alvetro.directout.device.exbox.gui.home.snapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.presentation.device.ShowedTabKeys;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.ScopeSetPane;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.directout.device.exbox.gui.home.ExBoxTabNames;
import pro.alvetro.directout.device.exbox.redundancy.ExBoxSGEARSPortManagerFacade;
import pro.alvetro.directout.device.exbox.redundancy.util.ExBoxSGEARSPortEnum;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

public class ExBoxSGScopeSetPane extends ScopeSetPane {

    /**
     * Read by every scope builder, so it must be assigned before buildScopeSet runs.
     */
    private final SnapshotScopeSetFX scopeSetFX;

    public ExBoxSGScopeSetPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);

        setPrefWidth(450);

        // Assigned before buildScopeSet because the builders it calls read this field.
        scopeSetFX = virtualDeviceFX.getSnapshotService().getScopeSetFX();

        buildScopeSet();
    }

    private void buildScopeSet() {
        setRouting();
        setOutput();
        setClock();
        setEARS();

        // Runs only after all four scopes are registered.
        build();
    }

    private void setRouting() {

        List<BooleanProperty> routing = new ArrayList<>();

        // Takes the "source" value from each routing entry in list order, using the inherited
        // virtualDeviceFX field; positions 0 to 4 are then read as SFP, BNC, SC, SG LOW and SG UP.
        List<ValueFX> valueFX = virtualDeviceFX.getValuesMap().get("routing").stream()
                .map(stringValueFXMap -> stringValueFXMap.get("source"))
                .collect(Collectors.toList());

        // Indexes by position, so a routing list with fewer than five entries throws
        // IndexOutOfBoundsException here or at a later get.
        List<BooleanProperty> sfp = new ArrayList<>(
                scopeSetFX.getAllSnapshottableBooleanProperties(valueFX.get(0).getOrigin()));
        List<BooleanProperty> bnc = new ArrayList<>(
                scopeSetFX.getAllSnapshottableBooleanProperties(valueFX.get(1).getOrigin()));
        List<BooleanProperty> sc = new ArrayList<>(
                scopeSetFX.getAllSnapshottableBooleanProperties(valueFX.get(2).getOrigin()));
        List<BooleanProperty> sgLow = new ArrayList<>(
                scopeSetFX.getAllSnapshottableBooleanProperties(valueFX.get(3).getOrigin()));
        List<BooleanProperty> sgUp = new ArrayList<>(
                scopeSetFX.getAllSnapshottableBooleanProperties(valueFX.get(4).getOrigin()));

        // The total is built in the same order as the detail labels below, so SFP flags come first
        // and SG UP flags last.
        routing.addAll(sfp);
        routing.addAll(bnc);
        routing.addAll(sc);
        routing.addAll(sgLow);
        routing.addAll(sgUp);

        // The labels are matched to the lists only by the separate setScopeDetailProperties calls,
        // so a label added here needs its own detail and tab call too.
        setScopeSetDetail("ROUTING", "SFP", "BNC", "SC", "SG LOW", "SG UP");
        setScopeSetProperties("ROUTING", routing);

        setScopeDetailProperties("ROUTING", "SFP", sfp);
        setScopeDetailProperties("ROUTING", "BNC", bnc);
        setScopeDetailProperties("ROUTING", "SC", sc);
        setScopeDetailProperties("ROUTING", "SG LOW", sgLow);
        setScopeDetailProperties("ROUTING", "SG UP", sgUp);

        // Every routing detail opens the same ROUTING tab.
        setDetailsTabIndexes("ROUTING", "SFP", new ShowedTabKeys(DeviceTabNames.ROUTING));
        setDetailsTabIndexes("ROUTING", "BNC", new ShowedTabKeys(DeviceTabNames.ROUTING));
        setDetailsTabIndexes("ROUTING", "SC", new ShowedTabKeys(DeviceTabNames.ROUTING));
        setDetailsTabIndexes("ROUTING", "SG LOW", new ShowedTabKeys(DeviceTabNames.ROUTING));
        setDetailsTabIndexes("ROUTING", "SG UP", new ShowedTabKeys(DeviceTabNames.ROUTING));
    }

    private void setOutput() {
        Property txSFPFrameType = virtualDeviceFX.getProperty("txSFPFrameType").getOrigin();
        Property txBNCFrameType = virtualDeviceFX.getProperty("txBNCFrameType").getOrigin();
        Property txSCFrameType = virtualDeviceFX.getProperty("txSCFrameType").getOrigin();

        Property txSFPChannelCount = virtualDeviceFX.getProperty("txSFPChannelCount").getOrigin();
        Property txBNCChannelCount = virtualDeviceFX.getProperty("txBNCChannelCount").getOrigin();
        Property txSCChannelCount = virtualDeviceFX.getProperty("txSCChannelCount").getOrigin();

        List<BooleanProperty> output = new ArrayList<>();

        // Frame types of the three outputs are gathered into one detail, and channel counts into
        // another, rather than one detail per output.
        List<BooleanProperty> frameTypes = new ArrayList<>(scopeSetFX
                .getAllSnapshottableBooleanProperties(txSFPFrameType, txBNCFrameType, txSCFrameType));

        List<BooleanProperty> channelCounts = new ArrayList<>(scopeSetFX
                .getAllSnapshottableBooleanProperties(txSFPChannelCount, txBNCChannelCount, txSCChannelCount));

        output.addAll(frameTypes);
        output.addAll(channelCounts);

        // The scope total is frame-type flags followed by channel-count flags.
        setScopeSetDetail("OUTPUT", "FRAME TYPE", "CHANNEL COUNT");
        setScopeSetProperties("OUTPUT", output);

        setScopeDetailProperties("OUTPUT", "FRAME TYPE", frameTypes);
        setScopeDetailProperties("OUTPUT", "CHANNEL COUNT", channelCounts);

        setDetailsTabIndexes("OUTPUT", "FRAME TYPE", new ShowedTabKeys(DeviceTabNames.OUTPUT));
        setDetailsTabIndexes("OUTPUT", "CHANNEL COUNT", new ShowedTabKeys(DeviceTabNames.OUTPUT));
    }

    private void setClock() {
        List<BooleanProperty> clock = new ArrayList<>();

        Property clockSource = virtualDeviceFX.getProperty("clockSource").getOrigin();
        Property sampleRate = virtualDeviceFX.getProperty("sampleRate").getOrigin();
        Property bncAsWck = virtualDeviceFX.getProperty("bncAsWck").getOrigin();

        // MASTER groups the clock source with the BNC-as-word-clock flag, so both show as one
        // detail.
        List<BooleanProperty> master = new ArrayList<>(
                scopeSetFX.getAllSnapshottableBooleanProperties(clockSource));
        master.addAll(
                scopeSetFX.getAllSnapshottableBooleanProperties(bncAsWck));
        // Holds the sampleRate flags, registered below under the RANGE label.
        List<BooleanProperty> factor = new ArrayList<>(
                scopeSetFX.getAllSnapshottableBooleanProperties(sampleRate));

        clock.addAll(master);
        clock.addAll(factor);

        // Both clock details lead to the SYNC tab.
        setScopeSetDetail("CLOCK", "MASTER", "RANGE");
        setScopeSetProperties("CLOCK", clock);

        setScopeDetailProperties("CLOCK", "MASTER", master);
        setScopeDetailProperties("CLOCK", "RANGE", factor);

        setDetailsTabIndexes("CLOCK", "MASTER",
                new ShowedTabKeys(DeviceTabNames.SYNC));
        setDetailsTabIndexes("CLOCK", "RANGE",
                new ShowedTabKeys(DeviceTabNames.SYNC));
    }

    /**
     * Builds the EARS scope by sorting each port's flags into five groups according to the port
     * kind that its index maps to.
     */
    private void setEARS() {
        ArrayList<BooleanProperty> ears = new ArrayList<>();

        ArrayList<BooleanProperty> sfp = new ArrayList<>();
        ArrayList<BooleanProperty> bnc = new ArrayList<>();
        ArrayList<BooleanProperty> sc = new ArrayList<>();
        ArrayList<BooleanProperty> sgLow = new ArrayList<>();
        ArrayList<BooleanProperty> sgUp = new ArrayList<>();

        // Property names use a one-based suffix, so i = 0 reads earsPort1, earsPriority1 and
        // earsForce1.
        for (int i = 0; i < ExBoxSGEARSPortManagerFacade.NUM_EARS_PORTS; i++) {
            // The zero-based loop index is the code given to fromCode, so the kind of each port
            // comes from its position, not from its property name.
            ExBoxSGEARSPortEnum portEnum = ExBoxSGEARSPortEnum.fromCode(i);

            // For each port the three lists are looked up first and then appended to its group as
            // port, priority, force.
            List<BooleanProperty> port = scopeSetFX.getAllSnapshottableBooleanProperties(
                    virtualDeviceFX.getProperty("earsPort" + (i + 1)).getOrigin());

            List<BooleanProperty> priority = scopeSetFX.getAllSnapshottableBooleanProperties(
                    virtualDeviceFX.getProperty("earsPriority" + (i + 1)).getOrigin());

            List<BooleanProperty> force = scopeSetFX.getAllSnapshottableBooleanProperties(
                    virtualDeviceFX.getProperty("earsForce" + (i + 1)).getOrigin());

            // A constant not named in these cases adds nothing and its flags stay out of every
            // list.
            switch (portEnum) {
                case SFP:
                    sfp.addAll(port);
                    sfp.addAll(priority);
                    sfp.addAll(force);
                    break;
                case BNC:
                    bnc.addAll(port);
                    bnc.addAll(priority);
                    bnc.addAll(force);
                    break;
                case SC:
                    sc.addAll(port);
                    sc.addAll(priority);
                    sc.addAll(force);
                    break;
                // NET_LO ports fill the SG LOW group and NET_HI ports the SG UP group.
                case NET_LO:
                    sgLow.addAll(port);
                    sgLow.addAll(priority);
                    sgLow.addAll(force);
                    break;
                case NET_HI:
                    sgUp.addAll(port);
                    sgUp.addAll(priority);
                    sgUp.addAll(force);
                    break;
            }
        }

        // The total lists groups in detail-label order, not port-index order, so ports sharing a
        // kind sit together.
        ears.addAll(sfp);
        ears.addAll(bnc);
        ears.addAll(sc);
        ears.addAll(sgLow);
        ears.addAll(sgUp);

        // The detail labels match the ROUTING scope, but these lists hold EARS port, priority and
        // force flags.
        setScopeSetDetail("EARS", "SFP", "BNC", "SC", "SG LOW", "SG UP");
        setScopeSetProperties("EARS", ears);

        setScopeDetailProperties("EARS", "SFP", sfp);
        setScopeDetailProperties("EARS", "BNC", bnc);
        setScopeDetailProperties("EARS", "SC", sc);
        setScopeDetailProperties("EARS", "SG LOW", sgLow);
        setScopeDetailProperties("EARS", "SG UP", sgUp);

        // EARS details point to the device-specific EARS tab from ExBoxTabNames instead of a
        // DeviceTabNames entry.
        setDetailsTabIndexes("EARS", "SFP",
                new ShowedTabKeys(ExBoxTabNames.EARS));
        setDetailsTabIndexes("EARS", "BNC",
                new ShowedTabKeys(ExBoxTabNames.EARS));
        setDetailsTabIndexes("EARS", "SC",
                new ShowedTabKeys(ExBoxTabNames.EARS));
        setDetailsTabIndexes("EARS", "SG LOW",
                new ShowedTabKeys(ExBoxTabNames.EARS));
        setDetailsTabIndexes("EARS", "SG UP",
                new ShowedTabKeys(ExBoxTabNames.EARS));
    }
}
