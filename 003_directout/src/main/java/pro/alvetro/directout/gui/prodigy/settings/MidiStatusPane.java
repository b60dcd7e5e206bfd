/*
 * Builds a titled grid of MIDI receive and transmit status LEDs for one device. Column 0 holds
 * port labels, and columns 1 and 2 hold one RX and one TX LED per row, starting at row 1 below the
 * header row. The labels depend on the device type (Ace, MP, MX, Maven.A). LED rows run from 1 to
 * getMidiEntriesNumber, skipping the DIN row unless the device is MP or Ace, and getMidiIndex
 * gives each row its MIDI index. The pane is hidden when the device's coredVersion matches an
 * old-version pattern.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The Class MidiStatusPane.
 */
public class MidiStatusPane extends StackPane {
    /* Label */
    private static final String MIDI_STATUS_LABEL = "MIDI Status";
    private static final int MIDI_STATUS_NUMBER = 8;
    /**
     * Grid row of the DIN port; only MP and Ace devices get LEDs in it.
     */
    private static final int DIN_ROW = 3;

    public MidiStatusPane(VirtualDeviceFX prodigyDevice) {

        VBox vBox = new VBox(12.5);
        vBox.setAlignment(Pos.CENTER);
        Label midiStatusLabel = new Label(MIDI_STATUS_LABEL);
        midiStatusLabel.setAlignment(Pos.CENTER);
        GridPane midiStatusGrid = new GridPane();
        midiStatusGrid.setAlignment(Pos.CENTER);
        midiStatusGrid.setHgap(12.5);
        midiStatusGrid.setVgap(7.5);
        setPrefWidth(280D);

        boolean isMC = ProdigyType.isMC(prodigyDevice);
        boolean isMX = ProdigyType.isMX(prodigyDevice);
        boolean isMP = ProdigyType.isMP(prodigyDevice);
        // Maven.A and Ace are recognised by comparing the device type string directly.
        boolean isMaven = Objects.equals(prodigyDevice.getDeviceType(), "Maven.A");
        boolean isAce = Objects.equals(prodigyDevice.getDeviceType(), "Ace");

        GridPaneUtilities.replaceNode(midiStatusGrid, new Label("RX"), 1, 0);
        GridPaneUtilities.replaceNode(midiStatusGrid, new Label("TX"), 2, 0);
        GridPaneUtilities.replaceNode(midiStatusGrid, new Label("MADI 1"), 0, 1);
        GridPaneUtilities.replaceNode(midiStatusGrid, new Label("MADI 2"), 0, 2);
        // Ace devices show MADI 3 and 4 in rows 3 and 4, and none of the DIN, controller or
        // network labels.
        if (isAce) {
            GridPaneUtilities.replaceNode(midiStatusGrid, new Label("MADI 3"), 0, 3);
            GridPaneUtilities.replaceNode(midiStatusGrid, new Label("MADI 4"), 0, 4);
        } else {
            if (isMP) {
                GridPaneUtilities.replaceNode(midiStatusGrid, new Label("DIN"), 0, 3);
            }
            // On non-Ace devices, NET 1 A and B take rows 5 and 6 except on MX. Rows 7 and 8 take
            // NET 2 on MP or NET 1 C and D on Maven.A.
            GridPaneUtilities.replaceNode(midiStatusGrid, new Label("From Controller"), 0, 4);
            if (!isMX) {
                GridPaneUtilities.replaceNode(midiStatusGrid, new Label("NET 1 A"), 0, 5);
                GridPaneUtilities.replaceNode(midiStatusGrid, new Label("NET 1 B"), 0, 6);
            }
            if (isMP) {
                GridPaneUtilities.replaceNode(midiStatusGrid, new Label("NET 2 A"), 0, 7);
                GridPaneUtilities.replaceNode(midiStatusGrid, new Label("NET 2 B"), 0, 8);
            }
            if (isMaven) {
                GridPaneUtilities.replaceNode(midiStatusGrid, new Label("NET 1 C"), 0, 7);
                GridPaneUtilities.replaceNode(midiStatusGrid, new Label("NET 1 D"), 0, 8);
            }
        }

        // For example, an MC device gets LED rows 1, 2, 4, 5 and 6: the limit is 6 and row 3 is
        // skipped.
        for (int i=1; i<=getMidiEntriesNumber(prodigyDevice); i++) {
            if (!isMP && !isAce && i == DIN_ROW) {
                continue;
            }
            // LEDs for rows 6 and 7 read MIDI indices 7 and 6, so labels and indices differ on
            // those two rows only.
            int midiIndex = getMidiIndex(i);

            MidiRxStatusLed rxLed = new MidiRxStatusLed(prodigyDevice, midiIndex);
            MidiTxStatusLed txLed = new MidiTxStatusLed(prodigyDevice, midiIndex);
            GridPaneUtilities.replaceNode(midiStatusGrid, rxLed, 1, i);
            GridPaneUtilities.replaceNode(midiStatusGrid, txLed, 2, i);
        }

        vBox.getChildren().addAll(midiStatusLabel, midiStatusGrid);
        this.getChildren().add(vBox);

        // Visibility is decided once, at construction; the grid is built in full even when it is
        // hidden.
        setVisible(!isOldCoredVersion(prodigyDevice));
    }

    /**
     * Swaps 6 and 7 and passes every other row through: row 6 returns 7, row 7 returns 6, and row
     * 5 returns 5.
     */
    protected int getMidiIndex(int i) {

        if (i == 6) return 7;
        if (i == 7) return 6;

        return i;
    }

    /**
     * Gets the number of MIDI entries for the device model.
     */
    protected int getMidiEntriesNumber(VirtualDeviceFX prodigyDevice) {

        // MP and every other type except MC give 8 entries; MC gives 6.
        if (ProdigyType.isMP(prodigyDevice)) return 8;
        if (ProdigyType.isMC(prodigyDevice)) return 6;

        return 8;
    }

    protected  boolean isOldCoredVersion(VirtualDeviceFX prodigyDevice) {
        PropertyFX coredVersionProperty = prodigyDevice.getStatusProperty("coredVersion");
        // A null version string would make the matcher call below throw.
        String coredVersion = (String) coredVersionProperty.getValue(String.class);
        // The whole string must match. For example, v1.9.0, v2.5.3 and v2.6.15 count as old, while
        // v2.6.16, v2.7.0 and v3.0.0 do not.
        Pattern compile = Pattern.compile("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-5]\\.\\d+)|(v2\\.6\\.([0-9]|1[0-5]))");
        Matcher matcher = compile.matcher(coredVersion);
        return matcher.matches();
    }
}
