/*
 * Builds the snapshot scope selector for an ExBox device. Each section (input, routing, output,
 * clock, settings and, on current firmware, EARS) gathers the device's snapshottable boolean flags
 * from the shared scope set, groups them into named detail rows, and maps the section and each row
 * to the device tabs they concern. The constructor reads the firmware string first, because that
 * result decides which settings layout is built and whether EARS appears. Sections are registered
 * through the inherited setScopeSet* and set*TabIndexes calls, and build() runs only after all of
 * them.
 */
package pro.alvetro.directout.device.exbox.gui.home.snapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.property.BooleanProperty;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.device.ShowedTabKeys;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.ScopeSetPane;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.key.PatchNames;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.directout.device.exbox.gui.ExBoxPatchNames;
import pro.alvetro.directout.device.exbox.gui.guicontrol.SampleRateAdapter;
import pro.alvetro.directout.device.exbox.gui.home.ExBoxTabNames;
import pro.alvetro.directout.device.exbox.redundancy.util.ExBoxEARSPortEnum;
import pro.alvetro.directout.device.exbox.util.ExBoxBundle;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.DirectOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.ComponentDomainElement;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

/**
 * ExBox scope pane whose whole content is assembled inside the constructor, so an instance is
 * complete as soon as it is constructed.
 */
public class ExBoxScopeSetPane extends ScopeSetPane {

    /**
     * Snapshot scope set of the device; every section asks it for the selectable boolean flags
     * tied to the device's domain properties.
     */
    protected final SnapshotScopeSetFX scopeSetFX;

    /**
     * Exposes the device that was handed to the superclass constructor.
     */
    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    /**
     * True when the firmware fits the legacy version pattern; it selects the settings layout with
     * a redundancy row and leaves out the EARS section.
     */
    private final boolean oldFWVersion;

    public ExBoxScopeSetPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        setPrefWidth(450);
        // Assigned before buildScopeSet() runs, since every section reads it.
        scopeSetFX = virtualDeviceFX.getSnapshotService().getScopeSetFX();
        // Plain firmware status value; for RAV devices it is replaced below by the version string
        // that includes the build part.
        String firmware = (String) virtualDeviceFX.getStatusProperty("firmware").getValue(String.class);
        String regex;
        // The device type string decides both where the firmware string comes from and which
        // pattern marks it as legacy.
        final boolean isRav = Objects.equals(virtualDeviceFX.getDeviceType(), "ExBox.RAV");

        if (isRav) {
            firmware = ExBoxController.getFirmwareWithBuild(virtualDeviceFX);
            // The RAV pattern accepts 1.3 to 1.6 with any number of numeric parts, or 1.7 followed
            // by parts made only of digits 0 to 8; for example "1.7.4" matches, while "1.7.9" and
            // "1.8" do not.
            regex = "^(1\\.[3-6](\\.\\d+)*)|(1\\.7(\\.[0-8]+)*)$";
        } else {
            // Other ExBox types count only 1.3 to 1.6 as legacy, so "1.6.2" is legacy and "1.7.0"
            // is current.
            regex = "^(1\\.[3-6](\\.\\d+)*)$";
        }

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(firmware);

        // matches() needs the whole string to fit one alternative, so a value such as "1.5.2-beta"
        // fails both and counts as current firmware.
        oldFWVersion = matcher.matches();

