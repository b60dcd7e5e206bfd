/*
 * Supplies the Prodigy MC bus-assign column selection with its data: the base service asks this
 * subclass for the per-bus lists of assign segments, which come from the MC assign facade of the
 * device given to the constructor.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.dsp.sumbus;

import java.util.List;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.sumbus.ProdigyMCBusAssignFacade;
import pro.alvetro.directout.gui.prodigy.dsp.sumbus.ProdigyBusAssignColSelectionService;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCBusAssignColSelectionService extends ProdigyBusAssignColSelectionService {

    public ProdigyMCBusAssignColSelectionService(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected List<List<ValueFX>> getAssignIOSegments() {
        return ProdigyMCBusAssignFacade.getInstance(virtualDeviceFX).getAssignIO();
    }
}
