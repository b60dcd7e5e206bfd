/*
 * Specializes the generic delay panel for this device by renaming a unit label to "Samples" and
 * placing a samples on/off button and a samples delay spinner into the main grid. Each time the
 * delay facade changes, both controls are rebound. The panel is then dimmed whenever the clock
 * range makes that delay unavailable. Group delays also get a disable pane, created once. dispose
 * releases the opacity binding and clears every child's bindings before the superclass tears down.
 */
package pro.alvetro.directout.gui.ace.stage.delay;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.fxml.FXML;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.presentation.delay.PluginDelayPanel;
import pro.alvetro.components.presentation.delay.controls.SamplesOnOffButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.ace.AceClockFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.delay.AceDelayFacade;
import pro.alvetro.directout.gui.ace.controls.spinner.dsp.delay.AceSamplesDelaySpinner;
import pro.alvetro.directout.gui.ace.dsp.disable.AceGroupDelayDisablePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class AceDelayPanel extends PluginDelayPanel {


    protected SamplesOnOffButton samplesOnOffButton;
    protected AceSamplesDelaySpinner samplesDelaySpinner;
    protected AceGroupDelayDisablePane groupDisablePane;

    public AceDelayPanel(VirtualDeviceFX virtualDeviceFX, DelayFacade delayFacade) {
        super(virtualDeviceFX, delayFacade);
    }

    public AceDelayPanel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    @FXML protected void initialize() {
        super.initialize();

        u1Label.setText("Samples");

        samplesOnOffButton = new SamplesOnOffButton(virtualDeviceFX);
        // Each new control goes into the grid inside a StackPane, taking the place of the node
        // already in that cell.
        GridPaneUtilities.replaceNode(mainGrid,new StackPane(samplesOnOffButton),1,5);

        samplesDelaySpinner = new AceSamplesDelaySpinner(virtualDeviceFX);
        GridPaneUtilities.replaceNode(mainGrid,new StackPane(samplesDelaySpinner),0,6,2,1);

    }

    @Override
    protected void onDelayFacadeChanged() {
        super.onDelayFacadeChanged();

        DelayFacade delayFacade = getDelayFacade();

        // These run before the null check, so a cleared facade also reaches both controls as null
        // and they drop their bindings.
        samplesOnOffButton.changeBindings(delayFacade);
        samplesDelaySpinner.changeBindings(delayFacade);

        // Stays null unless the facade is a group, so an existing disable pane is handed null and
        // unbinds for non-group delays.
        AceDelayFacade castFacade = null;

        if(delayFacade != null){
            VirtualDeviceFX virtualDeviceFX = delayFacade.getVirtualDeviceFX();
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceClockFacade clockFacade = theFacade.getClockFacade();
            // Delays from number 32 on are unavailable in the FS_4 clock range
            BooleanBinding pluginUnavailable = Bindings.createBooleanBinding(() -> {
                // For example, delay 10 is never dimmed, whatever the clock; delay 40 is dimmed
                // only while the clock range is FS_4. Only the clock range property is observed,
                // because a facade's number is read once per binding.
                if(delayFacade.getNumber() < 32) return false;
                ASMData.ClockRange currentClockRange = clockFacade.getCurrentClockRangeStatus();
                return Objects.equals(currentClockRange, ASMData.ClockRange.FS_4);
            },clockFacade.currentClockRangeStatusProperty());
            // Binding again replaces the previous facade's opacity binding, giving 0.45 when
            // unavailable and 1.0 otherwise.
            opacityProperty().bind(Bindings.when(pluginUnavailable).then(0.45).otherwise(1.0));


            if(delayFacade.isGroup()){

                // Group facades are assumed to be AceDelayFacade, otherwise this cast throws
                // ClassCastException.
                castFacade =(AceDelayFacade) delayFacade;

                if(groupDisablePane == null)  {
                    // Created only once and reused for later group facades; adding it to the
                    // children is queued onto the JavaFX thread.
                    ThreadHelper.moveToFXThread(() -> {
                        groupDisablePane = new AceGroupDelayDisablePane(virtualDeviceFX);
                        getChildren().add(groupDisablePane);
                    });
                }


            }
        }else{
            // The property must be unbound first, because setting a bound property throws.
            opacityProperty().unbind();
            setOpacity(1.0);
        }

        if(groupDisablePane != null) {
            groupDisablePane.changeBindings(castFacade);
        }


    }
    @Override
    public void setPeerFacades(DelayFacade[] peerFacades) {

        super.setPeerFacades(peerFacades);
        // Only the samples button shares the peer facades, and the spinner does not receive them.
        samplesOnOffButton.setPeerFacades(peerFacades);
    }


    @Override
    public void dispose() {

        opacityProperty().unbind();
        setOpacity(1.0);

        // Guarded because these are created in initialize, which may not have run before dispose.
        if(samplesOnOffButton != null){
            samplesOnOffButton.changeBindings(null);
            samplesOnOffButton.setPeerFacades(null);
        }

        if(samplesDelaySpinner != null){
            samplesDelaySpinner.changeBindings(null);
        }

        if(groupDisablePane!=null)
        {
            groupDisablePane.changeBindings(null);
        }

        // The superclass is disposed last, after every child has released its facade.
        super.dispose();
    }

}