        // Runs last, once scopeSetFX and oldFWVersion are both assigned.
        buildScopeSet();

    }

    /**
     * Registers input, routing, output and clock, then one of the two settings layouts, and
     * finally calls the inherited build().
     */
    private void buildScopeSet() {
        setInput();
        setRouting();
        setOutput();
        setClock();

        // Legacy firmware gets the settings layout with a redundancy row; current firmware gets
        // general-only settings plus the EARS section.
        if (oldFWVersion) {
            setOldFWSettings();
        } else {
            setSettings();
            setEARS();
        }

        build();
    }
    /**
     * Groups the per-port EARS flags into SFP, BNC, SC and NET rows. The device properties are
     * numbered from 1 (earsPort1, earsPriority1, earsForce1 and so on), giving one triple per enum
     * constant.
     */
    private void setEARS() {
        ArrayList<BooleanProperty> ears = new ArrayList<>();
        ArrayList<BooleanProperty> sfp = new ArrayList<>();
        ArrayList<BooleanProperty> bnc = new ArrayList<>();
        ArrayList<BooleanProperty> sc = new ArrayList<>();
        ArrayList<BooleanProperty> net = new ArrayList<>();

        // The loop index is the enum code, so code 0 reads the properties with suffix 1; the
        // number of enum constants sets how many triples are read.
        for (int i = 0; i < ExBoxEARSPortEnum.values().length; i++) {
            ExBoxEARSPortEnum portEnum = ExBoxEARSPortEnum.fromCode(i);
            List<BooleanProperty> port = scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("earsPort" + (i+1)).getOrigin());
            List<BooleanProperty> priority = scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("earsPriority" + (i+1)).getOrigin());
            List<BooleanProperty> force = scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("earsForce" + (i+1)).getOrigin());

            // Each triple is appended in port, priority, force order to the row that fromCode
            // picks for that code.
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
                case NET:
                    net.addAll(port);
                    net.addAll(priority);
                    net.addAll(force);
            }
        }

        // The EARS aggregate is the four rows concatenated in SFP, BNC, SC, NET order, the same
        // order as the detail names declared below.
        ears.addAll(sfp);
        ears.addAll(bnc);
        ears.addAll(sc);
        ears.addAll(net);

        // Detail names are declared before any properties are attached to them, the same sequence
        // every section here follows.
        setScopeSetDetail("EARS", new String[]{"SFP", "BNC", "SC", "NET"});

        setScopeSetProperties("EARS", ears);
        setScopeDetailProperties("EARS", "SFP", sfp);
        setScopeDetailProperties("EARS", "BNC", bnc);
        setScopeDetailProperties("EARS", "SC", sc);
        setScopeDetailProperties("EARS", "NET", net);

        // All four rows open the same EARS tab.
        setDetailsTabIndexes("EARS", "SFP", new ShowedTabKeys(ExBoxTabNames.EARS));
        setDetailsTabIndexes("EARS", "BNC", new ShowedTabKeys(ExBoxTabNames.EARS));
        setDetailsTabIndexes("EARS", "SC", new ShowedTabKeys(ExBoxTabNames.EARS));
        setDetailsTabIndexes("EARS", "NET", new ShowedTabKeys(ExBoxTabNames.EARS));
    }

    /**
     * Settings for current firmware: only the uart flags are collected, forming the single general
     * row, so the section aggregate equals that row.
     */
    public  void setSettings() {
        List<BooleanProperty> settings = new ArrayList<>();
        Property uart = virtualDeviceFX.getProperty("uart").getOrigin();
        Property blds = virtualDeviceFX.getProperty("blds").getOrigin();
        Property forcechange = virtualDeviceFX.getProperty("forcechange").getOrigin();
        List<BooleanProperty> general = scopeSetFX.getAllSnapshottableBooleanProperties(uart);

        settings.addAll(general);

        // Captions come from the ExBox bundle and are upper-cased; each caption string is also the
        // key passed to every later call for this section.
        MultiBundle bundle = ExBoxBundle.getAllBundlesAbove();
        final String settingsString = bundle.getString("settings").toUpperCase();
        final String generalString = bundle.getString("general").toUpperCase();

        setScopeSetDetail(settingsString, new String[]{generalString});

        setScopeSetProperties(settingsString, settings);
        setScopeDetailProperties(settingsString, generalString, general);

        setTabIndexes(settingsString, new ShowedTabKeys(DeviceTabNames.SETTINGS));
        // Both the section and its general row open the Settings tab.
        setDetailsTabIndexes(settingsString, generalString, new ShowedTabKeys(DeviceTabNames.SETTINGS));
    }

    /**
     * Legacy settings layout: blds and forcechange flags form a REDUND row, uart flags a general
     * row, and the aggregate lists the redundancy flags first.
     */
    public void setOldFWSettings() {
        List<BooleanProperty> settings = new ArrayList<>();
        Property uart = virtualDeviceFX.getProperty("uart").getOrigin();
        Property blds = virtualDeviceFX.getProperty("blds").getOrigin();
        Property forcechange = virtualDeviceFX.getProperty("forcechange").getOrigin();
        List<BooleanProperty> redundancy = scopeSetFX.getAllSnapshottableBooleanProperties(blds, forcechange);
        List<BooleanProperty> general = scopeSetFX.getAllSnapshottableBooleanProperties(uart);

        settings.addAll(redundancy);
        settings.addAll(general);

        MultiBundle bundle = ExBoxBundle.getAllBundlesAbove();
        final String settingsString = bundle.getString("settings").toUpperCase();
        final String generalString = bundle.getString("general").toUpperCase();

        setScopeSetDetail(settingsString, new String[]{generalString, "REDUND"});

        setScopeSetProperties(settingsString, settings);
        setScopeDetailProperties(settingsString, generalString, general);
        setScopeDetailProperties(settingsString, "REDUND", redundancy);

        setTabIndexes(settingsString, new ShowedTabKeys(DeviceTabNames.SETTINGS));
        setDetailsTabIndexes(settingsString, generalString, new ShowedTabKeys(DeviceTabNames.SETTINGS));
        // The REDUND row opens the redundancy sub-tab inside Settings, not just the Settings tab.
        setDetailsTabIndexes(settingsString, "REDUND", new ShowedTabKeys(DeviceTabNames.SETTINGS, ExBoxTabNames.Settings.REDUNDANCY));
    }

    /**
     * Clock section with master, range and fast SRC rows; the master row joins the clockSource and
     * bncAsWck flags.
     */
    protected void setClock() {
        List<BooleanProperty> clock = new ArrayList<>();
        Property clockSource = virtualDeviceFX.getProperty("clockSource").getOrigin();
        Property bncAsWck = virtualDeviceFX.getProperty("bncAsWck").getOrigin();
        Property fastSRC = virtualDeviceFX.getProperty("fastSRC").getOrigin();
        // The sample-rate property is reached through SampleRateAdapter rather than looked up by
        // name, and its flags make up the range row.
        SampleRateAdapter sampleRateAdapter = new SampleRateAdapter(this.virtualDeviceFX);
        Property fs = sampleRateAdapter.getSampleRatePropertyFX().getOrigin();
        List<BooleanProperty> masterBase = scopeSetFX.getAllSnapshottableBooleanProperties(clockSource);
        // Appends to the list returned for clockSource, so masterBase holds clock source flags
        // first, then BNC word clock flags.
        masterBase.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(bncAsWck));
        List<BooleanProperty> range = scopeSetFX.getAllSnapshottableBooleanProperties(fs);
        List<BooleanProperty> fastSrcProperties = scopeSetFX.getAllSnapshottableBooleanProperties(fastSRC);

        // Aggregate order is master, range, fast SRC, the same as the detail names below.
        clock.addAll(masterBase);
        clock.addAll(range);
        clock.addAll(fastSrcProperties);

        MultiBundle bundle = ExBoxBundle.getAllBundlesAbove();
        final String clockString = bundle.getString("clock").toUpperCase();
        final String rangeString = bundle.getString("range").toUpperCase();
        final String masterString = bundle.getString("master").toUpperCase();
        // This caption is used as the bundle returns it, without upper-casing.
        final String fastSRCString = bundle.getString("fast_src");

        setScopeSetDetail(clockString, new String[]{masterString, rangeString, fastSRCString});

        setScopeSetProperties(clockString, clock);
        setScopeDetailProperties(clockString, masterString, masterBase);
        setScopeDetailProperties(clockString, rangeString, range);
        setScopeDetailProperties(clockString, fastSRCString, fastSrcProperties);

        // The section and all three rows open the Sync tab.
        setTabIndexes(clockString, new ShowedTabKeys(DeviceTabNames.SYNC));
        setDetailsTabIndexes(clockString, masterString, new ShowedTabKeys(DeviceTabNames.SYNC));
        setDetailsTabIndexes(clockString, rangeString, new ShowedTabKeys(DeviceTabNames.SYNC));
        setDetailsTabIndexes(clockString, fastSRCString, new ShowedTabKeys(DeviceTabNames.SYNC));
    }

    /**
     * Routing section: one row per output port type, each holding the patch-matrix flags for that
     * type's output channels.
     */
    private void setRouting() {
        List<BooleanProperty> routing = new ArrayList<>();
        List<ChannelTypeOutFX> channelTypeOutList = virtualDeviceFX.getChannelTypeOutList();
        // Positions 0 to 3 of the output type list are read as SFP, BNC, SC and NET; with fewer
        // than four entries get() throws IndexOutOfBoundsException.
        List<BooleanProperty> sfp = getMatrixPatches(channelTypeOutList.get(0).getCompleteChannelOutList());
        List<BooleanProperty> bnc = getMatrixPatches(channelTypeOutList.get(1).getCompleteChannelOutList());
        List<BooleanProperty> sc = getMatrixPatches(channelTypeOutList.get(2).getCompleteChannelOutList());
        List<BooleanProperty> network = getMatrixPatches(channelTypeOutList.get(3).getCompleteChannelOutList());

        routing.addAll(sfp);
        routing.addAll(bnc);
        routing.addAll(sc);
        routing.addAll(network);

        MultiBundle bundle = ExBoxBundle.getAllBundlesAbove();
        final String routingString = bundle.getString("routing").toUpperCase();

        setScopeSetDetail(routingString, new String[]{"SFP", "BNC", "SC", "NET"});

        // The aggregate holds all four rows in SFP, BNC, SC, NET order, matching the detail names.
        setScopeSetProperties(routingString, routing);
        setScopeDetailProperties(routingString, "SFP", sfp);
        setScopeDetailProperties(routingString, "BNC", bnc);
        setScopeDetailProperties(routingString, "SC", sc);
        setScopeDetailProperties(routingString, "NET", network);

        setTabIndexes(routingString, new ShowedTabKeys(DeviceTabNames.ROUTING));
        // Each row opens the output patch view of its own port inside Routing.
        setDetailsTabIndexes(routingString, "SFP", new ShowedTabKeys(DeviceTabNames.ROUTING, PatchNames.OUTPUT, ExBoxPatchNames.Output.SFP));
        setDetailsTabIndexes(routingString, "BNC", new ShowedTabKeys(DeviceTabNames.ROUTING, PatchNames.OUTPUT, ExBoxPatchNames.Output.BNC));
        setDetailsTabIndexes(routingString, "SC", new ShowedTabKeys(DeviceTabNames.ROUTING, PatchNames.OUTPUT, ExBoxPatchNames.Output.SC));
        setDetailsTabIndexes(routingString, "NET", new ShowedTabKeys(DeviceTabNames.ROUTING, PatchNames.OUTPUT, ExBoxPatchNames.Output.NET));
    }

    /**
     * Output section with port label, channel label and format rows.
     */
    private void setOutput() {
        List<BooleanProperty> output = new ArrayList<>();
        List<BooleanProperty> formats = getOutputProperties();
        List<BooleanProperty> channelLabels = getAllOutLabels();
        List<BooleanProperty> portLabels = getAllChannelTypeOutLabels();

        // Aggregate order is formats, port labels, channel labels, which differs from the detail
        // name order declared below; rows are attached by name, not by position.
        output.addAll(formats);
        output.addAll(portLabels);
        output.addAll(channelLabels);

        MultiBundle bundle = ExBoxBundle.getAllBundlesAbove();
        final String outputString = bundle.getString("out_caps").toUpperCase();
        final String portString = bundle.getString("port_labels").toUpperCase();
        final String formatsString = bundle.getString("formats").toUpperCase();
        final String channelString = bundle.getString("channel_labels").toUpperCase();

        setScopeSetDetail(outputString, new String[]{portString, channelString, formatsString});

        setScopeSetProperties(outputString, output);
        setScopeDetailProperties(outputString, formatsString, formats);
        setScopeDetailProperties(outputString, channelString, channelLabels);
        setScopeDetailProperties(outputString, portString, portLabels);

        // The section and its formats row open the Output tab.
        setTabIndexes(outputString, new ShowedTabKeys(DeviceTabNames.OUTPUT));
        setDetailsTabIndexes(outputString, formatsString, new ShowedTabKeys(DeviceTabNames.OUTPUT));
        // Port labels map to the Home tab, while channel labels map to all four output patch views
        // in Routing.
        setDetailsTabIndexes(outputString, portString, new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(outputString, channelString, new ShowedTabKeys(DeviceTabNames.ROUTING, PatchNames.OUTPUT, ExBoxPatchNames.Output.SFP), new ShowedTabKeys(DeviceTabNames.ROUTING, PatchNames.OUTPUT, ExBoxPatchNames.Output.BNC), new ShowedTabKeys(DeviceTabNames.ROUTING, PatchNames.OUTPUT, ExBoxPatchNames.Output.SC), new ShowedTabKeys(DeviceTabNames.ROUTING, PatchNames.OUTPUT, ExBoxPatchNames.Output.NET));
    }

    /**
     * Input section with port label and channel label rows; the section itself maps to the Routing
     * tab.
     */
    private void setInput() {
        List<BooleanProperty> input = new ArrayList<>();
        List<BooleanProperty> channelLabels = getAllInLabels();
        List<BooleanProperty> typeLabels = getAllChannelTypeInLabels();

        // Channel labels come before type labels in the aggregate, the reverse of the detail name
        // order.
        input.addAll(channelLabels);
        input.addAll(typeLabels);

        MultiBundle bundle = ExBoxBundle.getAllBundlesAbove();
        final String inputString = bundle.getString("input").toUpperCase();
        final String portString = bundle.getString("port_labels").toUpperCase();
        final String channelString = bundle.getString("channel_labels").toUpperCase();

        setScopeSetDetail(inputString, new String[]{portString, channelString});

        setScopeSetProperties(inputString, input);
        setScopeDetailProperties(inputString, channelString, channelLabels);
        setScopeDetailProperties(inputString, portString, typeLabels);

        setTabIndexes(inputString, new ShowedTabKeys(DeviceTabNames.ROUTING));
        // Channel labels map to the input patch view of each of the four ports.
        setDetailsTabIndexes(inputString, channelString, new ShowedTabKeys(DeviceTabNames.ROUTING, PatchNames.INPUT, ExBoxPatchNames.Output.SFP), new ShowedTabKeys(DeviceTabNames.ROUTING, PatchNames.INPUT, ExBoxPatchNames.Output.BNC), new ShowedTabKeys(DeviceTabNames.ROUTING, PatchNames.INPUT, ExBoxPatchNames.Output.SC), new ShowedTabKeys(DeviceTabNames.ROUTING, PatchNames.INPUT, ExBoxPatchNames.Output.NET));
        // Port labels, like the output ones, map to the Home tab.
        setDetailsTabIndexes(inputString, portString, new ShowedTabKeys(DeviceTabNames.HOME));
    }

    /**
     * Collects frame type and channel count flags for the SFP, BNC and SC transmit sides in one
     * call; NET has no entry here. The returned list forms the formats row.
     */
    protected List<BooleanProperty> getOutputProperties() {
        Property txSFPFrameType = virtualDeviceFX.getProperty("txSFPFrameType").getOrigin();
        Property txBNCFrameType = virtualDeviceFX.getProperty("txBNCFrameType").getOrigin();
        Property txSCFrameType = virtualDeviceFX.getProperty("txSCFrameType").getOrigin();
        Property txSFPChannelCount = virtualDeviceFX.getProperty("txSFPChannelCount").getOrigin();
        Property txBNCChannelCount = virtualDeviceFX.getProperty("txBNCChannelCount").getOrigin();
        Property txSCChannelCount = virtualDeviceFX.getProperty("txSCChannelCount").getOrigin();

        return scopeSetFX.getAllSnapshottableBooleanProperties(txBNCChannelCount, txSCChannelCount, txSFPChannelCount, txBNCFrameType, txSCFrameType, txSFPFrameType);
    }

    /**
     * Turns a channel list into its ordinals and asks the scope set for per-entry flags of the
     * DirectOut "patches" map, passing those ordinals as the entries to select.
     */
    private List<BooleanProperty> getMatrixPatches(List<ChannelOutFX> channels) {
        DirectOutFX directOut = virtualDeviceFX.getDirectOut();
        List<Integer> ints = new ArrayList<>();

        for (final ChannelOutFX outFX : channels) {
            ints.add(outFX.getOrdinal());
        }

        return scopeSetFX.getSnapshottableMapEntryGranularityBooleanProperty(directOut.getOrigin(), "patches", ints);
    }

    /**
     * Returns one label flag per input channel across the four port types, collected in SC, BNC,
     * SFP, NET order.
     */
    private List<BooleanProperty> getAllInLabels() {
        final List<ChannelInFX> channelIn = new ArrayList<>();
        final List<BooleanProperty> all = new ArrayList<>();

        // Positions 0 to 3 of the input type list are read as SFP, BNC, SC and NET, so the list
        // needs at least four entries.
        final ObservableList<ChannelInFX> sfp = ((ChannelTypeInFX) virtualDeviceFX.getChannelTypeInList().get(0)).getCompleteChannelInList();
        final ObservableList<ChannelInFX> bnc = ((ChannelTypeInFX) virtualDeviceFX.getChannelTypeInList().get(1)).getCompleteChannelInList();
        final ObservableList<ChannelInFX> sc = ((ChannelTypeInFX) virtualDeviceFX.getChannelTypeInList().get(2)).getCompleteChannelInList();
        final ObservableList<ChannelInFX> net = ((ChannelTypeInFX) virtualDeviceFX.getChannelTypeInList().get(3)).getCompleteChannelInList();

        channelIn.addAll(sc);
        channelIn.addAll(bnc);
        channelIn.addAll(sfp);
        channelIn.addAll(net);

        for (final ChannelInFX channelInFX : channelIn) {
            // Each flag covers only the "label" field of the channel's domain object.
            final BooleanProperty label = this.scopeSetFX.getSnapshottableBooleanProperty(channelInFX.getOrigin(), "label");
            all.add(label);
        }

        return all;
    }

    /**
     * Returns one label flag per output channel across the four port types, collected in SC, BNC,
     * SFP, NET order.
     */
    private List<BooleanProperty> getAllOutLabels() {
        final List<ChannelOutFX> channelOut = new ArrayList<>();
        final List<BooleanProperty> all = new ArrayList<>();

        final ObservableList<ChannelOutFX> sfp = ((ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList().get(0)).getCompleteChannelOutList();
        final ObservableList<ChannelOutFX> bnc = ((ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList().get(1)).getCompleteChannelOutList();
        final ObservableList<ChannelOutFX> sc = ((ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList().get(2)).getCompleteChannelOutList();
        final ObservableList<ChannelOutFX> net = ((ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList().get(3)).getCompleteChannelOutList();

        channelOut.addAll(sc);
        channelOut.addAll(bnc);
        channelOut.addAll(sfp);
        channelOut.addAll(net);

        for (final ChannelOutFX channelOutFX : channelOut) {
            // Each flag covers only the "label" field of the output channel's domain object.
            final BooleanProperty label = this.scopeSetFX.getSnapshottableBooleanProperty(channelOutFX.getOrigin(), "label");
            all.add(label);
        }

        return all;
    }

    /**
     * Returns one "name" flag per input port type, iterating the whole list, so every type present
     * is covered rather than a fixed four.
     */
    private List<BooleanProperty> getAllChannelTypeInLabels() {
        final List<BooleanProperty> all = new ArrayList<>();

        for (final ChannelTypeInFX channelTypeInFX : virtualDeviceFX.getChannelTypeInList()) {
            final BooleanProperty name = this.scopeSetFX.getSnapshottableBooleanProperty(channelTypeInFX.getOrigin(), "name");
            all.add(name);
        }
        return all;
    }

    /**
     * Returns one "name" flag per output port type, iterating the whole list, so every type
     * present is covered rather than a fixed four.
     */
    private List<BooleanProperty> getAllChannelTypeOutLabels() {
        final List<BooleanProperty> all = new ArrayList<>();

        for (final ChannelTypeOutFX channelTypeOutFX : virtualDeviceFX.getChannelTypeOutList()) {
            final BooleanProperty name = this.scopeSetFX.getSnapshottableBooleanProperty(channelTypeOutFX.getOrigin(), "name");
            all.add(name);
        }
        return all;
    }

}
