package pro.alvetro.components.trigger.gui;

import pro.alvetro.components.trigger.data.ReceivedMessage;

/**
 * <p> Lets a creation dialog fill in its fields from a received message, or clear them again. </p>
 */
public interface LearnInterface<T> {

    /**
     * Copies the given message's data into the dialog's fields.
     */
    void fillFields(ReceivedMessage<T> message);

    /**
     * Empties those fields again.
     */
    void clearFields();
}
