/*
 * Shows a style combo box for each of 64 flex DSP channels, laid out as four columns of sixteen
 * rows with vertical separators between them. Column idx covers channels idx*16 to idx*16+15, and
 * each column is stacked under its own license overlay bound to the plugin license for that column
 * index, so each license's validity affects only its own sixteen channels.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.settings;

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
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXFlexChannelFX;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.combobox.ProdigyMXChannelStyleComboBox;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXDspChannelsSettingsPane extends TabStackPane {

    /**
     * Column count times row count (4 x 16) fixes how many flex channels are shown; the channel
     * list must hold at least 64, or subList throws.
     */
    public static final int COLUMN_NUMBER = 4;
    public static final int ROW_NUMBER = 16;

    private final ProdigyMXHome home;

    public ProdigyMXDspChannelsSettingsPane(ProdigyMXHome home) {
        this.home = home;

        this.init();
    }

    private void init() {
        HBox hBox = new HBox(15d);
        hBox.setAlignment(Pos.CENTER);

        for (int i = 0; i < COLUMN_NUMBER; i ++) {
            hBox.getChildren().add(this.createColumn(i));

            // Separators go only between columns, giving three for four columns.
            if (i < (COLUMN_NUMBER - 1)) {
                Separator separator = new Separator();
                separator.setOrientation(Orientation.VERTICAL);
                GUIHelper.setPrefWidth(separator, 1d);

                hBox.getChildren().add(separator);
            }

        }

        this.getChildren().setAll(hBox);

        this.setPadding(new Insets(15f));
    }

    private Node createColumn(int idx)
    {
        GridPane gridPane = new GridPane();
        gridPane.setVgap(5d);
        // In ColumnConstraints, NEGATIVE_INFINITY means use the preferred size, so the label
        // column is pinned at 170 px; -1 means computed size, so the combo box column fits its
        // content and does not grow.
        gridPane.getColumnConstraints().addAll(
                new ColumnConstraints(Double.NEGATIVE_INFINITY, 170, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.LEFT, true),
                new ColumnConstraints(-1, -1, -1, Priority.NEVER, HPos.RIGHT, true)
        );

        VirtualDeviceFX virtualDeviceFX = this.home.getVirtualDeviceFX();
        ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
        int start = (idx * ROW_NUMBER);
        List<ProdigyMXFlexChannelFX> dspChannels = dspFacade.getFlexChannels().subList(start, start + ROW_NUMBER);
        for (int i = 0; i < dspChannels.size(); i++)
        {
            ProdigyMXFlexChannelFX channelFX = dspChannels.get(i);

            Label label = new Label();
            // The text stays live through the binding: column 2, row 0 has start 32 and shows "33
            // - " followed by the channel's current label.
            label.textProperty().bind(Bindings.concat(start + i + 1, " - ", channelFX.labelProperty()));

            // The combo box takes the global zero-based channel index, not the row within the
            // column.
            ProdigyMXChannelStyleComboBox comboBox = new ProdigyMXChannelStyleComboBox(virtualDeviceFX, start + i);

            gridPane.add(label, 0, i);
            gridPane.add(comboBox, 1, i);
        }

        LicenseDisablePane disablePane = new LicenseDisablePane(virtualDeviceFX);
        ReadOnlyBooleanProperty validProperty = dspFacade.pluginLicenseValidProperty(idx);
        disablePane.changeBindings(validProperty);

        return new StackPane(gridPane, disablePane);
    }

}
