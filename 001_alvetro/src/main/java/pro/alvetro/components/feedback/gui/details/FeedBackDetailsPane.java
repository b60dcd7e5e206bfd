/*
 * Base class for scroll panes that edit one kind of feedback data for a given preset and virtual
 * device. The constructor loads the named layout from layouts/feedbacks/, with the pane as root
 * and controller, and then calls addValueFields. Subclasses create feedback from the fields, fill
 * the fields from existing data, and map value keys to text in both directions.
 */
package pro.alvetro.components.feedback.gui.details;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.control.ScrollPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.feedback.core.FeedBack;
import pro.alvetro.components.feedback.core.FeedBackData;
import pro.alvetro.components.feedback.core.FeedbackValue;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackPreset;

public abstract class FeedBackDetailsPane<T extends FeedBackData<? extends FeedbackValue>> extends ScrollPane {
    protected final FeedbackPreset preset;
    protected final VirtualDeviceFX virtualDeviceFX;

    public FeedBackDetailsPane(FeedbackPreset preset, VirtualDeviceFX virtualDeviceFX, String resourceSimpleName) {
        this.preset = preset;
        this.virtualDeviceFX = virtualDeviceFX;

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/feedbacks/" + resourceSimpleName));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        // This runs inside the superclass constructor, after FXML injection but before any
        // subclass field initializers. So an override must not rely on fields that the subclass
        // initializes itself.
        addValueFields();
    }

    protected abstract void addValueFields();

    public abstract FeedBack<T> create(String uuid, String name);

    public abstract void fillFields(T data);

    public abstract void edit(FeedBack<T> feedBack);

    public abstract void setTestMode(FeedBack<T> feedBack);

    /**
     * Looks up the value stored under valueKey and returns its text form. This is the reverse of
     * mapValueString.
     */
    protected String getValueAsString(T data, Object valueKey) {
        FeedbackValue value = data.getValue(valueKey);
        return value.getStringRepresentation();
    }

    /**
     * Subclasses parse the text and store it in data under valueKey.
     */
    protected abstract void mapValueString(Object valueKey, String value, T data);
}
