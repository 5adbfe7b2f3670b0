package elreno;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import com.sportinginnovations.elreno.fan360.account.AuthenticationRequest;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import elreno.manager.AuthenticationManager;

/**
 * What the tests share: running the main looper until something happens, following a started screen, and signing a fan in.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Runs the main looper, where Retrofit delivers callbacks and views are laid out, a frame at a
     * time, until the supplier gives something other than null or false.
     */
    public static <T> T await(Supplier<T> supplier) {
        T value = supplier.get();
        for (int i = 0; i < 500 && (value == null || Boolean.FALSE.equals(value)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            value = supplier.get();
        }
        assertTrue("nothing within 5 s", value != null && !Boolean.FALSE.equals(value));
        return value;
    }

    /**
     * Waits for the activity to start another, and starts that one as Android would.
     */
    public static Activity next(Activity activity) throws ClassNotFoundException {
        Intent intent = await(() -> shadowOf(activity).getNextStartedActivity());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }

    /**
     * Signs a fan in, or up when new, through the app's AuthenticationManager as the sign-in
     * screens do, and waits until the fan's account is loaded.
     */
    public static void signIn(Context context, String username, String password, boolean newFan) {
        AuthenticationRequest request = new AuthenticationRequest();
        request.username = username;
        request.secret = password;
        AtomicBoolean done = new AtomicBoolean();
        AuthenticationManager.AuthenticationCallback callback = new AuthenticationManager.AuthenticationCallback() {
            @Override
            public void onUnauthorizedError(Throwable error) {
                throw new AssertionError(error);
            }

            @Override
            public void onAuthenticationError(Throwable error) {
                throw new AssertionError(error);
            }

            @Override
            public void onAuthenticated() {
                done.set(true);
            }
        };
        if (newFan) {
            AuthenticationManager.getInstance().createAccount(context, request, callback);
        } else {
            AuthenticationManager.getInstance().authenticateAccount(context, request, callback, true);
        }
        await(done::get);
    }
}
