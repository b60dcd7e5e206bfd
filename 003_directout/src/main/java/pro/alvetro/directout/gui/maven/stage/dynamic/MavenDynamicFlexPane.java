/*
 * Plugin-style dynamics pane that keeps the expander threshold and gate label on screen beside the
 * compressor threshold, except in soft-gate mode. initialize() adds disable overlays to both
 * threshold panes and replaces the controls area with PluginDynamicControls. Each facade change
 * rebinds those three children after the base class has rebound its own.
 */
package pro.alvetro.directout.gui.maven.stage.dynamic;

import java.util.Objects;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.directout.gui.generic.dsp.dynamic.PluginDynamicControls;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.pane.DynamicCompDisablePane;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.pane.DynamicExpDisablePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenDynamicFlexPane extends MavenBasicDynamicPane {

    private DynamicCompDisablePane compThrDisablePane;
    private DynamicExpDisablePane expThrDisablePane;

    private PluginDynamicControls theControls;

    public MavenDynamicFlexPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void initialize() {
        super.initialize();

        expThrDisablePane = new DynamicExpDisablePane(virtualDeviceFX);
        compThrDisablePane = new DynamicCompDisablePane(virtualDeviceFX);

        // The disable overlays become children of the threshold panes, so they are shown and
        // hidden together with them.
        threshPane.getChildren().addAll(compThrDisablePane);
        compThrDisablePane.setTranslateY(-7);

        threshExpPane.getChildren().addAll(expThrDisablePane);
        expThrDisablePane.setTranslateY(-7);

        threshSeparatorLabel.setVisible(true);
        threshSeparatorLabel.setManaged(true);

        threshGateLabel.setVisible(true);
        threshGateLabel.setManaged(true);

        theControls = new PluginDynamicControls(virtualDeviceFX);

        // setAll drops whatever the base class put in the controls area.
        controlsPane.getChildren().setAll(theControls);



    }

    @Override
    protected void onDynamicFacadeChanged(DynamicFacade oldDynamicFacade, DynamicFacade newDynamicFacade) {
        super.onDynamicFacadeChanged(oldDynamicFacade, newDynamicFacade);
        compThrDisablePane.changeBindings(newDynamicFacade);
        expThrDisablePane.changeBindings(newDynamicFacade);
        theControls.changeBindings(newDynamicFacade);
    }

    @Override protected void swapSliders() {
        thresholdSlider.setVisible(true);
        thresholdSlider.setManaged(true);

        // A null mode is not SOFT_GATE, so it takes the first branch. In soft gate only the
        // visibility of the separator and gate label changes, so they still take up layout space.
        if(dynamicMode.get() != DynamicMode.SOFT_GATE) {
            threshExpPane.setVisible(true);
            threshExpPane.setManaged(true);
            threshSeparatorLabel.setManaged(true);
            threshSeparatorLabel.setVisible(true);
            threshGateLabel.setManaged(true);
            threshGateLabel.setVisible(true);
        }else{
            threshExpPane.setVisible(false);
            threshExpPane.setManaged(false);
            threshSeparatorLabel.setVisible(false);
            threshGateLabel.setVisible(false);
        }
    }

    @Override
    protected void onDynamicModeChanged() {
        super.onDynamicModeChanged();
        DynamicMode theMode = dynamicMode.get();
        // Objects.equals handles a null mode; this keeps the separator rule of swapSliders after
        // the base class handles a mode change.
        boolean isGate = Objects.equals(theMode, DynamicMode.SOFT_GATE);
        threshSeparatorLabel.setVisible(!isGate);
    }
}
