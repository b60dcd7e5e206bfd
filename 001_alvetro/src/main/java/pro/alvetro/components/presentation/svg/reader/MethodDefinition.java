/*
 * Pairs a reflective method, as the key, with the value to invoke it with, as the val.
 */
package pro.alvetro.components.presentation.svg.reader;

import java.lang.reflect.Method;

import pro.alvetro.domain.utils.Pair;

public class MethodDefinition extends Pair<Method, Object> {

    public MethodDefinition() {
        super();
    }

    public MethodDefinition(Method key, Object val) {
        super(key, val);
    }
}
