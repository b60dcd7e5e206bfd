/*
 * Builds the device's snapshot scope pane by sorting its snapshottable BooleanProperty flags into
 * six sections: input, routing, output, monitor, clock and settings. Each section follows one
 * pattern. It collects per-detail lists from Ma2chBoxUtils helpers or from
 * scopeSetFX.getAllSnapshottableBooleanProperties and joins them into one section list. It then
 * passes the section title, its detail names, the section list, each detail list and the linked
 * tabs to the inherited ScopeSetPane setters. Titles and most detail names are upper-cased bundle
 * strings that serve as the keys tying those setter calls together. scopeSetFX must be set before
 * init runs, and build is called once all six sections are registered.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.home;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.presentation.device.ShowedTabKeys;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.ScopeSetPane;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.key.PatchNames;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.device.ma2chboxxl.gui.Ma2chBoxPatchNames;
import pro.alvetro.directout.device.ma2chboxxl.gui.Ma2chBoxTabNames;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.utility.Ma2chBoxBundle;
import pro.alvetro.directout.device.ma2chboxxl.utils.Ma2chBoxUtils;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

/**
 * virtualDeviceFX, used by every section, is not declared here: it comes from ScopeSetPane and is
 * supplied through the super constructor.
 */
public class Ma2chBoxScopeSetPane extends ScopeSetPane {

    /**
     * The snapshot service's scope set; sections ask it for the BooleanProperty flags behind a
     * given device Property, and the label helpers also receive it.
     */
    private final SnapshotScopeSetFX scopeSetFX;
    
