/*
 * Makes random 32-character hex IDs from UUIDs with hyphens removed.
 */
package app.auth.util;

import java.util.UUID;

public class IdUtil {

    public static String randomId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
