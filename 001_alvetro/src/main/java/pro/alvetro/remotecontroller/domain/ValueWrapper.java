/*
 * Wraps a boolean, integer, double or string under an id and, when the value changes, encodes it
 * as a protobuf Value inside an UPDATE container for the base class to broadcast. The runtime
 * class of the current value picks which field of the message is set.
 */
package pro.alvetro.remotecontroller.domain;

import com.google.protobuf.Any;

import java.util.Objects;

import pro.alvetro.remotecontroller.proto.Container;
import pro.alvetro.remotecontroller.proto.Value;
import pro.alvetro.remotecontroller.protocol.ProtoContext;

public class ValueWrapper extends AbstractValueWrapper {

    public enum Type {
        BOOLEAN, INTEGER, DOUBLE, STRING
    }

    private String id;
    private Object value;

    public ValueWrapper() {
    }

    public ValueWrapper(String id, Object value) {
        this();
        setId(id);
        // A null origin means construction fires no local callback.
        setValue(value, null);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> clazz) {
        // Throws ClassCastException when the value is not of the requested class.
        return clazz.cast(value);
    }

    public void setValue(Object value, ProtoContext origin) {
        // Objects.equals compares boxed values by type as well, so Integer 1 and Double 1.0 differ
        // and do notify, while an equal value returns without any update.
        if (Objects.equals(this.value, value)) {
            return;
        }
        this.value = value;
        notifyUpdate(origin);
    }

    @Override
    protected byte[] buildUpdateMessage() {
        Value.Builder builder = Value.newBuilder()
                .setPath(getId());

        // The value must be one of the four types; otherwise getType returns null and the switch
        // on it throws NullPointerException.
        switch (getType()) {
            case BOOLEAN: {
                builder.setBVal(getValue(Boolean.class));
                break;
            }
            case INTEGER: {
                builder.setIVal(getValue(Integer.class));
                break;
            }
            case DOUBLE: {
                builder.setDVal(getValue(Double.class));
                break;
            }
            case STRING: {
                builder.setSVal(getValue(String.class));
                break;
            }
        }

        Value value = builder.build();
        Container txContainer = Container.newBuilder()
                .setMethod(Container.Method.UPDATE)
                .setMsg(Any.pack(value, "~"))
                .build();

        return txContainer.toByteString().toByteArray();
    }

    /**
     * Derived from the value on each call rather than stored: 3 gives INTEGER, 3.0 gives DOUBLE,
     * and null or a Long gives null.
     */
    public Type getType() {
        if (value instanceof Boolean) {
            return Type.BOOLEAN;
        } else if (value instanceof Integer) {
            return Type.INTEGER;
        } else if (value instanceof Double) {
            return Type.DOUBLE;
        } else if (value instanceof String) {
            return Type.STRING;
        }

        return null;
    }
}
