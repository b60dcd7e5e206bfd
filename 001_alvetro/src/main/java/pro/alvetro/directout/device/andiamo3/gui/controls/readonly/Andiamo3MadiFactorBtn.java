/*
 * Clock-range button bound to one MADI port: it hands the shared base class that port's facade,
 * chosen by the index passed to the constructor.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.readonly;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.SyncStatusFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3MadiFactorBtn extends Andiamo3SyncStatusFactorBtn  {
    public final static String PARAMETER_IDX = "idx";


    private int madiIdx;

    public Andiamo3MadiFactorBtn(VirtualDeviceFX virtualDeviceFX, int madiIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_IDX, madiIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // getTheFacade reads this field, so the port index is in effect only once this line has
        // run after super.setup; until then the field holds its default of 0.
        madiIdx = (int) getParameters().get(PARAMETER_IDX);
    }

    @Override
    protected SyncStatusFacade getTheFacade(VirtualDeviceFX virtualDeviceFX) {
        return Andiamo3Facade.getInstance(virtualDeviceFX).getMadiFacade(madiIdx);
    }
}
