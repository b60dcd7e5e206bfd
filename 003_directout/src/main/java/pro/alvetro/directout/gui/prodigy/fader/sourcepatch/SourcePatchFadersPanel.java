/*
 * Grid of source-patch faders built from an FXML layout, with this panel as both root and
 * controller. Faders come in blocks of eight, each block in one component placed in a grid column;
 * the upper grid holds up to 32 faders, and a lower grid is used only when there are more sources.
 * Moving the pointer over a fader's back layer sets the highlighted channel, which drives that
 * fader's selected look and the selection label. A primary click sets the selected channel, which
 * callers observe through its property, and delete disposes every fader.
 */
package pro.alvetro.directout.gui.prodigy.fader.sourcepatch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SourcePatchFadersPanel extends RefsStackPane {

    /**
     * Static, so it is shared by every panel and overwritten by each new one. init must set it
     * before initFaders reads it, and it stays at -1 until a panel is built.
     */
    static int NUM_SOURCES = -1;

    @FXML
    protected VBox content;

    @FXML
    protected GridPane upperGrid;

    @FXML
    protected GridPane lowerGrid;

    @FXML
    protected Separator separator;

    @FXML
    protected Label selectionLabel;

    /**
     * Kept in creation order, upper grid first, so a fader's index equals the index of the source
     * it shows.
     */
    private final List<SourcePatchFader> faders = new ArrayList<>();
    private final ObjectProperty<ChannelFX> highlightedChannel = new SimpleObjectProperty<>(null);
    private final ObjectProperty<ChannelFX> selectedChannel = new SimpleObjectProperty<>(null);

    public SourcePatchFadersPanel(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> sources) {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prodigy/SourcePatchFadersPanel.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        init(virtualDeviceFX, sources);
    }

    private void init(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> sources) {

        // Clears row 0, columns 0 to 3, in both grids so the components placed later by
        // replaceNode fill those cells.
        for (int i = 0; i < 4; i++) {
            GridPaneUtilities.removeNode(upperGrid, i, 0);
            GridPaneUtilities.removeNode(lowerGrid, i, 0);
        }

        selectionLabel.textProperty().bind(Bindings.createStringBinding(() -> {
                    ChannelFX selectedChannel = getHighlightedChannel();
                    if (selectedChannel == null) {
                        return "-";
                    }
                    return selectedChannel.getLabel() + " (" + selectedChannel.getSystemLabel() + ")";
                }
                , highlightedChannelProperty()));

        NUM_SOURCES = sources.size();

        initFaders(virtualDeviceFX, upperGrid);

        // The upper grid holds at most 4 blocks of 8, that is 32 faders. setManaged(false) makes
        // the hidden separator and grid take no layout space.
        if (NUM_SOURCES > 32) {
            initFaders(virtualDeviceFX, lowerGrid);
        } else {
            separator.setVisible(false);
            separator.setManaged(false);
            lowerGrid.setVisible(false);
            lowerGrid.setManaged(false);
        }

        // Leftover faders are hidden, not removed. For example, 20 sources give ceil(20/8)=3
        // blocks, or 24 faders, and faders 20 to 23 are hidden.
        for (int idx = 0; idx < faders.size(); idx++) {
            SourcePatchFader fader = faders.get(idx);

            if (idx >= sources.size()) {
                fader.setAllVisible(false);
            } else {
                ChannelFX channel = sources.get(idx);
                fader.setChannelFX(channel);
            }
        }
    }

    private void initFaders(VirtualDeviceFX virtualDeviceFX, GridPane gridPane) {
        // Both grids use the same count. For example, with 40 sources each grid gets
        // ceil(min(40,32)/8)=4 blocks, making 64 faders in all, of which faders 40 to 63 are
        // hidden.
        int blocks = (int) Math.ceil((double) Math.min(NUM_SOURCES, 32) / 8);
        for (int block = 0; block < blocks; block++) {
            CenterVirtualDeviceFXComponent component = new CenterVirtualDeviceFXComponent(virtualDeviceFX, 2.0);
            component.getChildren().add(0, GUIHelper.createSpacingV(140.0));
            component.setPrefSize(180, 130);
            for (int j = 0; j < 8; j++) {
                SourcePatchFader fader = new SourcePatchFader();

                // The isNotNull term stops a fader with no channel from looking selected when
                // nothing is highlighted, since null would otherwise equal null.
                fader.selectedProperty().bind(
                        Bindings.and(
                                highlightedChannelProperty().isEqualTo(fader.channelFXProperty()),
                                highlightedChannelProperty().isNotNull()
                        ));

                DrawableLayer back = fader.getLayer("back");
                back.addEventHandler(MouseEvent.MOUSE_CLICKED, (event) -> {
                    // Counts only a primary click that lands inside the back layer, and a fader
                    // with no channel leaves the selection unchanged.
                    if (back.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY)) {
                        ChannelFX channel = fader.getChannelFX();
                        if (channel == null) {
                            return;
                        }
                        setSelectedChannel(channel);
                    }
                });
                back.addEventHandler(MouseEvent.MOUSE_MOVED, (event) -> {
                    // A handler that has already claimed this event sets the highlight, and
                    // consuming it below makes any later handler return here instead of clearing
                    // it.
                    if (event.isConsumed()) {
                        return;
                    }
                    if (!back.intersectsEvent(event)) {
                        setHighlightedChannel(null);
                        return;
                    }
                    setHighlightedChannel(fader.getChannelFX());
                    event.consume();
                });
                component.addSkins(fader);
                faders.add(fader);
            }
            // Block n goes into column n of row 0.
            GridPaneUtilities.replaceNode(gridPane, component, block, 0);
        }
    }

    public void delete() {
        for (SourcePatchFader fader : faders) {
            fader.dispose();
        }
    }

    public ObjectProperty<ChannelFX> highlightedChannelProperty() {
        return highlightedChannel;
    }

    public ChannelFX getHighlightedChannel() {
        return highlightedChannel.get();
    }

    public void setHighlightedChannel(ChannelFX highlightedChannel) {
        this.highlightedChannel.set(highlightedChannel);
    }

    public ObjectProperty<ChannelFX> selectedChannelProperty() {
        return selectedChannel;
    }

    public ChannelFX getSelectedChannel() {
        return selectedChannel.get();
    }

    public void setSelectedChannel(ChannelFX selectedChannel) {
        this.selectedChannel.set(selectedChannel);
    }
}
