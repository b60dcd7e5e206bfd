/*
 * Sets up a channel-gain action. After the inherited device setup, it adds a spinner from -144 to
 * 18, starting at 0 with a step of 0.1, whose editor only takes signed decimal text. It then
 * disables every input-menu entry except the one whose text is GENERATOR. The command for a
 * channel comes from the gain builder in channelsUtility.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.binding.Bindings;
import javafx.collections.ObservableList;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextFormatter;

import pro.alvetro.components.presentation.nodes.spinner.numeric.floating.DoubleSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ChannelGainConfigurator extends ChannelConfigurator {

    protected DoubleSpinner gainSpinner;
    
    public ChannelGainConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,"ChannelGainConfigurator.fxml");
    }

    @Override
    protected void initWithDevice(VirtualDeviceFX virtualDeviceFX) {
        // The inherited setup must run first, because the selector menus read below are only used
        // after it.
        super.initWithDevice(virtualDeviceFX);

        gainSpinner = new DoubleSpinner(-144, 18, 0, .1);
        GUIHelper.setPrefWidth(gainSpinner, 225);
        // Changes that leave the text alone, such as caret or selection moves, always pass. An
        // edit is kept only if the whole new text is an optional sign, digits, at most one dot or
        // comma, then digits. "-12,5", "+", "" and "." pass, while "1.2.3" and "3a" are vetoed by
        // returning null, so the editor keeps its old text.
        gainSpinner.getEditor().setTextFormatter(new TextFormatter<>(c -> {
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

        Menu inputMenu = selector.getInputMenu();
        ObservableList<MenuItem> menuItems = inputMenu.getItems();
        // A MenuItem whose text is null fails the equality test below and is disabled too.
        for (MenuItem menuItem : menuItems) {
            String text = menuItem.getText();
            if (Objects.equals(text, "GENERATOR")) {
                continue;
            }
            // Binding disable to a constant true rather than calling setDisable keeps the item
            // greyed out. A bound property can't be set elsewhere without first unbinding it.
            menuItem.disableProperty().bind(Bindings.createBooleanBinding(() -> true));
        }
    }

    @Override
    protected String computeCommand(ChannelFX channelFX) {
        return channelsUtility.buildChannelSetGainCommand(channelFX);
    }

}
