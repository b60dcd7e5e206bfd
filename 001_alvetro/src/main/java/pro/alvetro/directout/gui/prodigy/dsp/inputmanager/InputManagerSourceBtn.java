/*
 * Button that shows which input channel feeds an input manager entry and opens a source patch
 * chooser when pressed. setup builds the graphic, a label beside a down arrow, and loads the
 * device's flattened input channel list; relinkToProperties stores the entry; updateStatus maps
 * the entry's source number to a channel in that list and binds the label to its names. setup must
 * therefore run before updateStatus.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringExpression;
import javafx.beans.property.ReadOnlyIntegerProperty;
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
     * Indexed by source number: source n refers to element n of this list.
     */
    private List<ChannelInFX> channelInList;
    private ProdigyInputManagerEntryFacade inputManagerEntry;
    private Label theLabel;

    @DefaultListenable
    private ReadOnlyIntegerProperty sourceProperty;

    public InputManagerSourceBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {


        GUIHelper.setPrefWidth(this, 240);
        setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
        Tooltip tooltip = new Tooltip();
        // The tooltip follows the button's own text property.
        tooltip.textProperty().bind(textProperty());
        setTooltip(tooltip);

        channelInList = virtualDeviceFX.getFlattenChannelInList();
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);

        // Only the graphic is displayed, so the visible wording comes from theLabel rather than
        // from the button text.
        setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        theLabel = new Label("-");
        theLabel.setFont(FontManager.getFont("Arial", 11));
        theLabel.setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
        StackPane labelPane = new StackPane(theLabel);
        // The label pane takes all spare width, keeping the arrow at the right edge and letting
        // long names shorten in the middle.
        HBox.setHgrow(labelPane, Priority.ALWAYS);
        Glyph glyph = GlyphFontRegistry.font("FontAwesome").create(FontAwesome.ARROW_DOWN).size(9).color(ColorManager.white);
        HBox content = new HBox(labelPane, GUIHelper.createSpacingH(3.5), new StackPane(glyph));
        setGraphic(content);

        setOnAction(event -> {
            if (inputManagerEntry == null) return;
            // The source patch mode preference chooses between a context menu and a graphic panel,
            // placed at the button's right edge and top in screen coordinates; a mode not listed
            // in the switch opens nothing.
            AlvetroPreferencesData.SourcePatchMode patchMode = AlvetroPreferencesFacade.getInstance().getDoSourcePatchModeProdigy();
            Bounds bounds = localToScreen(getBoundsInLocal());
            switch (patchMode) {
                case CONTEXT:
                    SourcePatchGUIHelper.showInputManagerPatchContextMenu(inputManagerEntry, bounds.getMaxX(), bounds.getMinY());
                    break;
                case GRAPHIC:
                    SourcePatchGUIHelper.showInputManagerPatchPanel(inputManagerEntry, bounds.getMaxX(), bounds.getMinY());
                    break;
            }

        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    @Override
    public void updateStatus() {
        if (inputManagerEntry == null) return;
        // The label may still be bound to a previous channel's names; JavaFX refuses setText on a
        // bound property, and a kept binding would go on showing the old channel, so it is
        // released first.
        theLabel.textProperty().unbind();
        int value = inputManagerEntry.getSource();
        // -1 means no source is assigned.
        if (value == -1) {
            theLabel.setText("UNASSIGNED");
        } else {
            ChannelInFX channelInFX = channelInList.get(value);
            // Example: a channel labelled "Vox" with system label "In 5" shows "Vox - (In 5)", and
            // the binding keeps the text current when either label changes.
            StringExpression stringBinding = Bindings.concat(channelInFX.labelProperty(),
                    " - (",channelInFX.systemLabelProperty(),")");
            theLabel.textProperty().bind(stringBinding);
        }
    }

    @Override
    public void relinkToProperties(ProdigyInputManagerEntryFacade object) {
        this.inputManagerEntry = object;
        this.sourceProperty = inputManagerEntry.sourceProperty();

    }
}
