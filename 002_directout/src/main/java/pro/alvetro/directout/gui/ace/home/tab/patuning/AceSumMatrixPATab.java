/*
 * Builds a tab that shows a DSP sum matrix as a grid, with one row per master bus, one column per
 * input plus a header column, and a bottom row of input faders. Clicking a bus header stores that
 * bus in selectedBus, whose handler rebinds the bottom-row faders and the multiselection to that
 * bus's sources and highlights its row. The status property follows the PA tuning facade's status
 * once init() binds it. OFF shows a dark pane over the grid, and any other value disposes all
 * faders and rebuilds the grid on the FX thread. delete() disposes the same objects and unbinds
 * status.
 */
package pro.alvetro.directout.gui.ace.home.tab.patuning;

import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroHorizontalCompactFader;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.StackVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.multiselection.InputMultiselection;
import pro.alvetro.components.presentation.stagecomponent.panpot.Panpot;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixSourceChannelFX;
import pro.alvetro.directout.facade.ace.matrix.AceMatrix64x64Facade;
import pro.alvetro.directout.facade.ace.matrix.bus.AceMatrix64x64BusFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.fader.AceDSPMatrixSourceCompactFader;
import pro.alvetro.directout.gui.ace.fader.AceMatrixSourceCompactFaderContainer;
import pro.alvetro.directout.gui.ace.fader.AcePATuningMatrixSourceLevelContainer;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class AceSumMatrixPATab extends RefsTabStackPane {

    /**
     * Fixed width and height, in pixels, of each input cell, and the height of each bus row.
     */
    private static final double SIZE_CELL = 30;

    /**
     * Fixed width of the bus header column that holds the bus label and the master meter.
     */
    private static final double SIZE_HEADER = 140;

    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Starts at PA8 and is later bound to the facade's status. Its invalidated() handler either
     * disables the tab or rebuilds it.
     */
    private ObjectProperty<AcePATuningFacade.Status> status;

    /**
     * The bus whose sources the bottom-row faders currently control. It is null between a teardown
     * and the next build.
     */
    private ObjectProperty<AceMatrix64x64BusFacade> selectedBus;

    /**
     * One skin per bus header meter, indexed by bus row. Kept only so it can be disposed.
     */
    private Fader<?> [] faders;

    private AceMatrixSourceCompactFaderContainer[] sourceFaderContainers;

    /**
     * The faders taken from sourceFaderContainers, at the same indices. They are handed to
     * inputMultiselection together with the selected bus's sources.
     */
    private AceDSPMatrixSourceCompactFader[] sourceFaders;

    private InputMultiselection inputMultiselection;

    /**
     * Created once and re-added on top after each build. Only its visibility changes with status.
     */
    private StackPane disablePane = new StackPane();

    public AceSumMatrixPATab(AceHome home) {
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        status = new SimpleObjectProperty<>(AcePATuningFacade.Status.PA8) {
            @Override
            protected void invalidated() {
                super.invalidated();
                final AcePATuningFacade.Status currentStatus = get();
                if (currentStatus == AcePATuningFacade.Status.OFF) {
                    disablePane.setVisible(true);
                } else {
                    disablePane.setVisible(false);
                    // The teardown and rebuild run on the FX thread because they replace scene
                    // nodes. The status change itself may arrive from another thread.
                    ThreadHelper.moveToFXThread(() -> {
                        if(!Objects.isNull(inputMultiselection)){
                            inputMultiselection.dispose();
                            inputMultiselection = null;
                        }

                        if(!Objects.isNull(sourceFaderContainers)){
                            for (AceMatrixSourceCompactFaderContainer container : sourceFaderContainers) {
                                container.dispose();
                            }
                            sourceFaderContainers = null;
                            sourceFaders = null;
                        }

                        if(!Objects.isNull(faders)){
                            for (Fader<?> fader : faders) {
                                fader.dispose();
                            }
                            faders = null;
                        }
                        // Runs after the arrays are nulled, so the null branch of the bus handler
                        // does nothing. Resetting to null also makes the later set(busses.get(0))
                        // in doBuild a real change, so the handler fires and wires the new
                        // containers. Setting the same bus again would not fire it.
                        selectedBus.set(null);
                        doBuild();
                    });
                }
            }
        };
        selectedBus = new SimpleObjectProperty<>(null) {
            @Override
            protected void invalidated() {
                super.invalidated();
                // A null bus detaches every container and empties the multiselection. A non-null
                // bus assigns source idx to container idx.
                final AceMatrix64x64BusFacade currentBus = get();
                if (Objects.isNull(currentBus)) {
                    if(!Objects.isNull(sourceFaderContainers)){
                        for (AceMatrixSourceCompactFaderContainer container : sourceFaderContainers) {
                            container.setChannelFX(null);
                        }
                    }
                    if(!Objects.isNull(inputMultiselection)){
                        inputMultiselection.setChannels(new ChannelFX[0]);
                        inputMultiselection.setFaders(new RegularFader[0]);
                    }
                    return;
                }
                final List<AceMatrixSourceChannelFX> sources = currentBus.getSources();
                // Needs at least as many sources on the bus as there are containers, or
                // sources.get throws.
                for (int idx = 0; idx < sourceFaderContainers.length; idx++) {
                    AceMatrixSourceCompactFaderContainer container = sourceFaderContainers[idx];
                    AceMatrixSourceChannelFX channelFX = sources.get(idx);
                    container.setChannelFX(channelFX);
                }
                if(!Objects.isNull(inputMultiselection)){
                    inputMultiselection.setChannels(sources.toArray(ChannelFX[]::new));
                    inputMultiselection.setFaders(sourceFaders);
                }
            }
        };
        // The grid is built before the binding exists, so the first build uses the initial PA8
        // status. If the grid is then rebuilt, the rebuild is queued on the FX thread.
        doBuild();
        init();
    }

    private void init() {
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();
        // From here on, the facade's status drives the invalidated() handler above. This stops
        // only when delete() unbinds it.
        status.bind(paTuningFacade.statusProperty());
    }

    /**
     * Replaces all children of the tab, so each call discards the previous grid. Callers dispose
     * the old faders and multiselection first.
     */
    private void doBuild() {
        setPadding(new Insets(10, 0, 10, 0));
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceDspFacade dspFacade = theFacade.getDspFacade();
        final AceMatrix64x64Facade matrix64x64Facade = dspFacade.getMatrix64x64Facade();
        ObservableList<AceMatrix64x64BusFacade> busses = matrix64x64Facade.getMatrixBusses();
        GridPane grid = new GridPane(7.5, 7.5);
        // Min and max follow the preferred width, so the grid keeps the width of its fixed columns
        // and is not stretched by the tab.
        grid.setMinWidth(USE_PREF_SIZE);
        grid.setMaxWidth(USE_PREF_SIZE);
        grid.setPrefWidth(-1.0);
        grid.setAlignment(Pos.CENTER);
        //Inputs
        final AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();
        // One more column than getDspInNum() reports. For example, 8 gives 9 input columns of 30
        // each, plus the 140-wide header column at index 9.
        final int numInputs = paTuningFacade.getDspInNum() + 1;
        for (int in = 0; in < numInputs; in++) {
            grid.getColumnConstraints().add(
                    new ColumnConstraints(SIZE_CELL, SIZE_CELL, SIZE_CELL, Priority.NEVER, HPos.CENTER, true)
            );
        }
        grid.getColumnConstraints().add(
                new ColumnConstraints(SIZE_HEADER, SIZE_HEADER, SIZE_HEADER, Priority.NEVER, HPos.RIGHT, true)
        );
        //Busses / Masters
        final int masterOutputs = paTuningFacade.getDspOutNum();
        // One row per DSP output. Bus row i uses busses.get(i), so the list must hold at least
        // getDspOutNum() busses.
        faders = new Fader[masterOutputs];
        for (int master = 0; master < masterOutputs; master++) {
            final AceMatrix64x64BusFacade bus = busses.get(master);
            final List<AceMatrixSourceChannelFX> sources = bus.getSources();
            grid.getRowConstraints().add(
                    new RowConstraints(SIZE_CELL, SIZE_CELL, SIZE_CELL, Priority.NEVER, VPos.CENTER, true)
            );
            for (int in = 0; in < numInputs; in++) {
                final AcePATuningMatrixSourceLevelContainer faderLevelContainer = new AcePATuningMatrixSourceLevelContainer();
                // Each cell receives the source, the shared selectedBus property and its own bus,
                // so it can react to which row is selected.
                faderLevelContainer.changeBindings(sources.get(in), selectedBus, bus);
                GridPaneUtilities.replaceNode(grid, faderLevelContainer, in, master);
            }
            //Busses
            final AceMatrixMasterChannelFX masterChannelFX = bus.getMaster();
            // Turns the row index into a letter. Row 0 gives 'A' and row 2 gives 'C', so the label
            // reads like "C - " followed by the master label.
            final char slotCh = (char) ('A' + (char) master);
            final Label label = new Label();
            label.textProperty().bind(
                    Bindings.createStringBinding(() -> slotCh + " - " + masterChannelFX.getLabel(), masterChannelFX.labelProperty())
            );
            label.setFont(FontManager.getFont("Arial Bold", 12));
            final StackPane stackPane = new StackPane(label);
            StackPane.setAlignment(label, Pos.CENTER_RIGHT);
            final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterOut =
                    StackVirtualDeviceFXComponent.createPane(new MicroHorizontalCompactFader(bus.getMaster()), virtualDeviceFX);
            meterOut.setPrefSize(SIZE_HEADER, 2);
            // The skin is cast to Fader so it can be disposed at teardown.
            faders[master] = (Fader<?>) meterOut.getSkin();
            final VBox vBox = new VBox(stackPane, meterOut);
            vBox.setAlignment(Pos.BOTTOM_CENTER);
            GridPaneUtilities.replaceNode(grid, vBox, numInputs, master);
            // Selecting a bus only changes selectedBus. The overlay style and the bottom-row
            // bindings follow from that property's listeners.
            vBox.setOnMouseClicked(event -> selectedBus.set(bus));
            //Overlay
            final StackPane overlay = new StackPane();
            overlay.setMouseTransparent(true);
            // Covers the input cells and the header of this row. It is mouse transparent so clicks
            // still reach the cells and the header below it.
            grid.add(overlay, 0, master, numInputs + 1, 1);
            overlay.styleProperty().bind(
                    Bindings.createStringBinding(() -> {
                        final AceMatrix64x64BusFacade currentBus = selectedBus.get();
                        final boolean selected = Objects.equals(currentBus, bus);
                        if (selected) {
                            return "-fx-background-color: white; -fx-opacity: 0.25;";
                        }
                        return "";
                    }, selectedBus)
            );
        }
        // The bottom row sits at row index masterOutputs, just below the last bus row.
        sourceFaderContainers = new AceMatrixSourceCompactFaderContainer[numInputs];
        sourceFaders = new AceDSPMatrixSourceCompactFader[numInputs];
        final GUIComponent[] sourceComponents = new GUIComponent[numInputs];
        final Panpot[] panpots = new Panpot[numInputs];
        for (int in = 0; in < numInputs; in++) {
            // Every container gets the same panpots array. The loop fills that array slot by slot
            // after each construction, so at construction time the later slots are still null.
            AceMatrixSourceCompactFaderContainer container = new AceMatrixSourceCompactFaderContainer(virtualDeviceFX, panpots);
            container.setControlsEnabled(true);
            container.setDarkerInputColor();
            container.toggleAssignLed(false);
            container.toggleIdxLabel(false);
            this.sourceFaderContainers[in] = container;
            this.sourceFaders[in] = container.getFader();
            sourceFaders[in].setContextMenuEnabled(false);
            container.getFader().toggleSourceBtn(false);
            sourceComponents[in] = container.getComponent();
            panpots[in] = container.getPanpot();
            GridPaneUtilities.replaceNode(grid, container, in, masterOutputs);
        }

        final DeviceHome deviceHome = AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);

        // Built after all containers exist, from their components. Its channels and faders stay
        // empty until selectedBus is set below.
        this.inputMultiselection = new InputMultiselection(deviceHome, null,sourceComponents);
        this.inputMultiselection.setRectangleContainer(grid);

        grid.setScaleX(1.3);
        grid.setScaleY(1.3);
        // Wrapping the grid in a Group makes the 1.3 scale count in the tab's layout bounds. The
        // grid alone would be laid out at its unscaled size.
        getChildren().setAll(new Group(grid));
        // Selects the first bus, which binds the bottom-row faders to its sources. It fires only
        // because the bus differs from the current selectedBus, either the initial null or the
        // null set before a rebuild.
        selectedBus.set(busses.get(0));

        disablePane.setStyle("-fx-background-color: black; -fx-opacity: 0.55;");
        // Added last so it stacks above the grid. Its visibility is left as the status handler
        // last set it.
        getChildren().add(disablePane);
    }

    @Override
    protected void delete() {
        // Tears down in the same order as a rebuild: the multiselection first, then the source
        // containers, then the bus meters.
        super.delete();
        if(!Objects.isNull(inputMultiselection)){
            inputMultiselection.dispose();
            inputMultiselection = null;
        }
        if(!Objects.isNull(sourceFaderContainers)){
            for (AceMatrixSourceCompactFaderContainer container : sourceFaderContainers) {
                container.dispose();
            }
            sourceFaderContainers = null;
            sourceFaders = null;
        }

        if(!Objects.isNull(faders)){
            for (Fader<?> fader : faders) {
                fader.dispose();
            }
            faders = null;
        }
        // Unbinding stops the facade's status from triggering more rebuilds of this deleted tab.
        status.unbind();
    }
}
