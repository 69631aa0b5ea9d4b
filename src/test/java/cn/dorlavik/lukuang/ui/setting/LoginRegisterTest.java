/*
 * These Robolectric tests cover login, registration and third-party sign-in against a backend that
 * is reset before every test. start calls freshUser, builds the main activity, opens the left menu
 * and shows the recommended-radio screen. openLogin taps the avatar, pauses main and builds the
 * login activity from the intent that main started, and tests resume main to check its header
 * afterwards. The static helpers until, started, next, post, md5 and freshUser are shared with
 * other test classes through static import, so changing them affects those tests too.
 */
package cn.dorlavik.lukuang.ui.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.TSMainActivity;
import cn.dorlavik.lukuang.http.QHttpClient;
import cn.dorlavik.lukuang.util.AppConfig;
import cn.dorlavik.stub.server.BackendServer;

/** G1-G3: login, registration and Weibo sign-in, opened from the left menu's account header. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {
	/**
	 * mc is kept so a test can pause and resume main around the activities it covers, as Android
	 * would.
	 */
	private ActivityController<TSMainActivity> mc;
	private TSMainActivity main;
	private AppConfig config;

	/**
	 * Checks the condition, then sleeps 100 ms and idles the main looper, for at most 600 rounds
	 * or about a minute. Idling is what lets results posted by background work reach the views.
	 * The final assertTrue turns a timeout into a test failure.
	 */
	public static void until(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 600 && !c.call(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(c.call());
	}

	public static Intent started(Activity from, Class<?> cls) {
		// Takes the next intent the activity started and asserts its target class; if nothing was
		// started the intent is null and the call fails.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// setup runs the activity through create, start, postCreate, resume and visible, so its
		// views can be clicked at once.
		return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
	}

	/**
	 * kv alternates keys and values: post("user/login", "user_name", "a", "password", "b") sends
	 * two pairs, and an odd count throws ArrayIndexOutOfBoundsException.
	 */
	public static JSONObject post(String call, String... kv) throws Exception {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2)
			p.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		return new JSONObject(new QHttpClient().httpPost("http://api.roadapp.example/v3/" + call, p));
	}

	static String md5(String s) throws Exception {
		// Signum 1 keeps the digest positive, and %032x puts back the leading zeros that
		// BigInteger drops, so the result is always 32 hex digits.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}

	/** A fresh server whose only user is the anonymous one the app gets at its start. */
	public static AppConfig freshUser() throws Exception {
		final AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
		// Waits for the id the app gets at its start first, so that this registration cannot land
		// after the reset and leave a user behind.
		until(() -> config.getUserid() != null);
		BackendServer.reset();
		config.userLogout();
		config.setFollow(false);
		// After logout the id is requested again, and the next wait ensures that the test's user
		// exists on the reset server.
		TSApplication.getTaskManager().submitTask(1101);
		until(() -> config.getUserid() != null);
		return config;
	}

	@Before
	public void start() throws Exception {
		config = freshUser();
		mc = Robolectric.buildActivity(TSMainActivity.class).setup();
		main = mc.get();
		main.findViewById(R.id.show_left_menu_btn).performClick();
		// Every test starts with main showing the recommended-radio screen and the left menu open.
		main.findViewById(R.id.recommended_radio_text).performClick();
	}

	private ActivityController<UserLogInActivity> openLogin() {
		main.findViewById(R.id.personal_center_imageView).performClick();
		// Pauses main as Android would when another screen covers it, so a later mc.resume runs
		// its onResume.
		mc.pause();
		return Robolectric.buildActivity(UserLogInActivity.class, started(main, UserLogInActivity.class)).setup();
	}

	/**
	 * The registration screen reuses the login form's field ids, so this helper fills either
	 * screen.
	 */
	private static void type(Activity a, String name, String pass) {
		((TextView) a.findViewById(R.id.user_log_in_textName)).setText(name);
		((TextView) a.findViewById(R.id.user_log_in_textPassword)).setText(pass);
	}

	private String header() {
		return ((TextView) main.findViewById(R.id.personal_center_user_name)).getText().toString();
	}

	/**
	 * An empty password is rejected with a toast and no wait. A valid registration finishes the
	 * screen, stores the name and plain password in the config, and leaves the user logged out.
	 */
	@Test
	public void register() throws Exception {
		UserLogInActivity login = openLogin().get();
		login.findViewById(R.id.sure_btn).performClick();
		UserRagisterActivity reg = next(login, UserRagisterActivity.class);
		type(reg, "老司机", "");
		reg.findViewById(R.id.user_log_in_register).performClick();
		assertEquals("请输入用户名/密码", ShadowToast.getTextOfLatestToast());

		type(reg, "老司机", "secret");
		reg.findViewById(R.id.user_log_in_register).performClick();
		final Activity r = reg;
		until(() -> r.isFinishing());
		assertEquals("老司机", config.getUserName());
		assertEquals("secret", config.getUserPwd());
		// The server accepts the MD5 of the password, which shows that the app hashes it before
		// sending.
		JSONObject in = post("user/login", "user_name", "老司机", "password", md5("secret"));
		assertEquals(0, in.getInt("code"));
		assertEquals(in.getString("user_id"), config.getUserid());
		assertFalse(config.isLogined());

		// Registering the same name again must be refused with the user-exists toast.
		login.findViewById(R.id.sure_btn).performClick();
		reg = next(login, UserRagisterActivity.class);
		type(reg, "老司机", "other");
		reg.findViewById(R.id.user_log_in_register).performClick();
		until(() -> "用户已存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void login() throws Exception {
		post("user/register", "user_name", "路上", "password", md5("pass1"));
		final UserLogInActivity login = openLogin().get();
		final TextView name = (TextView) login.findViewById(R.id.user_log_in_textName);
		final TextView pass = (TextView) login.findViewById(R.id.user_log_in_textPassword);
		type(login, "路上", "wrong");
		login.findViewById(R.id.user_log_in_sure).performClick();
		// A wrong password clears only the password field, and a wrong name clears only the name
		// field.
		until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", pass.getText().toString());
		type(login, "别人", "pass1");
		login.findViewById(R.id.user_log_in_sure).performClick();
		until(() -> "用户名错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", name.getText().toString());

		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved and put back afterwards, because the final login needs it.
		android.net.NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		login.findViewById(R.id.user_log_in_sure).performClick();
		// With no network the toast is shown at once, before any request is made.
		assertEquals("网络不可用，请检查网络。", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(net);

		type(login, "路上", "pass1");
		login.findViewById(R.id.user_log_in_sure).performClick();
		// A successful login finishes with RESULT_OK, sets the logged-in flag and broadcasts the
		// login notice; the main header and the settings screen then show the name.
		until(() -> login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(config.isLogined());
		boolean told = false;
		// The broadcast list is copied before it is scanned.
		for (Intent i : new ArrayList<Intent>(shadowOf(main.getApplication()).getBroadcastIntents()))
			told |= AppConfig.NOTIFICE_LOGIN_SUCCEED.equals(i.getAction());
		assertTrue(told);
		mc.resume();
		assertEquals("路上", header());
		main.findViewById(R.id.setting_btn).performClick();
		SettingActivity set = next(main, SettingActivity.class);
		assertEquals("路上", ((TextView) set.findViewById(R.id.textView_user_info)).getText().toString());
	}

	@Test
	public void weibo() throws Exception {
		ActivityController<UserLogInActivity> lc = openLogin();
		final UserLogInActivity login = lc.get();
		login.findViewById(R.id.xinglang_lonin).performClick();
		lc.pause();
		Intent i = started(login, UserSinaLogInActivity.class);
		final Activity sina = Robolectric.buildActivity(UserSinaLogInActivity.class, i).setup().get();
		until(() -> sina.isFinishing());
		assertEquals(config.getUserToken(),
				login.getSharedPreferences("weibo_token", Context.MODE_PRIVATE).getString("token", null));
		// Robolectric does not pass a result back between activities, so the sign-in screen's
		// result code is handed to the login screen here by hand.
		shadowOf(login).receiveResult(i, shadowOf(sina).getResultCode(), null);
		lc.resume();
		until(() -> login.isFinishing());
		assertEquals(0, config.getIsBindSinaOK());
		mc.resume();
		assertEquals(config.getSinaUserName(), header());
		// The header shows the sign-in account's name, which begins with 用户.
		assertTrue(header().startsWith("用户"));
		final ImageView avatar = (ImageView) main.findViewById(R.id.personal_center_imageView);
		// The avatar counts as loaded once its drawable is no longer the default portrait
		// resource.
		until(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.icon_defaultportrait);
	}
}
