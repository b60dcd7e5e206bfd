/*
 * Hosts a dynamics plot and shows or removes it as the bound facade's mode changes. The plot is
 * not added in the constructor, so it first appears when the mode property is invalidated to a
 * value other than SOFT_GATE. changeBindings forwards the facade to the plot and binds the mode to
 * the facade's mode.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.dynamic.plot;

import java.util.Objects;

import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.directout.device.prodigyMX.facade.limiter.ProdigyMXDynamicFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Class extending RefsStackPane which shows or hides a dynamic plot
 * depending on the mode of the bound dynamic facade.
 */
public class ProdigyMXDynamicPreviewPane extends RefsStackPane {

    /**
     * Invalidation triggers the show or hide logic, including when the value arrives through a
     * binding.
     */
    private final SimpleObjectProperty<DynamicMode> mode = new SimpleObjectProperty<>() {
        @Override
        protected void invalidated() {
            super.invalidated();
            onModeChanged();
        }
    };

    private final ProdigyMXDynamicPlot dynamicPlot;

    /**
     * Instance a new panel holding a dynamic plot aligned as given.
     * The plot is hidden while the mode is soft gate.
     */
    public ProdigyMXDynamicPreviewPane(
            VirtualDeviceFX virtualDeviceFX,
            Pos plotAlignment) {
        dynamicPlot = new ProdigyMXDynamicPlot(virtualDeviceFX);
        StackPane.setAlignment(dynamicPlot, plotAlignment);
    }

    /**
     * Scales the plot node only, not the pane, so the pane's layout size is unaffected.
     */
    public void scalePlot(double scale) {
        dynamicPlot.setScaleX(scale);
        dynamicPlot.setScaleY(scale);
    }

    public SimpleObjectProperty<DynamicMode> modeProperty() {
        return mode;
    }

    public DynamicMode getMode() {
        return mode.get();
    }

    public void setMode(DynamicMode mode) {
        this.mode.set(mode);
    }

    private void onModeChanged() {
        // The update is moved onto the FX thread because the mode can be driven by a facade
        // binding. It reads the mode when it runs, so it uses the latest value.
        ThreadHelper.moveToFXThread(() -> {
            DynamicMode mode = getMode();
            if (Objects.equals(mode, DynamicMode.SOFT_GATE)) {
                // Soft gate clears every child of the pane, not only the plot.
                getChildren().clear();
            } else {
                // The containment check prevents adding the same node twice, which JavaFX rejects;
                // a null mode also shows the plot.
                if (!getChildren().contains(dynamicPlot)) {
                    getChildren().add(dynamicPlot);
                }
            }
        });
    }

    public void changeBindings(DynamicFacade dynamicFacade) {
        // The cast requires a ProdigyMX facade; null is passed on and makes the plot skip its dot.
        this.dynamicPlot.changeBindings((ProdigyMXDynamicFacade)dynamicFacade);
        // With null, the mode keeps whatever binding or value it already had.
        if (dynamicFacade != null) {
            modeProperty().unbind();
            modeProperty().bind(dynamicFacade.modeProperty());
        }
    }
}
