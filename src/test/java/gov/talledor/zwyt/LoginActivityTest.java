/*
 * Robolectric tests of LoginActivity against ServerFixture, which setUp starts and tearDown stops.
 * prefs is the app's default SharedPreferences, where a sign-in stores the user, password, alias
 * and the permission-notice flag. signIn fills in the form and taps login, and because the answer
 * comes back asynchronously, the tests then wait on isFinishing or on the latest toast. The tests
 * cover a successful sign-in and the home screen chosen for each user, refused and empty sign-ins,
 * automatic sign-in with saved credentials online and offline, and the permission notice shown on
 * first launch.
 */
package gov.talledor.zwyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import gov.talledor.zwyt.network.CookieCache;
import gov.talledor.zwyt.ui.LoginActivity;
import gov.talledor.zwyt.ui.MainActivity;
import gov.talledor.zwyt.ui.WuyiActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        ServerFixture.start();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ServerFixture.stop();
    }

    /**
     * Returns right after the tap, before the server has answered, so callers must wait for the
     * outcome.
     */
    private LoginActivity signIn(String user, String password) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_user)).setText(user);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void signInSavesTheUserAndOpensTheCatalogue() throws Exception {
        LoginActivity activity = signIn("jinhua", "jh123456");
        // The activity finishes once sign-in succeeds, so waiting for isFinishing means the stored
        // values below are in place.
        ServerFixture.waitFor(activity::isFinishing);

        assertEquals("jinhua", prefs.getString("user", null));
        assertEquals("jh123456", prefs.getString("password", null));
        // The alias is not typed in, so it must come from the server's answer.
        assertEquals("金华市自然资源和规划局", prefs.getString("user_alias", null));
        // A successful sign-in leaves login cookies in CookieCache for later requests.
        assertFalse(CookieCache.getInstance().getLoginCookies().isEmpty());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWuyiCountyUserGetsTheWuyiHome() throws Exception {
        // The wuyi account is expected to go to WuyiActivity, while jinhua goes to MainActivity,
        // so the home screen depends on the user.
        LoginActivity activity = signIn("wuyi", "wy123456");
        ServerFixture.waitFor(activity::isFinishing);

        assertEquals(WuyiActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedOrEmptySignInStaysWithAToast() throws Exception {
        LoginActivity activity = signIn("jinhua", "wrong");
        ServerFixture.waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the screen stays open, the login button stays visible and no user is
        // saved.
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login).getVisibility());
        assertNull(prefs.getString("user", null));

        ((EditText) activity.findViewById(R.id.login_password)).setText("");
        // The empty-field toast is checked without waiting, so this check must happen at once on
        // the tap, before any request.
        activity.findViewById(R.id.login).performClick();
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedCredentialsSignInAgainOrGoStraightOnOffline() throws Exception {
        // With a user and password already saved, setup alone starts a sign-in with no tap.
        prefs.edit().putString("user", "jinhua").putString("password", "jh123456").apply();
        LoginActivity online = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ServerFixture.waitFor(online::isFinishing);
        assertFalse(CookieCache.getInstance().getLoginCookies().isEmpty());

        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the app see itself as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        LoginActivity offline = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Offline, the activity finishes during setup itself, with no wait, and goes straight to
        // MainActivity using the saved credentials.
        assertTrue(offline.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePermissionNoticeShowsOnceAndCloseLeaves() {
        // show_permission is unset on first launch, so setup shows the notice dialog; confirming
        // it stores true.
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(prefs.getBoolean("show_permission", false));

        // The privacy button shows the notice again, and confirming closes it.
        first.get().findViewById(R.id.privacy).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The close button finishes the login screen.
        first.get().findViewById(R.id.close).performClick();
        assertTrue(first.get().isFinishing());

        // reset clears Robolectric's record of dialogs, so a null latest dialog afterwards shows
        // that the second launch opened none.
        ShadowDialog.reset();
        // show_permission is still true in prefs from the first launch, so no notice is expected.
        Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
