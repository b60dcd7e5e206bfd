/*
 * Builds a monitoring panel that draws headphone faders on a device canvas, with a row of
 * channel-number labels lined up beneath them. The two headphone groups each add one stereo fader
 * for their first two channels, then one mono fader per channel. Every gap added to the canvas is
 * matched by a spacer of equal width in the number row so that labels stay under their faders.
 * Solo-bus LEDs, an explanatory text and a delay panel are laid over the canvas at absolute
 * positions, and the LEDs and delay panel are shown only when the device is in PA tuning mode at
 * construction time. The faders and the delay panel are kept in fields so that dispose can release
 * them.
 */
package pro.alvetro.directout.gui.ace.home.pane;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

import pro.alvetro.components.presentation.canvas.skin.gap.Gap;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.gui.ace.controls.led.solo.AcePATuningOnOffLed;
import pro.alvetro.directout.gui.ace.controls.led.solo.AceReplaceOnOffLed;
import pro.alvetro.directout.gui.ace.controls.led.solo.AceSoloBusLed;
import pro.alvetro.directout.gui.ace.controls.led.solo.AceSoloedChannelsButton;
import pro.alvetro.directout.gui.ace.controls.led.solo.AceSumBusModeLed;
import pro.alvetro.directout.gui.ace.fader.AceOutputFader;
import pro.alvetro.directout.gui.ace.fader.AceStereoFader;
import pro.alvetro.directout.gui.ace.stage.delay.AceDelayStageContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEmbeddedMonitoringFaderPanel extends RefsStackPane {

    /**
     * Row of labels under the canvas, whose widths mirror the canvas skins one for one.
     */
    private final HBox numbersBox;
    private AceDelayStageContent soloBusDelayContent;
    /**
     * Filled once in the constructor and cleared by dispose.
     */
    private AceStereoFader[] stereoFaders;
    private AceOutputFader[] outputFaders;

    public AceEmbeddedMonitoringFaderPanel(VirtualDeviceFX virtualDeviceFX) {
        VBox vBox = new VBox();
        vBox.setAlignment(Pos.BOTTOM_CENTER);

        numbersBox = new HBox();
        // Same width as the canvas, so that the label row and the skins start and end together.
        GUIHelper.setPrefWidth(numbersBox, 1_196);
        numbersBox.setAlignment(Pos.CENTER);

        CenterVirtualDeviceFXComponent canvas = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        canvas.setPrefSize(1196, 243);

        vBox.getChildren().setAll(canvas, GUIHelper.createSpacingV(5), numbersBox);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        List<AceStereoFader> tmpStereoFaders = new ArrayList<>();
        List<AceOutputFader> tmpOutFaders = new ArrayList<>();

        List<AceOutputChannelFX> phones = theFacade.getPhones1();
        // The stereo fader pairs the first two channels, so each phones list needs at least two
        // entries or get throws.
        AceStereoFader stereoFader = new AceStereoFader(phones.get(0), phones.get(1));
        tmpStereoFaders.add(stereoFader);
        canvas.addSkins(stereoFader);

        // This gap has the width of one mono fader label, 36.90625, and the spacer added right
        // after the stereo label mirrors it.
        canvas.addSkins(new Gap(36.90625, 0));

        StackPane stereoLabel = new StackPane(new Label("1 - 2"));
        GUIHelper.setPrefWidth(stereoLabel, 48.56);
        numbersBox.getChildren().add(stereoLabel);
        numbersBox.getChildren().add(GUIHelper.createSpacingH(36.90625));

        // Labels restart at 1 for each group, so both groups read "1", "2", and so on.
        for(int i = 0; i < phones.size(); i++) {
            AceOutputChannelFX channelFX = phones.get(i);
            AceOutputFader fader = new AceOutputFader(channelFX);
            canvas.addSkins(fader);
            tmpOutFaders.add(fader);

            StackPane numberLabel = new StackPane(new Label("" + (i + 1)));
            GUIHelper.setPrefWidth(numberLabel, 36.90625);
            numbersBox.getChildren().add(numberLabel);
        }

        // A gap of two mono-fader widths (2 × 36.90625 = 73.8125) separates the first group from
        // the second.
        canvas.addSkins(new Gap(73.8125, 0));
        numbersBox.getChildren().add(GUIHelper.createSpacingH(73.8125));

        List<AceOutputChannelFX> phones2 = theFacade.getPhones2();
        AceStereoFader stereoFader2 = new AceStereoFader(phones2.get(0), phones2.get(1));
        tmpStereoFaders.add(stereoFader2);
        canvas.addSkins(stereoFader2);

        canvas.addSkins(new Gap(36.90625, 0));

        StackPane stereoLabel2 = new StackPane(new Label("1 - 2"));
        GUIHelper.setPrefWidth(stereoLabel2, 48.56);
        numbersBox.getChildren().add(stereoLabel2);
        numbersBox.getChildren().add(GUIHelper.createSpacingH(36.90625));

        for(int i = 0; i < phones2.size(); i++) {
            AceOutputChannelFX channelFX = phones2.get(i);
            AceOutputFader fader = new AceOutputFader(channelFX);
            canvas.addSkins(fader);
            tmpOutFaders.add(fader);

            StackPane numberLabel2 = new StackPane(new Label("" + (i + 1)));
            GUIHelper.setPrefWidth(numberLabel2, 36.90625);
            numbersBox.getChildren().add(numberLabel2);
        }

        // Output faders are in order, first group then second, and getOutputFaders exposes them in
        // that order.
        outputFaders = tmpOutFaders.toArray(new AceOutputFader[0]);
        stereoFaders = tmpStereoFaders.toArray(new AceStereoFader[0]);

        // The width used is a fixed constant rather than a sum of the skins, so the filler gap is
        // always 1196 − 392.37 = 803.63.
        double usedWidth = 392.37;
        double remainingWidth = 1196 - usedWidth;

        canvas.addSkins(new Gap(remainingWidth, 0));
        numbersBox.getChildren().add(GUIHelper.createSpacingH(remainingWidth));

        Text text = new Text("Phones 3-4 D/As converters are shared with LINE OUT 1-4");
        text.setFont(FontManager.getFont("Arial Bold", 14));
        text.setStyle("-fx-fill: -fx-high-contrast-text;");
        // Unmanaged, so the canvas does not lay it out. It sits at x = 392.37 + 73.8125 =
        // 466.1825, and its y follows the canvas height.
        text.setManaged(false);
        text.setLayoutX(usedWidth + 73.8125);
        text.layoutYProperty().bind(canvas.heightProperty());

        canvas.getChildren().add(text);

        // Horizontal and vertical gaps of 10 between the LED controls.
        GridPane grid = new GridPane(10d, 10d);

        AceSoloBusLed soloBusLed = new AceSoloBusLed(virtualDeviceFX);
        soloBusLed.setReadOnly(true);
        soloBusLed.removeStandardClickListener();
        // The solo-bus LED spans three columns of row 0, is read-only, and loses its click
        // handler, so it only displays state.
        GridPaneUtilities.replaceNode(grid, soloBusLed, 0, 0, 3, 1);

        AceSoloedChannelsButton soloedChLed = new AceSoloedChannelsButton(virtualDeviceFX);
        // Placed in column 2 of the same row, it shares the solo-bus LED's span, and right
        // alignment pushes it to the far edge.
        GridPane.setHalignment(soloedChLed, HPos.RIGHT);
        GridPaneUtilities.replaceNode(grid, soloedChLed, 2, 0);

        GridPaneUtilities.replaceNode(grid, new AceSumBusModeLed(virtualDeviceFX), 0, 1);
        GridPaneUtilities.replaceNode(grid, new AceReplaceOnOffLed(virtualDeviceFX), 1, 1);
        GridPaneUtilities.replaceNode(grid, new AcePATuningOnOffLed(virtualDeviceFX), 2, 1);

        // Absolutely positioned at the same x as the text and at y 75 on the canvas.
        grid.setManaged(false);
        grid.setLayoutX(usedWidth + 73.8125);
        grid.setLayoutY(75);

        canvas.getChildren().add(grid);

        AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();

        this.soloBusDelayContent = new AceDelayStageContent(paTuningFacade.getSoloBusDelayFacade());
        soloBusDelayContent.setContent(null, ChildStageContent.ContentPos.TOP);
        soloBusDelayContent.setManaged(false);
        // Unmanaged as well, and placed at x 900 and y −100, which lies above the canvas top.
        soloBusDelayContent.setLayoutX(900);
        soloBusDelayContent.setLayoutY(-100);

        canvas.getChildren().add(soloBusDelayContent);

        // The mode is read once here, so the overlay's visibility is fixed at construction.
        AceData.Mode currentMode = theFacade.getOperationalMode();
        grid.setVisible(currentMode == AceData.Mode.PA_TUNING);
        soloBusDelayContent.setVisible(currentMode == AceData.Mode.PA_TUNING);

        getChildren().setAll(vBox);
        GUIHelper.setPrefHeight(this, 400d);
    }

    /**
     * Returns the internal array itself, which is null once dispose has run.
     */
    public AceOutputFader[] getOutputFaders() {
        return outputFaders;
    }

    /**
     * The null checks and resets make a second call do nothing, and each fader and the delay panel
     * is disposed at most once.
     */
    public void dispose() {
        if(outputFaders != null) {
            for(AceOutputFader fader : outputFaders) {
                fader.dispose();
            }
            outputFaders = null;
        }
        if(stereoFaders != null) {
            for (AceStereoFader fader : stereoFaders) {
                fader.dispose();
            }
            stereoFaders = null;
        }
        if(soloBusDelayContent != null) {
            soloBusDelayContent.dispose();
            soloBusDelayContent = null;
        }
    }
}
