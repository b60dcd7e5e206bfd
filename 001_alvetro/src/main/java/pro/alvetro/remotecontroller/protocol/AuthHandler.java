/*
 * Checks a login password sent as a Value on path "/general/login/<index>" against the stored
 * password for that controller index. It replies with a boolean Value on
 * "/general/authorized/<index>". Other paths and blank passwords get no reply.
 */
package pro.alvetro.remotecontroller.protocol;

import com.google.protobuf.Any;

import java.util.Collections;
import java.util.List;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.preferences.values.utils.StringPair;
import pro.alvetro.remotecontroller.proto.Container;
import pro.alvetro.remotecontroller.proto.Value;

public class AuthHandler implements Handler {

    @Override
    public List<Any> handle(Container rxContainer, ProtoContext origin) throws Exception {
        Any msg = rxContainer.getMsg();
        if (msg.is(Value.class)) {
            Value value = msg.unpack(Value.class);

            // Splitting "/general/login/3" gives ["", "general", "login", "3"], so the meaningful
            // segments start at position 1.
            String[] split = value.getPath().split("/");
            String password = value.getSVal();

            if (!split[1].equals("general")) return null;
            if (!split[2].equals("login")) return null;
            if (password.isBlank()) return null;
            int controllerIdx = Integer.parseInt(split[3]);

            // The stored entry is the one whose key equals the index written as text. When there
            // is none, an empty StringPair supplies the value compared against.
            String target = AlvetroPreferencesFacade.getInstance().getRemoteControllerPasswordsUnmodifiable().stream()
                    .filter((StringPair stringPair) -> String.valueOf(controllerIdx).equals(stringPair.getKey()))
                    .findAny()
                    .orElse(new StringPair())
                    .getVal();

            Value response = Value.newBuilder()
                    .setPath("/general/authorized/" + controllerIdx)
                    .setBVal(password.equals(target))
                    .build();
            return Collections.singletonList(Any.pack(response, "~"));
        }

        return null;
    }

}
