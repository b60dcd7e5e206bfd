/*
 * Shows the playback-mode routing matrix, scaled down and centred, with a warning overlay stacked
 * on top of it. The overlay appears only while the EARS setup helper reports that setup is active.
 * Tab selection goes straight to the matrix pane, and delete() disposes of that pane after the
 * base cleanup.
 */
package pro.alvetro.directout.gui.ace.home.tab.playback;

import java.util.concurrent.Future;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.facade.ace.AcePlaybackModeEARSSetupHelper;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.pane.routing.AceHWIOMatrixPane;
import pro.alvetro.directout.gui.ace.home.pane.routing.AcePlaybackMatrixPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

/**
 * Routing for playback mode.
 * <p/>
 */
public class AceRoutingPlaybackTab extends TabStackPane {

    private final AceHome home;
    private final VirtualDeviceFX virtualDeviceFX;
    private AceHWIOMatrixPane matrixPane;
    private StackPane disablePane;

    /**
     * Constructor.
     *
     * @param home         application GUI home.
     */
    public AceRoutingPlaybackTab(AceHome home) {
        super();

        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        init();
    }

    private void init() {
        setPadding(new Insets(0, 65, 0, 0));
        // The matrix is kept in a field so that tab selection and delete() can reach it. It is
        // wrapped in a Group below so that layout uses the scaled size, because a Group's bounds
        // include its children's transforms.
        this.matrixPane = new AcePlaybackMatrixPane(virtualDeviceFX, 32, 56);
        this.matrixPane.setScaleX(.93);
        this.matrixPane.setScaleY(.93);
        getChildren().add(new Group(matrixPane));
        setAlignment(Pos.CENTER);

        // Disable this pane when EARS SETUP is active
        Label label = new Label("Warning:\n\nrouting is unavailable while EARS SETUP is active.");
        label.setFont(FontManager.getFont("Arial Bold", 23));
        label.setTextAlignment(TextAlignment.CENTER);
        disablePane = new StackPane(label);
        disablePane.setStyle("-fx-background-color: -fx-transparent-background;");
        AcePlaybackModeEARSSetupHelper helper = AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX);
        // Because managed is bound as well as visible, the overlay takes no layout space while
        // setup is inactive. It is added last, so it sits above the matrix in the stack order.
        disablePane.visibleProperty().bind(helper.setupActiveProperty());
        disablePane.managedProperty().bind(helper.setupActiveProperty());
        getChildren().add(disablePane);
    }

    /**
     * @return selected tabKey.
     */
    public TabKey[] getSelectedTabKeys() {
        // Reads the selection from the matrix pane; this tab holds no selection state of its own.
        return this.matrixPane.getSelectedTabKeys();
    }

    /**
     * Set new selected tabKey.
     */
    @Override
    public Future<Void> setSelectedTabKeys(TabKey... tabKeys) {
        return this.matrixPane.setSelectedTabKeys(tabKeys);
    }

    @Override
    protected void delete() {
        super.delete();

        // The null check and the reset mean a second delete() skips the matrix instead of
        // disposing of it twice.
        if (matrixPane != null) {
            this.matrixPane.dispose();
            this.matrixPane = null;
        }
    }
}
