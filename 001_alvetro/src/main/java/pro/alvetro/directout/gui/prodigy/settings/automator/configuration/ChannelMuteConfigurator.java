/*
 * Sets up a channel-mute action. After the inherited device setup, it adds an on/off LED whose
 * colour and label follow its selected state. Selected gives red with MUTED, otherwise gray with
 * UNMUTED. The command for a channel comes from the mute builder in channelsUtility.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration;

import javafx.beans.binding.Bindings;
import javafx.scene.paint.Color;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ChannelMuteConfigurator extends ChannelConfigurator {

    protected OnOffLed muteLed;

    public ChannelMuteConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "ChannelMuteConfigurator.fxml");
    }

    @Override
    protected void initWithDevice(VirtualDeviceFX virtualDeviceFX) {
        super.initWithDevice(virtualDeviceFX);

        muteLed = new OnOffLed(225, 25) {
            @Override
            protected void onSelectedChange() {
                if (isSelected()) {
                    getText().setFill(Color.LIGHTGRAY);
                    setRed();
                } else {
                    getText().setFill(Color.DARKGRAY.darker().darker());
                    setGray();
                }
            }
        };
        muteLed.removeStandardTextListener();
        muteLed.setShowText(true);
        muteLed.setFont(FontManager.getFont("Arial Bold", 10));

        // The label text is bound to the selected state, so toggling the LED swaps MUTED and
        // UNMUTED with no code in onSelectedChange. Setting the text directly elsewhere would
        // throw while it stays bound.
        muteLed.getText().textProperty().bind(Bindings.when(muteLed.selectedProperty()).then("MUTED").otherwise("UNMUTED"));

    }

    @Override
    protected String computeCommand(ChannelFX channelFX) {
        return channelsUtility.buildChannelSetMuteCommand(channelFX);
    }

}
