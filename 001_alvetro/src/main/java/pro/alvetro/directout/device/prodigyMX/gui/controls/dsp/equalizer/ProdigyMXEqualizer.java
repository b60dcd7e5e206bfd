/*
 * Gives the MX device its own equalizer type, handing the virtual device straight to the shared
 * ProdigyEqualizer base and adding no behaviour of its own.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.equalizer;

import pro.alvetro.directout.gui.prodigy.dsp.equalizer.ProdigyEqualizer;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXEqualizer extends ProdigyEqualizer {

	
	// Constructors ------------------------------------------------------------------------------------------------------------------------------------

    public ProdigyMXEqualizer(VirtualDeviceFX virtualDeviceFX) {
    	super(virtualDeviceFX);
    }
    
}
