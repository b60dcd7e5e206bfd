/*
 * Lays out the utility row of a dynamics panel that has both a compressor and an expander section,
 * and shows or hides the expander part according to the dynamics mode. initUtils builds a left
 * column with the compressor section label above its Default button next to an on/off LED, and a
 * right column with the same for the expander and a gate Default button. changeBindings hands a
 * new facade to the base class and then to the two section labels held here. onModeChanged and
 * changeView share one view update that hides the expander controls in soft-gate mode.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.CompDefaultBtn;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.GateDefaultBtn;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.label.CompSectionLabel;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.label.ExpSectionLabel;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.led.DynamicExpOnOffLed;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.led.DynamicOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPDynamicFlexControls extends ProdigyMPDynamicExpanderControls {

    private CompSectionLabel compBtn;
    private ExpSectionLabel expanderBtn;

    public ProdigyMPDynamicFlexControls(VirtualDeviceFX virtualDeviceFX)
    {
        super(virtualDeviceFX);
    }

    /**
     * The section labels are created in this class, so they are rebound here after the base class
     * has rebound its own controls.
     */
    @Override
    public void changeBindings(DynamicFacade dynamicFacade) {
        super.changeBindings(dynamicFacade);
        this.compBtn.changeBindings(dynamicFacade);
        this.expanderBtn.changeBindings(dynamicFacade);
    }

    @Override
    protected void initUtils() {

        utilsBox.setSpacing((double)4.0F);
        compBtn = new CompSectionLabel(virtualDeviceFX);
        compDefaultBtn = new CompDefaultBtn(virtualDeviceFX);
        // Both columns sit in stack panes with the same preferred width of 155, so the compressor
        // and expander buttons line up.
        VBox compBox = new VBox(2.0D, new Node[]{compBtn, compDefaultBtn});
        compBox.setAlignment(Pos.CENTER);
        StackPane compPane = new StackPane(new Node[]{compBox});
        compPane.setPrefWidth(155.0D);
        compBtn.setAlignment(Pos.CENTER);
        compDefaultBtn.setAlignment(Pos.CENTER);
        compPane.setAlignment(Pos.CENTER);
        onOffLed = new DynamicOnOffLed(virtualDeviceFX);
        compButtonsBox = new HBox(0.5D, new Node[]{compPane, onOffLed});
        expanderBtn = new ExpSectionLabel(virtualDeviceFX);
        gateDefaultBtn = new GateDefaultBtn(virtualDeviceFX);
        expanderBtn.setAlignment(Pos.CENTER);
        gateDefaultBtn.setAlignment(Pos.CENTER);
        VBox gateBox = new VBox(2D, new Node[]{expanderBtn, gateDefaultBtn});
        gateBox.setAlignment(Pos.CENTER);
        StackPane expPane = new StackPane(new Node[]{gateBox});
        expPane.setPrefWidth(155.0D);
        expPane.setAlignment(Pos.CENTER);
        expOnOffLed = new DynamicExpOnOffLed(virtualDeviceFX);
        expButtonsBox = new HBox(0.5D, new Node[]{expPane, expOnOffLed});
        utilsLeftPane.getChildren().add(compButtonsBox);
        utilsRightPane.getChildren().add(expButtonsBox);
        utilsLeftPane.setAlignment(Pos.CENTER_RIGHT);
        utilsRightPane.setAlignment(Pos.CENTER_RIGHT);
        // The separator is made visible and managed, so it takes layout space between the two
        // sides.
        theSeparator.setVisible(true);
        theSeparator.setManaged(true);
        compButtonsBox.setAlignment(Pos.CENTER_RIGHT);
        expButtonsBox.setAlignment(Pos.CENTER_RIGHT);
        compButtonsBox.setSpacing(2.0D);
        expButtonsBox.setSpacing(2.0D);
        controlsBox.setSpacing(3.0D);
        // The right side shows only while the disable pane is not showing and the mode is not soft
        // gate, and the binding keeps this current without explicit updates.
        BooleanBinding utilsRightVisible = Bindings.and(coredDisablePane.showPanePropertyProperty().not(), softGateMode.not());
        utilsRightPane.visibleProperty().bind(utilsRightVisible);

    }

    @Override
    public void onModeChanged() {
        internalChangeView();
        changeMax();
    }

    private void internalChangeView()
    {
        DynamicMode mode = getMode();
        this.dynamicControls.setVisible(true);
        this.dynamicControls.setManaged(true);
        // Soft gate has no expander section, so the expander controls are hidden; only visibility
        // is cleared there, so they keep their managed state and layout space.
        boolean isSoftGate = Objects.equals(mode, DynamicMode.SOFT_GATE);
        if(!isSoftGate){
            this.expanderControls.setVisible(true);
            this.expanderControls.setManaged(true);
        }
        else{
            this.expanderControls.setVisible(false);
        }
    }

    /**
     * The old-version flag is ignored, because the view depends only on the current mode.
     */
    @Override
    protected void changeView(boolean coredVersionOld) {
        internalChangeView();
    }
}
