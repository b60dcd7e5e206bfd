/*
 * Wraps a byte blob under a path and, when its content changes, encodes it as an RTValue packed
 * into an UPDATE container for the base class to broadcast.
 */
package pro.alvetro.remotecontroller.domain;

import com.google.protobuf.Any;
import com.google.protobuf.ByteString;

import java.util.Arrays;

import pro.alvetro.remotecontroller.proto.Container;
import pro.alvetro.remotecontroller.proto.RTValue;
import pro.alvetro.remotecontroller.protocol.ProtoContext;

public class RTValueWrapper extends AbstractValueWrapper {

    private String path;
    private byte[] blob;

    public RTValueWrapper() {
    }

    public RTValueWrapper(String path, byte[] blob) {
        this();
        setPath(path);
        // A null origin here means construction fires no local callback.
        setBlob(blob, null);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public byte[] getBlob() {
        return blob;
    }

    @Override
    public Object getValue() {
        return blob;
    }

    public void setBlob(byte[] blob, ProtoContext origin) {
        // Arrays.equals compares content, so a new array with the same bytes triggers no update,
        // and two nulls count as equal.
        if (Arrays.equals(this.blob, blob)) {
            return;
        }
        this.blob = blob;
        notifyUpdate(origin);
    }

    @Override
    protected byte[] buildUpdateMessage() {
        // The path and a copy of the current blob go into the message, so later changes to the
        // array do not alter it.
        RTValue rtValue = RTValue.newBuilder()
                .setPath(getPath())
                .setBlob(ByteString.copyFrom(blob))
                .build();

        Container txContainer = Container.newBuilder()
                .setMethod(Container.Method.UPDATE)
                .setMsg(Any.pack(rtValue, "~"))
                .build();

        // The serialised container is what each subscriber receives.
        return txContainer.toByteString().toByteArray();
    }
}
