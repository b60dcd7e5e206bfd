/*
 * Contract for one request method: it gets the request and sender and returns replies, or null for
 * none.
 */
package pro.alvetro.remotecontroller.protocol;

import com.google.protobuf.Any;

import java.util.List;

import pro.alvetro.remotecontroller.proto.Container;

public interface Handler {
    List<Any> handle(Container rxContainer, ProtoContext origin) throws Exception;
}
