/*
 * Provides the Prodigy MP direct-out routing grid, handing the superclass the routing facade, a
 * ProdigyMPLinkToFX and the list of input source groups. After the superclass is built, both
 * constructors add a pick-off popover for single patch cells and shade every output column
 * currently used as an insert send. The shading is rebuilt by a delayed task whenever any insert's
 * send changes. The listener field and the captured insertAreas set carry state between those
 * runs. Patching itself is delegated to a ProdigyMPPatchStrategy.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.routing;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.commons.lang3.StringUtils;
import org.controlsfx.control.PopOver;
import org.reactfx.util.Tuple5;
import org.reactfx.util.Tuples;

import pro.alvetro.components.presentation.patchgrid.InvalidArea;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.insert.ProdigyMPInsertFacade;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPRoutingFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPDspFader;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.helper.ProdigyMPDspFaderFactory;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyPatchNames;
import pro.alvetro.directout.gui.prodigy.routing.ProdigyDirectOutPane;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabNames;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;

/**
 * Prodigy MP: {@link javafx.scene.layout.Pane} for the Direct Out section. This
 * class contains all the Classes and Methods needed to correctly format ProdigyMP Spilled Pane.
 */
public class ProdigyMPDirectOutPane extends ProdigyDirectOutPane<ProdigyMPPatchStrategy> {

    /**
     * Held strongly here because the insert send properties only receive a
     * WeakInvalidationListener wrapping it; its hash code also serves as the id of the delayed
     * task.
     */
    private InvalidationListener invalidationListener;

    /**
     * Takes in the Home Virtual Device and passes in the necessary information
     * to the ProdigyDirectOutPane's Constructor.
     * @param home the Home Pane that this {@link javafx.scene.layout.Pane}'s Virtual Device is housed in
     */
    public ProdigyMPDirectOutPane(ProdigyMPHome home) {
        // Both init calls use the patch pane and virtualDeviceFX, so they must run after super
        // returns.
        super(home, ProdigyMPRoutingFacade.getInstance(home.getVirtualDeviceFX()),
                new ProdigyMPLinkToFX(), getInputChannelsNameSizeAndList(home.getVirtualDeviceFX()));
        initSinglePatchCustomContextMenu();
        initOutputUsedAsInsert();
        // Only this home-pane constructor marks the pane spillable; the rows/columns constructor
        // leaves the superclass setting.
        setSpillable(true); // the home pane can be spilled
    }

    /**
     * Extracts the Routing Source Size, creates the Routing Facade and passes the
     * Routing Destination and Source Lists to the ProdigyDirectOutPane's Constructor.
     * @param virtualDeviceFX the Virtual Device shown by this {@link javafx.scene.layout.Pane}
     */
    public ProdigyMPDirectOutPane(VirtualDeviceFX virtualDeviceFX, int rows, int columns) {
        // Unlike the home constructor, this one also passes the output source groups and explicit
        // grid dimensions.
        super(virtualDeviceFX, rows, columns, ProdigyMPRoutingFacade.getInstance(virtualDeviceFX),
                new ProdigyMPLinkToFX(), getInputChannelsNameSizeAndList(virtualDeviceFX),
                getOutputChannelsNameSizeAndList(virtualDeviceFX));

        initSinglePatchCustomContextMenu();
        initOutputUsedAsInsert();
    }

    /**
     * Factory hook for the superclass; the strategy receives this pane so it can reach its patch
     * pane and invalid area service.
     */
    @Override
    protected ProdigyMPPatchStrategy createPatchStrategy(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMPPatchStrategy(this, virtualDeviceFX);
    }

