/*
 * Builds the plugin variant of the dynamics panel. The compressor and expander sections are shown
 * together, each with a section label and a default button above its on/off LED. Which sections
 * show is decided by the facade's dynamic mode alone, not by a section toggle. The only case
 * handled is SOFT_GATE, which hides the expander controls. onModeChanged and changeView both route
 * to internalChangeView.
 */
package pro.alvetro.directout.gui.generic.dsp.dynamic;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.btn.CompDefaultBtn;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.btn.GateDefaultBtn;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.label.CompSectionLabel;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.label.ExpSectionLabel;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.led.DynamicExpOnOffLed;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.led.DynamicOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class PluginDynamicControls extends BasicDynamicControls {
    private CompSectionLabel compBtn;
    private ExpSectionLabel expanderBtn;

    public PluginDynamicControls(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void changeBindings(DynamicFacade dynamicFacade) {
        // The base class rebinds its own controls first, and the two section labels then follow
        // the same facade, including null.
        super.changeBindings(dynamicFacade);

        this.compBtn.changeBindings(dynamicFacade);
        this.expanderBtn.changeBindings(dynamicFacade);
    }

    @Override
    protected void initUtils() {
        // Each section is a fixed 155-wide pane holding a centred label and default button, placed
        // next to its on/off LED in an HBox. The compressor side goes into the left utility pane
        // and the expander side into the right one.
        this.utilsBox.setSpacing(4d);

        compBtn = new CompSectionLabel(virtualDeviceFX);

        this.compDefaultBtn = new CompDefaultBtn(virtualDeviceFX);
        VBox compBox = new VBox(2d, compBtn, compDefaultBtn);
        compBox.setAlignment(Pos.CENTER);
        StackPane compPane = new StackPane(compBox);
        compPane.setPrefWidth(155);

        compBtn.setAlignment(Pos.CENTER);
        compDefaultBtn.setAlignment(Pos.CENTER);
        compPane.setAlignment(Pos.CENTER);

        this.onOffLed = new DynamicOnOffLed(virtualDeviceFX);
        this.compButtonsBox = new HBox(0.5, compPane, this.onOffLed);

        this.expanderBtn = new ExpSectionLabel(virtualDeviceFX);
        this.gateDefaultBtn = new GateDefaultBtn(virtualDeviceFX);
        this.expanderBtn.setAlignment(Pos.CENTER);
        this.gateDefaultBtn.setAlignment(Pos.CENTER);

        VBox gateBox = new VBox(2d, this.expanderBtn, this.gateDefaultBtn);
        gateBox.setAlignment(Pos.CENTER);
        StackPane expPane = new StackPane(gateBox);
        expPane.setPrefWidth(155);
        expPane.setAlignment(Pos.CENTER);

        this.expOnOffLed = new DynamicExpOnOffLed(virtualDeviceFX);
        this.expButtonsBox = new HBox(0.5, expPane, this.expOnOffLed);

        this.utilsLeftPane.getChildren().add(this.compButtonsBox);
        this.utilsRightPane.getChildren().add(this.expButtonsBox);

        this.utilsLeftPane.setAlignment(Pos.CENTER_RIGHT);
        this.utilsRightPane.setAlignment(Pos.CENTER_RIGHT);

        // The separator between the sections is switched on and made to take layout space, because
        // this variant shows both sides at once.
        this.theSeparator.setVisible(true);
        this.theSeparator.setManaged(true);

        this.compButtonsBox.setAlignment(Pos.CENTER_RIGHT);
        this.expButtonsBox.setAlignment(Pos.CENTER_RIGHT);
        this.compButtonsBox.setSpacing(2d);
        this.expButtonsBox.setSpacing(2d);
        this.controlsBox.setSpacing(3d);

        // The right utility pane is visible only while the disable overlay is not showing and the
        // mode is not soft gate.
        BooleanBinding utilsRightVisible = Bindings.and(
                this.coredDisablePane.showPanePropertyProperty()
                        .not(),
                softGateMode.not());

        this.utilsRightPane.visibleProperty().bind(utilsRightVisible);
    }

    @Override
    public void onModeChanged() {
        // The view is refreshed before changeMax.
        internalChangeView();
        this.changeMax();
    }

    private void internalChangeView() {
        DynamicMode mode = this.getMode();
        boolean isSoftGate = Objects.equals(mode, DynamicMode.SOFT_GATE);

        // Any mode other than SOFT_GATE shows the expander controls and gives them layout space.
        // In SOFT_GATE only visibility is turned off and managed keeps its last value, so the pane
        // still occupies its space.
        if (!isSoftGate) {
            this.expanderControls.setVisible(true);
            this.expanderControls.setManaged(true);
        } else {
            this.expanderControls.setVisible(false);
        }
    }

    @Override
    protected void changeView(boolean ignored) {
        internalChangeView();
    }
}
