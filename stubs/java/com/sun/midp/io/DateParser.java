// Stand-in for com.sun.midp.io.DateParser (the Sun MIDP reference implementation's HTTP date parser),
// which MicroEmulator lacks: parses HTTP dates to milliseconds since the epoch, with java.text.
package com.sun.midp.io;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateParser {
    // RFC 1123, RFC 850 and ANSI C asctime(), the three forms HTTP/1.1 (RFC 2616 3.3.1) allows.
    private static final String[] FORMATS = {
        "EEE, dd MMM yyyy HH:mm:ss zzz",
        "EEEE, dd-MMM-yy HH:mm:ss zzz",
        "EEE MMM d HH:mm:ss yyyy"
    };

    private DateParser() {
    }

    /** Milliseconds since the epoch; IllegalArgumentException when the date is in none of the forms. */
    public static long parse(String date) {
        String s = date.trim();
        for (int i = 0; i < FORMATS.length; i++) {
            SimpleDateFormat f = new SimpleDateFormat(FORMATS[i], Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            f.setLenient(false);
            try {
                return f.parse(s).getTime();
            } catch (ParseException e) {
            }
        }
        throw new IllegalArgumentException("not an HTTP date: " + date);
    }
}
