/*
 * Checks what ElrenoSettings.clear erases and what it keeps. The test sets one value of each kind,
 * calls clear once, and reads them all back. The fan's id, token, first-launch flag, flash mode,
 * check-in prompt and any stored audio duration go back to their defaults. The core host, the push
 * opt-out and the accepted terms survive.
 */
package elreno.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import elreno.util.ElrenoAudioPreferences;

@RunWith(RobolectricTestRunner.class)
public class ElrenoSettingsTest {

    @Test
    public void clearResetsTheFanAndKeepsHostPushAndTerms() {
        Context context = ApplicationProvider.getApplicationContext();
        // A random key, so the stored duration belongs to this test alone.
        UUID audio = UUID.randomUUID();
        // The duration is kept in a separate preferences object, yet clear still resets it to 0.
        ElrenoAudioPreferences.INSTANCE.addAudioDuration(context, audio, 42);
        ElrenoSettings.INSTANCE.setActiveFanId(context, "fan-1");
        ElrenoSettings.INSTANCE.setActiveFanAuthToken(context, "token-1");
        ElrenoSettings.INSTANCE.setApplicationFirstLaunch(context, false);
        ElrenoSettings.INSTANCE.setFlashMode(context, "torch");
        ElrenoSettings.INSTANCE.setAutoCheckInDismissedPrompt(context, true);
        // A distinctive URL, so that a reset to the default host would show.
        ElrenoSettings.INSTANCE.setFan360CoreURL(context, "http://localhost:1/");
        ElrenoSettings.INSTANCE.setOptedOutPush(context, true);
        ElrenoSettings.INSTANCE.setHasAcceptedTerms(context, true);

        ElrenoSettings.INSTANCE.clear(context);

        assertEquals(0, ElrenoAudioPreferences.INSTANCE.getAudioDuration(context, audio));
        assertEquals("", ElrenoSettings.INSTANCE.getActiveFanId(context));
        assertEquals("", ElrenoSettings.INSTANCE.getActiveFanAuthToken(context));
        // First launch goes back to true, so the next start behaves like a first run.
        assertTrue(ElrenoSettings.INSTANCE.isApplicationFirstLaunch(context));
        assertEquals("", ElrenoSettings.INSTANCE.getFlashMode(context));
        assertFalse(ElrenoSettings.INSTANCE.getAutoCheckInDismissedPrompt(context));
        assertEquals("http://localhost:1/", ElrenoSettings.INSTANCE.getFan360CoreURL(context));
        assertTrue(ElrenoSettings.INSTANCE.hasOptedOutPush(context));
        assertTrue(ElrenoSettings.INSTANCE.hasAcceptedTerms(context));
    }
}
