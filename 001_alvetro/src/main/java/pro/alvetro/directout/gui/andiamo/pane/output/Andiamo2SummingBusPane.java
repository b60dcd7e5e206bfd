/*
 * Builds the summing bus tab for four buses. The top row holds four faders taken from output
 * channel type 4, and below them a grid gives each bus two buttons whose text is bound to that
 * bus's sources and destinations properties in Andiamo2BusAssignInformation. Pressing one of these
 * buttons fills the single shared popover with the labels of the assigned input or output channels
 * and shows it at the button. A mouse-release filter on the whole pane hides the popover again.
 * Two label buttons are overlaid on the left of the grid.
 */
package pro.alvetro.directout.gui.andiamo.pane.output;

import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;

import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.SrcDestListPopOver;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.gui.andiamo.fader.AndiamoSummingBusFader;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * panel for the summing buses
 */
public class Andiamo2SummingBusPane extends TabStackPane {

    /**
     * Width of the two label buttons laid over the left of the count grid.
     */
    private static final double BTN_WIDTH = 100;
    private static final double FONT_SIZE = 12.0;
    /**
     * Column width handed to CenterVirtualDeviceFXComponent for each fader.
     */
    private static final double COLS_WIDTH = 60.0;

    /**
     * One popover serves all eight count buttons: each press replaces its title and content, so
     * only one list is shown at a time.
     */
    private final SrcDestListPopOver popOver;
    /**
     * Source of the per-bus properties the buttons bind to and of the channel lists shown in the
     * popover.
     */
    private final Andiamo2BusAssignInformation andiamoBusAssignInformation;

