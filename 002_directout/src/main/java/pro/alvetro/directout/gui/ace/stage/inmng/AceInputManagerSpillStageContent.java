/*
 * Supplies the content of an input manager spill window: a status pane for the current virtual
 * device, filled with a block of that device's input managers. Whenever the window component
 * changes, the base class handles the change first, and then the shown content gets the managers
 * that start at the component's index.
 */
package pro.alvetro.directout.gui.ace.stage.inmng;

import java.util.List;

import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.inputmanager.AceInputManagerFacade;
import pro.alvetro.directout.gui.ace.home.pane.inmng.AceInputManagerStatusPane;
import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerSpillBuildingElement;
import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerSpillStageContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceInputManagerSpillStageContent extends InputManagerSpillStageContent<AceInputManagerStatusPane>
{
    public AceInputManagerSpillStageContent(InputManagerSpillBuildingElement childWindowComponent)
    {
        super(childWindowComponent);
    }

    @Override
    protected AceInputManagerStatusPane buildContent()
    {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        return new AceInputManagerStatusPane(virtualDeviceFX);
    }

    @Override
    protected void onChildWindowComponentChanged(InputManagerSpillBuildingElement oldValue,
                                                 InputManagerSpillBuildingElement newValue)
    {
        super.onChildWindowComponentChanged(oldValue, newValue);
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        InputManagerSpillBuildingElement childWindowComponent = getChildWindowComponent();
        int index = childWindowComponent.getIndex();
        // Takes eight consecutive managers; for example, index 8 gives managers 8 to 15. subList
        // returns a view of the device's list and throws IndexOutOfBoundsException if index + 8 is
        // past the list's size.
        List<AceInputManagerFacade> inputManagerFacades = dspFacade.getInputManagers().subList(index, index + 8);
        content.setManagers(inputManagerFacades);
    }
}
