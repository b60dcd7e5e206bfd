/*
 * Sets up a channel-trim action. It adds a spinner from -24 to 24, starting at 1 with a step of
 * 0.1, shown with one decimal and filtered to signed decimal text. It also keeps the selector's
 * first additional menu disabled. The command depends on the channel category: inputs and outputs
 * each get their own trim command, built from the channel's second building-element ordinal mapped
 * through the constants, and any other category yields an empty string.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.binding.Bindings;
import javafx.scene.control.TextFormatter;

import pro.alvetro.components.presentation.nodes.spinner.numeric.floating.DoubleSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyMPConstants;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputTrim;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetOutputTrim;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ChannelTrimConfigurator extends ChannelConfigurator {

    protected DoubleSpinner trimSpinner;

    public ChannelTrimConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "ChannelTrimConfigurator.fxml");
    }

    @Override
    protected void initWithDevice(VirtualDeviceFX virtualDeviceFX) {
        super.initWithDevice(virtualDeviceFX);

        trimSpinner = new DoubleSpinner(-24, 24, 1, .1);
        trimSpinner.setFormat("%.1f");
        // This is the same filter as for gain. "+3,5" or "-" is kept, while "3a" or "1..2" returns
        // null, so the edit is dropped.
        trimSpinner.getEditor().setTextFormatter(new TextFormatter<>(c -> {
            if (! c.isContentChange()) {
                return c;
            }

            String newText = c.getControlNewText();
            final String REGEX = "[+-]?\\d*[.,]?\\d*";
            final Pattern pattern = Pattern.compile(REGEX);
            final Matcher matcher = pattern.matcher(newText);
            final boolean matches = matcher.matches();

            return matches ? c : null;
        }));
        GUIHelper.setPrefWidth(trimSpinner, 225);

        // This assumes the selector has at least one additional menu, or index 0 throws. The
        // constant binding keeps that menu disabled until it is unbound.
        selector.getAdditionalMenus()[0].disableProperty().bind(Bindings.createBooleanBinding(() -> true));
    }

    @Override
    protected String computeCommand(ChannelFX channelFX) {
        ChannelCategory channelCategory = channelFX.getChannelCategory();
        ProdigyMPConstants constants = new ProdigyMPConstants();
        // There must be at least two entries, because index 1 is the one converted. A shorter
        // array throws ArrayIndexOutOfBoundsException.
        int[] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();
        // A null category makes this switch throw NullPointerException. For example, an IN channel
        // with ordinals {2, 5} yields SetInputTrim.buildObj(constants.alvetroToCoredIn(5)).
        switch (channelCategory) {
            case IN:
                return SetInputTrim.buildObj(constants.alvetroToCoredIn(buildingElementOrdinals[1]));
            case OUT:
                return SetOutputTrim.buildObj(constants.alvetroToCoredOut(buildingElementOrdinals[1]));
            default:
                // Any category other than IN or OUT gets an empty command instead of an exception.
                return "";
        }
    }

}
