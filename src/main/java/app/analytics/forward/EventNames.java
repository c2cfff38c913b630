package app.analytics.forward;

/**
 * Event name rules. Names starting with "_" are the analytics library's own (internal) names.
 */
final class EventNames {

    private EventNames() {
    }

    /**
     * Only named, non-internal events are reported.
     */
    static boolean isReportable(String name) {
        return name != null && !name.isEmpty() && !name.startsWith("_");
    }

    /**
     * An internal name is sent in its public form, without the leading "_"; other names are sent
     * as they are.
     */
    static String mapName(String name) {
        return name.startsWith("_") ? name.substring(1) : name;
    }
}
