/*
 * Shows a strip of eight compact faders bound to one block of eight channels, chosen by the
 * device's "homeMetersMode" GUI property and the pane number that each subclass fixes. setup
 * builds the faders and their click handlers, and linkToProperties creates the mute listeners.
 * updateStatus needs both of those to have run first. It rebinds the faders to channels, hides
 * slot panes whose module does not fit, and moves the mute listeners onto the current mode's
 * mute-all trigger and property. Clicking a fader opens a pop-up fader that suits the mode and the
 * slot module.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.meters;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.canvas.skin.gap.Gap;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultCenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPDspFader;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.helper.ProdigyMPDspFaderFactory;
import pro.alvetro.directout.device.prodigyMP.gui.controls.fader.ProdigyMPLineFader;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyMICInputFader;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyStdCompactFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Wrapper;

/**
 * Subclasses only supply the 1-based pane number; everything else is shared here.
 */
public abstract class MetersPane extends DefaultCenterVirtualDeviceFXComponent {

    /**
     * Horizontal space between neighbouring faders, passed to Gap with a height of 1.
     */
    private static final double CHANNEL_GAP = 5d;

    /**
     * Always eight entries after setup; index i shows channel startingChannel + i.
     */
    private ProdigyStdCompactFader[] faders;
    /**
     * Holds an Integer MeterBindingMode code, read again on every update, click and label request.
     */
    private PropertyFX homeMetersMode;

    /**
     * Shared pop-up for slot modes. It is only recreated when the mic or line type must change;
     * otherwise only its channel is rebound.
     */
    private RegularFader popUpFader;
    /**
     * Pop-up for DSP modes, handed back to the factory on each click so the factory can keep or
     * replace it.
     */
    private ProdigyMPDspFader faderWithPlugins;
    /**
     * Holds the current mode's mute-all property, or null when the mode has none (SLOT_IN).
     */
    private Wrapper<PropertyFX> muteAllProperty;
    /**
     * When this is true, every fader's mute is drawn red. It is null in SLOT_IN mode, so no
     * listener is attached.
     */
    private ReadOnlyBooleanProperty muteAllTrigger;

    /**
     * The weak wrappers keep device properties from holding this pane alive; the strong lambdas
     * are kept by storeStrongReference.
     */
    private WeakInvalidationListener muteAllPropertyListener;
    private WeakInvalidationListener muteAllListener;

