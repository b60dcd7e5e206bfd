/*
 * Shows and sets the style of one flex channel, chosen by the "channelIdx" parameter given at
 * construction, through a combo box held inside this stack pane. setup builds the combo box with
 * every ChannelStyle, shown by its description. linkToProperties then finds the channel through
 * the Maven DSP facade and attaches the action handler, so setup has to run first or comboBox is
 * still null. updateStatus copies the channel's current style into the selection, and while the
 * device's settings mode is SHOW it locks the combo box and shows a config tooltip.
 */
package pro.alvetro.directout.gui.maven.cmb;

import java.util.List;
import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Tooltip;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.domain.FX.FaderData.ChannelStyle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Custom combo box to set the style of a channel on ACE.
 *
 */
public class MavenChannelStyleComboBox extends DefaultStackPane {

    /**
     * The channel's style as held by its flex channel facade; it is assigned in linkToProperties
     * and read by updateStatus.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<ChannelStyle> styleProperty;

    /**
     * Device-wide "settingsMode" property; its integer code decides whether the combo box is
     * locked.
     */
    private PropertyFX settingsModeProperty;

    private ComboBox<ChannelStyle> comboBox;

    private Tooltip configTooltip;

    /**
     * The channel index is kept as the "channelIdx" parameter and read back in linkToProperties.
     */
    public MavenChannelStyleComboBox(VirtualDeviceFX virtualDeviceFX, int channelIdx) {

        super(virtualDeviceFX, new DefaultControlParameter("channelIdx", channelIdx));
    }


    public void setup(VirtualDeviceFX virtualDeviceFX) {

        super.setup(virtualDeviceFX);
        // instantiating the combo box
        comboBox = new ComboBox<>();

        // setting all the channel style values inside
        comboBox.getItems().setAll(ChannelStyle.values());

        // setting the converter
        comboBox.setConverter(new StringConverter<ChannelStyle>() {
            @Override
            public String toString(ChannelStyle object) {

                // The list and the button both show the style's description text.
                return object.getDescription();
            }

            @Override
            public ChannelStyle fromString(String string) {

                // The combo box is not made editable here, so typed text is never parsed back into
                // a style.
                return null;
            }
        });

        // set the desired width
        GUIHelper.setPrefWidth(comboBox, 105D);

        // creating the tooltip
        configTooltip = ProdigyTooltipHelper.createConfigTooltip();

        // adding the children into this stackpane
        this.getChildren().setAll(comboBox);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        settingsModeProperty = virtualDeviceFX.getProperty("settingsMode");

        // obtain channel id
        int channelIdx = (int) this.getParameters().get("channelIdx");

        // fetching ACE channels
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = theFacade.getDspFacade();
        List<MavenFlexChannelFX> flexChannels = dspFacade.getFlexChannels();
        MavenFlexChannelFX channelFX = flexChannels.get(channelIdx);

        styleProperty = channelFX.channelStyleProperty();

        // A user choice is written to the channel, and for two of the styles the channel's meter
        // source is moved as well.
        comboBox.setOnAction(event -> {
            ChannelStyle selectedItem = comboBox.getSelectionModel().getSelectedItem();
            channelFX.setChannelStyle(selectedItem);

            // OUTPUT_STYLE sets meter source 0 and INPUT_STYLE sets 1; any other style leaves the
            // meter source as it was.
            switch (selectedItem) {
                case OUTPUT_STYLE:
                    // set the meter source to output
                    channelFX.setMeterSource(0);
                    break;

                case INPUT_STYLE:
                    // set the meter source to input
                    channelFX.setMeterSource(1);
                    break;

                default:
                    break;
            }
        });
    }

    @Override
    public void updateStatus() {

        // updating the value freshly fetched from the device
        ChannelStyle toSelect = styleProperty.get();
        // Reflects the device's value, so changes that arrive from the device show up in the
        // selection.
        comboBox.getSelectionModel().select(toSelect);

        // SETTINGS MODE
        Integer code = settingsModeProperty.getValue(Integer.class);
        // Objects.equals treats a null result from getFromCode as not SHOW, so an unknown code
        // leaves the combo box enabled.
        ASMData.SettingsMode fromCode = ASMData.SettingsMode.getFromCode(code);
        boolean isShow = Objects.equals(fromCode, ASMData.SettingsMode.SHOW);
        comboBox.setDisable(isShow);

        // The tooltip goes on this pane rather than on the combo box, which is disabled in this
        // branch, and it is removed again once the mode leaves SHOW.
        if (isShow) {
            Tooltip.install(this, configTooltip);
        } else {
            Tooltip.uninstall(this, configTooltip);
        }
    }
}
