/*
 * Builds the page for the eight 8x8 DSP mix matrices, shown as tabs numbered 9 to 16, where the
 * master faders and source faders show the selected matrix. init() creates the tabs, eight master
 * faders, eight source faders with panpots, and the multiselections that link the controls to the
 * matrix channels. It then stacks these controls, the toggle buttons and a license overlay into
 * one layered view. Tab changes call onMatrixChanged, and changes to the bus choice call
 * onSumChanged. delete() frees everything that init() created, so init() must have run first.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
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
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrix8x8Facade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrixFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrix8x8BusFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.group.ProdigyMPMixerLabelManager;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPDspFader;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPDspMatrixMasterFader;
import pro.alvetro.directout.device.prodigyMP.gui.controls.fader.ProdigyDSPMatrixSourceFader;
import pro.alvetro.directout.device.prodigyMP.gui.controls.polarity.Matrix8PhaseToggleButton;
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

public class ProdigyMPDspMatrix8Pane extends ProdigyMPDspMatrixPane {
    public ProdigyMPDspMatrix8Pane(ProdigyMPHome home) {
        // The 8 passed to the parent pane matches the eight matrices, faders and tabs that init()
        // builds.
        super(home, 8);
    }

    @Override
    protected void init() {
        // The loops below index this list from 0 to 7, so it must hold at least eight matrices or
        // get(i) throws.
        final List<ProdigyMPMatrix8x8Facade> matrices = dspFacade.getMatrices8x8();

        // Tab i is named from the field "MATMIX_" + (i + 9), so i = 0 gives MATMIX_9 and i = 7
        // gives MATMIX_16. The copy j is effectively final, which lets the lambda capture the
        // index.
        for (int i = 0; i < 8; i++) {
            final int j = i;
            TabInfo tabInfo = TabInfo.create(
                    TabNames.getField(ProdigyMPTabNames.Dsp.MatMix.class, "MATMIX_" + (i + 9)),
                    null,
                    Bindings.concat(i + 9, " - ", matrices.get(i).labelProperty()),
                    (info, tabStackPane) -> onMatrixChanged(info, j)
            );
            tabInfo.setAdditionalIndexes(new int[]{0});
            tabSelector.addTab(tabInfo);
        }

        masterFaders = new RegularFader[8];
        masterFadersWithPlugins = new ProdigyMPDspMatrixMasterFader[8];
        sourceFaders = new ProdigyDSPMatrixSourceFader[8];
        // 64 slots hold one input multiselection per matrix and bus, 8 × 8, filled in order by the
        // nested loop further down.
        inputMultiSelections = new InputMultiselection[64];
        outputMultiSelections = new OutputMultiselection[8];
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        CenterVirtualDeviceFXComponent sourcesCanvas = new CenterVirtualDeviceFXComponent(virtualDeviceFX, 1);
        sourcesCanvas.setPrefSize(470, 287);

        HBox masterContainer = new HBox(5);
        masterContainer.setPadding(new Insets(0, 0, 0, 2));

        // The length is 8 - 1 = 7 because fader 0 goes to the output builder as its anchor, and
        // faders 1 to 7 fill components[0] to components[6].
        GUIComponent[] components = new GUIComponent[masterFaders.length - 1];

        for (int i = 0; i < 8; i++) {
            final ProdigyMPDspMatrixMasterFader f = new ProdigyMPDspMatrixMasterFader(virtualDeviceFX);
            final RegularFader<ProdigyMPMatrixMasterChannelFX> fader = f.getFader();

            masterFadersWithPlugins[i] = f;
            masterFaders[i] = fader;
            // A label edit on a master fader passes that fader's channel, cast to the master
            // channel type, to the group-label manager.
            fader.setOnLabelChanged(s -> ProdigyMPMixerLabelManager.applyGroupLabel((ProdigyMPMatrixMasterChannelFX) f.getChannelFX()));
            masterContainer.getChildren().add(createMasterLabel(f, i));
            if (i > 0) {
                components[i - 1] = fader.getContainer();
            }
        }

        StackPane rectangleContainer = new StackPane();
        rectangleContainer.setPickOnBounds(false);

        MultiselectionBuilder outputBuilder = new MultiselectionBuilder(MultiselectionType.OUTPUT, home, masterFaders[0].getContainer(), components);

        // One output multiselection per matrix groups the master channels of its busses. Any slot
        // past that matrix's bus count stays null, and every selection draws into the same
        // rectangleContainer.
        for (int i = 0; i < outputMultiSelections.length; i++) {
            final ChannelFX[] channels = new ChannelFX[8];
            List<ProdigyMPMatrix8x8BusFacade> matrixSums = matrices.get(i).getMatrixBusses();
            for (int j = 0; j < matrixSums.size(); j++) {
                channels[j] = matrixSums.get(j).getMaster();
            }

            outputMultiSelections[i] = outputBuilder.createMultiselection(channels);
            outputMultiSelections[i].setRectangleContainer(rectangleContainer);
        }

        panpotBox = new HBox(0);
        panpotBox.setTranslateX(3);
        panpots = new Panpot[8];
        final HBox numbersBox = new HBox(0);
        numbersBox.setAlignment(Pos.CENTER);

        for (int i = 0; i < sourceFaders.length; i++) {
            ProdigyDSPMatrixSourceFader fader = new ProdigyDSPMatrixSourceFader();
            sourceFaders[i] = fader;
            fader.setRescale(false);
            // Rescaling is off, and the fixed factor shrinks each fader to 57 units wide; a fader
            // 114 wide would get scale 0.5.
            fader.setScale(57.0 / fader.getWidth());
            sourcesCanvas.addSkins(fader);

            // Each panpot gets the shared panpots array while it is still being filled, so when
            // panpot i is built only the entries before i are set.
            Panpot panpot = new Panpot(virtualDeviceFX, 57.5, 20, panpots);
            panpots[i] = panpot;
            panpotBox.getChildren().add(panpot);
            numbersBox.getChildren().add(createSourceLabel(i + 1));
        }

        // Input selections are anchored on the source canvas and take no extra components, unlike
        // the output builder.
        final MultiselectionBuilder inputBuilder = new MultiselectionBuilder(MultiselectionType.INPUT, home, sourcesCanvas, new GUIComponent[0]);
        // n runs across all matrices. With eight busses each, matrix 2 bus 3 lands at 2 × 8 + 3 =
        // 19, and more than 64 combinations would overflow the array.
        int n = 0;
        for (int mtxIdx = 0; mtxIdx < matrices.size(); mtxIdx++) {
            final List<ProdigyMPMatrix8x8BusFacade> matrixBusses = matrices.get(mtxIdx).getMatrixBusses();
            for (int busIdx = 0; busIdx < matrixBusses.size(); busIdx++) {
                final List<ProdigyMPMatrixSourceChannelFX> sources = matrixBusses.get(busIdx).getSources();
                final ChannelFX[] channels = new ChannelFX[8];
                for (int k = 0; k < sources.size(); k++) {
                    channels[k] = sources.get(k);
                }

                final Multiselection multiselection = inputBuilder.createMultiselection(channels);

                // Both modifiers get the matrix index plus 8, so this page's first matrix is
                // passed as 8, the zero-based form of tab label 9, together with the bus index.
                multiselection.getModifiers().add(MultiselectionMTXRelativeModifier.getInstance(virtualDeviceFX, mtxIdx + 8, busIdx));
                multiselection.getModifiers().add(MultiselectionMTXAbsoluteModifier.getInstance(virtualDeviceFX, mtxIdx + 8, busIdx));

                inputMultiSelections[n++] = multiselection;
            }
        }

        matrixLabel = new Label();
        matrixLabel.setFont(FontManager.getFont("Arial Bold", 22));

        // There is one textual cell for each of the eight busses, and masterGroups comes from the
        // parent pane.
        parallelChoice = new SingleParallelChoice(Orientation.HORIZONTAL, 8, CellType.TEXTUAL);
        parallelChoice.setGroups(masterGroups);
        parallelChoice.setPickOnBounds(false);
        matrixLabel.setPickOnBounds(false);

        final HBox labelBox = new HBox(20, new Node[]{parallelChoice, matrixLabel});
        labelBox.setAlignment(Pos.CENTER_LEFT);
        labelBox.setPickOnBounds(false);
        labelBox.setTranslateX(540);
        labelBox.setTranslateY(-200);

        final VBox sourcesBox = new VBox(new Node[]{panpotBox, sourcesCanvas, GUIHelper.createSpacingV(5d), numbersBox});
        sourcesBox.setAlignment(Pos.BOTTOM_CENTER);

        final BorderPane borderPane = new BorderPane();
        borderPane.setLeft(masterContainer);
        borderPane.setRight(sourcesBox);
        masterContainer.setAlignment(Pos.BOTTOM_CENTER);

        final HBox msButtonBox = new HBox(40, new Node[]{new RelativeToggleButton(virtualDeviceFX), new AbsoluteToggleButton(virtualDeviceFX)});
        msButtonBox.setAlignment(Pos.CENTER_RIGHT);
        msButtonBox.setPickOnBounds(false);
        msButtonBox.setTranslateX(-108);
        msButtonBox.setTranslateY(-113);

        final Matrix8PhaseToggleButton phaseToggleButton = new Matrix8PhaseToggleButton(virtualDeviceFX);
        phaseToggleButton.setTranslateX(103);
        phaseToggleButton.setTranslateY(-155);

        licenseDisablePane = new LicenseDisablePane(home.getVirtualDeviceFX());

        // Later children paint on top. The license pane therefore covers the whole view, and the
        // selection rectangles sit above the faders and buttons.
        StackPane stackPane = new StackPane(new Node[]{
                borderPane,
                labelBox,
                phaseToggleButton,
                msButtonBox,
                rectangleContainer,
                licenseDisablePane
        });
        // With pickOnBounds off, empty areas of these overlay layers do not catch mouse events, so
        // clicks reach the controls underneath.
        stackPane.setPickOnBounds(false);

        VBox vBox = new VBox(25, new Node[]{tabSelector, stackPane});
        vBox.setAlignment(Pos.CENTER);
        vBox.setPickOnBounds(false);

        getChildren().setAll(new Node[]{vBox});
        setPadding(new Insets(5, 0, 3, 0));
        setPickOnBounds(false);
        // The first tab is selected before the bus listener is added, so setting up the first
        // matrix does not also trigger onSumChanged through it.
        tabSelector.selectFirstTab();
        parallelChoice.selectedGroupProperty().addListener((InvalidationListener) observable -> onSumChanged());
    }

    @Override
    protected ProdigyMPMatrixFacade getMatrix(int idx) {
        // idx selects from the 8x8 list only, so its valid range is 0 to 7.
        return dspFacade.getMatrices8x8().get(idx);
    }

    @Override
    protected void delete() {
        // The parent cleanup runs first, then each fader and multiselection built in init() is
        // disposed. The arrays are null until init() runs, so calling this earlier would throw.
        super.delete();

        for (ProdigyMPDspFader<?> fader : masterFadersWithPlugins) {
            fader.dispose();
        }

        for (ProdigyDSPMatrixSourceFader fader : sourceFaders) {
            fader.dispose();
        }

        for (Multiselection ms : inputMultiSelections) {
            ms.dispose();
        }

        for (Multiselection ms : outputMultiSelections) {
            ms.dispose();
        }
    }
}
