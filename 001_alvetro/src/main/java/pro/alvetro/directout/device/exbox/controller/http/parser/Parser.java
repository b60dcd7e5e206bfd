/*
 * Base for the per-field parsers of an ExBox controller; each subclass turns one value string into
 * updates on the controller's virtual device.
 */
package pro.alvetro.directout.device.exbox.controller.http.parser;

import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public abstract class Parser {

    private final ExBoxController controller;

    public ExBoxController getController() {
        return controller;
    }

    Parser(ExBoxController controller) {
        this.controller = controller;
    }

    public abstract void parse(String val);

    /**
     * Skips the write and the event when value == the stored value; otherwise it sets the value
     * and publishes it on the low-priority path.
     */
    protected void setPropertyValue(Property property, Object value) {

        if (value == property.getValue()) return;

        property.setValue(value);
        EventTimeoutBuffer.setPropertyLowPriority(property);
    }
}
