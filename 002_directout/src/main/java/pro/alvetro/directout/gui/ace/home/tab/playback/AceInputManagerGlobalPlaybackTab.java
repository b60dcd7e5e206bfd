/*
 * Lays out the playback Input Manager tab: the device's input managers at indexes 0, 2 and 3 each
 * get a header with a tuning label and reset button, plus a panel bound to that manager's facade.
 * Index 0 is on top. A separator comes next, then a row holding index 2, a STEREO LINK button and
 * index 3. One isNotMono binding, built from the playback facade's processing mode, hides the link
 * button and the index 3 box in MONO. The labels, panels and link button are kept in fields so
 * delete() can release them.
 */
package pro.alvetro.directout.gui.ace.home.tab.playback;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.SimpleStringProperty;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Separator;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePlaybackModeFacade;
import pro.alvetro.directout.facade.ace.inputmanager.AceInputManagerFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.controls.label.AcePATuningInMngLabel;
import pro.alvetro.directout.gui.ace.home.pane.inmng.playback.AcePlaybackInputManagerPanel;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerStereoLinkButton;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.ProdigyInputManagerTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Input Manager tab for the ACE playback mode.
 * <p>
 * Input Manager #1 is shown on top; Input Managers #3 and #4 are shown in a row below, with a STEREO LINK
 * button after #3. Input Manager #4 and the STEREO LINK button are hidden while the processing mode of the
 * {@link AcePlaybackModeFacade} is MONO. Each panel has a button to reset its Input Manager.
 */
public class AceInputManagerGlobalPlaybackTab extends RefsTabStackPane {

    /**
     * These fields exist only so delete() can reach the listeners and panels made in the
     * constructor.
     */
    private 	InputManagerStereoLinkButton        stereoLinkButton;
    private     AcePATuningInMngLabel[]             labels;
    private		AcePlaybackInputManagerPanel[]		panels;

