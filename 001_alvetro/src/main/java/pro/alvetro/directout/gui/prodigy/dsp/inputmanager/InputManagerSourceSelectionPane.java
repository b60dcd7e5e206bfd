/*
 * Stacks an input manager entry's source button above its meter strip, centred in a vertical box.
 * Both children are created in setup, and relinkToProperties hands each new entry to both of them
 * through changeBindings, so setup must run before any relink.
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

        sourceSelector = new InputManagerSourceBtn(virtualDeviceFX);
        meterPane = new InputManagerSourceMeterPane(virtualDeviceFX);
        VBox vBox = new VBox(sourceSelector, meterPane);
        vBox.setAlignment(Pos.CENTER);
        getChildren().setAll(vBox);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    @Override
    public void updateStatus() {
    }

    @Override
    public void relinkToProperties(ProdigyInputManagerEntryFacade object) {
        sourceSelector.changeBindings(object);
        meterPane.changeBindings(object);

    }
}
