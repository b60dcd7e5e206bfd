/*
 * Joins strings into one key with an underscore between each pair.
 */
package pro.alvetro.domain.utils;

public class ReplicatedValueKeyUtils {

    private static final String SEPARATOR = "_";

    public static String concat(String... elements) {
        StringBuilder result = new StringBuilder();
        // No elements give an empty string, one element comes back without a separator, and
        // ("jobs", "job", "7") gives "jobs_job_7".
        if(elements.length == 0)
            return result.toString();
        for (int i=0; i < elements.length-1; i++) {
            String element = elements[i];
            result.append(element).append(SEPARATOR);
        }
        String lastElement = elements[elements.length-1];
        result.append(lastElement);
        return result.toString();
    }
}
