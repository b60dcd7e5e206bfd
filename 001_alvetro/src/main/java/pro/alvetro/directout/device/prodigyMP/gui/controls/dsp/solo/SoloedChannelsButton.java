/*
 * Small LED button that turns yellow only when the solo bus is both enabled and assigned, and
 * stays gray otherwise. Pressing and holding it reads the current assignments of buses 30 and 31
 * into a SoloedChannelsPane shown in a pop-over, and releasing hides it at once. The pane and
 * pop-over are built once in linkToProperties and reused on every press.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo;

import java.util.List;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.util.Duration;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPSoloFacade;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPBusAssignFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class SoloedChannelsButton extends DefaultOnOffLed {
    private ProdigyMPSoloFacade soloFacade;
    
    @DefaultListenable
    private ReadOnlyBooleanProperty soloBusAssigned;

    @DefaultListenable
    private ReadOnlyBooleanProperty soloBusEnable;

    public SoloedChannelsButton(final VirtualDeviceFX deviceFX) {
        super(deviceFX, 25, 25);
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // The default text and click handling are dropped so the click-and-hold handlers below are
        // the only reaction to presses.
        this.removeStandardTextListener();
        this.removeStandardClickListener();
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        this.soloFacade = ProdigyMPSoloFacade.getInstance(virtualDeviceFX);

        this.soloBusAssigned = this.soloFacade.soloBusAssignedProperty();
        this.soloBusEnable = this.soloFacade.soloBusEnableProperty();
        
        final SoloedChannelsPane soloedChannelsPane = new SoloedChannelsPane(virtualDeviceFX);
        final PopOver popOver = GUIHelper.createAlvetroPopOver(soloedChannelsPane);

        popOver.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
        
        GUIHelper.setClickAndHold(this,
            event -> {
                final ProdigyMPBusAssignFacade assignFacade = ProdigyMPBusAssignFacade.getInstance(virtualDeviceFX);
                final List<Integer> leftAssignments = assignFacade.getAssignments(30);
                final List<Integer> rightAssignments = assignFacade.getAssignments(31);

                soloedChannelsPane.setLeftAssignments(leftAssignments);
                soloedChannelsPane.setRightAssignments(rightAssignments);

                // Only the showing is moved to the FX thread; the pane's labels were already
                // replaced on the calling thread.
                ThreadHelper.moveToFXThread(() -> popOver.show(this));                
            },
            event -> popOver.hide(Duration.ZERO)
        );
    }
    
    @Override
    public void updateStatus() {
        // For example, enable true and assigned false gives gray; both must be true for yellow.
        if (this.soloBusEnable.get()) {
            if (this.soloBusAssigned.get()) setYellow();
            else setGray();
        }
        else setGray();
    }
}