    public AceInputManagerGlobalPlaybackTab(AceHome home) {

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        List<AcePATuningInMngLabel> tmpLabels = new ArrayList<>();
        List<AcePlaybackInputManagerPanel> tmpPanels = new ArrayList<>();

        VBox root = new VBox(15);
        root.setAlignment(Pos.CENTER);
        getChildren().setAll(root);

        // Panels.
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();
        // This is true for every processing mode other than MONO. The stereo link button and the
        // last box share it.
        BooleanBinding isNotMono = Bindings.notEqual(playbackModeFacade.processingModeProperty(), AcePlaybackModeFacade.ProcessingMode.MONO);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        // The list is zero-based, so index 0 is #1, 2 is #3 and 3 is #4. It needs at least four
        // entries, or get() throws.
        List<AceInputManagerFacade> inputManagers = dspFacade.getInputManagers();

        AcePATuningInMngLabel label = new AcePATuningInMngLabel(virtualDeviceFX, 0);
        tmpLabels.add(label);
        AcePlaybackInputManagerPanel panel = new AcePlaybackInputManagerPanel(virtualDeviceFX);
        tmpPanels.add(panel);
        AceInputManagerFacade facade = inputManagers.get(0);
        panel.setInputManager(facade);
        Button button = new Button("Reset Input Manager #1");
        // The reset call takes the zero-based index, while the button text shows the one-based
        // number.
        button.setOnAction(event -> ProdigyInputManagerTab.resetInputManager(virtualDeviceFX, 0));
        GUIHelper.setPrefSize(button, 160, 28);
        StackPane.setAlignment(button, Pos.CENTER_RIGHT);
        StackPane stackPane = new StackPane(button);
        stackPane.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(stackPane, Priority.ALWAYS);
        HBox zero = new HBox(5, label, stackPane);
        zero.setAlignment(Pos.CENTER);
        VBox vBox = new VBox(5, zero, panel);
        // The header's width is locked to the panel's outer box, so the right-aligned reset button
        // lines up with the panel's right edge.
        vBox.prefWidthProperty().bind(panel.getOuterBox().widthProperty());
        vBox.minWidthProperty().bind(panel.getOuterBox().widthProperty());
        vBox.maxWidthProperty().bind(panel.getOuterBox().widthProperty());
        root.getChildren().add(new StackPane(vBox));

        StackPane padding = new StackPane(new Separator(Orientation.HORIZONTAL));
        // The separator's StackPane takes all extra height, which pushes the bottom row away from
        // the top panel.
        VBox.setVgrow(padding, Priority.ALWAYS);
        root.getChildren().add(padding);

        HBox bottom = new HBox(17.5);
        bottom.setAlignment(Pos.CENTER);

        // Input Managers #3 and #4; the stereo link button follows #3, #4 and the link are hidden in MONO mode.
        for (int i = 0; i < 2; i++) {
            // A fresh local for each pass lets the reset lambda capture its own index.
            int managerIdx = i + 2;

            AcePATuningInMngLabel label1 = new AcePATuningInMngLabel(virtualDeviceFX, managerIdx);
            tmpLabels.add(label1);
            AcePlaybackInputManagerPanel panel1 = new AcePlaybackInputManagerPanel(virtualDeviceFX);
            tmpPanels.add(panel1);
            AceInputManagerFacade facade1 = inputManagers.get(managerIdx);
            panel1.setInputManager(facade1);
            Button button1 = new Button("Reset Input Manager #" + (managerIdx + 1));
            button1.setOnAction(event -> ProdigyInputManagerTab.resetInputManager(virtualDeviceFX, managerIdx));
            GUIHelper.setPrefSize(button1, 160, 28);
            StackPane.setAlignment(button1, Pos.CENTER_RIGHT);
            StackPane stackPane1 = new StackPane(button1);
            stackPane1.setMaxWidth(Double.MAX_VALUE);
            HBox.setHgrow(stackPane1, Priority.ALWAYS);
            HBox zero1 = new HBox(5, label1, stackPane1);
            // The bottom headers align left, while the top header is centered.
            zero1.setAlignment(Pos.CENTER_LEFT);
            VBox vBox1 = new VBox(5, zero1, panel1);

            bottom.getChildren().add(vBox1);

            // The link button is added right after the index 2 box, so in the row it sits between
            // #3 and #4.
            if (managerIdx == 2) {
                stereoLinkButton = new InputManagerStereoLinkButton(virtualDeviceFX);
                // The cast needs the list entry to be a ProdigyInputManagerFacade at runtime.
                // Otherwise a ClassCastException is thrown while the tab is built.
                stereoLinkButton.changeBindings((ProdigyInputManagerFacade) inputManagers.get(managerIdx));
                stereoLinkButton.visibleProperty().bind(isNotMono);
                stereoLinkButton.managedProperty().bind(isNotMono);
                // The text is bound to a constant property, so the label always reads STEREO LINK.
                stereoLinkButton.getText().textProperty().bind(new SimpleStringProperty("STEREO LINK"));
                bottom.getChildren().add(stereoLinkButton);
            } else {
                // The index 3 box is hidden and unmanaged in MONO, so the row shrinks to #3 alone,
                // because the link button hides too.
                vBox1.visibleProperty().bind(isNotMono);
                vBox1.managedProperty().bind(isNotMono);
            }

        }

        root.getChildren().add(bottom);

        // Both arrays hold three entries, in the order 0, 2, 3.
        labels = tmpLabels.toArray(new AcePATuningInMngLabel[0]);
        panels = tmpPanels.toArray(new AcePlaybackInputManagerPanel[0]);
        setPadding(new Insets(15));
        setMaxWidth(1200);
    }

    @Override
    protected void delete() {
        // Each field is nulled after its cleanup, so a repeated delete() skips work that is
        // already done.
        super.delete();

        if (panels != null) {
            for (AcePlaybackInputManagerPanel panel : panels) {
                if (panel != null) {
                    panel.dispose();
                }
            }
            panels = null;
        }
        if (labels != null) {
            for (AcePATuningInMngLabel label : labels) {
                if (label != null) {
                    label.removeListeners();
                }
            }
            labels = null;
        }
        if (stereoLinkButton != null) {
            stereoLinkButton.removeListeners();
            stereoLinkButton = null;
        }
    }
}
