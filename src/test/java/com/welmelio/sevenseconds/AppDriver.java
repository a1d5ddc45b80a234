package com.welmelio.sevenseconds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import org.robolectric.shadows.ShadowToast;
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

	/** Registers a user on the backend as Activity_register does. */
	public void register(String mobile, String password) throws Exception {
		int codeId = post("system/sendVerifyCode", "{\"type\":0,\"mobile\":\"" + mobile + "\"}").getInt("code_id");
		post("system/register", "{\"mobile\":\"" + mobile + "\",\"password\":\"" + Tools.getMD5Str(password)
				+ "\",\"code_id\":" + codeId + ",\"code\":\"" + server.lastCode(mobile) + "\",\"invite_code\":\"\",\"channel\":1}");
	}

	/** A user registered and logged in on the backend alone, as the user's own app would: the login data (token, user_id). */
	public JSONObject account(String mobile, String password) throws Exception {
		register(mobile, password);
		return post("system/login", "{\"type\":1,\"mobile\":\"" + mobile + "\",\"password\":\"" + Tools.getMD5Str(password)
				+ "\"}").getJSONObject("data");
	}

	/** Another user, as account with password "pw" + mobile, who sets that nickname as the profile screen does: {token, user_id}. */
	public String[] user(String mobile, String nickname) throws Exception {
		JSONObject d = account(mobile, "pw" + mobile);
		post("usercenter/updateUserInfo/" + d.getString("token"), "{\"nickname\":\"" + nickname + "\"}");
		return new String[] {d.getString("token"), d.getString("user_id")};
	}

	/** A user registered on the backend (as Activity_register does), logged in through the login screen: the main screen. */
	public MainActivity signIn(String mobile, String password) throws Exception {
		register(mobile, password);
		return logIn(mobile, password);
	}

	/** A registered user logged in through the login screen: the main screen. */
	public static MainActivity logIn(String mobile, String password) {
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
		return Robolectric.buildActivity(cls, startedOf(cls)).setup().get();
	}

	/** Waits until the app starts an activity of the given class; its intent, the screen not opened. */
	public static Intent startedOf(Class<?> cls) {
		Intent[] started = new Intent[1];
		waitFor(() -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
				started[0] = i;
			}
			return started[0] != null;
		});
		return started[0];
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls the list to its end and pulls up, as a finger would. */
	public static void pullUp(PullToRefreshListView ptr) {
		ListView list = ptr.getRefreshableView();
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight());
		long t = SystemClock.uptimeMillis();
		float y = ptr.getHeight() - 5;
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, y }, { MotionEvent.ACTION_MOVE, y - 100 },
				{ MotionEvent.ACTION_MOVE, y - 200 }, { MotionEvent.ACTION_UP, y - 200 } }) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 10, e[1], 0));
		}
	}

	/** Waits until the latest toast shows the text. */
	public static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The content of the popup window shown last. */
	public static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Taps what shows that text as a person would: the view, the clickable view holding it, or its list row. */
	public static void tapText(View root, String text) {
		View v = showing(root, text);
		if (v == null) {
			throw new AssertionError("no view shows " + text + ": " + visibleTexts(root));
		}
		while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (!v.hasOnClickListeners() && v.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int pos = list.getPositionForView(v);
			list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
		} else {
			v.performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown text view under v whose text is exactly text, or null. */
	public static View showing(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = showing(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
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
