/*
 * Supplies the spill window's content for the MP variant. buildContent creates a status pane for
 * the device. Whenever the child window component changes, the pane receives the eight
 * input-manager facades that start at the component's index.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.inputmanager;

import java.util.List;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.inputmanager.ProdigyMPInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerSpillBuildingElement;
import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerSpillStageContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPInputManagerSpillStageContent extends InputManagerSpillStageContent<ProdigyMPInputManagerStatusPane> {

    public ProdigyMPInputManagerSpillStageContent(InputManagerSpillBuildingElement childWindowComponent) {
        super(childWindowComponent);
    }

    @Override
    protected ProdigyMPInputManagerStatusPane buildContent() {
        final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        return new ProdigyMPInputManagerStatusPane(virtualDeviceFX);
    }

    @Override
    protected void onChildWindowComponentChanged(
            InputManagerSpillBuildingElement oldChildWindowComponent,
            InputManagerSpillBuildingElement newChildWindowComponent
    ) {
        super.onChildWindowComponentChanged(oldChildWindowComponent, newChildWindowComponent);

        final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);

        InputManagerSpillBuildingElement childWindowComponent = getChildWindowComponent();
        int index = childWindowComponent.getIndex();

        // Takes a window of eight managers starting at the index; for example, index 16 yields
        // managers 16 to 23. The list must hold at least index + 8 entries or subList throws
        // IndexOutOfBoundsException, and the result is a view of the facade's list rather than a
        // copy.
        List<ProdigyMPInputManagerFacade> inputManagers = dspFacade.getInputManagers().subList(index, index+8);
        content.setManagers(inputManagers);
    }

}