    public MetersPane(VirtualDeviceFX virtualDeviceFX, int paneNumber) {
        // The pane number is stored as the "paneNumber" parameter and read back from getParameters
        // wherever it is needed.
        super(virtualDeviceFX, new DefaultControlParameter("paneNumber", paneNumber));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        faders = new ProdigyStdCompactFader[8];
        setPrefSize(105d, 90d);
        // Clearing first stops a repeated setup from stacking duplicate skins.
        getSkins().clear();
        for (int i = 0; i < 8; i++) {
            // A gap goes before every fader except the first, giving eight faders and seven gaps.
            if (i > 0) addSkins(new Gap(CHANNEL_GAP, 1d));

            ProdigyStdCompactFader cf = new ProdigyStdCompactFader();
            // Scales each fader vertically so that its height matches the 90 preferred height.
            cf.setScaleY(getPrefHeight() / cf.getHeight());
            addSkins(cf);
            faders[i] = cf;

            // The first element of the "back" layer is used as the click target.
            DrawableShape back = (DrawableShape) cf.getLayer("back").getElements()[0];
            // Effectively final copy of i, used as the 0–7 channel index for the label.
            int k = i;
            back.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                // Opens only for a primary-button click inside the back shape while selection is
                // enabled.
                if (cf.isSelectionEnabled() && back.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY)) {
                    GUIHelper.showFaderPopUp(getVirtualDeviceFX(), this, getFaderPane(cf.getChannelFX()), back, getLabel(k));
                }
            });
        }
        // Hides every fader's selection layer when the pointer leaves the pane.
        setOnMouseExited(event -> {
            for (ProdigyStdCompactFader cf : faders) {
                cf.getLayer("selection").setVisible(false);
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        homeMetersMode = virtualDeviceFX.getGuiProperty("homeMetersMode");
        // Starts empty; updateStatus fills it in for each mode.
        muteAllProperty = new Wrapper<>(null);

        // Reads the muteAllTrigger field when the listener fires. It only fires while it is
        // registered on that trigger, so the field is not null then.
        InvalidationListener muteAllListenerStrong = observable -> {
            if (muteAllTrigger.get()) {
                for (ProdigyStdCompactFader fader : faders) {
                    fader.setMuteRed();
                }
            } else {
                for (ProdigyStdCompactFader fader : faders) {
                    fader.setMuteGray();
                }
            }
        };
        // Without this strong reference, the weak listener below could be garbage-collected and
        // stop firing.
        storeStrongReference(muteAllListenerStrong);
        muteAllListener = new WeakInvalidationListener(muteAllListenerStrong);

        // Only when a mute-all property exists and its value is false does each fader re-evaluate
        // its own mute state.
        InvalidationListener muteAllPropertyList = observable -> {
            if (muteAllProperty.value != null && muteAllProperty.value.getValue().equals(false)) {
                for (ProdigyStdCompactFader fader : faders) {
                    fader.onMuteChanged();
                }
            }
        };
        storeStrongReference(muteAllPropertyList);
        muteAllPropertyListener = new WeakInvalidationListener(muteAllPropertyList);
    }

    @Override
    public void updateStatus() {
        int paneNumber = (int) getParameters().get("paneNumber");
        // Converts the 1-based pane number to a block index; pane 3 becomes 2, so in FLEX mode it
        // shows channels 16–23.
        paneNumber--;

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);

        // Visible by default; changeVisibility may hide the pane, but only in the two slot modes.
        setVisible(true);
        switch (ProdigyMPData.MeterBindingMode.getFromCode((Integer) homeMetersMode.getValue())) {
            case FLEX -> changeChannels(dspFacade.getFlexChannels(), paneNumber * 8);
            case SLOT_IN -> {
                changeChannels(virtualDeviceFX.getFlattenChannelInList(),
                        ProdigyMPData.ChannelsOffset.SLOT1_START.getValue() + paneNumber * 8);
                changeVisibility();
            }
            case SLOT_OUT -> {
                changeChannels(virtualDeviceFX.getFlattenChannelOutList(),
                        ProdigyMPData.ChannelsOffset.SLOT1_START.getValue() + paneNumber * 8);
                changeVisibility();
            }
            case MIX8 -> changeChannels(dspFacade.getMatrix16x4Masters(), paneNumber * 8);
            case MIX12 -> changeChannels(dspFacade.getMatrix8x8Masters(), paneNumber * 8);
            // MIX16 uses the same list as MIX12 but starts at index 32, so pane 1 shows entries
            // 32–39.
            case MIX16 -> changeChannels(dspFacade.getMatrix8x8Masters(), 32 + paneNumber * 8);
            case SUM -> changeChannels(dspFacade.getSummingBusses(), paneNumber * 8);
            default -> {
            }
        }

        ProdigyHome home = (ProdigyHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
        // Detaches from the previous mode's sources before switching, so an old trigger or
        // property stops driving these faders.
        if (muteAllTrigger != null) muteAllTrigger.removeListener(muteAllListener);
        if (muteAllProperty.value != null) muteAllProperty.value.valueProperty().removeListener(muteAllPropertyListener);
        switch (ProdigyMPData.MeterBindingMode.getFromCode((Integer) homeMetersMode.getValue())) {
            case FLEX, MIX8, MIX12, MIX16, SUM -> {
                muteAllTrigger = home.getMuteAllDspTrigger();
                muteAllProperty.value = virtualDeviceFX.getProperty("muteAllDsp");
            }
            case SLOT_IN -> {
                // SLOT_IN has no mute-all, so nothing is attached and the faders keep their own
                // mute display.
                muteAllTrigger = null;
                muteAllProperty.value = null;
            }
            case SLOT_OUT -> {
                muteAllTrigger = home.getMuteAllSlotsTrigger();
                muteAllProperty.value = virtualDeviceFX.getProperty("muteAllSlots");
            }
            default -> {
            }
        }
        if (muteAllTrigger != null) muteAllTrigger.addListener(muteAllListener);
        if (muteAllProperty.value != null) muteAllProperty.value.valueProperty().addListener(muteAllPropertyListener);

        // Runs the property listener once so the faders show the current value at once; the null
        // observable is never read.
        muteAllPropertyListener.invalidated(null);
    }

    /**
     * The list must hold at least startingChannel + 8 entries, or List.get throws.
     */
    private void changeChannels(List<? extends ChannelFX> channelsList, int startingChannel) {
        for (int i = 0; i < faders.length; ++i) {
            faders[i].setChannelFX(channelsList.get(i + startingChannel));
        }
    }

    /**
     * Here paneNumber stays 1-based, so pane 2 reads the "slot2Module" status property.
     */
    private StackPane getFaderPane(ChannelFX channelFX) {
        int paneNumber = (int) getParameters().get("paneNumber");
        switch (ProdigyMPData.MeterBindingMode.getFromCode((Integer) homeMetersMode.getValue())) {
            case SLOT_IN -> {
                switch (ProdigyData.IOSlot.getFromCode((Integer) getVirtualDeviceFX()
                        .getStatusProperty("slot" + paneNumber + "Module")
                        .getValue())) {
                    // EMPTY and these modules get a line pop-up; every other module gets a mic
                    // pop-up.
                    case EMPTY, AN8_IO_AKM, AN8_IO_HYBRID, AN8_IO_ESS, AN8_IO_CIRRUS,
                            AN8_I_AKM, AN8_I_ESS, AN8_O_AKM, AN8_O_ESS, AN8_O_CIRRUS,
                            AES4_IO, AES4_SRC_IO, AES4_SRC_IO_2 -> {
                        return StackComponent.createPane(changeToLine(channelFX), getVirtualDeviceFX());
                    }
                    default -> {
                        return StackComponent.createPane(changeToMic(channelFX), getVirtualDeviceFX());
                    }
                }
            }
            case SLOT_OUT -> {
                return StackComponent.createPane(changeToLine(channelFX), getVirtualDeviceFX());
            }
            default ->  {
                faderWithPlugins = ProdigyMPDspFaderFactory.createFaderIfDifferent(faderWithPlugins,
                        (ProdigyMPDspChannelFX) channelFX);
                return faderWithPlugins;
            }
        }
    }

    /**
     * Creates a mic fader when there is none or the current one is a ProdigyLineFader; otherwise
     * it reuses the fader and only rebinds the channel.
     */
    private RegularFader changeToMic(ChannelFX channelFX) {
        if (popUpFader == null || popUpFader instanceof ProdigyLineFader) {
            popUpFader = new ProdigyMICInputFader();
        }
        popUpFader.setChannelFX(channelFX);
        return popUpFader;
    }

    /**
     * Creates a line fader when there is none or the current one is a mic fader; otherwise it
     * reuses the fader.
     */
    private RegularFader changeToLine(ChannelFX channelFX) {
        if (popUpFader == null || popUpFader instanceof ProdigyMICInputFader) {
            popUpFader = new ProdigyMPLineFader();
        }
        popUpFader.setChannelFX(channelFX);
        return popUpFader;
    }

    /**
     * Called only from the slot modes. SLOT_IN shows the pane for modules listed with inputs, and
     * SLOT_OUT (the default branch) for modules listed with outputs. EMPTY and any unlisted module
     * hide it.
     */
    private void changeVisibility() {
        int paneNumber = (int) getParameters().get("paneNumber");
        ProdigyData.IOSlot slot = ProdigyData.IOSlot.getFromCode((Integer) getVirtualDeviceFX()
                .getStatusProperty("slot" + paneNumber + "Module")
                .getValue());
        switch (ProdigyMPData.MeterBindingMode.getFromCode((Integer) homeMetersMode.getValue())) {
            case SLOT_IN -> {
                switch (slot) {
                    case AN8_IO_AKM, AN8_IO_HYBRID, AN8_IO_ESS, AN8_IO_CIRRUS,
                            AN8_I_AKM, AN8_I_ESS,
                            AES4_IO, AES4_SRC_IO, AES4_SRC_IO_2,
                            MIC_HD_IO_AKM, MIC_HD_IO_HYBRID, MIC_HD_IO_ESS, MIC_HD_IO_CIRRUS, MIC_HD_I_AKM, MIC_HD_I_ESS,
                            MIC8_LINE_IO_AKM, MIC8_LINE_IO_HYBRID, MIC8_LINE_IO_ESS, MIC8_LINE_IO_CIRRUS, MIC8_LINE_I_AKM,
                            MIC8_LINE_I_ESS -> {
                        setVisible(true);
                    }
                    default -> {
                        setVisible(false);
                    }
                }
            }
            default -> {
                switch (slot) {
                    case AN8_IO_AKM, AN8_IO_HYBRID, AN8_IO_ESS, AN8_IO_CIRRUS,
                            AN8_O_AKM, AN8_O_ESS, AN8_O_CIRRUS,
                            AES4_IO, AES4_SRC_IO, AES4_SRC_IO_2,
                            MIC_HD_IO_AKM, MIC_HD_IO_HYBRID, MIC_HD_IO_ESS, MIC_HD_IO_CIRRUS,
                            MIC8_LINE_IO_AKM, MIC8_LINE_IO_HYBRID, MIC8_LINE_IO_ESS, MIC8_LINE_IO_CIRRUS -> {
                        setVisible(true);
                    }
                    default -> {
                        setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Builds the pop-up title. For example, FLEX pane 2, channel 3 gives "FLX-12", and SLOT pane
     * 2, channel 0 gives "S2-1".
     */
    private String getLabel(int channelNumber) {
        int paneNumber = (int) getParameters().get("paneNumber");
        switch (ProdigyMPData.MeterBindingMode.getFromCode((Integer) homeMetersMode.getValue())) {
            case FLEX -> {
                return "FLX-" + ((paneNumber - 1) * 8 + channelNumber + 1);
            }
            case SLOT_IN, SLOT_OUT -> {
                return "S" + paneNumber + "-" + (channelNumber + 1);
            }
            case MIX8 -> {
                // Channels 0–3 map to matrix paneNumber*2-1 and channels 4–7 to paneNumber*2, with
                // letters A–D from channelNumber % 4. So pane 1, channel 5 gives "MTX2-B".
                return "MTX" + (paneNumber * 2 - (1 - channelNumber / 4)) + "-" +
                        Character.toString(65 + channelNumber % 4);
            }
            case MIX12 -> {
                // Pane 1, channel 2 gives "MTX9-C"; channel indexes 0–7 map to letters A–H.
                return "MTX" + (paneNumber + 8) + "-" + Character.toString(65 + channelNumber);
            }
            case MIX16 -> {
                return "MTX" + (paneNumber + 12) + "-" + Character.toString(65 + channelNumber);
            }
            default -> {
                // Reached for SUM and any other mode. Pane 2, channel 0 gives "SUM-9".
                return "SUM-" + ((paneNumber - 1) * 8 + channelNumber + 1);
            }
        }
    }
}
