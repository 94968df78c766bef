/*
 * The Unity host example: plays Unity's part for the plugins under Robolectric.
 *
 *   mvn -q test -Dtest=UnityHost -Dsurefire.failIfNoSpecifiedTests=false -Dcalls='CALL; CALL; ...'
 *
 * Each CALL is one of
 *   Class.method(arg, ...)                  a static method, as Unity's AndroidJavaClass calls it
 *   Class.getInstance().method(arg, ...)    a method of the object that a static method answers
 *   press(Text)                             clicks the button or view with that text, tag or description
 *   wait(ms)                                lets the main looper and the network run that long
 *   back()                                  presses the back key in Unity's activity
 *   open()                                  starts the activity of the last started intent (Robolectric only records it)
 *   broadcast(action)                       sends a broadcast with that action (e.g. android.intent.action.BOOT_COMPLETED)
 * Class is a simple name from the plugins' packages, or a full name. Arguments are converted to the
 * parameter types; "activity" (or any argument for an Activity or Context) is Unity's activity, and an
 * interface parameter gets a proxy that prints its calls, as Unity's AndroidJavaProxy does. After each
 * call the host prints what came back: Unity messages, toasts, dialogs, started intents and notifications,
 * letting the main looper and the network run for -Dsettle ms (800 unless set).
 * The stand-in server (stubs/standin) runs on a loopback port; the cloud URL and the HTTP proxy point at it.
 * With -Dnative=target/libnativehost.so it first loads the native host example (examples/native_host.c),
 * which prints the answers that JNIApi's native methods receive, as a native game would get them.
 */
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnityHost {
	static final String[] PACKAGES = {"com.h.a.z.u", "com.h.a.z.u.fb", "com.h.a.z.u.df", "com.h.a.z.u.u",
			"com.evvivan.u3d.plugins.google.admob", "com.evvivan.u3d.plugins.leadbolt",
			"com.raldalin.Tools", "com.alrarix.Shell"};

	Activity activity;
	Activity opened;
	Intent started;
	int toasts;
	final Set<Dialog> dialogs = new HashSet<Dialog>();
	final Set<Integer> notifications = new HashSet<Integer>();

	@Test
	public void run() throws Exception {
		if (System.getProperty("native") != null) {
			System.load(new java.io.File(System.getProperty("native")).getAbsolutePath());
		}
		String server = standin.StandInServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// as on a device: the manifest's permissions are granted at install, and the device has an ANDROID_ID
		shadowOf(activity.getApplication()).grantPermissions(activity.getPackageManager().getPackageInfo(
				activity.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
		android.provider.Settings.Secure.putString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5f2c9a0e7b31d864");
		UnityPlayer.currentActivity = activity;
		System.out.println("stand-in server: " + server);
		for (String call : splitTop(System.getProperty("calls", ""), ';')) {
			call = call.trim();
			if (call.isEmpty()) {
				continue;
			}
			System.out.println("> " + call);
			try {
				Object result = perform(call);
				if (result != null) {
					System.out.println("= " + result);
				}
			} catch (java.lang.reflect.InvocationTargetException e) {
				System.out.println("! " + e.getCause());
			} catch (Exception e) {
				System.out.println("! " + e);
			}
			pointCloudAt(server);
			settle(Long.getLong("settle", 800));
		}
	}

	/** The cloud API's URL is a setting of the SDK's config: point it at the stand-in. */
	static void pointCloudAt(String server) {
		try {
			Class.forName("com.h.a.z.u.df.PluginConfig").getField("CLOUD_API_URL").set(null, server + "/cloud");
		} catch (Exception ignored) {
		}
	}

	Object perform(String call) throws Exception {
		int open = call.indexOf('(');
		if (call.startsWith("().", open)) {
			open = call.indexOf('(', open + 2);
		}
		String head = call.substring(0, open).trim();
		List<String> args = splitTop(call.substring(open + 1, call.lastIndexOf(')')), ',');
		if (args.size() == 1 && args.get(0).trim().isEmpty()) {
			args.clear();
		}
		if (head.equals("press")) {
			View view = find(args.get(0).trim());
			System.out.println(view == null ? "! nothing to press: " + args.get(0) : "pressed " + view.performClick());
			return null;
		}
		if (head.equals("wait")) {
			settle(Long.parseLong(args.get(0).trim()));
			return null;
		}
		if (head.equals("open")) {
			opened = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
			return null;
		}
		if (head.equals("broadcast")) {
			activity.sendBroadcast(new Intent(args.get(0).trim()));
			return null;
		}
		if (head.equals("back")) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			return null;
		}
		Object target = null;
		Class<?> type;
		String name = head.substring(head.lastIndexOf('.') + 1);
		String owner = head.substring(0, head.lastIndexOf('.'));
		if (owner.endsWith("()")) {
			String factory = owner.substring(owner.lastIndexOf('.') + 1, owner.length() - 2);
			type = classNamed(owner.substring(0, owner.lastIndexOf('.')));
			target = type.getMethod(factory).invoke(null);
			type = target.getClass();
		} else {
			type = classNamed(owner);
		}
		for (Method method : type.getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == args.size()
					&& (target != null || Modifier.isStatic(method.getModifiers()))) {
				try {
					return method.invoke(target, convert(method.getParameterTypes(), args));
				} catch (IllegalArgumentException e) {
					// another overload with as many parameters may fit
				}
			}
		}
		throw new NoSuchMethodException(head + " with " + args.size() + " arguments");
	}

	static Class<?> classNamed(String name) throws ClassNotFoundException {
		if (name.contains(".")) {
			return Class.forName(name);
		}
		for (String pkg : PACKAGES) {
			try {
				return Class.forName(pkg + "." + name);
			} catch (ClassNotFoundException ignored) {
			}
		}
		throw new ClassNotFoundException(name);
	}

	Object[] convert(Class<?>[] types, List<String> args) {
		Object[] values = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			String arg = args.get(i).trim();
			if (arg.length() > 1 && arg.startsWith("\"") && arg.endsWith("\"")) {
				arg = arg.substring(1, arg.length() - 1);
			}
			Class<?> t = types[i];
			if (Context.class.isAssignableFrom(t)) {
				values[i] = activity;
			} else if (arg.equals("null") && !t.isPrimitive()) {
				values[i] = null;
			} else if (t == String.class || t == Object.class) {
				values[i] = arg;
			} else if (t == int.class || t == Integer.class) {
				values[i] = Integer.parseInt(arg);
			} else if (t == long.class || t == Long.class) {
				values[i] = Long.parseLong(arg);
			} else if (t == float.class || t == Float.class) {
				values[i] = Float.parseFloat(arg);
			} else if (t == double.class || t == Double.class) {
				values[i] = Double.parseDouble(arg);
			} else if (t == boolean.class || t == Boolean.class) {
				values[i] = Boolean.parseBoolean(arg);
			} else if (t.isInterface()) {
				final String label = t.getSimpleName();
				values[i] = Proxy.newProxyInstance(t.getClassLoader(), new Class<?>[]{t}, (proxy, method, a) -> {
					if (method.getDeclaringClass() == Object.class) {
						return method.getName().equals("equals") ? proxy == a[0]
								: method.getName().equals("hashCode") ? System.identityHashCode(proxy) : label;
					}
					System.out.println(label + "." + method.getName() + deepString(a));
					Class<?> r = method.getReturnType();
					return r == boolean.class ? Boolean.TRUE : r == int.class ? 0 : r == long.class ? 0L
							: r == float.class ? 0f : r == double.class ? (Object) 0d : null;
				});
			} else {
				throw new IllegalArgumentException("no conversion to " + t.getName());
			}
		}
		return values;
	}

	static String deepString(Object[] a) {
		return a == null ? "()" : Arrays.deepToString(a).replaceFirst("^\\[", "(").replaceFirst("]$", ")");
	}

	/** Splits on sep outside brackets and quotes. */
	static List<String> splitTop(String text, char sep) {
		List<String> parts = new ArrayList<String>();
		int depth = 0;
		boolean quoted = false;
		StringBuilder part = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
			} else if (!quoted && (c == '(' || c == '[' || c == '{')) {
				depth++;
			} else if (!quoted && (c == ')' || c == ']' || c == '}')) {
				depth--;
			} else if (!quoted && depth == 0 && c == sep) {
				parts.add(part.toString());
				part.setLength(0);
				continue;
			}
			part.append(c);
		}
		parts.add(part.toString());
		return parts;
	}

	/** Runs the main looper for about ms, while background work (network, timers) goes on. */
	void settle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			report();
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
		report();
	}

	void report() {
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialogs.add(dialog)) {
				StringBuilder text = new StringBuilder("dialog:");
				if (dialog instanceof AlertDialog) {
					text.append(" title=").append(shadowOf((AlertDialog) dialog).getTitle());
					text.append(" message=").append(shadowOf((AlertDialog) dialog).getMessage());
				}
				if (dialog.getWindow() != null) {
					texts(dialog.getWindow().getDecorView(), text);
				}
				System.out.println(text);
			}
		}
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			System.out.println("started: " + intent + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
			started = intent;
		}
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (notifications.add(System.identityHashCode(n))) {
				System.out.println("notification: " + n.extras.get(Notification.EXTRA_TITLE) + " / "
						+ n.extras.get(Notification.EXTRA_TEXT) + " -> " + n.contentIntent);
			}
		}
	}

	static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The view with that text, tag or description: in the newest showing dialog, else in the activity. */
	View find(String label) {
		List<View> roots = new ArrayList<View>();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).getWindow() != null) {
				roots.add(shown.get(i).getWindow().getDecorView());
			}
		}
		if (opened != null) {
			roots.add(opened.getWindow().getDecorView());
		}
		roots.add(activity.getWindow().getDecorView());
		for (View root : roots) {
			View found = find(root, label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static View find(View view, String label) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if ((view instanceof TextView && label.contentEquals(((TextView) view).getText()))
				|| label.equals(String.valueOf(view.getTag())) || label.contentEquals(String.valueOf(view.getContentDescription()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
