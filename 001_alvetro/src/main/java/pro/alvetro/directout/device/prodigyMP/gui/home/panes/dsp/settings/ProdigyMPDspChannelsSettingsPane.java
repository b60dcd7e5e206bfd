/*
 * Shows thirty-two DSP channels as four columns of eight, with thin vertical separators between
 * the columns. Each row holds a label with the number and name, plus a style combo box.
 * createColumn derives the first channel index from the column index. It wraps its grid in a stack
 * with a license overlay bound to the plugin license for that same column index, so each block of
 * eight channels is enabled or blocked on its own.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.settings;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.combobox.ProdigyMPChannelStyleComboBox;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPDspChannelsSettingsPane extends TabStackPane {

    private final ProdigyMPHome home;

    public ProdigyMPDspChannelsSettingsPane(final ProdigyMPHome home) {
        this.home = home;
        init();
    }

    private void init() {
        final HBox hBox = new HBox(15);
        hBox.setAlignment(Pos.CENTER);
        for (int i = 0; i < 4; i++) {
            hBox.getChildren().add(createColumn(i));
            // Separators follow only columns 0 to 2, so none trails the last column.
            if (i < 3) {
                final Separator separator = new Separator();
                separator.setOrientation(Orientation.VERTICAL);
                GUIHelper.setPrefWidth(separator, 1);
                hBox.getChildren().add(separator);
            }
        }

        getChildren().setAll(hBox);
        setPadding(new Insets(15));
    }

    private Node createColumn(final int idx) {
        final GridPane gridPane = new GridPane();
        gridPane.setVgap(5);

        // Double.NEGATIVE_INFINITY is Region.USE_PREF_SIZE, so the name column is pinned at 170
        // pixels. The -1 values are Region.USE_COMPUTED_SIZE, which lets the combo box column size
        // to its content.
        gridPane.getColumnConstraints().addAll(
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 170, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.LEFT, true),
                new ColumnConstraints(-1, -1, -1, Priority.NEVER, HPos.RIGHT, true)
        );

        final VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        final ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);

        // Example: column 2 starts at channel index 16 and covers 16 to 23; across the four
        // columns subList needs getFlexChannels to hold at least 32 entries.
        final int start = idx * 8;

        final List<ProdigyMPFlexChannelFX> dspChannels = dspFacade.getFlexChannels().subList(start, start + 8);

        for (int i = 0; i < dspChannels.size(); i++) {
            final ProdigyMPFlexChannelFX channelFX = dspChannels.get(i);
            final Label label = new Label();
            // Bound rather than set, so the label follows renames; for start 16 and i = 3 it reads
            // "20 - " followed by the channel label.
            label.textProperty().bind(Bindings.concat(start + i + 1, " - ", channelFX.labelProperty()));
            // The combo box takes the zero-based channel index, which is one less than the
            // displayed number.
            final ProdigyMPChannelStyleComboBox comboBox = new ProdigyMPChannelStyleComboBox(virtualDeviceFX, start + i);
            gridPane.add(label, 0, i);
            gridPane.add(comboBox, 1, i);
        }

        final LicenseDisablePane disablePane = new LicenseDisablePane(virtualDeviceFX);
        final ReadOnlyBooleanProperty validProperty = dspFacade.pluginLicenseValidProperty(idx);
        disablePane.changeBindings(validProperty);

        // In the StackPane the overlay is the later child, so it is drawn above the grid.
        return new StackPane(gridPane, disablePane);
    }

}
