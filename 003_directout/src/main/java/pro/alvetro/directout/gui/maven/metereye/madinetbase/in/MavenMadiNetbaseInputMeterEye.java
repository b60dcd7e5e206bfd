/*
 * Base meter view for one input block of a MADI network module. It supplies the slot's input
 * channels and each block's channel-mode status property to the shared base class. It also builds
 * the spill type name from the module index and the block letter. A primary double-click opens the
 * home view at the input tab for this slot and block.
 */
package pro.alvetro.directout.gui.maven.metereye.madinetbase.in;

import java.util.List;
import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.MavenMadiNetbaseMeterEye;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterSpillType;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ArraysUtils;

public class MavenMadiNetbaseInputMeterEye extends MavenMadiNetbaseMeterEye {
    public MavenMadiNetbaseInputMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMavenFacade.Slot theSlot, int blockIdx) {
        super(virtualDeviceFX, theSlot, blockIdx);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The superclass link sets blockIdx, which getSpecificTab and getTheSpillType depend on.
        super.linkToProperties(virtualDeviceFX);
        TabKey[] specificTab = getSpecificTab();
        // The navigation path starts at the INPUT tab, followed by the slot- and block-specific
        // tabs.
        TabKey[] goTo = ArraysUtils.prepend(specificTab, MavenTabNames.INPUT);
        setOnMouseClicked(mouseEvent -> {
            // Only the primary button with a click count of two or more opens the tab.
            if (Objects.equals(mouseEvent.getButton(), MouseButton.PRIMARY) && mouseEvent.getClickCount() >= 2) {
                GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, goTo);
            }
        });
    }

    @Override
    protected MavenMeterSpillType getTheSpillType() {
        int moduleIdx = moduleFacade.getIdx();
        // Block index 0 maps to 'A', and index 2 maps to 'C'.
        char slotCh = (char) ('A' + ((char) blockIdx));
        // For example, module index 0 and block 1 give "MADI_NETBASE_1_B_IN". valueOf throws
        // IllegalArgumentException if no constant has that name.
        String typeName = "MADI_NETBASE_" + (1 + moduleIdx) + "_" + slotCh + "_IN";
        return MavenMeterSpillType.valueOf(typeName);
    }

    @Override
    protected <C extends ChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX) {
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        // Unchecked cast to the caller's requested channel type.
        return (List<C>) theFacade.getInputChannelsFromSlot(theSlot);
    }

    @Override
    protected ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> getChModeProperty(ProdigyMadi2SlotFacade slotFacade) {
        return slotFacade.chModeStatusProperty();
    }

    protected TabKey[] getSpecificTab() {
        return BasicMavenFacade.getSpecificNetInputTab(theSlot, blockIdx);
    }
}
