/*
 * A 25 by 25 solo bus indicator that is yellow only when the solo bus is enabled and also
 * assigned, otherwise gray. setup removes the standard text and click listeners, leaving
 * press-and-hold as the only gesture. Holding reads the current assignments of both solo busses
 * into a SoloedChannelsPane and shows it in a pop-over anchored to the button. Releasing hides the
 * pop-over at once.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo;

import java.util.List;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.util.Duration;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXSoloFacade;
import pro.alvetro.directout.device.prodigyMX.facade.routing.ProdigyMXBusAssignFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class SoloedChannelsButton extends DefaultOnOffLed {

    private ProdigyMXSoloFacade soloFacade;

    @DefaultListenable
    private ReadOnlyBooleanProperty soloBusAssigned;

    @DefaultListenable
    private ReadOnlyBooleanProperty soloBusEnable;


    public SoloedChannelsButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 25d, 25d);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        removeStandardTextListener();
        removeStandardClickListener();
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        soloFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getSoloFacade();
        soloBusAssigned = soloFacade.soloBusAssignedProperty();
        soloBusEnable = soloFacade.soloBusEnableProperty();

        // The pane and pop-over are built once per link and reused for every hold; only their
        // contents change.
        final SoloedChannelsPane soloedChannelsPane = new SoloedChannelsPane(virtualDeviceFX);
        final PopOver popOver = GUIHelper.createAlvetroPopOver(soloedChannelsPane);
        popOver.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);

        GUIHelper.setClickAndHold(this, mouseEvent -> {
            // The bus assign facade is fetched on every press, so the lists reflect the state at
            // press time.
            final ProdigyMXBusAssignFacade assignFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getBusAssignFacade();
            // 62 and 63 are the left and right solo busses
            final List<Integer> leftAssignments = assignFacade.getAssignments(62);
            final List<Integer> rightAssignments = assignFacade.getAssignments(63);

            // Contents are filled before the pop-over is shown, so it never appears with the
            // previous hold's lists.
            soloedChannelsPane.setLeftAssignments(leftAssignments);
            soloedChannelsPane.setRightAssignments(rightAssignments);

            // Showing a window must happen on the JavaFX application thread, so the call is handed
            // over through ThreadHelper.
            ThreadHelper.moveToFXThread(() -> {
                popOver.show(this);
            });
        }, mouseEvent -> {
            // Duration.ZERO hides without a fade, so release closes the pop-over immediately.
            popOver.hide(Duration.ZERO);
        });


    }

    public void updateStatus() {
        // Enabled and assigned gives yellow. Enabled but unassigned gives gray, and disabled gives
        // gray whatever the assignment.
        if (soloBusEnable.get()) {
            if (soloBusAssigned.get()) {
                setYellow();
            } else {
                setGray();
            }
        } else {
            setGray();
        }
    }
}
