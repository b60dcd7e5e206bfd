/*
 * Pairs a reflective constructor, as the key, with the single argument value to pass to it, as the
 * val.
 */
package pro.alvetro.components.presentation.svg.reader;

import java.lang.reflect.Constructor;

import pro.alvetro.domain.utils.Pair;

public class ConstructorDefinition<T> extends Pair<Constructor<T>, Object> {

    public ConstructorDefinition() {}

    public ConstructorDefinition(Constructor<T> key, Object val) {
        super(key, val);
    }
}
