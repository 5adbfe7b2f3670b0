/*
 * Runs the app's authentication manager and a Retrofit config service against a stub server
 * supplied by a JUnit rule. Each asynchronous result is dropped into an AtomicReference, which
 * await polls until it is no longer null. The callback helper maps success to the string
 * "authenticated" and a refusal to its error. Any other failure becomes an AssertionError, so the
 * tests can tell these outcomes apart. Sign-up and sign-in share one request, so the second login
 * must return the same fan under a new token.
 */
package elreno.service;

import static elreno.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.sportinginnovations.elreno.fan360.account.AuthenticationRequest;
import com.sportinginnovations.elreno.fan360.config.ConfigTypeCode;
import com.sportinginnovations.elreno.fan360.config.ConfigWrapper;
import com.sportinginnovations.elreno.fan360.config.TabListConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import elreno.TestSupport;
import elreno.manager.AccountManager;
import elreno.manager.AuthenticationManager;
import elreno.service.retrofit.RetrofitConfigService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.setting.ElrenoSettings;

/**
 * The app's own services and managers against the Fan360 stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class Fan360ServicesTest {

    private final Context mContext = ApplicationProvider.getApplicationContext();
    /**
     * Gives each test the stub server that the services call.
     */
    @Rule
    public final TestSupport.StandIn mStandIn = new TestSupport.StandIn();

    @Test
    public void signUpThenSignInKeepsTheToken() {
        AuthenticationRequest request = request("new.fan@elreno.test", "goal2024");
        AtomicReference<Object> outcome = new AtomicReference<>();
        AuthenticationManager.getInstance().createAccount(mContext, request, callback(outcome));
        // await returns as soon as any callback has stored an outcome.
        assertEquals("authenticated", await(outcome::get));
        String signUpToken = ElrenoSettings.INSTANCE.getActiveFanAuthToken(mContext);
        String fanId = ElrenoSettings.INSTANCE.getActiveFanId(mContext);
        assertFalse(signUpToken.isEmpty());

        // Clears the stored fan and the in-memory account, and empties the outcome. Without the
        // reset, await would return the sign-up's "authenticated" at once instead of waiting for
        // the sign-in.
        ElrenoSettings.INSTANCE.clear(mContext);
        AccountManager.getInstance().clearAccount();
        outcome.set(null);
        AuthenticationManager.getInstance().authenticateAccount(mContext, request, callback(outcome), true);

        assertEquals("authenticated", await(outcome::get));
        assertTrue(AuthenticationManager.getInstance().isAuthenticated(mContext));
        // A fresh login issues a new token but keeps the fan's id.
        assertNotEquals(signUpToken, ElrenoSettings.INSTANCE.getActiveFanAuthToken(mContext));
        assertEquals(fanId, ElrenoSettings.INSTANCE.getActiveFanId(mContext));
        assertEquals("new.fan@elreno.test", AccountManager.getInstance().getAccount().getVisibleEmail());
    }

    @Test
    public void wrongPasswordReachesTheUnauthorizedCallbackWithTheFan360Error() {
        AtomicReference<Object> outcome = new AtomicReference<>();
        AuthenticationManager.getInstance().authenticateAccount(mContext, request("dana@elreno.test", "wrong"),
                callback(outcome), true);

        Object refusal = await(outcome::get);
        // String.valueOf names whatever arrived instead, for example an AssertionError from
        // onAuthenticationError.
        assertTrue(String.valueOf(refusal), refusal instanceof ElrenoError);
        ElrenoError error = (ElrenoError) refusal;
        // The server's 401 is passed on in the error's code, and its body in the error's Fan360
        // error.
        assertEquals(401, error.getCode());
        assertEquals("The e-mail address or password is incorrect", error.getFan360Error().message);
        assertFalse(AuthenticationManager.getInstance().isAuthenticated(mContext));
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void readsTheMediaTabConfiguration() {
        AtomicReference<Object> outcome = new AtomicReference<>();
        // Gets the typed service from the provider and asks for the media headlines config with a
        // null third argument.
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(mContext, RetrofitConfigService.class)
                .getTabConfigByType("elreno", ConfigTypeCode.ELRENO_MEDIA_HEADLINES, null)
                .enqueue(ElrenoCallback.of(ConfigWrapper.class)
                        .onSuccess((call, response) -> outcome.set(response.body()))
                        .onFailure((call, error) -> outcome.set(error)));

        // The callback was built with the raw ConfigWrapper class, so the body needs an unchecked
        // cast to its tab-list type.
        ConfigWrapper<TabListConfig> tabs = (ConfigWrapper<TabListConfig>) await(outcome::get);
        assertEquals(ConfigTypeCode.ELRENO_MEDIA_HEADLINES, tabs.typeCd.key);
        // The server's config lists two tabs, with "Headlines" first in English.
        assertEquals(2, tabs.config.tabs.size());
        assertEquals("Headlines", tabs.config.tabs.get(0).name.get("en"));
    }

    private static AuthenticationRequest request(String username, String secret) {
        AuthenticationRequest request = new AuthenticationRequest();
        request.username = username;
        request.secret = secret;
        return request;
    }

    /**
     * A callback that puts "authenticated", or the error it is given, into the outcome.
     */
    private static AuthenticationManager.AuthenticationCallback callback(AtomicReference<Object> outcome) {
        return new AuthenticationManager.AuthenticationCallback() {
            @Override
            public void onUnauthorizedError(Throwable error) {
                outcome.set(error);
            }

            @Override
            public void onAuthenticationError(Throwable error) {
                // Wrapped so that an authentication error fails the instanceof check in the
                // wrong-password test instead of passing as a refusal.
                outcome.set(new AssertionError("not a refusal", error));
            }

            @Override
            public void onAuthenticated() {
                // Any non-null value ends the await. This string is what the sign-up and sign-in
                // assertions compare against.
                outcome.set("authenticated");
            }
        };
    }
}
