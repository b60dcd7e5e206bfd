/*
 * Records how to rebuild a DrawableElement from a constructor with one argument plus setter
 * methods and their values. With this, createNewInstance can make fresh elements on demand.
 */
package pro.alvetro.components.presentation.svg.reader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.domain.utils.ClonerManager;

public class DrawableElementClone<T extends DrawableElement> {

    private ConstructorDefinition<T> constructorDefinition;
    private Set<MethodDefinition> properties;

    public DrawableElementClone(Constructor<T> constructor, Object parameter) {
        this.constructorDefinition = new ConstructorDefinition<>(constructor, parameter);
        this.properties = new HashSet<>();
    }

    /**
     * Construction comes first and properties are applied afterwards. Subclasses that override
     * create therefore still get the recorded setters run on their result.
     */
    public T createNewInstance() throws Exception {
        T element = create();
        applyProperties(element);
        return element;
    }

    protected T create() throws Exception {
        return constructorDefinition.getKey().newInstance(constructorDefinition.getVal());
    }

    private void applyProperties(DrawableElement element) throws Exception {
        for(MethodDefinition methodDefinition : properties) {
            Method method = methodDefinition.getKey();
            // Allows non-public setters to be invoked. Each value goes through ClonerManager.clone
            // rather than being handed over directly, and the HashSet gives no fixed order between
            // setters.
            method.setAccessible(true);
            method.invoke(element, ClonerManager.clone(methodDefinition.getVal()));
        }
    }

    public Set<MethodDefinition> getProperties() {
        return properties;
    }
}
