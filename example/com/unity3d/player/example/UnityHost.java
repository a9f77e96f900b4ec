package com.unity3d.player.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alritra.gamecenter.android.thirdSDK.manager.HelpSDKs;
import com.alritra.gamesdk.model.HelpAsyncEventListener;
import com.google.gson.Gson;
import com.unity3d.player.SDKManager;
import com.unity3d.player.TYUnityActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * The Unity host example. Unity can't run here, so this does its part under Robolectric: it
 * launches TYUnityActivity, then reads calls, one a line, as an SDKManager method name and a JSON
 * array of its arguments (e.g. {@code UnityLogin ["tyGuest"]}). Each call runs like Unity's
 * CallStatic; an Activity parameter gets the current activity. The main looper then runs, and
 * every UnitySendMessage and return value is printed. An activity that the game started for a
 * result (the pay screen) is opened; {@code @close} and {@code @back} press its close button or
 * Back, and its result goes back to TYUnityActivity. A line {@code aihelp.<method>} calls that method of
 * the help plug-in the SDK registered under "aihelp", as the SDK would: JSON objects become its
 * parameter types, and a listener parameter gets one that prints each event and acknowledges it.
 * Lines starting with # are comments.
 *
 * <p>Run: {@code mvn -q test-compile exec:exec@host -Dcalls=example/calls.txt}.
 */
public class UnityHost {
    public static void main(String[] args) {
        System.setProperty("unity.calls", args[0]);
        Result result = new JUnitCore().run(Session.class);
        result.getFailures().forEach(failure -> System.out.println("host failed: " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        private ActivityController<TYUnityActivity> game;
        private ActivityController<? extends Activity> screen;
        private Intent screenIntent;

        @Test
        public void run() throws Exception {
            game = Robolectric.buildActivity(TYUnityActivity.class).setup();
            try (BufferedReader in = new BufferedReader(new FileReader(System.getProperty("unity.calls")))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    System.out.println("> " + line);
                    if (line.startsWith("@")) {
                        host(line);
                    } else {
                        call(line);
                    }
                    settle();
                }
            }
        }

        private void call(String line) {
            int space = line.indexOf(' ');
            String name = space < 0 ? line : line.substring(0, space);
            try {
                JSONArray args = new JSONArray(space < 0 ? "[]" : line.substring(space + 1));
                Object target = null;
                if (name.startsWith("aihelp.")) {
                    name = name.substring("aihelp.".length());
                    target = HelpSDKs.get().get("aihelp");
                    if (target == null) {
                        throw new IllegalStateException("no aihelp plug-in: InitSDK loads it");
                    }
                }
                Method method = find(target == null ? SDKManager.class : target.getClass(), target == null, name, args.length());
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0, a = 0; i < types.length; i++) {
                    if (Activity.class.isAssignableFrom(types[i])) {
                        values[i] = UnityPlayer.currentActivity;
                    } else if (types[i] == HelpAsyncEventListener.class) {
                        Object type = values[0];
                        values[i] = (HelpAsyncEventListener) (event, acknowledgment) -> {
                            System.out.println("event " + type + " " + event);
                            acknowledgment.acknowledge(event);
                        };
                    } else {
                        values[i] = value(types[i], args, a++);
                    }
                }
                Object returned = method.invoke(target, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("return " + returned);
                }
            } catch (Exception e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                System.out.println("error " + cause);
            }
        }

        /** The public method of that name (static or not) taking that many JSON arguments. */
        private static Method find(Class<?> owner, boolean isStatic, String name, int argCount) throws NoSuchMethodException {
            for (Method method : owner.getMethods()) {
                if (!method.getName().equals(name) || Modifier.isStatic(method.getModifiers()) != isStatic) {
                    continue;
                }
                int count = 0;
                for (Class<?> type : method.getParameterTypes()) {
                    count += hostFilled(type) ? 0 : 1;
                }
                if (count == argCount) {
                    return method;
                }
            }
            throw new NoSuchMethodException(name + " with " + argCount + " arguments");
        }

        /** Parameters the host fills itself (the current activity, an event listener), not from the JSON arguments. */
        private static boolean hostFilled(Class<?> type) {
            return Activity.class.isAssignableFrom(type) || type == HelpAsyncEventListener.class;
        }

        private static Object value(Class<?> type, JSONArray args, int index) throws Exception {
            if (type == int.class) return args.getInt(index);
            if (type == long.class) return args.getLong(index);
            if (type == boolean.class) return args.getBoolean(index);
            if (type == double.class) return args.getDouble(index);
            if (type.isEnum()) return Enum.valueOf(type.asSubclass(Enum.class), args.getString(index));
            if (args.opt(index) instanceof JSONObject) return new Gson().fromJson(args.get(index).toString(), type);
            return args.isNull(index) ? null : args.getString(index);
        }

        /** Host actions on the open screen: @close presses its close button, @back presses Back. */
        private void host(String action) {
            if (screen == null) {
                System.out.println("error no screen is open");
                return;
            }
            Activity activity = screen.get();
            if ("@close".equals(action)) {
                activity.findViewById(activity.getResources().getIdentifier("btn_close", "id", activity.getPackageName())).performClick();
            } else if ("@back".equals(action)) {
                activity.onBackPressed();
            } else {
                System.out.println("error unknown host action " + action);
            }
        }

        /** Runs the main looper, opens a screen the game started for a result, returns a finished one's result. */
        private void settle() throws ClassNotFoundException {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult started = shadowOf(game.get()).getNextStartedActivityForResult();
            if (started != null && started.intent.getComponent() != null) {
                screenIntent = started.intent;
                Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("host opened " + type.getSimpleName());
                screen = Robolectric.buildActivity(type, started.intent).setup();
            }
            if (screen != null && screen.get().isFinishing()) {
                ShadowActivity finished = shadowOf(screen.get());
                System.out.println("host closed " + screen.get().getClass().getSimpleName() + " with result " + finished.getResultCode());
                shadowOf(game.get()).receiveResult(screenIntent, finished.getResultCode(), finished.getResultIntent());
                screen.pause().stop().destroy();
                screen = null;
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
