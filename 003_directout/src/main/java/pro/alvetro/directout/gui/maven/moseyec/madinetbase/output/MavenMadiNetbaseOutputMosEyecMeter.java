/*
 * Shared base for the per-slot output meters of a MADI netbase module. The slot passed to the
 * constructor is stored only as a control parameter, and setup copies it into theSlot. setup then
 * ties the sync status to the slot's output lock and may install a double-click jump to the
 * matching output tab. linkToProperties binds the network mute-all flag, which updateStatus reads.
 * The spill type, channel list and channel-mode source used by subclasses all derive from the
 * module index, slot index and theSlot.
 */
package pro.alvetro.directout.gui.maven.moseyec.madinetbase.output;

import static java.util.Objects.isNull;
import static pro.alvetro.directout.utils.MavenFacadeHelper.getFacadeInstance;

import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableObjectValue;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade.ChannelCount;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.moseyec.madinetbase.MavenMadiNetbaseMosEyecMeter;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterSpillType;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ArraysUtils;

public abstract class MavenMadiNetbaseOutputMosEyecMeter extends MavenMadiNetbaseMosEyecMeter {

    /**
     * Key under which the constructor stores the slot in the control parameters. setup reads it
     * back with this same key.
     */
    public static final String PARAMETER_SLOT = "theSlot";

    /**
     * Null until setup runs. cloneAsMeterEye and getChannelList read it, so both depend on setup
     * having run first.
     */
    protected BasicMavenFacade.Slot theSlot;
    /**
     * Created in linkToProperties. updateStatus calls get on it, so linkToProperties must run
     * before any status update.
     */
    @DefaultListenable protected BooleanProperty myMuteAll;

    public MavenMadiNetbaseOutputMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width, double spacing, double ledMargin, BasicMadi2ModuleFacade moduleFacade, int slotIdx, BasicMavenFacade.Slot theSlot) {
        // The slot is not assigned to theSlot here. It travels to the superclass wrapped as a
        // parameter and is recovered in setup.
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, moduleFacade, slotIdx, new DefaultControlParameter(PARAMETER_SLOT, theSlot));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // The cast assumes the parameter stored under PARAMETER_SLOT holds a
        // BasicMavenFacade.Slot, as the constructor puts there.
        theSlot = (BasicMavenFacade.Slot) getParameters().get(PARAMETER_SLOT);
        // The network index is the slot's code relative to NETWORK1. NETWORK1 gives 0, and a slot
        // whose code is one higher gives 1.
        int netIdx = theSlot.getCode() - BasicMavenFacade.Slot.NETWORK1.getCode();

        // The slot facade is looked up from the device-wide facade via the computed network. It is
        // not taken from the moduleFacade field.
        ProdigyMadi2SlotFacade slotFacade = getFacadeInstance(virtualDeviceFX).getNetworkFacade(netIdx).getMadi2ModuleFacade().getSlotFacade(slotIdx);
        // The sync status follows this slot's output lock status for as long as the binding holds.
        syncStatusProperty().bind(slotFacade.lockSyncOutStatusProperty());

        TabKey[] tmp = BasicMavenFacade.getSpecificNetOutputTab(theSlot, slotIdx);

        // When no tab exists for this slot and index, setup returns here. No click handler is
        // installed in that case, but the sync binding above is already in place.
        if (isNull(tmp)) {
            return;
        }

        // The output tab is placed in front of the slot-specific path, so navigation starts from
        // the output section.
        TabKey[] goTo = ArraysUtils.prepend(tmp, MavenTabNames.OUTPUT);

        // Double click opens the matching output tab
        setOnMouseClicked(event -> {
            // Only primary-button clicks with a click count of two or more open the tab. Single
            // clicks and other buttons do nothing.
            if (Objects.equals(event.getButton(), MouseButton.PRIMARY) && event.getClickCount() >= 2) {
                GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, goTo);
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        // A new property is made on each call. Any earlier instance is simply replaced.
        myMuteAll = new SimpleBooleanProperty(false);

        // The device property name uses the one-based module index, so module index 0 reads
        // muteAllNetwork1.
        PropertyFX muteAllProperty = virtualDeviceFX.getProperty("muteAllNetwork" + (moduleFacade.getIdx() + 1));
        // The binding re-reads the property as a Boolean whenever its value property changes.
        myMuteAll.bind(Bindings.createBooleanBinding(() -> muteAllProperty.getValue(Boolean.class), muteAllProperty.valueProperty()));
    }

    @Override
    public void updateStatus() {
        super.updateStatus();
        // The base status update runs first. The current mute-all flag is then pushed to the
        // display on every status update.
        boolean muteAll = myMuteAll.get();
        setMuteAll(muteAll);
    }

    @Override
    protected ReadOnlyObjectProperty<ChannelCount> getChModeProperty(ProdigyMadi2SlotFacade slotFacade) {
        // Output meters take their channel mode from the slot's chModeProperty. The B, C and D
        // meters use this to compute their channel offsets.
        return slotFacade.chModeProperty();
    }

    @Override
    protected ObservableObjectValue<MavenMeterSpillType> getSpillTypeBinding() {
        int moduleIdx = moduleFacade.getIdx();
        // The slot index becomes a letter: 0 gives A, 1 gives B, and so on.
        char slotCh = (char) ('A' + (char) slotIdx);
        // For example, module index 0 with slot index 2 gives MADI_NETBASE_1_C_OUT.
        String typeName = "MADI_NETBASE_" + (1 + moduleIdx) + "_" + slotCh + "_OUT";
        // valueOf throws IllegalArgumentException when no enum constant has the built name.
        MavenMeterSpillType type = MavenMeterSpillType.valueOf(typeName);
        // The value is fixed when this is called and is not tied to any later change.
        return new SimpleObjectProperty<>(type);
    }

    @Override
    protected <C extends ChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX) {
        // Returns the output channels of theSlot through an unchecked cast to the caller's channel
        // type. It needs theSlot to be set by setup.
        return (List<C>) MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getOutputChannelsFromSlot(theSlot);
    }

}
