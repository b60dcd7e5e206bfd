/*
 * Shows a disable pane over a container while the device's mirroring facade reports that
 * certificates are not installed. The inherited content is replaced by a centred message and a
 * link label. Hovering underlines and darkens the link, and a primary click asks the desktop to
 * open the link's address in the system browser. Instances come from addDisablePane, because the
 * constructor is protected.
 */
package pro.alvetro.directout.gui.generic.disable;

import java.awt.Desktop;
import java.net.URI;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.facade.ProdigyMirroringFacade;
import pro.alvetro.directout.gui.prodigy.disable.DefaultTooltipDisablePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DisablePaneMirroringCertificate extends DefaultTooltipDisablePane {

    /**
     * Normal link text colour; the hover style below darkens it by 15% and adds an underline.
     */
    private static final String linkBaseStyle = "-fx-text-fill: -alvetro-accent1;";
    private static final String linkHoverStyle = "-fx-text-fill: derive(-alvetro-accent1, -15%); -fx-underline: true;";
    public static final String MESSAGE = "Certificates not installed on this device. Update available at";
    public static final String LINK = "update-portal.example";

    /**
     * The parent is given empty error and tooltip messages because the children it builds are
     * cleared and replaced by this class's own message and link.
     */
    protected DisablePaneMirroringCertificate(VirtualDeviceFX virtualDeviceFX, Pane container) {
        super(virtualDeviceFX, container, "", "");
        initShowPaneProperty();

        getChildren().clear();
        Label textLabel = new Label(MESSAGE);
        textLabel.setFont(FontManager.getFont("Arial Bold", 18));
        Label linkLabel = new Label(LINK);
        linkLabel.setFont(FontManager.getFont("Arial Bold", 18));
        // The style binding depends on hoverProperty, so the style is recomputed each time the
        // pointer enters or leaves the label.
        linkLabel.styleProperty().bind(Bindings.createStringBinding(
                () -> {
                    if(linkLabel.isHover()) return linkHoverStyle;
                    return linkBaseStyle;
                },
                linkLabel.hoverProperty()
        ));
        linkLabel.setCursor(Cursor.HAND);
        linkLabel.setOnMouseClicked(event -> {
            // Clicks with any button except the primary one are ignored.
            if(!Objects.equals(event.getButton(), MouseButton.PRIMARY)) return;
            // Open the update page in the system browser, if available
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                try {
                    // The link text is used as the host of an http URI that has no path and no
                    // fragment.
                    URI theUri = new URI("http", LINK, null, null);
                    Desktop.getDesktop().browse(theUri);
                } catch (Exception e) {}
            }
        });

        VBox vBox = new VBox(5d, textLabel, linkLabel);
        vBox.setAlignment(Pos.CENTER);
        getChildren().setAll(vBox);
    }

    @Override
    protected void initShowPaneProperty() {
        ProdigyMirroringFacade mirroringFacade = ProdigyMirroringFacade.getInstance(virtualDeviceFX);
        ReadOnlyBooleanWrapper certificates = mirroringFacade.certificatesProperty();
        // The pane shows whenever the certificates property is false and hides again as soon as it
        // becomes true.
        showPaneProperty.bind(Bindings.not(certificates));
    }

    public static DisablePaneMirroringCertificate addDisablePane(VirtualDeviceFX virtualDeviceFX, Pane container) {
        return new DisablePaneMirroringCertificate(virtualDeviceFX, container);
    }

}
