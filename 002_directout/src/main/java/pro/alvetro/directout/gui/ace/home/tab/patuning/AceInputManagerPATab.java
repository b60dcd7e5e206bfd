/*
 * Lays out four input managers of the Ace DSP as a 2×2 grid for PA tuning. The manager numbers
 * start at a caller-given offset. Each cell has a label, a reset button and a tuning panel bound
 * to that manager's facade, and each row has one stereo link button. The created controls are kept
 * in arrays so delete can dispose of them and remove their listeners.
 */
package pro.alvetro.directout.gui.ace.home.tab.patuning;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.inputmanager.AceInputManagerFacade;
import pro.alvetro.directout.gui.ace.controls.label.AcePATuningInMngLabel;
import pro.alvetro.directout.gui.ace.home.pane.inmng.patuning.AcePATuningInputManagerPanel;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerStereoLinkButton;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.ProdigyInputManagerTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceInputManagerPATab extends RefsTabStackPane {

    private static final int MNG_PER_ROW = 2;
    /**
     * 2 × 2 = 4 managers per tab. Both the rows count and the array sizes come from this value.
     */
    private static final int MNG_PER_CONSOLE = MNG_PER_ROW * MNG_PER_ROW;

    /**
     * First manager index shown. Managers offset through offset + 3 must exist in the DSP list.
     */
    private final int offset;
    private AcePATuningInMngLabel[] labels;
    private AcePATuningInputManagerPanel[] panels;
    private InputManagerStereoLinkButton[] stereoLinkButtons;

    public AceInputManagerPATab(VirtualDeviceFX virtualDeviceFX, int offset) {
        this.offset = offset;
        labels = new AcePATuningInMngLabel[MNG_PER_CONSOLE];
        panels = new AcePATuningInputManagerPanel[MNG_PER_CONSOLE];
        stereoLinkButtons = new InputManagerStereoLinkButton[MNG_PER_ROW];

        VBox root = new VBox(17.5);
        root.setAlignment(Pos.CENTER);
        getChildren().setAll(root);

        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceDspFacade dspFacade = theFacade.getDspFacade();
        final List<AceInputManagerFacade> inputManagers = dspFacade.getInputManagers();
        // rows is 4 / 2 = 2.
        int rows = MNG_PER_CONSOLE / MNG_PER_ROW;
        for (int row = 0; row < rows; row++) {
            HBox hBox = new HBox(15.0);
            hBox.setAlignment(Pos.CENTER);
            for (int i = 0; i < MNG_PER_ROW; i++) {
                // The literal 2 equals MNG_PER_ROW. For offset 4, row 1 and i 1 give 4 + 2 + 1 =
                // 7.
                final int managerIdx = offset + row * 2 + i;
                AcePATuningInMngLabel label = new AcePATuningInMngLabel(virtualDeviceFX, managerIdx);
                // The modulo maps global indices into the 0–3 array slots, so manager 7 goes to
                // slot 3.
                labels[managerIdx % MNG_PER_CONSOLE] = label;
                AcePATuningInputManagerPanel panel = new AcePATuningInputManagerPanel(virtualDeviceFX);
                panels[managerIdx % MNG_PER_CONSOLE] = panel;
                // Throws IndexOutOfBoundsException if the DSP has fewer than offset + 4 managers.
                AceInputManagerFacade facade = inputManagers.get(managerIdx);
                panel.setInputManager(facade);
                // Shown one-based, so offset 4 labels the buttons #5 to #8.
                Button button = new Button("Reset Input Manager #" + (managerIdx + 1));
                // managerIdx is a fresh final per iteration, so each button resets its own
                // manager.
                button.setOnAction(event -> ProdigyInputManagerTab.resetInputManager(virtualDeviceFX, managerIdx));
                GUIHelper.setPrefSize(button, 160.0, 28.0);
                StackPane.setAlignment(button, Pos.CENTER_RIGHT);
                StackPane stackPane = new StackPane(button);
                stackPane.setMaxWidth(Double.MAX_VALUE);
                HBox.setHgrow(stackPane, Priority.ALWAYS);
                HBox top = new HBox(5.0, label, stackPane);
                top.setAlignment(Pos.CENTER_LEFT);
                hBox.getChildren().add(new VBox(5.0, top, panel));
                // one stereo link button per pair, placed after the first manager of the row
                if (i == 0) {
                    InputManagerStereoLinkButton stereoLinkButton = new InputManagerStereoLinkButton(virtualDeviceFX);
                    stereoLinkButton.changeBindings(facade);
                    // Indexed by row. The array length MNG_PER_ROW matches the row count because
                    // MNG_PER_CONSOLE is MNG_PER_ROW squared.
                    stereoLinkButtons[row] = stereoLinkButton;
                    hBox.getChildren().add(stereoLinkButton);
                }
            }
            root.getChildren().add(hBox);
        }
    }

    @Override
    protected void delete() {
        super.delete();
        // Nulling each array after release makes a second delete call skip the cleanup. The
        // per-element checks skip any slots that were never filled.
        if (panels != null) {
            for (AcePATuningInputManagerPanel panel : panels) {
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
        if (stereoLinkButtons != null) {
            for (InputManagerStereoLinkButton stereoLinkButton : stereoLinkButtons) {
                if (stereoLinkButton != null) {
                    stereoLinkButton.removeListeners();
                }
            }
            stereoLinkButtons = null;
        }

    }
}
