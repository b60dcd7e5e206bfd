/*
 * Overlay for the compressor section that covers the controls when no facade is bound or bypass is
 * on, and otherwise only while the compressor is disabled.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DynamicCompDisablePane extends BasicDynamicDisabledPane
{
    public DynamicCompDisablePane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public void updateStatus()
    {
        if(this.dynamicFacade == null)
        {
            this.setVisible(true);
            return;
        }
        boolean isBypass = this.bypassed.get();
        if(isBypass){
        	this.setVisible(true);
            return;
        }
        this.setVisible(!this.compEnabled.get());
    }



}