    /**
     * @param deviceHome the {@link DeviceHome}
     */
    @SuppressWarnings("SuspiciousNameCombination")
    public Andiamo2SummingBusPane(DeviceHome deviceHome) {
        VirtualDeviceFX component = deviceHome.getVirtualDeviceFX();
        andiamoBusAssignInformation = new Andiamo2BusAssignInformation(component);
        popOver = new SrcDestListPopOver();
        // Kept so the count buttons can copy a fader's width and the faders can be grouped at the
        // end of the constructor.
        final AndiamoSummingBusFader[] andiamoSummingBusFaders = new AndiamoSummingBusFader[4];

        /**
         * faders for the summing buses
         */
        CenterVirtualDeviceFXComponent skins = new CenterVirtualDeviceFXComponent(component, COLS_WIDTH);
        // The preferred height of 260 also fixes the fader scale computed in the loop below.
        skins.setPrefSize(1196, 260);

        for (int i = 0; i < 4; i++) {
            // output channel type 4 holds the summing bus channels
            AndiamoSummingBusFader faderWrap = new AndiamoSummingBusFader(
                    component.getChannelTypeOutList().get(4).getCompleteChannelOutList().get(i));
            // Scale is the panel's preferred height over the fader's own height, so a fader 520
            // high gets 0.5 and fills the 260 row.
            faderWrap.setScale(skins.getPrefHeight() / faderWrap.getHeight());
            andiamoSummingBusFaders[i] = faderWrap;
            skins.addSkins(faderWrap);
        }

        /**
         * GridPane with the assigned source and destination counts per bus
         */
        GridPane gridPaneDestinations = new GridPane();
        MultiBundle multiBundle = DirectoutBundle.getAllBundlesAbove();
        // i picks the bus and grid column; j picks the row, with 0 for sources and 1 for
        // destinations.
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 2; j++) {
                Button btn = new Button();
                if (j == 0)
                    btn.textProperty().bind(andiamoBusAssignInformation.busSourcesProperty(i).asString());
                else
                    btn.textProperty().bind(andiamoBusAssignInformation.busDestinationsProperty(i).asString());
                // Every button takes the width of the first fader, read once here, so the grid
                // columns line up with the faders.
                btn.setPrefWidth(andiamoSummingBusFaders[0].getCurrentWidth());
                // Double.NEGATIVE_INFINITY is Region.USE_PREF_SIZE, so min and max width both
                // equal the preferred width and the button cannot stretch or shrink.
                btn.setMinWidth(Double.NEGATIVE_INFINITY);
                btn.setMaxWidth(Double.NEGATIVE_INFINITY);
                btn.setFont(FontManager.getFont("Arial", FONT_SIZE));
                gridPaneDestinations.add(btn, i, j);
                // The lambdas need an effectively final copy of the loop index.
                int finalI = i;

                if (j == 0) {
                    btn.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
                        // With finalI 2 and a "Sources" bundle entry the title reads "BUS 3
                        // sources:".
                        String title = "BUS " + (finalI + 1) + " " + multiBundle.getString("sources").toLowerCase() + ":";
                        List<ChannelInFX> sources = andiamoBusAssignInformation.getChannelInAssign(finalI);
                        GridPane gridPaneSrc = new GridPane();
                        for (int k = 0; k < sources.size(); k++) {
                            Text text = new Text(sources.get(k).getLabel());
                            text.setFill(Color.WHITE);
                            // Labels fill columns top to bottom, 25 per column: k 0 to 24 go to
                            // column 0, k 25 starts column 1 at row 0.
                            gridPaneSrc.add(text, k / 25, k % 25);
                        }
                        // Adds size/25 + 1 fixed 150 px columns, so 60 labels get 3 columns, an
                        // empty list still gets 1, and exactly 50 gets 3 with the last one empty.
                        for (int k = 0; k <= sources.size() / 25; k++) {
                            gridPaneSrc.getColumnConstraints().add(new ColumnConstraints(150, 150, 150));
                        }
                        gridPaneSrc.setPadding(new Insets(10, 0, 0, 0));
                        popOver.setTitle(title);
                        popOver.setContentNode(gridPaneSrc);
                        popOver.show(btn);
                    });
                } else {
                    // Mirrors the sources handler, but lists the output channels from
                    // getChannelOutAssign.
                    btn.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
                        String title = "BUS " + (finalI + 1) + " " + multiBundle.getString("destinations").toLowerCase() + ":";
                        List<ChannelOutFX> destinationChannels = andiamoBusAssignInformation.getChannelOutAssign(finalI);
                        GridPane gridPaneDst = new GridPane();
                        for (int k = 0; k < destinationChannels.size(); k++) {
                            Text text = new Text(destinationChannels.get(k).getLabel());
                            text.setFill(Color.WHITE);
                            gridPaneDst.add(text, k / 25, k % 25);
                        }
                        for (int k = 0; k <= destinationChannels.size() / 25; k++) {
                            gridPaneDst.getColumnConstraints().add(new ColumnConstraints(150, 150, 150));
                        }
                        gridPaneDst.setPadding(new Insets(10, 0, 0, 0));
                        popOver.setTitle(title);
                        popOver.setContentNode(gridPaneDst);
                        popOver.show(btn);
                    });
                }
            }
        }

        // Gap between the four bus columns.
        gridPaneDestinations.setHgap(60);
        gridPaneDestinations.setAlignment(Pos.CENTER);

        ReadOnlyButton buttonSources = new ReadOnlyButton(component, multiBundle.getString("sources") + " #", BTN_WIDTH, 25);
        buttonSources.setFont(FontManager.getFont("Arial", FONT_SIZE));
        ReadOnlyButton buttonDestinations = new ReadOnlyButton(component, multiBundle.getString("destinations") + " #", BTN_WIDTH, 25);
        buttonDestinations.setFont(FontManager.getFont("Arial", FONT_SIZE));
        VBox buttonLabels = new VBox(buttonSources, buttonDestinations);
        // Without pickOnBounds off, the empty area of this overlay would swallow presses meant for
        // the count buttons beneath it.
        buttonLabels.setPickOnBounds(false);
        StackPane stackPaneButtonLabels = new StackPane(buttonLabels);
        stackPaneButtonLabels.setAlignment(Pos.CENTER_LEFT);
        stackPaneButtonLabels.setTranslateX(225);
        stackPaneButtonLabels.setPickOnBounds(false);

        // The label overlay is the later child, so it is drawn above the count grid in the same
        // cell.
        StackPane stackPaneDestinations = new StackPane(gridPaneDestinations, stackPaneButtonLabels);
        VBox vBox = new VBox(15, skins, stackPaneDestinations);

        getChildren().setAll(vBox);
        // As a filter on the whole pane it runs before any child handles the release, so a list
        // opened by a press stays visible only while the mouse button is held.
        addEventFilter(MouseEvent.MOUSE_RELEASED, event -> popOver.hide());

        Fader.applyScopeSetGroup(andiamoSummingBusFaders);
    }
}
