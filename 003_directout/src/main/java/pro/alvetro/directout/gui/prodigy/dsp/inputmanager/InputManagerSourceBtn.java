/*
 * A button that shows which input channel an input manager entry takes its source from. A click
 * opens a graphic patch panel or a context menu, depending on the Prodigy source patch preference,
 * anchored at the button's top-right corner on screen. updateStatus rebinds the inner label to the
 * source channel's label and system label, or shows "UNASSIGNED" when the source is -1. Source
 * numbers are indexes into the device's flattened input channel list, which setup reads.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringExpression;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.event.ActionEvent;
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
import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchGUIHelper;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class InputManagerSourceBtn extends DefaultButton implements RebindableControl<ProdigyInputManagerEntryFacade> {

    /**
     * The flattened input channel list; entry source values index into it.
     */
    private List<ChannelInFX> channelInList;
    @DefaultListenable
    private ReadOnlyIntegerProperty sourceProperty;
    protected ProdigyInputManagerEntryFacade inputManagerEntry;
    protected Label theLabel;

    public InputManagerSourceBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);        
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefWidth(this, 240);
        setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
        Tooltip tooltip = new Tooltip();
        // The tooltip follows the button's own text property, not theLabel.
        tooltip.textProperty().bind(textProperty());
        setTooltip(tooltip);
        channelInList = virtualDeviceFX.getFlattenChannelInList();
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
        // Only the graphic is drawn: the label pane, a spacer and a down arrow.
        setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        theLabel = new Label("-");
        theLabel.setFont(FontManager.getFont("Arial", 11));
        theLabel.setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
        StackPane labelPane = new StackPane(theLabel);

        // The label pane takes the spare width, which keeps the arrow at the right edge.
        HBox.setHgrow(labelPane, Priority.ALWAYS);

        Glyph glyph = GlyphFontRegistry.font("FontAwesome").create(FontAwesome.ARROW_DOWN).size(9).color(ColorManager.white);
        HBox content = new HBox(labelPane, GUIHelper.createSpacingH(3.5), new StackPane(glyph));
        setGraphic(content);

        setOnAction((ActionEvent event) -> {
            if (inputManagerEntry == null) {
                return;
            }

            AlvetroPreferencesData.SourcePatchMode patchMode = AlvetroPreferencesFacade.getInstance().getDoSourcePatchModeProdigy();

            // The button's bounds in screen coordinates; the popup opens at maxX and minY.
            Bounds bounds = localToScreen(getBoundsInLocal());

            // Only GRAPHIC and CONTEXT lead to an action; for any other mode the click does
            // nothing.
            switch (patchMode) {
                case GRAPHIC:
                    SourcePatchGUIHelper.showInputManagerPatchPanel(inputManagerEntry, bounds.getMaxX(), bounds.getMinY());
                    break;
                case CONTEXT:
                    SourcePatchGUIHelper.showInputManagerPatchContextMenu(inputManagerEntry, bounds.getMaxX(), bounds.getMinY());
                    break;
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    public void updateStatus() {
        if (inputManagerEntry == null) {
            return;
        }

        // The label is unbound first, because a bound JavaFX property throws on setText. This also
        // drops the binding to the previously shown channel.
        theLabel.textProperty().unbind();
        int value = inputManagerEntry.getSource();
        // A source of -1 means unassigned; any other value is an index into channelInList.
        if (value == -1) {
            theLabel.setText("UNASSIGNED");
        } else {
            ChannelInFX channelInFX = channelInList.get(value);
            // For example, label "Vox" with system label "IN 3" gives "Vox - (IN 3)". Because the
            // text is bound, it follows later renames.
            StringExpression stringBinding = Bindings.concat(channelInFX.labelProperty(), " - (", channelInFX.systemLabelProperty(), ")");

            theLabel.textProperty().bind(stringBinding);
        }
    }

    @Override
    public void relinkToProperties(ProdigyInputManagerEntryFacade object) {
        inputManagerEntry = object;
        // The property is stored, but updateStatus reads the source through the entry's getter.
        sourceProperty = inputManagerEntry.sourceProperty();
    }
}
