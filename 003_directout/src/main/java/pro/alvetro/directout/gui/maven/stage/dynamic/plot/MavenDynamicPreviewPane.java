/*
 * Wraps a MavenDynamicPlot in a stack pane that shows it unless the bound dynamic is in SOFT_GATE
 * mode. changeBindings passes the facade to the plot and binds the local mode property to the
 * facade's mode. Every mode change then decides again, on the FX thread, whether the plot is a
 * child.
 */
package pro.alvetro.directout.gui.maven.stage.dynamic.plot;

import java.util.Objects;

import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.directout.facade.maven.limiter.MavenDynamicFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class MavenDynamicPreviewPane extends RefsStackPane {
    /**
     * Every invalidation, whether from set or from the bound facade mode, triggers onModeChanged.
     */
    private final SimpleObjectProperty<DynamicMode> mode = new SimpleObjectProperty<>() {
        @Override
        protected void invalidated() {
            super.invalidated();
            onModeChanged();
        }
    };

    private final MavenDynamicPlot dynamicPlot;

    public MavenDynamicPreviewPane(VirtualDeviceFX virtualDeviceFX, Pos plotAlignment) {
        this.dynamicPlot = new MavenDynamicPlot(virtualDeviceFX);
        // The alignment is stored as a constraint now and takes effect once the plot is added as a
        // child.
        StackPane.setAlignment(dynamicPlot, plotAlignment);
    }

    /**
     * Scaling is visual only; the plot's layout bounds, and so the pane's size, are unaffected.
     */
    public void scalePlot(double scale){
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
        ThreadHelper.moveToFXThread(() -> {
            DynamicMode mode = getMode();
            // SOFT_GATE clears all children. Any other mode, including null, shows the plot, and
            // the contains check keeps it from being added twice.
            if (Objects.equals(mode, DynamicMode.SOFT_GATE)) {
                getChildren().clear();
                return;
            }

            if (!getChildren().contains(dynamicPlot)) {
                getChildren().add(dynamicPlot);
            }
        });
    }

    public void changeBindings(DynamicFacade dynamicFacade) {
        // The facade must be an MavenDynamicFacade or null.
        dynamicPlot.changeBindings((MavenDynamicFacade)dynamicFacade);

        // A null facade leaves the previous mode binding in place.
        if (dynamicFacade != null) {
            modeProperty().unbind();
            modeProperty().bind(dynamicFacade.modeProperty());
        }
    }
}
