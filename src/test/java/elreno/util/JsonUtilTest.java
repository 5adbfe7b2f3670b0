/*
 * Checks that JsonUtil's Gson parses ISO 8601 dates given with Z or an offset, and reads its own
 * output back.
 */
package elreno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Date;

public class JsonUtilTest {

    @Test
    public void readsIso8601DatesAndWritesThemBack() {
        long instant = 1714588200000L; // 2024-05-01T18:30:00Z
        assertEquals(instant, JsonUtil.getGson().fromJson("\"2024-05-01T18:30:00Z\"", Date.class).getTime());
        // 20:30+02:00 is 18:30 UTC; the .123 adds 123 ms.
        assertEquals(instant + 123, JsonUtil.getGson().fromJson("\"2024-05-01T20:30:00.123+02:00\"", Date.class).getTime());

        String written = JsonUtil.getGson().toJson(new Date(instant));
        assertEquals(instant, JsonUtil.getGson().fromJson(written, Date.class).getTime());
        // The written zone may vary, so any offset or Z is allowed.
        assertTrue(written.matches("\"2024-05-0\\dT\\d\\d:\\d\\d:00\\.000(Z|[+-]\\d\\d:\\d\\d)\""));
    }
}
