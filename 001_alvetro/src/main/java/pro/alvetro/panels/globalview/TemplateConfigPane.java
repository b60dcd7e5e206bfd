/*
 * Base pane for a per-device setup dialog that loads an FXML layout with itself as both root and
 * controller. It keeps a soft reference to the device and three outcome properties: a text value,
 * a "virtual" flag and a "skip" flag. Each user action (proceed, skip, import virtual) sets these
 * properties and then calls releaseLock, which ends the nested event loop keyed on this pane. The
 * properties therefore already hold the outcome when that loop returns. Subclasses fill in the
 * labels in initialize and may override validateAndProceed to check input first.
 */
package pro.alvetro.panels.globalview;

import com.sun.javafx.tk.Toolkit;

import java.io.IOException;
import java.lang.ref.SoftReference;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.utils.ThreadHelper;

public abstract class TemplateConfigPane extends RefsStackPane {

    /**
     * Held softly, so the device can be reclaimed while the pane lives; subclasses get it once in
     * initialize and stop early on null.
     */
    protected final SoftReference<VirtualDevice> virtualDeviceRef;
    protected final StringProperty               theMagic;
    protected final BooleanProperty              virtual;
    protected final BooleanProperty              toBeSkipped;

    /**
     * The properties are created before load() because FXMLLoader calls initialize() during load,
     * which runs inside this super constructor, before any subclass constructor body.
     */
    TemplateConfigPane(VirtualDevice virtualDevice, String fileName) {
        virtualDeviceRef = new SoftReference<>(virtualDevice);
        theMagic = new SimpleStringProperty("");
        virtual = new SimpleBooleanProperty(false);
        toBeSkipped = new SimpleBooleanProperty(false);

        // Resolved through the class loader, so fileName is a classpath path such as
        // "layouts/IPDeviceConfig.fxml".
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource(fileName));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            // A load failure is only logged, so construction still completes and the pane may lack
            // its layout and injected fields.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    protected abstract void initialize();

    public StringProperty theMagicProperty() {
        return theMagic;
    }

    public String getTheMagic() {
        return theMagic.get();
    }

    public BooleanProperty virtualProperty() {
        return virtual;
    }

    public boolean isVirtual() {
        return virtual.get();
    }

    public BooleanProperty toBeSkippedProperty() {
        return toBeSkipped;
    }

    public boolean isToBeSkipped() {
        return toBeSkipped.get();
    }

    /**
     * Setting an empty string clears the whole inline style, not just the red border added here.
     */
    protected void highlightError(Node node, boolean inError) {
        if (inError) {
            node.setStyle("-fx-border-width: 1; -fx-border-color: -alvetro-accent-red;");
        } else {
            node.setStyle("");
        }
    }

    /**
     * Default accepts without any check and leaves the outcome properties unchanged; subclasses
     * that need input validation override this.
     */
    public void validateAndProceed() {
        releaseLock();
    }

    public void skip() {
        // Clearing the value first means a skipped pane never reports a previously entered value.
        theMagic.set("");
        toBeSkipped.set(true);
        releaseLock();
    }

    public void importVirtual() {
        // Same as skip, but with the virtual flag instead, so the caller can tell the two outcomes
        // apart.
        theMagic.set("");
        virtual.set(true);
        releaseLock();
    }

    // Ends the nested event loop keyed on this pane, on the FX thread.
    protected void releaseLock() {
        ThreadHelper.moveToFXThread(() -> Toolkit.getToolkit().exitNestedEventLoop(this, null));
    }
}
