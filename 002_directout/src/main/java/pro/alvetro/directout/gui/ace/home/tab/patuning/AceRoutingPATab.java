/*
 * Shows the PA tuning routing matrix of the device as the tab's only content, scaled to 93 percent
 * and centred. The matrix is wrapped in a Group so that layout uses its scaled bounds. Tab key
 * selection is passed straight through to the matrix pane, and delete disposes it.
 */
package pro.alvetro.directout.gui.ace.home.tab.patuning;

import java.util.concurrent.Future;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Group;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.pane.routing.AceHWIOMatrixPane;
import pro.alvetro.directout.gui.ace.home.pane.routing.AcePATuningMatrixPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class AceRoutingPATab extends TabStackPane {
    private final AceHome home;
    private final VirtualDeviceFX virtualDeviceFX;
    private AceHWIOMatrixPane matrixPane;

    public AceRoutingPATab(AceHome home) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();

        init();
    }

    private void init() {
        setPadding(new Insets(0,65,0, 0));

        matrixPane = new AcePATuningMatrixPane(virtualDeviceFX, 32, 56);
        matrixPane.setScaleX(0.93);
        matrixPane.setScaleY(0.93);


        getChildren().add(new Group((matrixPane)));
        setAlignment(Pos.CENTER);
    }

    public TabKey[] getSelectedTabKeys() {
        return matrixPane.getSelectedTabKeys();
    }

    @Override
    public Future<Void> setSelectedTabKeys(TabKey... tabKeys) {
        return matrixPane.setSelectedTabKeys(tabKeys);
    }

    @Override
    protected void delete() {
        super.delete();
        // matrixPane is cleared after disposal, so a repeated delete skips the dispose.
        if (matrixPane != null) {
            matrixPane.dispose();
            matrixPane = null;
        }
    }
}
