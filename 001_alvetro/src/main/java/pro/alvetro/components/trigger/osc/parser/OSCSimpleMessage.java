/*
 * Immutable holder for one parsed OSC message: its address, its value as a float (ints are widened
 * by the parser) and the raw bytes of that message alone. Instances are made only through
 * OSCBuilder, whose setters return the builder so calls can be chained.
 */
package pro.alvetro.components.trigger.osc.parser;

public class OSCSimpleMessage {

    private final String address;
    private final float value;
    private final byte[] rawMessage;


    private OSCSimpleMessage(OSCBuilder builder){
        this.address= builder.address;
        this.value= builder.value;
        this.rawMessage= builder.rawMessage;
    }

    public String getAddress() {
        return address;
    }

    public float getValue() {
        return value;
    }

    public byte[] getRawMessage() {
        // Returns the array held by the object, so writes to it change this message.
        return rawMessage;
    }

    public static class OSCBuilder{

        private String address;
        private float value;
        private byte[] rawMessage;

        public OSCBuilder address(String address){
            this.address= address;
            return this;
        }
        public OSCBuilder value(float value){
            this.value= value;
            return this;
        }

        public OSCBuilder rawMessage(byte[] rawMessage){
            this.rawMessage= rawMessage;
            return this;
        }

        /**
         * Takes the builder's current fields; any field never set stays null, or 0.0f for the
         * value.
         */
        public OSCSimpleMessage build(){
            return new OSCSimpleMessage(this);
        }
    }

}
