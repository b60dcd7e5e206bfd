/*
 * Meter pane for one hardware slot's inputs. setup gives each input channel a popup microphonic
 * fader, and a primary click on that meter's back shape opens the popup, titled
 * "S<slot>-<channel>" with one-based numbers. check turns microphonic display and selection on for
 * mic module types and off for analog, AES and empty slots, so only mic modules open popups. The
 * channel list and valid count come from the slot's input side of the facade.
 */
package pro.alvetro.directout.gui.maven.fader;

import java.util.List;

import javafx.beans.value.ObservableIntegerValue;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.StdCompactFader;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenHwSlotFacade;
import pro.alvetro.directout.facade.maven.channel.MavenChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyStdCompactFader;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Wrapper;

public class MavenSlotInMeterPane extends MavenSlotMetersPane {

    public MavenSlotInMeterPane(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
        super(virtualDeviceFX, slotIdx);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // The base setup sizes faders and popUpFaders to 8 entries, so the slot must report no
        // more than 8 input channels.
        for (int i = 0; i < channels.size(); i++) {
            MavenChannelFX channel = channels.get(i);
            MavenMicrophonicFader fader = new MavenMicrophonicFader((MavenInputChannelFX) channel);
            popUpFaders[i] = new Wrapper<>(fader);
            ProdigyStdCompactFader compactFader = faders[i];
            // The first element of the compact fader's "back" layer is the click target. It is
            // cast to DrawableShape so intersectsEvent can test the click position.
            DrawableShape back = (DrawableShape) compactFader.getLayer("back").getElements()[0];
            int finalI = i;
            back.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                // All three must hold: selection was enabled by check, the click lies inside the
                // back shape, and the primary button was used.
                if (compactFader.isSelectionEnabled() && back.intersectsEvent(event) && event.getButton()
                        .equals(MouseButton.PRIMARY)) {
                    // Both numbers are shown one-based, e.g. slotIdx 0 and index 2 give the title
                    // "S1-3".
                    int channelNum = finalI + 1;
                    GUIHelper.showFaderPopUp(this, popUpFaders[finalI].value, back,
                            "S" + (slotIdx + 1) + "-" + channelNum);
                }
            });
        }
    }

    @Override
    protected void check() {
        MavenData.IOSlot currentSlot = (MavenData.IOSlot) module.get();
        // The module property is declared as SlotType but cast to IOSlot here. A slot type in
        // neither case group leaves the current selection state unchanged.
        switch (currentSlot) {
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
            case AN8_IO_CIRRUS:
            case AES4_IO:
            case AN8_O_AKM:
            case AN8_O_ESS:
            case AN8_O_CIRRUS:
            case AES4_SRC_IO:
            case AES4_SRC_IO_2:
            case EMPTY:
                enabledFadersSelection(false);
                break;
        }
    }

    @Override
    protected ObservableIntegerValue getValidChannelsObservable(VirtualDeviceFX virtualDeviceFX) {
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenHwSlotFacade slotFacade = theFacade.getHwSlotFacade(slotIdx);
        return slotFacade.inputValidChannelsProperty();
    }

    @Override
    protected <C extends MavenChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX) {
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        return (List<C>) theFacade.getSlotInputChannels(slotIdx);
    }

    @Override
    protected void enabledFadersSelection(boolean enable) {
        // Applies to all 8 compact meters, including those hidden because they lie beyond the
        // valid channel count.
        for (StdCompactFader<?> cf : faders) {
            cf.setMicrophonic(enable);
            cf.setSelectionEnabled(enable);
        }

    }
}
