/*
 * Collects snapshottable BooleanProperty flags for input, output, routing, DSP, input manager and
 * group items into one list per detail, then merges those into one list per category. Some flags
 * come straight from channel getters. Others come from scopeSetFX, which expands a domain element
 * into all of its snapshottable flags. Each detail list is the same object that was merged into
 * its category list, so every flag of a detail is also in its category. Captions, property lists
 * and tab keys are registered on ScopeSetPane in that order, and build() comes last.
 */
package pro.alvetro.directout.device.maven.gui.home.pane.snapshot;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.components.presentation.device.ShowedTabKeys;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.ScopeSetPane;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.MavenRoutingFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenGroupChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixSourceChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenSummingBusChannelFX;
import pro.alvetro.directout.facade.maven.inputmanager.MavenInputManagerFacade;
import pro.alvetro.directout.facade.maven.matrix.bus.MavenMatrix64x64BusFacade;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.utils.ProdigyBundle;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.ComponentDomainElement;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

/**
 * Snapshot scope-set pane for this device, built like the Ace one: for each category it gathers
 * the snapshottable boolean properties from the facades, declares the detail labels, attaches the
 * property lists and the tab keys to navigate to, and finally calls build().
 */
public class MavenScopeSetPane extends ScopeSetPane {

    /**
     * Fixed, unlocalized category names that serve both as keys and as captions, unlike the
     * bundle-based names built in the constructor.
     */
    public static final String NAME_GROUP = "GROUPS";
    public static final String NAME_DSP = "DSP";
    public static final String NAME_INTERNAL_ROUTING = "INTERNAL ROUTING";
    /**
     * The device's snapshot scope set, used to expand domain elements into their snapshottable
     * flags.
     */
    private final SnapshotScopeSetFX scopeSetFX;

    public MavenScopeSetPane(VirtualDeviceFX virtualDeviceFX) {
        // Registers with ScopeSetPane by default.
        this(virtualDeviceFX, true);
    }

    /**
     * register is passed unchanged to ScopeSetPane; the one-argument constructor passes true.
     */
    public MavenScopeSetPane(VirtualDeviceFX virtualDeviceFX, boolean register) {
        super(virtualDeviceFX, register);
        // Fixed preferred width of 650.
        setPrefWidth(650);
        // Read before any list is built, because the routing, plugin and input manager lists
        // depend on it.
        scopeSetFX = virtualDeviceFX.getSnapshotService().getScopeSetFX();

        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        // The DSP facade feeds the DSP, input manager and group sections.
        MavenDspFacade dspFacade = theFacade.getDspFacade();

        // input channels
        List<BooleanProperty> inLevels = new ArrayList<>();
        List<BooleanProperty> inTrims = new ArrayList<>();
        List<BooleanProperty> inMute = new ArrayList<>();
        List<BooleanProperty> inPhases = new ArrayList<>();
        List<BooleanProperty> inLabels = new ArrayList<>();
        List<BooleanProperty> inPadPhantoms = new ArrayList<>();
        List<BooleanProperty> inPhantoms = new ArrayList<>();
        // Each input channel adds one flag to the trim, mute, phase and label lists, and at most
        // one each to the level, pad and phantom lists.
        for (MavenInputChannelFX inputChannel : theFacade.getInputChannels()) {
            // Gain, pad and phantom can be null for a channel, and are then skipped.
            BooleanProperty gain = inputChannel.getLevelScopeSetProperty();
            if (gain != null) {
                inLevels.add(gain);
            }
            BooleanProperty pad = inputChannel.getPadScopeSetProperty();
            if (pad != null) {
                inPadPhantoms.add(pad);
            }
            BooleanProperty phantom = inputChannel.getPhantomScopeSetProperty();
            if (phantom != null) {
                inPhantoms.add(phantom);
            }
            // These four are added for every channel without a null check.
            inTrims.add(inputChannel.getTrimScopeSetProperty());
            inMute.add(inputChannel.getMuteScopeSetProperty());
            inPhases.add(inputChannel.getPhaseScopeSetProperty());
            inLabels.add(inputChannel.getLabelScopeSetProperty());
        }
        // The input levels detail holds all gains followed by all trims; pads come before phantoms.
        inLevels.addAll(inTrims);
        inPadPhantoms.addAll(inPhantoms);
        // Category order is levels (gains then trims), mute, labels, phases, then pads and
        // phantoms. Example: 2 channels with gain but no pad or phantom give 2 + 2 + 2 + 2 + 2 =
        // 10 flags.
        List<BooleanProperty> input = new ArrayList<>();
        input.addAll(inLevels);
        input.addAll(inMute);
        input.addAll(inLabels);
        input.addAll(inPhases);
        input.addAll(inPadPhantoms);

        // output channels and their routing
        MavenRoutingFacade routingFacade = theFacade.getRoutingFacade();
        List<BooleanProperty> outLevels = new ArrayList<>();
        List<BooleanProperty> outTrims = new ArrayList<>();
        List<BooleanProperty> outMutes = new ArrayList<>();
        List<BooleanProperty> outPhases = new ArrayList<>();
        List<BooleanProperty> outLabels = new ArrayList<>();
        List<BooleanProperty> routing = new ArrayList<>();
        // Each output channel adds one flag to each of the five lists, and its routing destination
        // adds every flag its origin exposes.
        for (MavenOutputChannelFX outputChannel : theFacade.getOutputChannels()) {
            outLevels.add(outputChannel.getLevelScopeSetProperty());
            outTrims.add(outputChannel.getTrimScopeSetProperty());
            outMutes.add(outputChannel.getMuteScopeSetProperty());
            outPhases.add(outputChannel.getPhaseScopeSetProperty());
            outLabels.add(outputChannel.getLabelScopeSetProperty());
            ValueFX destination = routingFacade.getRoutingValue(outputChannel);
            // An output with no routing value adds nothing to the routing list.
            if (destination != null) {
                routing.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(destination.getOrigin()));
            }
        }
        // As for inputs, trims follow the levels in the levels detail.
        outLevels.addAll(outTrims);
        // Category order is levels (with trims), mutes, phases, labels.
        List<BooleanProperty> output = new ArrayList<>();
        output.addAll(outLevels);
        output.addAll(outMutes);
        output.addAll(outPhases);
        output.addAll(outLabels);

