/*
 * Drives the activity from a script: each line is split into words, and step either advances the
 * main looper, acts on the newest dialog, or calls a public method by reflection on the activity
 * or on an object cached by object(). After the launch and after each line, report idles the
 * looper and prints only what appeared since its last run. It tracks this with counters and a list
 * of dialogs already seen. An exception from one line is printed and the script goes on.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnefen.union.FNManager;
import com.zalnefen.union.FNSpecialApi;
import com.zalnefen.union.UnityMainActivity;
import com.zalnefen.union.mi.EventManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Does Unity's part: launches UnityMainActivity under Robolectric as Android does, then runs the
 * calls in the file named by -Dcalls, one a line, and prints what each call brings back.
 * Run: mvn -q test -Dtest=UnityDriver -Dcalls=example/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityDriver {
	/**
	 * Default call target, and the value given for every Context parameter.
	 */
	private UnityMainActivity activity;
	/**
	 * Keyed by the name before the dot, so each call on that name reaches the same instance.
	 */
	private final Map<String, Object> objects = new HashMap<String, Object>();
	private int logs, toasts;
	private final List<Dialog> dialogs = new ArrayList<Dialog>();

	@Test
	public void run() throws Exception {
		System.out.println("> launch UnityMainActivity");
		activity = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
		report();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
			List<String> words = split(line);
			// Blank lines and lines whose first word begins with # are skipped.
			if (words.isEmpty() || words.get(0).startsWith("#")) {
				continue;
			}
			System.out.println("> " + line.trim());
			try {
				step(words);
			} catch (InvocationTargetException e) {
				System.out.println("  exception: " + e.getCause());
			} catch (Exception e) {
				System.out.println("  exception: " + e);
			}
			report();
		}
	}

	private void step(List<String> words) throws Exception {
		String name = words.get(0);
		List<String> args = words.subList(1, words.size());
		if (name.equals("wait")) {
			// Waits that many wall-clock milliseconds, moving the looper clock 10 ms per round so
			// delayed messages fall due; wait 100 gives at most ten rounds, since each round also
			// sleeps 10 ms.
			long end = System.currentTimeMillis() + Long.parseLong(args.get(0));
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
				Thread.sleep(10);
			}
		} else if (name.equals("press")) {
			press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), args.get(0));
		} else if (name.equals("type")) {
			// Fires the field's own IME action, as the keyboard's action key would.
			EditText field = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
			field.setText(args.get(0));
			field.onEditorAction(field.getImeOptions());
		} else {
			Object target = activity;
			// FNManager.init calls init on the cached FNManager; a name with no dot, or with a
			// leading dot, goes to the activity.
			int dot = name.indexOf('.');
			if (dot > 0) {
				target = object(name.substring(0, dot));
				name = name.substring(dot + 1);
			}
			call(target, name, args);
		}
	}

	/**
	 * Builds each known class once, FNManager by its constructor and the other two by getInstance;
	 * an unknown name throws.
	 */
	private Object object(String className) {
		if (!objects.containsKey(className)) {
			if (className.equals("FNManager")) {
				objects.put(className, new FNManager());
			} else if (className.equals("FNSpecialApi")) {
				objects.put(className, FNSpecialApi.getInstance());
			} else if (className.equals("EventManager")) {
				objects.put(className, EventManager.getInstance());
			} else {
				throw new IllegalArgumentException("Unity makes no " + className);
			}
		}
		return objects.get(className);
	}

	/**
	 * Calls the first method getMethods lists whose name matches and whose count of non-Context
	 * parameters equals the word count; for (Context, String, int) and the words abc 5 it passes
	 * the activity, abc and 5.
	 */
	private void call(Object target, String name, List<String> args) throws Exception {
		for (Method m : target.getClass().getMethods()) {
			Class<?>[] types = m.getParameterTypes();
			if (!m.getName().equals(name) || types.length - countContexts(types) != args.size()) {
				continue;
			}
			Object[] values = new Object[types.length];
			int given = 0;
			for (int i = 0; i < types.length; i++) {
				// given trails i by the number of Context parameters seen so far.
				values[i] = Context.class.isAssignableFrom(types[i]) ? activity : convert(args.get(given++), types[i]);
			}
			Object result = m.invoke(target, values);
			// Runs work the call posted to the main thread before the result is printed.
			shadowOf(Looper.getMainLooper()).idle();
			if (m.getReturnType() != void.class) {
				System.out.println("  return " + result);
			}
			return;
		}
		throw new NoSuchMethodException(name + " with " + args.size() + " arguments");
	}

	private static int countContexts(Class<?>[] types) {
		int n = 0;
		for (Class<?> t : types) {
			n += Context.class.isAssignableFrom(t) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Any type but int, long, float or boolean gets the word as a String, or null for the word
	 * null; Boolean.valueOf gives false for any word but true, in any case.
	 */
	private static Object convert(String value, Class<?> type) {
		if (type == int.class) {
			return Integer.valueOf(value);
		} else if (type == long.class) {
			return Long.valueOf(value);
		} else if (type == float.class) {
			return Float.valueOf(value);
		} else if (type == boolean.class) {
			return Boolean.valueOf(value);
		}
		return value.equals("null") ? null : value;
	}

	private void report() {
		shadowOf(Looper.getMainLooper()).idle();
		// Only the latest toast's text is printed, even if several appeared since the last report.
		if (toasts < ShadowToast.shownToastCount()) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (!dialogs.contains(d)) {
				dialogs.add(d);
				StringBuilder text = new StringBuilder();
				texts(d.getWindow().getDecorView(), text);
				System.out.println("  dialog:" + text);
			}
		}
		// Drains the started intents, naming the component class, or the action when there is
		// none, plus any data string.
		for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null;) {
			System.out.println("  started: " + (started.getComponent() != null ? started.getComponent().getClassName()
					: started.getAction()) + (started.getData() != null ? " " + started.getDataString() : ""));
		}
		List<ShadowLog.LogItem> items = ShadowLog.getLogs();
		for (; logs < items.size(); logs++) {
			ShadowLog.LogItem item = items.get(logs);
			// String.matches tests the whole tag, so only these exact tags are left out.
			if (!item.tag.matches("LifecycleMonitor|OverlayConfig|WindowOnBackDispatcher|UnityPlayer")) {
				System.out.println("  log " + item.tag + ": " + item.msg);
			}
		}
	}

	private static void texts(View view, StringBuilder out) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append("]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static void press(View root, String text) {
		List<View> found = new ArrayList<View>();
		// This flag matches text that contains the argument, ignoring case, hence the exact check
		// below.
		root.findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
				v.performClick();
				return;
			}
		}
		throw new IllegalArgumentException("no button " + text);
	}

	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T t = find(((ViewGroup) view).getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/**
	 * A double-quoted run becomes one word without its quotes: type "hello world" gives type and
	 * hello world.
	 */
	private static List<String> split(String line) {
		List<String> words = new ArrayList<String>();
		Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
		while (m.find()) {
			words.add(m.group(1) != null ? m.group(1) : m.group(2));
		}
		return words;
	}
}
