/*
 * A meter pane for one eight-channel input slot, built on SlotMetersPane. setup extends the
 * parent's setup: for each of the eight faders it creates a pop-up input fader for the matching
 * channel and adds a click handler on the fader's background shape that opens that pop-up.
 * linkToProperties binds the valid-channel properties for the slot, MADI1, MADI2 and network.
 * check turns fader selection and microphonic mode on or off according to the installed module
 * type.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.meters;

import java.util.List;
import java.util.Map;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.StdCompactFader;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyMICInputFader;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyStdCompactFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Wrapper;

public class SlotMetersINPane extends SlotMetersPane {

    public SlotMetersINPane(VirtualDeviceFX virtualDeviceFX,List<? extends ChannelInFX> channels, int slotNumber) {
        super(virtualDeviceFX,channels, slotNumber);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        Map<String, Object> parameters = getParameters();
        int slotNumber = (Integer)parameters.get("slotNumber");
        // The local copy is made zero-based for indexing; the parameter itself stays one-based for
        // the pop-up title.
        slotNumber -= 1;

        List<? extends ChannelInFX> channelList = (List<? extends ChannelInFX>) parameters.get("channelList");

        // 8 channels per slot
        for (int i=0;i<8;i++) {
            // For example, slot 3 at i = 2 reads index SLOT1_START + 2*8 + 2, which is SLOT1_START
            // + 18.
            ChannelInFX channel = channelList.get(ProdigyMCData.ChannelsOffset.SLOT1_START.getValue() + slotNumber*8 + i);
            ProdigyMICInputFader popUpFader = new ProdigyMICInputFader(channel);
            popUpFaders[i] = new Wrapper(popUpFader);
            // Relies on faders having been filled by super.setup, so that call must come first.
            StdCompactFader cf = (StdCompactFader) faders[i];

            // The first element of the "back" layer is used as the click target.
            DrawableShape back = (DrawableShape) cf.getLayer("back").getElements()[0];

            // The lambda needs an effectively final copy of the loop index.
            final int k = i;
            back.addEventHandler(MouseEvent.MOUSE_CLICKED,e->{
                // A click acts only while selection is enabled, which check() toggles, and only
                // when it lands inside the shape.
                if (cf.isSelectionEnabled() && back.intersectsEvent(e) ) {
                    if (e.getButton().equals(MouseButton.PRIMARY)) {
                        int channelNum = (k+1);
                        // The pop-up title uses the one-based slot number; slot 3 with k = 1 gives
                        // "S3-2".
                        GUIHelper.showFaderPopUp(this,(RegularFader)popUpFaders[k].value,back,"S"+parameters.get("slotNumber")+"-"+channelNum);
                    }
                }
            });
        }
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);
        int slotNumber = (Integer) getParameters().get("slotNumber");
        // Slot channel types sit at index slotNumber-1. MADI1, MADI2 and network are read from the
        // fixed indices 8, 9 and 10.
        slotChannelsProperty  = ((ChannelTypeInFX)virtualDeviceFX.getChannelTypeInList().get(slotNumber-1)).validChannelsProperty();
        madi1ChannelsProperty = ((ChannelTypeInFX)virtualDeviceFX.getChannelTypeInList().get(8)).validChannelsProperty();
        madi2ChannelsProperty = ((ChannelTypeInFX)virtualDeviceFX.getChannelTypeInList().get(9)).validChannelsProperty();
        networkChannelsProperty = ((ChannelTypeInFX)virtualDeviceFX.getChannelTypeInList().get(10)).validChannelsProperty();
    }

    @Override
    protected void check(List<? extends ChannelFX> channelList,int startingChannel) {
        // Mic modules enable selection and every other listed module disables it. A module code
        // not listed here leaves the faders unchanged.
        switch (ProdigyData.IOSlot.getFromCode((Integer) slotModule.getValue()))
        {
            case MIC_HD_IO_AKM:
            case MIC_HD_IO_HYBRID:
            case MIC_HD_IO_ESS:
            case MIC_HD_IO_CIRRUS:
            case MIC8_LINE_IO_AKM:
            case MIC8_LINE_IO_HYBRID:
            case MIC8_LINE_IO_ESS:
            case MIC8_LINE_IO_CIRRUS:
            case MIC8_LINE_I_AKM:
            case MIC8_LINE_I_ESS:
            case MIC_HD_I_AKM:
            case MIC_HD_I_ESS:
                enabledFadersSelection(true);
                break;
            case AN8_I_AKM:
            case AN8_I_ESS:
            case AN8_IO_AKM:
            case AN8_IO_HYBRID:
            case AN8_IO_ESS:
            case AES4_IO:
            case AN8_O_AKM:
            case AN8_O_ESS:
            case AN8_O_CIRRUS:
            case AN8_IO_CIRRUS:
            case AES4_SRC_IO_2:
            case EMPTY:
            case AES4_SRC_IO:
                enabledFadersSelection(false);
                break;
        }
    }

    @Override
    protected void enabledFadersSelection(boolean enable) {
        // Each fader's microphonic flag is set to the same value as its selection flag.
        for (ProdigyStdCompactFader fader: faders) {
            StdCompactFader cf = (StdCompactFader) fader;
            cf.setMicrophonic(enable);
            cf.setSelectionEnabled(enable);
        }
    }

}
