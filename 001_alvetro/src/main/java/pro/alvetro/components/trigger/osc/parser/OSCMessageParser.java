/*
 * Turns a raw OSC packet, either one message or a bundle, into OSCSimpleMessage entries holding an
 * address, one numeric value and that message's raw bytes. The constructor runs the whole parse,
 * so getMessages is ready as soon as construction ends. A byte-by-byte state machine moves from
 * IDLE through address, type tag and value, and tokensToSkip jumps over padding and bundle
 * headers. Only ",i" and ",f" tags produce messages; any other tag is logged and the parser goes
 * back to IDLE to look for the next '/'.
 */
package pro.alvetro.components.trigger.osc.parser;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;

public class OSCMessageParser {

    private final byte[] receivedMessage;
    private int tokenIdx;
    private final List<OSCSimpleMessage> messages;
    private static final char BUNDLE_DELIMITER = '#';
    private static final char MESSAGE_DELIMITER = '/';
    private static final char TYPE_DELIMITER = ',';
    private static final String TYPE_INT = ",i";
    private static final String TYPE_FLOAT = ",f";
    private static final char STRING_END_DELIMITER = '\0';
    private static enum State {
        IDLE,
        PARSE_ADDRESS,
        PARSE_TYPE,
        PARSE_VALUE
    }

    /**
     * Start and end offsets of the string or value being read; for strings the end points at the
     * terminating NUL and is exclusive.
     */
    private int currentElementStartIdx;
    private int currentElementEndIdx;

    private int currentSimpleMessageStartIdx;
    private int currentSimpleMessageEndIdx;
    private OSCSimpleMessage.OSCBuilder nextElement;
    private Class<?> nextValueType;
    private State state;
    /**
     * Number of upcoming bytes to consume without inspecting them, decremented once per byte.
     */
    private int tokensToSkip;


    public OSCMessageParser(byte[] receivedMessage) {
        this.receivedMessage = receivedMessage;
        tokenIdx = 0;
        currentElementStartIdx = 0;
        currentElementEndIdx = 0;
        currentSimpleMessageStartIdx = 0;
        currentSimpleMessageEndIdx = 0;
        messages = new ArrayList<>();
        state = State.IDLE;
        tokensToSkip = 0;
        parse();
    }

    private void parse(){
        while (tokenIdx < receivedMessage.length) {
            byte token = receivedMessage[tokenIdx];
            handleToken(token);
            tokenIdx++;
        }
    }

    private void handleToken(byte token) {
        // The skip check comes before state dispatch, so padding or header bytes can never trigger
        // a state change.
        if(tokensToSkip > 0){
            tokensToSkip--;
            return;
        }

        switch (state){
            case IDLE:
                // Check if the message is a bundle. Bundles start with an '#'
                // followed by 19 reserved chars
                if(token == BUNDLE_DELIMITER){
                    // skip the 19 reserved chars
                    tokensToSkip = 19;
                }

                if(token == MESSAGE_DELIMITER){
                    state= State.PARSE_ADDRESS;
                    nextElement = new OSCSimpleMessage.OSCBuilder();
                    currentElementStartIdx = tokenIdx;
                    currentSimpleMessageStartIdx = tokenIdx;
                }
                break;
            case PARSE_ADDRESS:
                // Example: address "/a/b" starts at offset 0 and its NUL is at 4, so len is 5,
                // padding is 3, and the type tag's ',' is read at offset 8.
                if(token == STRING_END_DELIMITER) {
                    currentElementEndIdx = tokenIdx;
                    nextElement.address(getAsString());
                    state = State.PARSE_TYPE;

                    tokensToSkip = computeStringPadding();
                }
                break;
            case PARSE_TYPE:
                // The comma resets the start so that the tag string includes it, such as ",f".
                if(token == TYPE_DELIMITER){
                    currentElementStartIdx = tokenIdx;
                }
                if(token == STRING_END_DELIMITER) {
                    currentElementEndIdx = tokenIdx;

                    String typeTag= getAsString();
                    // The tag must match exactly, so messages with several arguments, such as
                    // ",ff", fall back to IDLE.
                    if(Objects.equals(TYPE_INT, typeTag)){
                        state = State.PARSE_VALUE;
                        nextValueType= Integer.class;
                    } else if(Objects.equals(TYPE_FLOAT, typeTag)){
                        state = State.PARSE_VALUE;
                        nextValueType=Float.class;
                    } else{
                        state= State.IDLE;
                        LogManager.getLogger().info("unknown OSC message type tag: "+ typeTag);
                    }
                    tokensToSkip = computeStringPadding();
                    // The value begins right after the padding; for example, a NUL at 10 with 1
                    // padding byte gives a value start of 12.
                    currentElementStartIdx = tokenIdx + tokensToSkip + 1;
                }
                break;
            case PARSE_VALUE:
                int NUM_BYTE = 4;
                // This fires on the fourth value byte, for example at tokenIdx 15 when the start
                // is 12, once all big-endian bytes are present.
                if(tokenIdx-currentElementStartIdx+1==NUM_BYTE) {
                    currentSimpleMessageEndIdx = tokenIdx;
                    float value;

                    if(nextValueType.equals(Integer.class)){
                        // The int is widened to float, so values above 2^24 lose precision; for
                        // example, 16777217 becomes 16777216.
                        value = ByteBuffer.wrap(receivedMessage, currentElementStartIdx, NUM_BYTE)
                                .order(ByteOrder.BIG_ENDIAN).getInt();
                    } else {
                        value = ByteBuffer.wrap(receivedMessage, currentElementStartIdx, NUM_BYTE)
                                .order(ByteOrder.BIG_ENDIAN).getFloat();
                    }

                    nextElement.value(value);
                    // The raw slice runs from the message's leading '/' to its last value byte,
                    // which is why the end index gets +1.
                    nextElement.rawMessage(Arrays.copyOfRange(receivedMessage, currentSimpleMessageStartIdx, currentSimpleMessageEndIdx+1));
                    messages.add(nextElement.build());
                    state=State.IDLE;
                }
                break;
        }
    }

    private String getAsString(){
        return new String(receivedMessage, currentElementStartIdx, currentElementEndIdx-currentElementStartIdx);
    }

    /**
     * OSC strings are NUL-terminated and padded to a multiple of 4 bytes; this returns the padding
     * left after the NUL, for example 1 for ",f" (3 bytes).
     */
    private int computeStringPadding(){
        int len= (currentElementEndIdx - currentElementStartIdx)+1;
        if(len % 4 == 0)
            return 0;

        return 4- len % 4;
    }

    /**
     * Returns the internal list itself, so changes made by callers show in later reads.
     */
    public List<OSCSimpleMessage> getMessages() {
        return messages;
    }
}
