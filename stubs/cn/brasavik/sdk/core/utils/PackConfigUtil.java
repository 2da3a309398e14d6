// Stand-in for the Brasavik ad SDK core (cn.brasavik.sdk.core), not served here: it initialises, and
// every ad request reports an error to its listener on the main thread.
// The SDK's click configuration, fetched from its server: none here, so the list stays null.
package cn.brasavik.sdk.core.utils;

import java.util.List;

public class PackConfigUtil {
    public static List<Object> flagBeanList;
}
