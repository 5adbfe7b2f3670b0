package elreno;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import com.sportinginnovations.elreno.fan360.account.AuthenticationRequest;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import elreno.manager.AuthenticationManager;
import elreno.manager.NewPushManager;
import elreno.setting.ElrenoSettings;
import elreno.stubs.Fan360StubServer;

/**
 * What the tests share: the Fan360 stand-in, running the main looper until something happens,
 * following a started screen, and signing a fan in.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The Fan360 stand-in of a test class, as a rule: started before each test with the app pointed
     * at it, and stopped after the test and its @After methods.
     */
    public static final class StandIn extends ExternalResource {

        private final Fan360StubServer mServer = new Fan360StubServer();
        private String mUrl;

        @Override
        protected void before() throws Exception {
            mUrl = mServer.start();
            ElrenoSettings.INSTANCE.setFan360CoreURL(ApplicationProvider.getApplicationContext(), mUrl);
        }

        @Override
        protected void after() {
            mServer.stop();
        }

        /**
         * @return the stand-in's base URL, such as "http://127.0.0.1:40123/"
         */
        public String url() {
            return mUrl;
        }

        /**
         * @return the running stand-in, to look at what it received or to stop it early
         */
        public Fan360StubServer server() {
            return mServer;
        }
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
     * @return the texts of the view and of the views inside it, in layout order
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Forgets the push manager, which the process keeps with its registration id, as on a new install.
     */
    public static void newInstall() throws ReflectiveOperationException {
        Field pushManager = NewPushManager.class.getDeclaredField("sInstance");
        pushManager.setAccessible(true);
        pushManager.set(null, null);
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