    public Ma2chBoxScopeSetPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        // This assignment has to precede the init call below, because every section method reads
        // scopeSetFX; super has already run, so virtualDeviceFX is usable here.
        scopeSetFX=virtualDeviceFX.getSnapshotService().getScopeSetFX();
        setPrefWidth(435.0d);
        init();
    }

    /**
     * Each set method registers one complete section through the inherited setters, and build
     * comes last so it runs after all six have supplied their titles, lists and tab keys.
     */
    private void init() {
        setInput();
        setRouting();
        setOutput();
        setMonitor();
        setClock();
        setSettings();
        build();
    }

    /**
     * Input section: channel labels and editable port labels of the inputs, each its own detail,
     * both opening routing tabs.
     */
    private void setInput() {
        List<BooleanProperty> input = new ArrayList<>();
        List<BooleanProperty> inLabels = Ma2chBoxUtils.getAllInLabels(virtualDeviceFX,scopeSetFX);
        List<BooleanProperty> portLabels = Ma2chBoxUtils.getAllEditablePortInLabels(virtualDeviceFX,scopeSetFX);
        // The section list is input labels followed by port labels, so it holds exactly the two
        // detail lists' elements.
        input.addAll(inLabels);
        input.addAll(portLabels);
        MultiBundle bundle=Ma2chBoxBundle.getAllBundlesAbove();
        // Upper-casing is repeated for every key, so the same string reaches setScopeSetDetail and
        // the later detail calls; a different case would make them distinct keys.
        String inputString=bundle.getString("input").toUpperCase();
        String portString=bundle.getString("port_labels").toUpperCase();
        String channelString=bundle.getString("channel_labels").toUpperCase();
        // Detail names declared here must match the second argument of setScopeDetailProperties
        // and setDetailsTabIndexes below, or those lists and tabs attach to an undeclared detail.
        setScopeSetDetail(inputString, new String[] {channelString, portString});
        setScopeSetProperties(inputString, input);
        setScopeDetailProperties(inputString,channelString,inLabels);
        setScopeDetailProperties(inputString,portString,portLabels);
        setTabIndexes(inputString, new ShowedTabKeys[] {new ShowedTabKeys(DeviceTabNames.ROUTING, Ma2chBoxTabNames.Routing.MATRIX)});
        // Channel labels point at the four input patch views of the routing matrix, while port
        // labels point only at the routing PORT tab.
        setDetailsTabIndexes(inputString,channelString,new ShowedTabKeys[] {
                new ShowedTabKeys(DeviceTabNames.ROUTING, Ma2chBoxTabNames.Routing.MATRIX,PatchNames.INPUT,Ma2chBoxPatchNames.Input.SC),
                new ShowedTabKeys(DeviceTabNames.ROUTING, Ma2chBoxTabNames.Routing.MATRIX,PatchNames.INPUT,Ma2chBoxPatchNames.Input.BNC),
                new ShowedTabKeys(DeviceTabNames.ROUTING, Ma2chBoxTabNames.Routing.MATRIX,PatchNames.INPUT,Ma2chBoxPatchNames.Input.SFP),
                new ShowedTabKeys(DeviceTabNames.ROUTING, Ma2chBoxTabNames.Routing.MATRIX,PatchNames.INPUT,Ma2chBoxPatchNames.Input.AES)});
        setDetailsTabIndexes(inputString,portString,new ShowedTabKeys[] { new ShowedTabKeys(DeviceTabNames.ROUTING, Ma2chBoxTabNames.Routing.PORT)});

    }
    
    /**
     * Monitor section: for the AES, phones and line outputs it joins their matrix patches with the
     * level, stereo and source flags of that output.
     */
    private void setMonitor() {
        List<BooleanProperty> monitor = new ArrayList<>();
        // Channel type outputs 3, 4 and 5 are treated as AES, phones and line, and the same
        // indices feed the fader and mute helpers further down; the cast throws if an entry is not
        // a ChannelTypeOutFX.
        List<BooleanProperty> matrixAES = Ma2chBoxUtils.getMatrixPatches(virtualDeviceFX,((ChannelTypeOutFX)virtualDeviceFX.getChannelTypeOutList().get(3)).getCompleteChannelOutList());
        List<BooleanProperty> matrixPhones = Ma2chBoxUtils.getMatrixPatches(virtualDeviceFX,((ChannelTypeOutFX)virtualDeviceFX.getChannelTypeOutList().get(4)).getCompleteChannelOutList());
        List<BooleanProperty> matrixLine = Ma2chBoxUtils.getMatrixPatches(virtualDeviceFX,((ChannelTypeOutFX)virtualDeviceFX.getChannelTypeOutList().get(5)).getCompleteChannelOutList());
        List<BooleanProperty> phonesProps = new ArrayList<>();
        List<BooleanProperty> lineProps = new ArrayList<>();
        List<BooleanProperty> aesProps = new ArrayList<>();
        // Each name is looked up on the device and reduced to its origin Property, which is the
        // form getAllSnapshottableBooleanProperties takes.
        Property phonesStereo = virtualDeviceFX.getProperty("phonesStereo").getOrigin();
        Property monoStereo = virtualDeviceFX.getProperty("monoStereo").getOrigin();
        Property phonesSource = virtualDeviceFX.getProperty("cPhonesSource").getOrigin();
        Property channel = virtualDeviceFX.getProperty("cChannel").getOrigin();
        List<BooleanProperty> allPhonesSource = scopeSetFX.getAllSnapshottableBooleanProperties(phonesSource);
        List<BooleanProperty> allPhonesStereo = scopeSetFX.getAllSnapshottableBooleanProperties(phonesStereo);
        List<BooleanProperty> allChannel = scopeSetFX.getAllSnapshottableBooleanProperties(channel);
        List<BooleanProperty> allMono = scopeSetFX.getAllSnapshottableBooleanProperties(monoStereo);
        // Index 4 matches the phones output type read above; only the first flag of mutes and
        // outLevels is used below.
        List<BooleanProperty> mutes = Ma2chBoxUtils.getMuteByIndex(virtualDeviceFX,scopeSetFX,4);
        List<BooleanProperty> outLevels = Ma2chBoxUtils.getOutputChannelLevelsByIndex(virtualDeviceFX,scopeSetFX,4);
        Property lineStereo = virtualDeviceFX.getProperty("lineStereo").getOrigin();
        Property lineOutputLevel = virtualDeviceFX.getProperty("lineOutputLevel").getOrigin();
        Property lineSource = virtualDeviceFX.getProperty("cLineSource").getOrigin();
        // Line fader uses index 5 and the AES fader at 93 uses index 3, matching the output types
        // their matrix lists came from.
        List<BooleanProperty> lineFader = Ma2chBoxUtils.getOutputChannelLevelsByIndex(virtualDeviceFX,scopeSetFX,5);
        List<BooleanProperty> allLineStereo = scopeSetFX.getAllSnapshottableBooleanProperties(lineStereo);
        List<BooleanProperty> allLineOutLevel = scopeSetFX.getAllSnapshottableBooleanProperties(lineOutputLevel);
        List<BooleanProperty> allLineSource = scopeSetFX.getAllSnapshottableBooleanProperties(lineSource);
        List<BooleanProperty> aesFader= Ma2chBoxUtils.getOutputChannelLevelsByIndex(virtualDeviceFX,scopeSetFX,3);
        Property aesStereo = virtualDeviceFX.getProperty("aesStereo").getOrigin();
        Property aesOutputLevel = virtualDeviceFX.getProperty("AESOutputLevel").getOrigin();
        Property aesSource = virtualDeviceFX.getProperty("cAESSource").getOrigin();
        List<BooleanProperty> allAesStereo = scopeSetFX.getAllSnapshottableBooleanProperties(aesStereo);
        List<BooleanProperty> allAesOut = scopeSetFX.getAllSnapshottableBooleanProperties(aesOutputLevel);
        List<BooleanProperty> allAesSource = scopeSetFX.getAllSnapshottableBooleanProperties(aesSource);
        // get(0) requires the fader list to be non-empty; an empty one throws
        // IndexOutOfBoundsException while the pane is built.
        aesProps.add(aesFader.get(0));
        aesProps.addAll(allAesOut);
        aesProps.addAll(allAesStereo);
        aesProps.addAll(allAesSource);
        // addAll writes into the list getMatrixPatches returned, so that list must be mutable;
        // example: 2 patches plus the fader and one flag each of out level, stereo and source
        // leaves matrixAES with 6 elements.
        matrixAES.addAll(aesProps);
        // Line order is fader, output level, source, stereo, in contrast to AES's level, stereo,
        // source; the order only affects list position.
        lineProps.add(lineFader.get(0));
        lineProps.addAll(allLineOutLevel);
        lineProps.addAll(allLineSource);
        lineProps.addAll(allLineStereo);
        matrixLine.addAll(lineProps);
        // Phones take channel flags first, then the single mute and level flags, then mono, source
        // and stereo.
        phonesProps.addAll(allChannel);
        phonesProps.add(mutes.get(0));
        phonesProps.add(outLevels.get(0));
        phonesProps.addAll(allMono);
        phonesProps.addAll(allPhonesSource);
        phonesProps.addAll(allPhonesStereo);
        matrixPhones.addAll(phonesProps);
        // Runs after the three matrix lists were extended, so monitor contains the patches and
        // every extra flag of all three outputs.
        monitor.addAll(matrixAES);
        monitor.addAll(matrixPhones);
        monitor.addAll(matrixLine);
        MultiBundle bundle=Ma2chBoxBundle.getAllBundlesAbove();
        String monitorString = bundle.getString("monitor").toUpperCase();
        String phonesString = bundle.getString("phones").toUpperCase();
        String lineString = bundle.getString("line_out").toUpperCase();
        // "AES OUT" is a literal rather than a bundle string, so the same text must be repeated
        // exactly in the detail and tab calls below.
        setScopeSetDetail(monitorString,new String[] {phonesString,lineString,"AES OUT"});
        setScopeSetProperties(monitorString, monitor);
        setScopeDetailProperties(monitorString,phonesString,matrixPhones);
        setScopeDetailProperties(monitorString,lineString,matrixLine);
        setScopeDetailProperties(monitorString,"AES OUT",matrixAES);
        // The section opens HOME, and each detail opens HOME plus its output patch in the routing
        // matrix.
        setTabIndexes(monitorString, new ShowedTabKeys[] {new ShowedTabKeys(DeviceTabNames.HOME)});
        setDetailsTabIndexes(monitorString,phonesString,new ShowedTabKeys[] {
                new ShowedTabKeys(DeviceTabNames.HOME),
                new ShowedTabKeys(DeviceTabNames.ROUTING,Ma2chBoxTabNames.Routing.MATRIX,PatchNames.OUTPUT,Ma2chBoxPatchNames.Output.PHONES)}
        );
        setDetailsTabIndexes(monitorString,lineString,new ShowedTabKeys[] {
                new ShowedTabKeys(DeviceTabNames.HOME),
                new ShowedTabKeys(DeviceTabNames.ROUTING,Ma2chBoxTabNames.Routing.MATRIX,PatchNames.OUTPUT,Ma2chBoxPatchNames.Output.LINE)}
        );
        setDetailsTabIndexes(monitorString,"AES OUT",new ShowedTabKeys[] {
                new ShowedTabKeys(DeviceTabNames.HOME),
                new ShowedTabKeys(DeviceTabNames.ROUTING,Ma2chBoxTabNames.Routing.MATRIX,PatchNames.OUTPUT,Ma2chBoxPatchNames.Output.AES)}
        );




    }
    /**
     * Settings section: idle mode, transparent mode and level meter flags under one general detail
     * opening the SETTINGS tab.
     */
    private void setSettings() {
        List<BooleanProperty> general = new ArrayList<>();
        Property idleMode = virtualDeviceFX.getProperty("idleMode").getOrigin();
        Property transparentMode = virtualDeviceFX.getProperty("transparentMode").getOrigin();
        Property levelmeter= virtualDeviceFX.getProperty("levelmeter").getOrigin();
        List<BooleanProperty>idle=scopeSetFX.getAllSnapshottableBooleanProperties(idleMode);
        List<BooleanProperty>trans=scopeSetFX.getAllSnapshottableBooleanProperties(transparentMode);
        List<BooleanProperty>level=scopeSetFX.getAllSnapshottableBooleanProperties(levelmeter);
        general.addAll(idle);
        general.addAll(trans);
        general.addAll(level);
        // A copy, so the section list and the general detail list are separate objects and a
        // change to one does not show in the other.
        List<BooleanProperty> settings = new ArrayList<>(general);
        MultiBundle bundle=Ma2chBoxBundle.getAllBundlesAbove();
        String settingsString = bundle.getString("settings").toUpperCase();
        String generalString = bundle.getString("general").toUpperCase();
        setScopeSetDetail(settingsString,new String[] {generalString});
        setScopeSetProperties(settingsString, settings);
        setScopeDetailProperties(settingsString,generalString,general);
        setTabIndexes(settingsString, new ShowedTabKeys[] {new ShowedTabKeys(DeviceTabNames.SETTINGS)});
        setDetailsTabIndexes(settingsString,generalString, new ShowedTabKeys[] {
                new ShowedTabKeys(DeviceTabNames.SETTINGS)});
    }

    /**
     * Clock section: clock range and clock source flags, both details opening the SYNC tab.
     */
    private void setClock() {
        List<BooleanProperty> clock = new ArrayList<>();
        Property clockRange= virtualDeviceFX.getProperty("clockRange").getOrigin();
        Property clockSource = virtualDeviceFX.getProperty("clockSource").getOrigin();
        List<BooleanProperty>range=scopeSetFX.getAllSnapshottableBooleanProperties(clockRange);
        List<BooleanProperty>master=scopeSetFX.getAllSnapshottableBooleanProperties(clockSource);
        // The section list is range then master, while the detail names are declared master then
        // range; the lists are matched by name, not position.
        clock.addAll(range);
        clock.addAll(master);
        MultiBundle bundle=Ma2chBoxBundle.getAllBundlesAbove();
        String clockString = bundle.getString("clock").toUpperCase();
        String masterString = bundle.getString("master").toUpperCase();
        String rangeString = bundle.getString("range").toUpperCase();
        setScopeSetDetail(clockString,new String[] {masterString,rangeString});
        setScopeSetProperties(clockString, clock);
        setScopeDetailProperties(clockString,masterString,master);
        setScopeDetailProperties(clockString,rangeString,range);
        setTabIndexes(clockString, new ShowedTabKeys[] {new ShowedTabKeys(DeviceTabNames.SYNC)});
        setDetailsTabIndexes(clockString,rangeString, new ShowedTabKeys[] {
                new ShowedTabKeys(DeviceTabNames.SYNC)});
        setDetailsTabIndexes(clockString,masterString, new ShowedTabKeys[] {
                new ShowedTabKeys(DeviceTabNames.SYNC)});
    }

    /**
     * Routing section: matrix patches of the first three channel type outputs, one detail each.
     */
    private void setRouting() {
        List<BooleanProperty> routing = new ArrayList<>();
        // Output types 0, 1 and 2 are treated as SC, BNC and SFP, the three outputs not covered by
        // the monitor section.
        List<BooleanProperty> matrixSC = Ma2chBoxUtils.getMatrixPatches(virtualDeviceFX,((ChannelTypeOutFX)virtualDeviceFX.getChannelTypeOutList().get(0)).getCompleteChannelOutList());
        List<BooleanProperty> matrixBNC = Ma2chBoxUtils.getMatrixPatches(virtualDeviceFX,((ChannelTypeOutFX)virtualDeviceFX.getChannelTypeOutList().get(1)).getCompleteChannelOutList());
        List<BooleanProperty> matrixSFP = Ma2chBoxUtils.getMatrixPatches(virtualDeviceFX,((ChannelTypeOutFX)virtualDeviceFX.getChannelTypeOutList().get(2)).getCompleteChannelOutList());
        routing.addAll(matrixSC);
        routing.addAll(matrixBNC);
        routing.addAll(matrixSFP);
        MultiBundle bundle=Ma2chBoxBundle.getAllBundlesAbove();
        String routingString = bundle.getString("routing").toUpperCase();
        // The detail names are literals not taken from the bundle; each must match the name used
        // in the property and tab calls below.
        setScopeSetDetail(routingString,new String[] {"SC","BNC","SFP"});
        setScopeSetProperties(routingString, routing);
        setScopeDetailProperties(routingString,"SC",matrixSC);
        setScopeDetailProperties(routingString,"BNC",matrixBNC);
        setScopeDetailProperties(routingString,"SFP",matrixSFP);
        // The section opens the routing matrix and each detail opens its own output patch view.
        setTabIndexes(routingString, new ShowedTabKeys[] {new ShowedTabKeys(DeviceTabNames.ROUTING, Ma2chBoxTabNames.Routing.MATRIX)});
        setDetailsTabIndexes(routingString,"SC",new ShowedTabKeys[] {
                new ShowedTabKeys(DeviceTabNames.ROUTING, Ma2chBoxTabNames.Routing.MATRIX,PatchNames.OUTPUT,Ma2chBoxPatchNames.Output.SC)});
        setDetailsTabIndexes(routingString,"BNC",new ShowedTabKeys[] {
                new ShowedTabKeys(DeviceTabNames.ROUTING, Ma2chBoxTabNames.Routing.MATRIX,PatchNames.OUTPUT,Ma2chBoxPatchNames.Output.BNC)});
        setDetailsTabIndexes(routingString,"SFP",new ShowedTabKeys[] {
                new ShowedTabKeys(DeviceTabNames.ROUTING, Ma2chBoxTabNames.Routing.MATRIX,PatchNames.OUTPUT,Ma2chBoxPatchNames.Output.SFP)});

    }

    /**
     * Output section: frame type and channel count per output, output channel labels and editable
     * port output labels, split into three details.
     */
    private void setOutput() {
        List<BooleanProperty> output = new ArrayList<>();
        List<BooleanProperty> formats = new ArrayList<>();
        Property sfpFrameType = virtualDeviceFX.getProperty("SFPFrameType").getOrigin();
        Property bncFrameType= virtualDeviceFX.getProperty("BNCFrameType").getOrigin();
        Property scFrameType = virtualDeviceFX.getProperty("SCFrameType").getOrigin();
        Property sfpChannelCount = virtualDeviceFX.getProperty("SFPChannelCount").getOrigin();
        Property bncChannelCount= virtualDeviceFX.getProperty("BNCChannelCount").getOrigin();
        Property scChannelCount = virtualDeviceFX.getProperty("SCChannelCount").getOrigin();
        List<BooleanProperty>sfpFrame=scopeSetFX.getAllSnapshottableBooleanProperties(sfpFrameType);
        List<BooleanProperty>sfpChannel=scopeSetFX.getAllSnapshottableBooleanProperties(sfpChannelCount);
        List<BooleanProperty>bncFrame=scopeSetFX.getAllSnapshottableBooleanProperties(bncFrameType);
        List<BooleanProperty>bncChannel=scopeSetFX.getAllSnapshottableBooleanProperties(bncChannelCount);
        List<BooleanProperty>scFrame=scopeSetFX.getAllSnapshottableBooleanProperties(scFrameType);
        List<BooleanProperty>scChannel=scopeSetFX.getAllSnapshottableBooleanProperties(scChannelCount);
        List<BooleanProperty> labels = Ma2chBoxUtils.getAllOutLabels(virtualDeviceFX,scopeSetFX);
        List<BooleanProperty> portLabels = Ma2chBoxUtils.getAllEditablePortOutLabels(virtualDeviceFX,scopeSetFX);
        // Formats are ordered SFP, BNC, SC, each frame type before its channel count.
        formats.addAll(sfpFrame);
        formats.addAll(sfpChannel);
        formats.addAll(bncFrame);
        formats.addAll(bncChannel);
        formats.addAll(scFrame);
        formats.addAll(scChannel);
        // output is formats, channel labels, port labels, whereas detail names run channel, port,
        // formats; lists attach by name.
        output.addAll(formats);
        output.addAll(labels);
        output.addAll(portLabels);
        MultiBundle bundle=Ma2chBoxBundle.getAllBundlesAbove();
        // The title comes from the out_caps key, while port_labels and channel_labels reuse the
        // same keys as the input section, so both sections show identical detail names.
        String outputString=bundle.getString("out_caps").toUpperCase();
        String portString=bundle.getString("port_labels").toUpperCase();
        String formatsString=bundle.getString("formats").toUpperCase();
        String channelString=bundle.getString("channel_labels").toUpperCase();
        setScopeSetDetail(outputString, new String[] {channelString, portString,formatsString});
        setScopeSetProperties(outputString, output);
        setScopeDetailProperties(outputString,formatsString,formats);
        setScopeDetailProperties(outputString,channelString,labels);
        setScopeDetailProperties(outputString,portString,portLabels);
        setTabIndexes(outputString, new ShowedTabKeys[] {new ShowedTabKeys(DeviceTabNames.OUTPUT)});
        // Formats detail opens the OUTPUT tab only.
        setDetailsTabIndexes(outputString,formatsString,new ShowedTabKeys[] { new ShowedTabKeys(DeviceTabNames.OUTPUT)});
        // Channel labels span all six output patch views, including AES, phones and line, whose
        // matrix patches sit in the monitor section.
        setDetailsTabIndexes(outputString,channelString,new ShowedTabKeys[] {
                new ShowedTabKeys(DeviceTabNames.ROUTING, Ma2chBoxTabNames.Routing.MATRIX,PatchNames.OUTPUT,Ma2chBoxPatchNames.Output.SC),
                new ShowedTabKeys(DeviceTabNames.ROUTING, Ma2chBoxTabNames.Routing.MATRIX,PatchNames.OUTPUT,Ma2chBoxPatchNames.Output.BNC),
                new ShowedTabKeys(DeviceTabNames.ROUTING, Ma2chBoxTabNames.Routing.MATRIX,PatchNames.OUTPUT,Ma2chBoxPatchNames.Output.SFP),
                new ShowedTabKeys(DeviceTabNames.ROUTING, Ma2chBoxTabNames.Routing.MATRIX,PatchNames.OUTPUT,Ma2chBoxPatchNames.Output.AES),
                new ShowedTabKeys(DeviceTabNames.ROUTING, Ma2chBoxTabNames.Routing.MATRIX,PatchNames.OUTPUT,Ma2chBoxPatchNames.Output.PHONES),
                new ShowedTabKeys(DeviceTabNames.ROUTING, Ma2chBoxTabNames.Routing.MATRIX,PatchNames.OUTPUT,Ma2chBoxPatchNames.Output.LINE)});
        // Port labels open only the routing PORT tab, as in the input section.
        setDetailsTabIndexes(outputString,portString,new ShowedTabKeys[] {
                new ShowedTabKeys(DeviceTabNames.ROUTING, Ma2chBoxTabNames.Routing.PORT)});
    }
}
