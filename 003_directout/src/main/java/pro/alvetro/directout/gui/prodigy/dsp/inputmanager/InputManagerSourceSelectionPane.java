/*
 * Stacks an input manager source button above its level meter. Rebinding the pane to an entry
 * passes that entry to both children through changeBindings. setup creates the children, so it
 * must run before relinkToProperties.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputManagerSourceSelectionPane extends DefaultStackPane implements RebindableControl<ProdigyInputManagerEntryFacade> {

    private InputManagerSourceBtn sourceSelector;
    private InputManagerSourceMeterPane meterPane;

    public InputManagerSourceSelectionPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        sourceSelector = getSourceSelector(virtualDeviceFX);
        meterPane = getMeterPane(virtualDeviceFX);

        VBox vBox = new VBox(sourceSelector, meterPane);
        vBox.setAlignment(Pos.CENTER);
        
        getChildren().setAll(vBox);
    }

    /**
     * An overridable factory, so a subclass can supply a different button.
     */
    protected InputManagerSourceBtn getSourceSelector(VirtualDeviceFX virtualDeviceFX) {
        return new InputManagerSourceBtn(virtualDeviceFX);
    }

    /**
     * An overridable factory for the meter, like getSourceSelector.
     */
    protected InputManagerSourceMeterPane getMeterPane(VirtualDeviceFX virtualDeviceFX) {
        return new InputManagerSourceMeterPane(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    public void updateStatus() {

    }

    @Override
    public void relinkToProperties(ProdigyInputManagerEntryFacade object) {
        // Both children get the same entry, so the button text and the meter follow one source.
        sourceSelector.changeBindings(object);
        meterPane.changeBindings(object);
    }
}
