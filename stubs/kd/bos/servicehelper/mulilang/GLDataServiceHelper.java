// Stand-in of the platform (kd.bos): multilingual data services. The default locale comes from a setting.
package kd.bos.servicehelper.mulilang;

public class GLDataServiceHelper {

    /** System property ssc.default.locale, else environment SSC_DEFAULT_LOCALE, else zh_CN. */
    public static String getDefaultLocaleId() {
        return System.getProperty("ssc.default.locale",
                System.getenv().getOrDefault("SSC_DEFAULT_LOCALE", "zh_CN"));
    }
}
