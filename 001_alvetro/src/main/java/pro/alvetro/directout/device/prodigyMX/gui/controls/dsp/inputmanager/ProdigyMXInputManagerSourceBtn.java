/*
 * Button that shows which channel feeds an input-manager entry and opens a source-patch chooser
 * when pressed. setup collects the device's input channels followed by its generator channels into
 * one list. It then builds a graphic of a label and a down arrow. updateStatus uses the entry's
 * source number as an index into that list and binds the label to the chosen channel's names. Both
 * methods do nothing until the inherited inputManagerEntry is set.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.inputmanager;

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
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.device.prodigyMX.gui.controls.sourcepatch.ProdigyMXSourcePatchGUIHelper;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerSourceBtn;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchGUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

/**
 * Only the graphic is displayed, so the visible text comes from theLabel rather than from the
 * button's own text.
 */
@SuppressWarnings("Duplicates")
public class ProdigyMXInputManagerSourceBtn extends InputManagerSourceBtn {

    /**
     * Input channels first, then generators. A source number is an index into this combined order,
     * so a number past the last input channel addresses a generator.
     */
    private List<ProdigyMXInputChannelFX> channelInList;

    public ProdigyMXInputManagerSourceBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /***
     * Builds the button content: the source label and a drop-down arrow hooked into a single pane.
     *
     * @param virtualDeviceFX Virtual device of interest
     */
    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefWidth(this, 240.0);
        setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);

        Tooltip tooltip = new Tooltip();
        // The tooltip follows the button's own text property rather than theLabel.
        tooltip.textProperty().bind(textProperty());
        setTooltip(tooltip);

        channelInList = new ArrayList<>();
        ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        channelInList.addAll(mxFacade.getInputChannels());
        channelInList.addAll(mxFacade.getGeneratorsChannels());
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
        setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        //Default
        theLabel = new Label("-");
        theLabel.setFont(FontManager.getFont("Arial", 11.0));
        theLabel.setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
        StackPane labelPane = new StackPane(theLabel);
        HBox.setHgrow(labelPane, Priority.ALWAYS);
        // A 9-point white arrow sits to the right of the label, 3.5 px away. The label pane grows
        // to take the remaining width.
        Glyph glyph = GlyphFontRegistry.font("FontAwesome").create(FontAwesome.ARROW_DOWN).size(9.0d).color(ColorManager.white);
        HBox content = new HBox(labelPane, GUIHelper.createSpacingH(3.5), new StackPane(glyph));
        setGraphic(content);
        setOnAction(event -> {
            if (inputManagerEntry == null) {
                return;
            }
            // The preference is read on every press, so a changed patch mode takes effect without
            // rebuilding the button.
            final AlvetroPreferencesData.SourcePatchMode patchMode = AlvetroPreferencesFacade.getInstance().getDoSourcePatchModeProdigy();
            // The chooser is placed at the button's right edge and top, in screen coordinates. Any
            // mode other than CONTEXT or GRAPHIC opens nothing.
            Bounds bounds = localToScreen(getBoundsInLocal());
            switch (patchMode) {
                case CONTEXT:
                    ProdigyMXSourcePatchGUIHelper.showInputManagerPatchContextMenu(inputManagerEntry, bounds.getMaxX(), bounds.getMinY());
                    break;
                case GRAPHIC:
                    SourcePatchGUIHelper.showInputManagerPatchPanel(inputManagerEntry, bounds.getMaxX(), bounds.getMinY());
                    break;
            }
        });
    }

    @Override
    public void updateStatus() {
        if (inputManagerEntry == null) {
            return;
        }
        //unbind old source bindings
        theLabel.textProperty().unbind();
        final int value = inputManagerEntry.getSource();
        // -1 marks an entry with no source.
        if (value == -1) {
            theLabel.setText("UNASSIGNED");
        } else {
            // The source number must fall within the combined input and generator list.
            final ProdigyMXInputChannelFX inputChannelFX = channelInList.get(value);
            //bind new source bindings
            StringExpression stringBinding = Bindings.concat(inputChannelFX.labelProperty(), " - (", inputChannelFX.systemLabelProperty(), ")");
            theLabel.textProperty().bind(stringBinding);
        }
    }
}
