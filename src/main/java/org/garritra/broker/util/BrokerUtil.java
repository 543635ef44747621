package org.garritra.broker.util;

/**
 * Formatting helpers of the broker.
 */
public class BrokerUtil {

    /**
     * @param millis a duration in milliseconds
     * @return the duration as "HH:MM:SS"
     */
    public static String getHHMMSS(long millis) {
        long seconds = millis / 1000;
        StringBuffer buffer = new StringBuffer();
        buffer.append(twoDigits(seconds / 3600)).append(':');
        buffer.append(twoDigits(seconds / 60 % 60)).append(':');
        buffer.append(twoDigits(seconds % 60));
        return buffer.toString();
    }

    private static String twoDigits(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
