/*
 * Shows a spill of eight input managers for one device. buildContent creates the status pane from
 * the device alone. On each building-element change, the device's DSP facade supplies the full
 * manager list, and the eight-entry slice starting at the element's index is handed to that pane.
 */
package pro.alvetro.directout.gui.maven.stage.inmng;

import java.util.List;

import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.inputmanager.MavenInputManagerFacade;
import pro.alvetro.directout.gui.maven.home.pane.inmng.MavenInputManagerStatusPane;
import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerSpillBuildingElement;
import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerSpillStageContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenInputManagerSpillStageContent extends InputManagerSpillStageContent<MavenInputManagerStatusPane>
{
    public MavenInputManagerSpillStageContent(InputManagerSpillBuildingElement childWindowComponent)
    {
        super(childWindowComponent);
    }

    /**
     * Needs only the device. Which managers to show is set later, on each building-element change.
     */
    @Override
    protected MavenInputManagerStatusPane buildContent()
    {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        return new MavenInputManagerStatusPane(virtualDeviceFX);
    }

    @Override
    protected void onChildWindowComponentChanged(InputManagerSpillBuildingElement oldValue,
                                                 InputManagerSpillBuildingElement newValue)
    {
        super.onChildWindowComponentChanged(oldValue, newValue);
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        // The facades are looked up again on every change rather than kept in fields.
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = theFacade.getDspFacade();
        InputManagerSpillBuildingElement childWindowComponent = getChildWindowComponent();
        int index = childWindowComponent.getIndex();
        // Shows a window of eight input managers starting at the element's index, e.g. index 8
        // gives managers 8 to 15. An index above size - 8 throws IndexOutOfBoundsException.
        List<MavenInputManagerFacade> inputManagerFacades = dspFacade.getInputManagers().subList(index, index + 8);
        // The sub-list is a view backed by the full manager list, not a separate list.
        content.setManagers(inputManagerFacades);
    }
}
