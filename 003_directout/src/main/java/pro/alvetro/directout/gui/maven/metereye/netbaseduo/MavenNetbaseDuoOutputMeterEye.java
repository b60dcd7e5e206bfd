/*
 * Meter eye for the output side of one block of a NetBase Duo network module. After the parent
 * links its properties, it binds a local mute-all flag to the device's per-module network mute
 * property and installs a double-click handler that opens the output tab matching the current
 * channel offset. updateStatus runs the parent update and then pushes the flag to the display. The
 * channel list comes from the slot, and the spill type is built from the module index and the
 * block index.
 */
package pro.alvetro.directout.gui.maven.metereye.netbaseduo;

import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterSpillType;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ArraysUtils;

public class MavenNetbaseDuoOutputMeterEye extends MavenNetbaseDuoMeterEye {

    @DefaultListenable
    private BooleanProperty myMuteAll;

//region CONSTRUCTOR
    public MavenNetbaseDuoOutputMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMavenFacade.Slot slot, int blockIdx) {
        super(virtualDeviceFX, slot, blockIdx);
    }
//endregion

//region PROPERTIES HANDLING
    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);
        myMuteAll = new SimpleBooleanProperty(false);

        // Module indices start at 0 while property names count from 1, so module 0 reads
        // muteAllNetwork1.
        PropertyFX muteAllProperty = virtualDeviceFX.getProperty("muteAllNetwork" + (moduleFacade.getIdx() + 1));
        myMuteAll.bind(
                Bindings.createBooleanBinding(
                        () -> muteAllProperty.getValue(Boolean.class),
                        muteAllProperty.valueProperty()
                )
        );

        setOnMouseClicked(event -> {
            if (Objects.equals(event.getButton(), MouseButton.PRIMARY)) {
                if (event.getClickCount() >= 2) {
                    // The tab is looked up at click time from myChannelOffset.get(), so an offset
                    // that a subclass has bound is honoured.
                    TabKey[] tmp = BasicMavenFacade.getSpecificNetOutputTabByStartingChannel(theSlot, myChannelOffset.get());
                    TabKey[] goTo = ArraysUtils.prepend(tmp, MavenTabNames.OUTPUT);
                    GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, goTo);
                }
            }
        });
    }
//endregion

//region VIRTUALS IMPLEMENTATION
    @Override
    public void updateStatus() {
        // The parent's status update runs first, and then the mute flag is applied.
        super.updateStatus();

        boolean muteAll = myMuteAll.get();

        setMuteAll(muteAll);
    }

    @Override
    protected <C extends ChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX) {
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        // Unchecked cast: the caller chooses C, and the facade's output list for this slot is
        // returned as it is.
        return (List<C>) theFacade.getOutputChannelsFromSlot(theSlot);
    }

    @Override
    protected MavenMeterSpillType getTheSpillType() {
       int moduleIdx = moduleFacade.getIdx();
       // 65 is 'A', so block 0 gives 'A' and block 1 gives 'B'. Module index 0 with block 1 yields
       // NET1_B_OUT. valueOf throws IllegalArgumentException when no constant has that name.
       char slotCh = (char) (65 + (char) blockIdx);
       String typeName = "NET" + (1 + moduleIdx) + "_" + slotCh + "_OUT";
       return MavenMeterSpillType.valueOf(typeName);
    }

    protected TabKey[] getSpecificTab(){
        // Looks the tab up by slot and block index rather than by channel offset.
        return BasicMavenFacade.getSpecificNetOutputTab(theSlot, blockIdx);
    }
//endregion
}