        // DSP channels and plugins
        List<BooleanProperty> dspFlex = new ArrayList<>();
        // Each flex channel adds its standard scope-set flags.
        for (MavenFlexChannelFX channel : dspFacade.getFlexChannels()) {
            dspFlex.addAll(channel.getStandardScopeSetProperties());
        }
        List<BooleanProperty> dspMat64 = new ArrayList<>();
        // For each 64x64 matrix bus, the master's flags come before those of its sources.
        for (MavenMatrix64x64BusFacade bus : dspFacade.getMatrix64x64Facade().getMatrixBusses()) {
            dspMat64.addAll(bus.getMaster().getStandardScopeSetProperties());
            for (MavenMatrixSourceChannelFX source : bus.getSources()) {
                dspMat64.addAll(source.getStandardScopeSetProperties());
            }
        }
        List<BooleanProperty> dspSum = new ArrayList<>();
        for (MavenSummingBusChannelFX summingBus : dspFacade.getSummingBusses()) {
            dspSum.addAll(summingBus.getStandardScopeSetProperties());
        }
        // FIR and IIR equalizers, delays and dynamics all land in the one PLUGINS detail, in that
        // order.
        List<BooleanProperty> dspPlugins = new ArrayList<>();
        // Typed as PluginFacade<?> so that one loop can handle all four kinds.
        List<PluginFacade<?>> plugins = new ArrayList<>();
        plugins.addAll(dspFacade.getFirEqualizers());
        plugins.addAll(dspFacade.getIirEqualizers());
        plugins.addAll(dspFacade.getDelays());
        plugins.addAll(dspFacade.getDynamics());
        for (PluginFacade<?> plugin : plugins) {
            // Each plugin's domain elements are unwrapped to their origins and expanded by
            // scopeSetFX.
            dspPlugins.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(getFromFX(plugin.getComponentDomainElementsFX())));
        }
        // Category order is flex channels, matrix, summing busses, then plugins.
        List<BooleanProperty> dsp = new ArrayList<>();
        dsp.addAll(dspFlex);
        dsp.addAll(dspMat64);
        dsp.addAll(dspSum);
        dsp.addAll(dspPlugins);

        // input managers
        List<BooleanProperty> inMng = new ArrayList<>();
        // Each input manager adds the flags of all its domain elements.
        for (MavenInputManagerFacade inputManager : dspFacade.getInputManagers()) {
            inMng.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(getFromFX(inputManager.getAllComponentDomainElementsFX())));
        }

        // groups
        List<BooleanProperty> groupLevels = new ArrayList<>();
        List<BooleanProperty> groupMutes = new ArrayList<>();
        List<BooleanProperty> groupLabels = new ArrayList<>();
        // Each group adds exactly one level, one mute and one label flag.
        for (MavenGroupChannelFX groupChannel : dspFacade.getGroupChannels()) {
            groupLevels.add(groupChannel.getLevelScopeSetProperty());
            groupMutes.add(groupChannel.getMuteScopeSetProperty());
            groupLabels.add(groupChannel.getLabelScopeSetProperty());
        }
        // Category order is levels, mutes, labels.
        List<BooleanProperty> groupProperties = new ArrayList<>();
        groupProperties.addAll(groupLevels);
        groupProperties.addAll(groupMutes);
        groupProperties.addAll(groupLabels);

        // These localized, upper-cased strings serve as category and detail keys as well as
        // captions, so every call for the same category or detail passes the same variable.
        MultiBundle bundle = ProdigyBundle.getAllBundlesAbove();
        String inputString = bundle.getString("input").toUpperCase();
        String labelsString = bundle.getString("labels").toUpperCase();
        String muteString = bundle.getString("mute_caps").toUpperCase();
        String levelsString = bundle.getString("levels").toUpperCase();
        String outString = bundle.getString("out_caps").toUpperCase();
        String routingString = bundle.getString("routing").toUpperCase();

        // The first argument is the category key, and the rest are its detail keys in the order
        // given. The literals "Φ" and "PAD\n+48V" must match the strings used in
        // setScopeDetailProperties below exactly, since they act as keys.
        setScopeSetDetail(inputString, levelsString, muteString, "Φ", "PAD\n+48V", labelsString);
        // Internal routing has the single detail INPUT MNG.
        setScopeSetDetail(NAME_INTERNAL_ROUTING, "INPUT MNG");
        setScopeSetDetail(NAME_DSP, "FLEX CH", "PLUGINS", "MATMIX 64x64", "SUM BUS");
        // The routing category has one detail, OUTPUTS, which receives the whole routing list.
        setScopeSetDetail(routingString, "OUTPUTS");
        setScopeSetDetail(outString, levelsString, muteString, "Φ", labelsString);
        // Group details are literal English strings, not bundle strings.
        setScopeSetDetail(NAME_GROUP, "LEVELS", "MUTE", "LABELS");

        // One full list per category, each built from its detail lists above.
        setScopeSetProperties(inputString, input);
        setScopeSetProperties(NAME_INTERNAL_ROUTING, inMng);
        setScopeSetProperties(NAME_DSP, dsp);
        setScopeSetProperties(routingString, routing);
        setScopeSetProperties(outString, output);
        setScopeSetProperties(NAME_GROUP, groupProperties);

        // inLevels already holds the trims from the addAll above, so the levels detail includes
        // them.
        setScopeDetailProperties(inputString, levelsString, inLevels);
        setScopeDetailProperties(inputString, muteString, inMute);
        setScopeDetailProperties(inputString, "Φ", inPhases);
        setScopeDetailProperties(inputString, "PAD\n+48V", inPadPhantoms);
        setScopeDetailProperties(inputString, labelsString, inLabels);
        setScopeDetailProperties(NAME_INTERNAL_ROUTING, "INPUT MNG", inMng);
        setScopeDetailProperties(NAME_DSP, "FLEX CH", dspFlex);
        setScopeDetailProperties(NAME_DSP, "PLUGINS", dspPlugins);
        setScopeDetailProperties(NAME_DSP, "MATMIX 64x64", dspMat64);
        setScopeDetailProperties(NAME_DSP, "SUM BUS", dspSum);
        // The routing category and its only detail share the same list.
        setScopeDetailProperties(routingString, "OUTPUTS", routing);
        setScopeDetailProperties(outString, levelsString, outLevels);
        setScopeDetailProperties(outString, muteString, outMutes);
        setScopeDetailProperties(outString, "Φ", outPhases);
        setScopeDetailProperties(outString, labelsString, outLabels);
        setScopeDetailProperties(NAME_GROUP, "LEVELS", groupLevels);
        setScopeDetailProperties(NAME_GROUP, "MUTE", groupMutes);
        setScopeDetailProperties(NAME_GROUP, "LABELS", groupLabels);

        // Names the tab to show for each category; routing and internal routing both lead to the
        // ROUTING tab.
        setTabIndexes(inputString, new ShowedTabKeys(DeviceTabNames.INPUT));
        setTabIndexes(outString, new ShowedTabKeys(DeviceTabNames.OUTPUT));
        setTabIndexes(routingString, new ShowedTabKeys(DeviceTabNames.ROUTING));
        setTabIndexes(NAME_DSP, new ShowedTabKeys(MavenTabNames.DSP));
        setTabIndexes(NAME_INTERNAL_ROUTING, new ShowedTabKeys(DeviceTabNames.ROUTING));
        setTabIndexes(NAME_GROUP, new ShowedTabKeys(MavenTabNames.GROUPS));
        // Called only after every category, detail, property list and tab key above has been
        // registered.
        build();
    }

    /**
     * Maps each FX wrapper to its origin, keeping order and length.
     */
    private ComponentDomainElement[] getFromFX(ComponentDomainElementFX<?>... components) {
        // An empty argument gives an empty array, and a null entry throws NullPointerException at
        // getOrigin.
        ComponentDomainElement[] result = new ComponentDomainElement[components.length];
        for (int i = 0; i < components.length; i++) {
            result[i] = components[i].getOrigin();
        }
        return result;
    }
}
