/*
 * Supplies the ProdigyMX content of the input-manager spill stage. It builds a status pane for the
 * current virtual device. Each time the child window component changes, it gives that pane a slice
 * of the DSP facade's input managers, chosen by the component's index.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.inputmanager;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerSpillBuildingElement;
import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerSpillStageContent;

public class ProdigyMXInputManagerSpillStageContent
        extends InputManagerSpillStageContent<ProdigyMXInputManagerStatusPane> {

    public ProdigyMXInputManagerSpillStageContent(
            InputManagerSpillBuildingElement childWindowComponent) {

        super(childWindowComponent);
    }

    @Override
    protected ProdigyMXInputManagerStatusPane buildContent() {
        final var virtualDeviceFX = getVirtualDeviceFX();
        return new ProdigyMXInputManagerStatusPane(virtualDeviceFX);
    }

    @Override
    protected void onChildWindowComponentChanged(
            final InputManagerSpillBuildingElement oldValue,
            final InputManagerSpillBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        final var virtualDeviceFX = getVirtualDeviceFX();
        final var dspFacade = ProdigyMXFacade
                .getInstance(virtualDeviceFX)
                .getDspFacade();

        final var childWindowComponent = getChildWindowComponent();
        final var index = childWindowComponent.getIndex();

        final var inputManagers = dspFacade.getInputManagers();
        // one spill page shows eight input managers starting at the component's index
        final var managers = inputManagers.subList(index, index + 8);
        content.setManagers(managers);
    }
}
