/*
 * Static URLs and names for building server requests. Callers join websiteUrl with a path, as the
 * phone check does with phoneCheckPath, while apiBaseUrl adds "api/" in front of API endpoints.
 */
package app.phone;

/**
 * Server addresses and the "api" names its replies carry. Every URL starts from one base, which
 * the system property local03.server replaces when set.
 */
public class ApiConstants {
    /**
     * Read once, when the class is initialised, so a property set later has no effect. The default
     * base ends in "/", so paths are appended without a separator; a replacement base needs its
     * own trailing slash, or the path runs into the host part.
     */
    public static final String websiteUrl = System.getProperty("local03.server", "http://127.0.0.1:8085/");
    public static final String apiBaseUrl = websiteUrl + "api/";
    public static final String pricingUrl = websiteUrl + "pricing";

    public static final String isCustomerPath = "isCustomer";
    public static final String phoneCheckPath = "phoneCheck";
    public static final String requestCodePath = "requestCode";
    public static final String verifyCodePath = "verifyCode";

    /**
     * Paths and reply names are kept as separate constants because they can differ, for example
     * updateAuthorizedPath against updateAuthorizedMethod.
     */
    public static final String authPath = "token";
    public static final String authMethod = "token";
    /**
     * Unlike the plain paths, this one is already a full URL under apiBaseUrl.
     */
    public static final String accessNumberUrl = apiBaseUrl + "accessNumber";
    public static final String accessNumberMethod = "accessNumber";
    public static final String callLogsPath = "callLogs";
    public static final String authorizedNumbersPath = "authorizedNumber";
    public static final String authorizedNumbersMethod = "authorizedNumber";
    public static final String updateAuthorizedPath = "authorizedNumber/update";
    public static final String updateAuthorizedMethod = "updateAuthorizedNumber";
    public static final String creditCardPath = "creditCard";
}
