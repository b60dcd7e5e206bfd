/*
 * Drop-down style button that shows which channel an input manager entry takes its source from and
 * opens a source patch chooser on click. setup builds a lookup list of the device's input channels
 * followed by its generator channels. It also replaces the button content with a label and a
 * down-arrow glyph, and wires the click handler. updateStatus maps the entry's source index
 * through that list to a channel and binds the label to that channel's names. The click handler
 * and updateStatus both do nothing until the inherited inputManagerEntry is set.
 */
package pro.alvetro.directout.gui.ace.controls.btn.inmng;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringExpression;
import javafx.geometry.Bounds;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;

import org.controlsfx.glyphfont.Glyph;
import org.controlsfx.glyphfont.GlyphFontRegistry;
import org.kordamp.ikonli.fontawesome.FontAwesome;

import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.gui.ace.sourcepatch.AceSourcePatchGUIHelper;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerSourceBtn;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchGUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class AceInputManagerSourceBtn extends InputManagerSourceBtn {

    private List<AceInputChannelFX> channels;

    public AceInputManagerSourceBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefWidth(this, 240);
        setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);

        final Tooltip tooltip = new Tooltip();
        // The tooltip follows the button's own text property, not the label shown inside the
        // graphic.
        tooltip.textProperty().bind(this.textProperty());
        setTooltip(tooltip);

        // input channels first, then generator channels; source indices refer to this order
        channels = new ArrayList<>();
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        channels.addAll(theFacade.getInputChannels());
        // Example: with 64 input channels, sources 0 to 63 are inputs and source 64 is the first
        // generator channel, because generators are appended after all inputs.
        channels.addAll(theFacade.getGeneratorsChannels());

        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
        // GRAPHIC_ONLY hides the button text, so the visible name comes from theLabel inside the
        // HBox built below.
        this.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        theLabel = new Label("-");
        theLabel.setFont(FontManager.getFont("Arial", 11));
        theLabel.setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
        final StackPane labelPane = new StackPane(theLabel);
        // The label pane takes the spare width, which keeps the arrow glyph at the right edge.
        HBox.setHgrow(labelPane, Priority.ALWAYS);
        final Glyph glyph = GlyphFontRegistry.font("FontAwesome").create(FontAwesome.ARROW_DOWN).size(9).color(ColorManager.white);

        final HBox content = new HBox(labelPane, GUIHelper.createSpacingH(3.5), new StackPane(glyph));
        this.setGraphic(content);

        setOnAction((event) -> {
            if (inputManagerEntry == null) return;

            // The preference chooses between a context menu and a graphic panel; a mode value that
            // matches neither case makes the click do nothing.
            final AlvetroPreferencesData.SourcePatchMode patchMode = AlvetroPreferencesFacade.getInstance().getDoSourcePatchModeProdigy();
            // The screen bounds anchor the chooser at the button's top-right corner (maxX, minY).
            final Bounds bounds = localToScreen(getBoundsInLocal());

            switch (patchMode) {
                case CONTEXT: {
                    AceSourcePatchGUIHelper.showInputManagerPatchContextMenu(inputManagerEntry, bounds.getMaxX(), bounds.getMinY());
                    break;
                }
                case GRAPHIC: {
                    SourcePatchGUIHelper.showInputManagerPatchPanel(inputManagerEntry, bounds.getMaxX(), bounds.getMinY());
                }
            }
        });
    }

    @Override
    public void updateStatus() {
        if(inputManagerEntry == null){
            return;
        }

        // Unbinding first is needed because JavaFX throws when setText is called on a bound
        // property. It also drops the binding to the previously shown channel, so that channel's
        // renames stop reaching the label.
        theLabel.textProperty().unbind();

        final int value = inputManagerEntry.getSource();

        // A source of -1 means no channel is assigned; any other value is used directly as an
        // index into channels, for example 0 is the first input channel.
        if(value == -1){
            theLabel.setText("UNASSIGNED");
        } else {
            final AceInputChannelFX channelFX = channels.get(value);

            // Concatenating the properties rather than their current strings keeps the label live:
            // label "Vox" with system label "IN 1" shows "Vox - (IN 1)" and updates if either name
            // changes.
            final StringExpression stringBinding = Bindings.concat(
                    channelFX.labelProperty(),
                    " - (",
                    channelFX.systemLabelProperty(),
                    ")"
            );
            theLabel.textProperty().bind(stringBinding);

        }
    }
}
