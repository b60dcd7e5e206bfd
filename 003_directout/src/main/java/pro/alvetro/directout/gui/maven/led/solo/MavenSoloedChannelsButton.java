/*
 * A 25 by 25 indicator that turns yellow only while the solo bus is both enabled and assigned, and
 * gray otherwise. Pressing and holding it opens a pop-over of the channels assigned to the left
 * and right solo buses. These lists are read again from the bus-assign facade on every hold, and
 * letting go hides the pop-over. setup disables the base class's standard text and click
 * listeners, and linkToProperties wires the two status properties and the hold behaviour.
 */
package pro.alvetro.directout.gui.maven.led.solo;

import java.util.List;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.util.Duration;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.busassign.BasicMavenBusAssignFacade;
import pro.alvetro.directout.facade.maven.solo.MavenSoloFacade;
import pro.alvetro.directout.gui.maven.solo.MavenSoloedChannelsPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class MavenSoloedChannelsButton extends DefaultOnOffLed {

    private MavenSoloFacade soloFacade;

    public MavenSoloedChannelsButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 25.0, 25.0);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        removeStandardTextListener();
        removeStandardClickListener();
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        soloFacade = theFacade.getSoloFacade();
        soloBusAssigned = soloFacade.soloBusAssignedProperty();
        soloBusEnable = soloFacade.soloBusEnableProperty();

        // The pane and pop-over are built once per link and reused for every hold; only the pane's
        // assignment lists are refreshed.
        MavenSoloedChannelsPane soloedChannelsPane = new MavenSoloedChannelsPane(virtualDeviceFX);
        PopOver popOver = GUIHelper.createAlvetroPopOver(soloedChannelsPane);
        popOver.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);

        // The first lambda fills the pane and shows the pop-over; the second hides it with a zero
        // duration, so it closes without any fade.
        GUIHelper.setClickAndHold(this,
                mouseEvent ->
                {
                    BasicMavenBusAssignFacade assignFacade = theFacade.getBusAssignFacade();

                    // 62 and 63 are passed as bus identifiers; their results go to the pane's left
                    // and right lists respectively.
                    List<Integer> leftAssignments = assignFacade.getAssignments(62);
                    List<Integer> rightAssignments = assignFacade.getAssignments(63);

                    soloedChannelsPane.setLeftAssignments(leftAssignments);
                    soloedChannelsPane.setRightAssignments(rightAssignments);

                    // Only the show is moved to the FX thread; the assignment lookups above run on
                    // whichever thread invokes the handler.
                    ThreadHelper.moveToFXThread(() -> {
                        popOver.show(this);
                    });
                },
                mouseEvent -> popOver.hide(Duration.ZERO));
    }

    @DefaultListenable
    private ReadOnlyBooleanProperty soloBusAssigned;

    @DefaultListenable
    private ReadOnlyBooleanProperty soloBusEnable;

    /**
     * Enable is checked first: a disabled bus is gray whatever the assigned flag says. For
     * example, enable true with assigned false also gives gray, and only true/true gives yellow.
     */
    public void updateStatus() {
        if (soloBusEnable.get()) {
            if (soloBusAssigned.get())
                setYellow();
            else
                setGray();
        } else
            setGray();
    }
}
