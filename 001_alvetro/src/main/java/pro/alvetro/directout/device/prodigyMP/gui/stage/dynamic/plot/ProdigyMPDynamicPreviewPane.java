/*
 * Wraps the dynamics plot in a stack pane whose content follows the processor mode. changeBindings
 * retargets the plot and binds the mode property to the facade's mode. Each invalidation of the
 * mode then shows the plot, or removes all children in soft-gate mode. The plot is not a child
 * until the mode first changes.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.plot;

import java.util.Objects;

import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.directout.device.prodigyMP.facade.limiter.ProdigyMPDynamicFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMPDynamicPreviewPane extends RefsStackPane {

    private final SimpleObjectProperty<DynamicMode> mode = new SimpleObjectProperty<DynamicMode>() {
        @Override
        protected void invalidated() {
            super.invalidated();
            onModeChanged();

        }
    };

    private final ProdigyMPDynamicPlot prodigyMPDynamicPlot;

    public ProdigyMPDynamicPreviewPane(final VirtualDeviceFX virtualDeviceFX, final Pos plotAlignment) {
        this.prodigyMPDynamicPlot = new ProdigyMPDynamicPlot(virtualDeviceFX);

        // This only sets the StackPane alignment constraint; the plot becomes a child later, in
        // onModeChanged.
        setAlignment(prodigyMPDynamicPlot, plotAlignment);
    }

    public void scalePlot(final  double scale) {
        prodigyMPDynamicPlot.setScaleX(scale);
        prodigyMPDynamicPlot.setScaleY(scale);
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
        // The mode is read inside the task, so the task uses the value current when it runs, not
        // when it was queued.
        ThreadHelper.moveToFXThread(() -> {
            DynamicMode mode = getMode();

            if (Objects.equals(mode, DynamicMode.SOFT_GATE)) {
                getChildren().clear();
            } else {
                // The contains check stops the plot from being added twice when the mode moves
                // between two non-soft-gate modes.
                if (!getChildren().contains(prodigyMPDynamicPlot)) getChildren().add(prodigyMPDynamicPlot);
            }
        });
    }

    public void changeBindings(final DynamicFacade dynamicFacade) {
        // The cast needs a ProdigyMPDynamicFacade or null. After the unbind, a null facade leaves
        // the mode at its last value.
        prodigyMPDynamicPlot.changeBindings((ProdigyMPDynamicFacade) dynamicFacade);

        modeProperty().unbind();
        if (dynamicFacade != null) {
            modeProperty().bind(dynamicFacade.modeProperty());
        }
    }
}
