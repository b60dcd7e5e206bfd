/*
 * Base for the round channel meters. The constructor packs the channel list, a starting offset and
 * an observable channel count into named control parameters, and setup unpacks them and passes
 * them to changeChannels. setup also installs a double-click handler that opens the home view at
 * the tabs each subclass returns from getSpecificTabKeys. linkToProperties and updateStatus do
 * nothing here, because the count arrives as an observable value instead of a linked property.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.eyes;

import java.util.List;
import java.util.Objects;

import javafx.beans.value.ObservableNumberValue;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultMeterEye;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public abstract class Andiamo3MeterEye extends DefaultMeterEye {

    /**
     * Start offset of zero; the network B eyes also use it as the lower bound for their channel
     * counts.
     */
    public static final int NO_OFFSET = 0;
    /**
     * Radius used by every subclass's single-argument constructor.
     */
    public static final double RADIUS_DEFAULT = 52d;

    /**
     * These three keys name the parameters that the constructor stores and setup reads back.
     */
    public static final String PARAMETER_CH_NUMBER = "channelNumber";
    public static final String PARAMETER_STARTING_CH = "startingChannel";
    public static final String PARAMETER_CHANNELS = "channels";

    public Andiamo3MeterEye(VirtualDeviceFX virtualDeviceFX, Double radius, List<? extends ChannelFX> channels,
                            int startingChannel, ObservableNumberValue channelNumber) {
        super(virtualDeviceFX, radius,
                new DefaultControlParameter(PARAMETER_CH_NUMBER, channelNumber),
                new DefaultControlParameter(PARAMETER_STARTING_CH, startingChannel),
                new DefaultControlParameter(PARAMETER_CHANNELS, channels));
    }

    /**
     * Meters from the first channel of the list, which is what the MADI, A-side network and slot
     * eyes use.
     */
    public Andiamo3MeterEye(VirtualDeviceFX virtualDeviceFX, Double radius, List<? extends ChannelFX> channels, ObservableNumberValue channelNumber) {
        this(virtualDeviceFX, radius, channels, NO_OFFSET, channelNumber);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        Integer startingChannel = (Integer) getParameters().get(PARAMETER_STARTING_CH);
        List<? extends ChannelFX> channels = (List<? extends ChannelFX>) getParameters().get(PARAMETER_CHANNELS);
        ObservableNumberValue channelNumber = (ObservableNumberValue) getParameters().get(PARAMETER_CH_NUMBER);
        // A missing starting channel falls back to NO_OFFSET.
        changeChannels(channels, Objects.isNull(startingChannel)? NO_OFFSET : startingChannel, channelNumber);

        // Double-click with the primary button opens the home view at this eye's tabs
        this.setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                // Clicks are ignored while a popup is open, so a double-click then does not also
                // open the home view.
                if (isPopupShowing()) {
                    return;
                }

                // Only a click count of exactly 2 navigates; a third rapid click, which reports
                // count 3, does nothing.
                if (event.getClickCount() == 2) {
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, getSpecificTabKeys());
                }
            }
        });
    }

    /**
     * Subclasses return the tab path, outermost tab first, for example INPUT, then a port tab,
     * then a channel-range tab.
     */
    protected abstract TabKey[] getSpecificTabKeys();

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    @Override
    public void updateStatus() {
    }
}
