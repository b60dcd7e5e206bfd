/*
 * Bit-transparency LED for one MADI port, chosen by an index. The index travels through the
 * base-class parameter map under the key "idx": the constructor stores it, setup reads it back
 * into madiIdx, and getTheFacade uses it to pick the MADI facade. Because getTheFacade runs inside
 * linkToProperties, setup must run before linking. Otherwise madiIdx still holds its default 0 and
 * the facade for index 0 is used.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.led;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.SyncStatusAndControlsFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3MadiBitTransparencyLed extends Andiamo3BitTransparencyLed {
	
	///////////////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////////////
 
    public static final String PARAMETER_IDX  ="idx";
    
    ///////////////////////////////////////////////////////////////////////////
    // Attributes
    ///////////////////////////////////////////////////////////////////////////

    private int madiIdx; 
    
    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    public Andiamo3MadiBitTransparencyLed(final VirtualDeviceFX virtualDeviceFX, final int madiIdx) {
    	// The index is handed to the base class as a named parameter instead of being assigned to
    	// the field here.
    	super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_IDX, madiIdx));
    }
    
    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
    	// Integer.class.cast throws ClassCastException if the stored parameter is not an Integer.
    	madiIdx = Integer.class.cast(getParameters().get(PARAMETER_IDX));
    }

	@Override
	protected SyncStatusAndControlsFacade getTheFacade(VirtualDeviceFX virtualDeviceFX) {
		return Andiamo3Facade.getInstance(virtualDeviceFX).getMadiFacade(madiIdx);
	}

}
