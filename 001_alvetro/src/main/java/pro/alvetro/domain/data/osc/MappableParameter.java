/*
 * Describes a parameter class that maps between a JSON command and an OSC value, driven by
 * JsonCommand annotations on that class's methods. build picks the annotation that fits a device
 * type, then init invokes the first annotated method to get the JSON command string.
 * generateJsonPath then turns that string into a slash path with each placeholder replaced by "#".
 * The remaining getters read their settings straight from the chosen annotation, so they depend on
 * build having set it.
 */
package pro.alvetro.domain.data.osc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.reflect.MethodUtils;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.JsonCommands;

public class MappableParameter {
    private final Class<?> parameterClass;
    private final String description;
    private JsonCommand jsonCommandAnnotation;
    private String jsonPath;

    MappableParameter(Class<?> parameterClass, String description) {
        this.parameterClass = parameterClass;
        this.description = description;
    }

    /**
     * Returns null when no annotation fits deviceType, so callers must check before using the
     * result.
     */
    public static MappableParameter build(Class<?> parameterClass, String description, String deviceType) {
        var jsonCommand = getCommandAnnotationFromClass(parameterClass, deviceType);
        if (jsonCommand == null) {
            return null;
        }

        var mappableParameter = new MappableParameter(parameterClass, description);
        mappableParameter.jsonCommandAnnotation = jsonCommand;
        mappableParameter.init();

        return mappableParameter;
    }

    private void init() {
        // build only calls this after an annotation was found, so the list is not empty here. The
        // first method is invoked with a null target and no arguments, so it must be a static,
        // no-argument method returning the command string. Reflection failures are logged and
        // leave jsonPath null.
        var methods = getAnnotatedMethods(parameterClass);
        var buildObjMethod = methods.get(0);
        buildObjMethod.setAccessible(true);

        try {
            var jsonCommand = (String) buildObjMethod.invoke(null);
            generateJsonPath(jsonCommand);
        } catch (IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    private void generateJsonPath(String jsonCommand) {
        this.jsonPath = convertJsonToPath(jsonCommand);
        // replaceAll treats each placeholder as a regular expression, so characters such as "." or
        // "[" in a placeholder act as patterns rather than literals.
        for (var placeholder : jsonCommandAnnotation.placeholders()) {
            this.jsonPath = this.jsonPath.replaceAll(placeholder, "#");
        }
    }

    public String getJsonPath() {
        return jsonPath;
    }

    public String getOscType() {
        return jsonCommandAnnotation.oscType();
    }

    public int[] getArrayRanges() {
        return jsonCommandAnnotation.arrayRanges();
    }

    public double[] getMappingRange() { return jsonCommandAnnotation.mappingRange(); }

    public int getOffset() { return jsonCommandAnnotation.offset(); }

    public String getDescription() {
        return this.description;
    }

    public Double getTriggerValue() { return jsonCommandAnnotation.triggerValue(); }

    public Boolean getDecimalToInteger() { return jsonCommandAnnotation.decimalToInteger(); }

    /**
     * Example: ["ch",1,"mix"] becomes /"ch",1,"mix"] after the first step, then /"ch",1,"mix",
     * then /"ch"/1/"mix", and finally /ch/1/mix.
     */
    public static String convertJsonToPath(String jsonCommand) {
        var jsonPath = jsonCommand.replaceAll("\\[", "/");
        jsonPath = jsonPath.replaceAll("]", "");
        jsonPath = jsonPath.replaceAll(",", "/");
        return jsonPath.replaceAll("\"", "");
    }

    /**
     * The first annotation that either has an empty deviceType or an equal one is returned, in
     * method order and then annotation order. An entry with an empty deviceType therefore matches
     * any device, even when a more specific entry follows it.
     */
    public static JsonCommand getCommandAnnotationFromClass(Class<?> target, String deviceType) {
        List<JsonCommand> asAnnotations = new ArrayList<>();
        var methods = getAnnotatedMethods(target);

        for (var method : methods) {
            var annotationsByType = method.getAnnotationsByType(JsonCommand.class);
            asAnnotations.addAll(Arrays.asList(annotationsByType));
        }

        for (var jsonCommand : asAnnotations) {
            var refType = jsonCommand.deviceType();
            if (refType.isEmpty()) {
                return jsonCommand;
            }
            if (!Objects.equals(refType, deviceType)) {
                continue;
            }
            return jsonCommand;
        }

        return null;
    }

    private static List<Method> getAnnotatedMethods(Class<?> target) {
        // Searches only the class itself, not its superclasses, and includes non-public methods.
        // The JsonCommands lookup finds methods that carry several repeated JsonCommand
        // annotations.
        var methods = MethodUtils.getMethodsListWithAnnotation(target, JsonCommand.class, false, true);
        if (methods.isEmpty()) {
            methods = MethodUtils.getMethodsListWithAnnotation(target, JsonCommands.class, false, true);
        }
        return methods;
    }
}
