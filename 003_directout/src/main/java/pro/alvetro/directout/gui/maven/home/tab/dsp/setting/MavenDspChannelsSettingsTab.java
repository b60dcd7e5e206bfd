/*
 * Builds the flex channel settings tab: 64 flex channels from the DSP facade are laid out as four
 * columns of sixteen rows. Each row holds a label bound to the channel's one-based number and
 * name, plus a style combo box. Vertical separators stand only between the columns. Each column
 * also carries two license overlays: one over rows 0 to 7 bound to DSP license slot 2·column, and
 * one over rows 8 to 15 bound to slot 2·column + 1.
 */
package pro.alvetro.directout.gui.maven.home.tab.dsp.setting;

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
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenLicensesFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.cmb.MavenChannelStyleComboBox;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenDspChannelsSettingsTab extends TabStackPane {

    /**
     * NUM_COLS × NUM_ROWS = 64, so the facade's flex channel list needs at least 64 entries.
     */
    public static final int NUM_COLS = 4;
    public static final int NUM_ROWS = 16;

    private final BasicMavenHome home;


    public MavenDspChannelsSettingsTab(BasicMavenHome home) {
        this.home = home;

        init();
    }

    private void init(){
        HBox hBox = new HBox(15);
        hBox.setAlignment(Pos.CENTER);

        for (int i = 0; i < NUM_COLS; i++) {
            Node node = createColumn(i);
            hBox.getChildren().add(node);

            // Skips the last column, so four columns get three separators.
            if(i < NUM_COLS - 1){
                Separator separator = new Separator();
                separator.setOrientation(Orientation.VERTICAL);
                GUIHelper.setPrefWidth(separator, 1);
                hBox.getChildren().add(separator);
            }

        }

        getChildren().setAll(hBox);

        setPadding(new Insets(15));
    }

    /**
     * Builds column idx from 0 to 3. With start = idx × 16, column 2 covers channels 32 to 47,
     * labelled 33 to 48.
     */
    private Node createColumn(int idx){
        GridPane gridPane = new GridPane();
        gridPane.setVgap(5);

        // Double.NEGATIVE_INFINITY is Region.USE_PREF_SIZE, so min and max both take the preferred
        // 170. The -1 values in the second constraint mean computed size, which makes that column
        // fit the combo box and right-align it.
        ColumnConstraints c1 = new ColumnConstraints(Double.NEGATIVE_INFINITY,
                170,
                Double.NEGATIVE_INFINITY,
                Priority.ALWAYS,
                HPos.LEFT,
                true);
        ColumnConstraints c2 = new ColumnConstraints(-1, -1, -1,
                Priority.NEVER,
                HPos.RIGHT, true);
        gridPane.getColumnConstraints().addAll(c1, c2);

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = theFacade.getDspFacade();
        int start = idx * NUM_ROWS;


        List<MavenFlexChannelFX> flexChannels = dspFacade.getFlexChannels();
        // Throws IndexOutOfBoundsException if the facade holds fewer than start + 16 flex
        // channels.
        List<MavenFlexChannelFX> dspChannels = flexChannels.subList(start, start+NUM_ROWS);
        for (int i = 0; i < dspChannels.size(); i++) {
            MavenFlexChannelFX channelFX = dspChannels.get(i);
            Label label = new Label();
            // Bound rather than set, so a renamed channel updates its label. With start 16 and i
            // 0, the text is "17 - " followed by the channel name.
            label.textProperty().bind(Bindings.concat(start + i + 1, " - ", channelFX.labelProperty()));
            // The combo box takes the zero-based global channel index, one less than the number
            // shown in the label.
            MavenChannelStyleComboBox comboBox = new MavenChannelStyleComboBox(virtualDeviceFX, start + i);

            gridPane.add(label, 0, i);
            gridPane.add(comboBox, 1, i);
        }

        //=======================
        MavenLicensesFacade licensesFacade = theFacade.getLicensesFacade();

        LicenseDisablePane disablePaneUpper = new LicenseDisablePane(virtualDeviceFX);

        // Each column owns two consecutive license slots, so column 1 uses slot 2 for its upper
        // half and slot 3 for its lower half.
        ReadOnlyBooleanProperty validProperty = licensesFacade.dspLicenseValidProperty(idx * 2);//ROW
        disablePaneUpper.changeBindings(validProperty);
        //-------------------------------
        LicenseDisablePane disablePaneLower = new LicenseDisablePane(virtualDeviceFX);

        ReadOnlyBooleanProperty validPropertyLower = licensesFacade.dspLicenseValidProperty(idx * 2 + 1);//ROW
        disablePaneLower.changeBindings(validPropertyLower);

        //-------------------------------
        gridPane.add(disablePaneUpper, 0, 0, 2, 8);
        gridPane.add(disablePaneLower, 0, 8, 2, 8);
        //=======================

        return new StackPane(gridPane);
    }


}
