/*
 * Builds the mixing view for eight DSP matrices: one tab per matrix, four master faders, sixteen
 * source faders with panpots, and multiselection groups over those channels. init() creates every
 * control and wires tab changes to onMatrixChanged and bus-group choice to onSumChanged, both
 * handled by the parent pane. getMatrix lets the parent look up the 16x4 facade by tab index.
 * delete() disposes what init() created, so init() must have run first.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.multiselection.InputMultiselection;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.multiselection.MultiselectionBuilder;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.components.presentation.multiselection.OutputMultiselection;
import pro.alvetro.components.presentation.stagecomponent.panpot.Panpot;
import pro.alvetro.components.presentation.stagecomponent.parallelchoice.CellType;
import pro.alvetro.components.presentation.stagecomponent.parallelchoice.SingleParallelChoice;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrix16x4Facade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrixFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrix16x4BusFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.group.ProdigyMPMixerLabelManager;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPDspFader;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPDspMatrixMasterFader;
import pro.alvetro.directout.device.prodigyMP.gui.controls.fader.ProdigyDSPMatrixSourceFader;
import pro.alvetro.directout.device.prodigyMP.gui.controls.polarity.Matrix16PhaseToggleButton;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.matrix.ProdigyMPDspMatrixPane;
import pro.alvetro.directout.device.prodigyMP.multiselection.modifier.MultiselectionMTXAbsoluteModifier;
import pro.alvetro.directout.device.prodigyMP.multiselection.modifier.MultiselectionMTXRelativeModifier;
import pro.alvetro.directout.gui.generic.multiselection.button.AbsoluteToggleButton;
import pro.alvetro.directout.gui.generic.multiselection.button.RelativeToggleButton;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabNames;

public class ProdigyMPDspMatrix16Pane extends ProdigyMPDspMatrixPane {

    public ProdigyMPDspMatrix16Pane(ProdigyMPHome home) {
        super(home, 4);
    }

    @Override
    protected void init() {
        // The list is read once; the tab loop and the output loop both index it 0 to 7, so it must
        // hold at least eight matrices.
        List<ProdigyMPMatrix16x4Facade> matrices = dspFacade.getMatrices16x4();
        for (int i = 0; i < 8; i++) {
            // The lambda needs an effectively final copy of i, so tab 0 calls
            // onMatrixChanged(info, 0) and tab 7 calls it with 7.
            final int j = i;
            // The title is a live binding, so renaming a matrix updates its tab: matrix index 2
            // labelled "Stage" shows "3 - Stage".
            TabInfo tabInfo = TabInfo.create(TabNames.getField(ProdigyMPTabNames.Dsp.MatMix.class, "MATMIX_" + (i + 1)), null, Bindings.concat(i + 1, " - ", matrices.get(i).labelProperty()), (info, tabStackPane) -> onMatrixChanged(info, j));
            tabInfo.setAdditionalIndexes(new int[]{0});
            tabSelector.addTab(tabInfo);
        }

        masterFaders = new RegularFader[4];
        masterFadersWithPlugins = new ProdigyMPDspMatrixMasterFader[4];
        sourceFaders = new ProdigyDSPMatrixSourceFader[16];
        inputMultiSelections = new InputMultiselection[32];
        outputMultiSelections = new OutputMultiselection[8];

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        CenterVirtualDeviceFXComponent sourcesCanvas = new CenterVirtualDeviceFXComponent(virtualDeviceFX, 1);
        sourcesCanvas.setPrefSize(932, 287);

        HBox container = new HBox(5);

        // Holds the containers of master faders 1 to 3 only (length 4 - 1 = 3); fader 0's
        // container goes to the output builder separately as its first argument.
        GUIComponent[] components = new GUIComponent[masterFaders.length - 1];
        for (int i = 0; i < 4; i++) {
            ProdigyMPDspMatrixMasterFader f = new ProdigyMPDspMatrixMasterFader(virtualDeviceFX);
            RegularFader<ProdigyMPMatrixMasterChannelFX> fader = f.getFader();

            masterFadersWithPlugins[i] = f;
            masterFaders[i] = fader;

            // Renaming a master fader passes that fader's channel to the mixer label manager,
            // which applies the group label.
            fader.setOnLabelChanged(s -> ProdigyMPMixerLabelManager.applyGroupLabel(f.getChannelFX()));

            container.getChildren().add(createMasterLabel(f, i));

            if (i > 0) {
                components[i - 1] = fader.getContainer();
            }
        }

        // One overlay is shared by all eight output multiselections; with pickOnBounds false,
        // clicks on its empty area reach the controls underneath.
        StackPane rectangleContainer = new StackPane();
        rectangleContainer.setPickOnBounds(false);

        MultiselectionBuilder outputBuilder = new MultiselectionBuilder(MultiselectionType.OUTPUT, home, masterFaders[0].getContainer(), components);

        for (int i = 0; i < outputMultiSelections.length; i++) {
            // Each output selection gathers the master channel of each of matrix i's four busses,
            // so one selection exists per matrix.
            ChannelFX[] channels = new ChannelFX[4];
            List<ProdigyMPMatrix16x4BusFacade> matrixSums = matrices.get(i).getMatrixBusses();
            for (int j = 0; j < 4; j++) {
                channels[j] = matrixSums.get(j).getMaster();
            }
            outputMultiSelections[i] = outputBuilder.createMultiselection(channels);
            outputMultiSelections[i].setRectangleContainer(rectangleContainer);
        }

        panpotBox = new HBox(0);
        panpotBox.setTranslateX(2);
        panpots = new Panpot[16];

        HBox numbersBox = new HBox(0);
        numbersBox.setAlignment(Pos.CENTER);

        for (int i = 0; i < 16; i++) {
            ProdigyDSPMatrixSourceFader fader = new ProdigyDSPMatrixSourceFader();
            sourceFaders[i] = fader;

            fader.setRescale(false);
            // Rescaling is off and the scale is set by hand so that each fader ends up 57 units
            // wide; a fader 114 wide gets scale 0.5.
            fader.setScale(57 / fader.getWidth());
            sourcesCanvas.addSkins(fader);

            // Every panpot receives the same panpots array, which this loop is still filling while
            // the panpots are being built.
            Panpot panpot = new Panpot(virtualDeviceFX, 57.5, 20, panpots);
            panpots[i] = panpot;
            panpotBox.getChildren().add(panpot);

            numbersBox.getChildren().add(createSourceLabel(i + 1));
        }

        MultiselectionBuilder inputBuilder = new MultiselectionBuilder(MultiselectionType.INPUT, home, sourcesCanvas);
        // n runs across both loops, so with four busses per matrix, matrix 2 bus 3 lands at index
        // 2 × 4 + 3 = 11; the 32 slots fit eight matrices of four busses.
        int n = 0;
        for (int mtxIdx = 0; mtxIdx < matrices.size(); mtxIdx++) {
            List<ProdigyMPMatrix16x4BusFacade> matrixBusses = matrices.get(mtxIdx).getMatrixBusses();
            for (int busIdx = 0; busIdx < matrixBusses.size(); busIdx++) {
                List<ProdigyMPMatrixSourceChannelFX> sources = matrixBusses.get(busIdx).getSources();
                // The array always has 16 slots; any slot beyond sources.size() stays null.
                ChannelFX[] channels = new ChannelFX[16];

                for (int j = 0; j < sources.size(); j++) {
                    channels[j] = sources.get(j);
                }
                Multiselection multiselection = inputBuilder.createMultiselection(channels);
                // Each input selection gets the relative and absolute modifier instances for its
                // own matrix and bus index.
                multiselection.getModifiers().add(MultiselectionMTXRelativeModifier.getInstance(virtualDeviceFX, mtxIdx, busIdx));
                multiselection.getModifiers().add(MultiselectionMTXAbsoluteModifier.getInstance(virtualDeviceFX, mtxIdx, busIdx));
                inputMultiSelections[n++] = multiselection;
            }
        }

        matrixLabel = new Label();
        matrixLabel.setFont(FontManager.getFont("Arial Bold", 22));

        // Four horizontal text cells choose among masterGroups; a change of the selected group
        // triggers onSumChanged through the listener added at the end of init().
        parallelChoice = new SingleParallelChoice(Orientation.HORIZONTAL, 4, CellType.TEXTUAL);
        parallelChoice.setGroups(masterGroups);

        HBox labelBox = new HBox(40, parallelChoice, matrixLabel);
        labelBox.setAlignment(Pos.CENTER_LEFT);

        HBox msButtonBox = new HBox(40, new RelativeToggleButton(virtualDeviceFX), new AbsoluteToggleButton(virtualDeviceFX));
        msButtonBox.setAlignment(Pos.CENTER);
        msButtonBox.setPickOnBounds(false);

        VBox sourcesBox = new VBox(labelBox, GUIHelper.createSpacingV(40), msButtonBox, GUIHelper.createSpacingV(20), panpotBox, sourcesCanvas, GUIHelper.createSpacingV(5), numbersBox);
        sourcesBox.setAlignment(Pos.BOTTOM_CENTER);

        container.getChildren().addAll(GUIHelper.createSpacingH(1), sourcesBox);
        container.setAlignment(Pos.BOTTOM_CENTER);

        Matrix16PhaseToggleButton phaseToggleButton = new Matrix16PhaseToggleButton(virtualDeviceFX);
        phaseToggleButton.setTranslateX(-230);
        phaseToggleButton.setTranslateY(-155);

        licenseDisablePane = new LicenseDisablePane(home.getVirtualDeviceFX());
        // StackPane paints later children on top: the selection overlay sits above the faders and
        // the phase button, and the license pane covers everything.
        VBox vBox = new VBox(25, tabSelector, new StackPane(container, phaseToggleButton, rectangleContainer, licenseDisablePane));
        vBox.setAlignment(Pos.CENTER);

        getChildren().setAll(vBox);
        setPadding(new Insets(5, 0, 3, 0));
        // Tab 0 is selected before the parallel-choice listener is attached, so selection changes
        // made during this call don't reach onSumChanged through that listener.
        tabSelector.selectFirstTab();

        parallelChoice.selectedGroupProperty().addListener(observable -> onSumChanged());
    }

    @Override
    protected ProdigyMPMatrixFacade getMatrix(int idx) {
        return dspFacade.getMatrices16x4().get(idx);
    }

    @Override
    protected void delete() {
        // Parent cleanup runs first, then every fader and multiselection built in init() is
        // disposed; these loops need init() to have filled the arrays.
        super.delete();
        for (ProdigyMPDspFader<?> fadersWithPlugin : masterFadersWithPlugins) {
            fadersWithPlugin.dispose();
        }
        for (ProdigyDSPMatrixSourceFader sourceFader : sourceFaders) {
            sourceFader.dispose();
        }
        for (Multiselection inputMultiSelection : inputMultiSelections) {
            inputMultiSelection.dispose();
        }
        for (Multiselection outputMultiSelection : outputMultiSelections) {
            outputMultiSelection.dispose();
        }
    }
}
