/*
 * Overlay for a compact dynamics view whose visibility depends on which sections are active; it
 * covers when no facade is bound or bypass is on.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DynamicSmallDisablePane extends BasicDynamicDisabledPane {

    public DynamicSmallDisablePane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void updateStatus() {
        if (this.dynamicFacade == null) {
            this.setVisible(true);
            return;
        }
        boolean isBypass = this.bypassed.get();
        if (isBypass) {
            this.setVisible(true);
            return;
        }
        boolean isCompActive = this.compActive.get();
        boolean compEnabledValue = this.compEnabled.get();
        boolean isExpActive = this.expActive.get();
        boolean expEnabledValue = this.expEnabled.get();        
        // Old firmware looks only at the compressor; otherwise, if one section alone is active its
        // enabled flag decides, and if both or neither are active it shows only when both are
        // disabled.
        if(oldCoredVersion){
            this.setVisible(!compEnabledValue);
        }else{
        	if (isCompActive && !isExpActive) {
        		this.setVisible(!compEnabledValue);
            } else if (!isCompActive && isExpActive) {
            	this.setVisible(!expEnabledValue);
            } else {
            	this.setVisible(!compEnabledValue && !expEnabledValue);
            }                      
        }       
    }

}