    private void initOutputUsedAsInsert() {

        // Remembers exactly the areas this pane added last time, so each rebuild removes only
        // those and leaves other invalid areas alone.
        final Set<InvalidArea<ChannelFX, ChannelFX>> insertAreas = new HashSet<>();

        invalidationListener = observable -> {

            // Every submission uses the same id, the listener's hash code, with a delay of 250, so
            // repeated send changes are submitted as one keyed task.
            RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
                @Override
                public Integer getRunOnceRunnableId() {
                    return invalidationListener.hashCode();
                }

                @Override
                public void run() {
                    Set<InvalidArea<ChannelFX, ChannelFX>> invalidAreaSet =
                            getPatchPane().getInvalidAreaService().getInvalidAreaSet();

                    // Stale areas are removed before recomputing; otherwise an insert moved to
                    // another output would keep shading its old column.
                    invalidAreaSet.removeAll(insertAreas);
                    insertAreas.clear();

                    // calculate new area for inserts set insert areas and add them to invalidAreaService

                    List<ChannelOutFX> flattenChannelOutList = virtualDeviceFX.getFlattenChannelOutList();

                    ProdigyMPDspFacade prodigyMPDspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);


                    for (ProdigyMPInsertFacade insert : prodigyMPDspFacade.getInserts()) {
                        int send = insert.getSend();

                        // A send outside the flattened output list, for example -1, produces no
                        // area.
                        if (send >= 0 && send < flattenChannelOutList.size()) {
                            final ChannelFX channelOutFX = flattenChannelOutList.get(send);

                            // The area spans a single output column, from that channel to itself.
                            final InvalidArea<ChannelFX, ChannelFX> theArea = new InvalidArea<>(channelOutFX, channelOutFX);

                            theArea.setAreaColor(ColorManager.transparentDarkerGray);

                            // The area is flagged as a valid patch, so the column is coloured and
                            // labelled while the flag still marks patching there as allowed.
                            theArea.setValidPatch(true);

                            // Recomputed whenever the insert's name or number changes, without
                            // waiting for another send change.
                            theArea.messageProperty().bind(Bindings.createStringBinding(
                                    () -> {
                                        // The insert number is zero-based, so number 2 gives "Ext
                                        // Insert #3".
                                        String systemLabel = "Ext Insert #" + (insert.getNumber() + 1);
                                        String userLabel = insert.getName();

                                        String fixedLabel = userLabel;
                                        String suffix = "";
                                        // With the name "Vocal Compressor Left" and number 2 this
                                        // yields "Used by Voca...Left (Ext Insert #3)"; a name
                                        // equal to the system label is shown unabbreviated with no
                                        // suffix.
                                        if (!Objects.equals(systemLabel, userLabel)) {
                                            suffix = " (" + systemLabel + ")";
                                            fixedLabel = StringUtils.abbreviateMiddle(userLabel, "...", 11);
                                        }
                                        return "Used by " + fixedLabel + suffix;
                                    },
                                    insert.nameProperty(), insert.numberProperty()
                            ));

                            insertAreas.add(theArea);
                        }
                    }

                    // Publishes the new areas to the patch pane's shared set.
                    invalidAreaSet.addAll(insertAreas);


                }
            }, 250);

        };

        WeakInvalidationListener weakInvalidationListener = new WeakInvalidationListener(invalidationListener);

        ProdigyMPDspFacade prodigyMPDspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);

        // Only send changes trigger a rebuild; name and number are covered by the message binding.
        for (ProdigyMPInsertFacade insert : prodigyMPDspFacade.getInserts()) {
            insert.sendProperty().addListener(weakInvalidationListener);
        }

        // Fires once with a null observable, which the listener ignores, to build the initial
        // areas through the same delayed task.
        weakInvalidationListener.invalidated(null);

    }

    private void initSinglePatchCustomContextMenu() {
        // The callback receives the destination (key) and source (val) of a cell and returns the
        // popover to show, or null.
        getPatchPane().setSinglePatchCustomContextMenu((key, val) -> {

            ProdigyMPRoutingFacade routingFacade = ProdigyMPRoutingFacade.getInstance(virtualDeviceFX);
            // Sources without multiple pick-off points get null instead of a popover.
            boolean permitMultiplePickOff = routingFacade.permitsMultiplePickOff(val);

            if (!permitMultiplePickOff) {
                return null;
            }

            // The cast relies on every source that permits multiple pick-off being a
            // ProdigyMPDspChannelFX.
            ProdigyMPDspFader<?> fader = ProdigyMPDspFaderFactory.createFader((ProdigyMPDspChannelFX) val);
            PopOver pop = GUIHelper.createAlvetroPopOver(fader);

            // Highlights the pick-off point currently patched to this destination.
            fader.setPickOffModeEnabled(routingFacade.getCurrentPatchedPickOffPoint(key));
            // The clicked point is passed as the pick-off offset, which the strategy adds to the
            // source's default ordinal.
            fader.setOnPickOffPointClicked(integer -> {
                pop.hide();
                patchStrategy.patch(key, val, integer);
            });

            pop.setArrowLocation(PopOver.ArrowLocation.TOP_LEFT);
            pop.setArrowSize(0);
            pop.setArrowIndent(0);
            return pop;
        });
    }

    /**
     * Builds one tuple per source group: type name, display name, valid channel count, channel
     * list and tab key.
     */
    private static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> getInputChannelsNameSizeAndList(VirtualDeviceFX virtualDeviceFX) {
        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> result = new ArrayList<>();

        List<ChannelTypeInFX> channelTypeInList = virtualDeviceFX.getChannelTypeInList();

        ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);

        int channelTypeInListSize = channelTypeInList.size();
        for (int i = 0; i < channelTypeInListSize; i++) {

            ChannelTypeInFX channelTypeInFX = channelTypeInList.get(i);

            // A slot name may be null; the channel type's own name is then used for display.
            ObservableStringValue observableName = slotsNamesFacade.getObservableNameIn(i);

            ObservableStringValue nameProperty = channelTypeInFX.nameProperty();
            if (observableName == null) {
                observableName = nameProperty;
            }

            // The tab key is looked up by the channel type's type name in ProdigyPatchNames.Input.
            TabKey tabKey = TabNames.getField(ProdigyPatchNames.Input.class, channelTypeInFX.getTypeName());

            SimpleIntegerProperty validChannels = channelTypeInFX.validChannelsProperty();
            ObservableList<ChannelInFX> channelList = FXCollections.observableList(channelTypeInFX.getCompleteChannelInList());

            // The GENERATOR group is cut to its first 8 channels with a fixed count of 8; subList
            // requires at least 8 channels in the complete list.
            if (Objects.equals(nameProperty.get(), "GENERATOR")) {
                List<ChannelInFX> generators = channelList.subList(0, 8);
                channelList = FXCollections.observableList(generators);
                validChannels = new SimpleIntegerProperty(8);
            }


            result.add(Tuples.t(nameProperty,
                    observableName,
                    validChannels,
                    channelList,
                    tabKey));
        }


        // CUSTOM STUFF
        ProdigyMPDspFacade prodigyMPDspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        // Five fixed groups follow the device's channel types, each with a constant name used as
        // both type and display name.
        ProdigyMPRawFacade prodigyMPRawFacade = ProdigyMPRawFacade.getInstance(virtualDeviceFX);

        SimpleStringProperty inMngNameProperty = new SimpleStringProperty("In Mng");
        result.add(Tuples.t(inMngNameProperty, inMngNameProperty,  new SimpleIntegerProperty(32),
                prodigyMPRawFacade.getRawSelOutputs(), ProdigyPatchNames.Input.INPUT_MANAGER));

        SimpleStringProperty flexNameProperty = new SimpleStringProperty("Flex Channels");
        result.add(Tuples.t(flexNameProperty, flexNameProperty,  new SimpleIntegerProperty(32),
                prodigyMPDspFacade.getFlexChannels(), ProdigyPatchNames.Input.FLEX_CHANNELS));

        SimpleStringProperty matMix16NameProperty = new SimpleStringProperty("MatMix 16x4");
        result.add(Tuples.t(matMix16NameProperty, matMix16NameProperty, new SimpleIntegerProperty(32),
                prodigyMPDspFacade.getMatrix16x4Masters(), ProdigyPatchNames.Input.MATMIX_16x4));

        SimpleStringProperty matMix8NameProperty = new SimpleStringProperty("MatMix 8x8");
        // MatMix 8x8 reports 64 valid channels, while the other fixed groups report 32.
        result.add(Tuples.t(matMix8NameProperty, matMix8NameProperty, new SimpleIntegerProperty(64),
                prodigyMPDspFacade.getMatrix8x8Masters(), ProdigyPatchNames.Input.MATMIX_8x8));

        SimpleStringProperty sumBusNameProperty = new SimpleStringProperty("Summing Bus");
        result.add(Tuples.t(sumBusNameProperty, sumBusNameProperty, new SimpleIntegerProperty(32),
                prodigyMPDspFacade.getSummingBusses(), ProdigyPatchNames.Input.SUMMING_BUS));

        return result;
    }


}
