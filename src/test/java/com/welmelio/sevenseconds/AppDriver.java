package com.welmelio.sevenseconds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.utils.Tools;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.json.JSONObject;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.Server;

/** Drives the app under Robolectric against the replacement backend, as a person would: taps, typing, waiting. */
public final class AppDriver implements AutoCloseable {
	public final Server server;

	public AppDriver() throws Exception {
		server = Server.start(0);
		String base = server.baseUrl();
		System.setProperty("weihome.server", base.substring(0, base.indexOf("/weihomeApi/")));
		// A test is a fresh install: the user cache singleton must not keep the last test's preferences.
		Field cache = UserCache.class.getDeclaredField("userCache");
		cache.setAccessible(true);
		cache.set(null, null);
	}

	@Override
	public void close() {
		server.stop();
	}

	/** Posts a JSON body to a backend path as the app does; returns the answer. */
	public JSONObject post(String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** A user registered on the backend (as Activity_register does), logged in through the login screen: the main screen. */
	public MainActivity signIn(String mobile, String password) throws Exception {
		int codeId = post("system/sendVerifyCode", "{\"type\":0,\"mobile\":\"" + mobile + "\"}").getInt("code_id");
		post("system/register", "{\"mobile\":\"" + mobile + "\",\"password\":\"" + Tools.getMD5Str(password)
				+ "\",\"code_id\":" + codeId + ",\"code\":\"" + server.lastCode(mobile) + "\",\"invite_code\":\"\",\"channel\":1}");
		Activity_login login = Robolectric.buildActivity(Activity_login.class).setup().get();
		type(login, R.id.et_phone, mobile);
		type(login, R.id.et_password, password);
		tap(login, R.id.btn_login);
		return next(MainActivity.class);
	}

	/** Runs the paused main looper (and its delayed tasks) until cond holds, for at most 30 s. */
	public static void waitFor(BooleanSupplier cond) {
		long deadline = System.nanoTime() + Duration.ofSeconds(30).toNanos();
		while (!cond.getAsBoolean()) {
			if (System.nanoTime() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the app starts an activity of the given class, then opens it as the app would. */
	public static <T extends Activity> T next(Class<T> cls) {
		Intent[] started = new Intent[1];
		waitFor(() -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
				started[0] = i;
			}
			return started[0] != null;
		});
		return Robolectric.buildActivity(cls, started[0]).setup().get();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts a person sees on the screen, in layout order. */
	public static List<String> visibleTexts(View v) {
		List<String> out = new ArrayList<>();
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(visibleTexts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
