/*
 * Fills in missing gain settings on every channel of the virtual device with the given id, working
 * through the device's facade. Input and output channels get a level and a trim configuration, and
 * summing buses get only a level configuration. A value is written only where the getter returns
 * null, so settings a channel already has are kept. Repeated calls therefore leave earlier values
 * as they are.
 */
package pro.alvetro.directout.device.andiamo3.configuration;

import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3InputChannelFX;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3OutputChannelFX;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3SumBusChannelFX;
import pro.alvetro.directout.device.andiamo3.gui.fader.configuration.gain.Andiamo3DSPGainConfiguration;
import pro.alvetro.directout.device.andiamo3.gui.fader.configuration.gain.Andiamo3GainConfiguration;
import pro.alvetro.directout.device.andiamo3.gui.fader.configuration.gain.Andiamo3TrimConfiguration;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3ConfigChanges {
    /**
     * One instance of each configuration is created once for the class and handed to every channel
     * that needs it, so all those channels hold the same object rather than separate copies.
     */
    private static final Andiamo3TrimConfiguration TRIM_CONFIGURATION = new Andiamo3TrimConfiguration();
    private static final Andiamo3GainConfiguration LEVEL_CONFIGURATION = new Andiamo3GainConfiguration();
    private static final Andiamo3DSPGainConfiguration DSP_CONFIGURATION = new Andiamo3DSPGainConfiguration();

    public static void apply(long virtualDeviceId){
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);

        Andiamo3Facade facade = Andiamo3Facade.getInstance(virtualDeviceFX);

        for (Andiamo3InputChannelFX inputChannel : facade.getInputChannels()) {
            // The null check is what keeps a channel's existing configuration; removing it would
            // overwrite user settings with the shared defaults.
            if (inputChannel.getLevelConfiguration() == null){
                inputChannel.setLevelConfiguration(LEVEL_CONFIGURATION);
            }
            if (inputChannel.getTrimConfiguration() == null){
                inputChannel.setTrimConfiguration(TRIM_CONFIGURATION);
            }
        }

        for (Andiamo3OutputChannelFX outputChannel : facade.getOutputChannels()) {
            if (outputChannel.getLevelConfiguration() == null){
                outputChannel.setLevelConfiguration(LEVEL_CONFIGURATION);
            }
            if (outputChannel.getTrimConfiguration() == null){
                outputChannel.setTrimConfiguration(TRIM_CONFIGURATION);
            }
        }

        // Summing buses get the DSP configuration as their level setting instead of
        // LEVEL_CONFIGURATION, and no trim is set on them.
        for (Andiamo3SumBusChannelFX sumBusChannel : facade.getSummingBusses()) {
            if (sumBusChannel.getLevelConfiguration() == null){
                sumBusChannel.setLevelConfiguration(DSP_CONFIGURATION);
            }
        }
    }
}
