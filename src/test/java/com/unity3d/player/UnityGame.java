/*
 * The host for ./run.sh, standing in for Unity's player: launches EagleSdkActivity under
 * Robolectric, prints the app's log (Unity's messages among it) and makes the game's calls read
 * from standard input, one a line: a method name and its arguments ("_login x", "_pay {json}",
 * "_gameDataSubmit 2 {json}"). "result ok" or "result cancel" answers the last activity started
 * for a result; an activity of this app that was started is launched.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galrifen.cqz.xf.EagleSdkActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnityGame {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(UnityGame.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        Activity game = Robolectric.buildActivity(EagleSdkActivity.class).setup().get();
        Intent forResult = null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split(" ", 2);
            if (words[0].isEmpty()) {
                continue;
            }
            try {
                if (words[0].equals("result")) {
                    int code = "ok".equals(words[1]) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
                    shadowOf(game).receiveResult(forResult, code, null);
                } else {
                    Object answer = call(game, words[0], words.length > 1 ? words[1] : "");
                    if (answer != null) {
                        System.out.println(words[0] + " = " + answer);
                    }
                }
            } catch (Exception e) {
                System.out.println(line + ": " + e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent started; (started = shadowOf(game).getNextStartedActivity()) != null; ) {
                System.out.println("started " + started);
                forResult = started;
                if (started.getComponent() != null && game.getPackageName().equals(started.getComponent().getPackageName())) {
                    Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                    Activity launched = Robolectric.buildActivity(type, started).setup().get();
                    game = launched instanceof EagleSdkActivity ? launched : game;
                }
            }
        }
    }

    /** Calls the game's method by name, its arguments converted to the parameters' types. */
    private static Object call(Activity game, String name, String arguments) throws Exception {
        for (Method method : game.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name)) {
                continue;
            }
            String[] values = types.length == 0 ? new String[0] : arguments.split(" ", types.length);
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String value = i < values.length ? values[i] : "";
                args[i] = types[i] == int.class ? Integer.parseInt(value)
                        : types[i] == JSONObject.class ? new JSONObject(value) : value;
            }
            return method.invoke(game, args);
        }
        throw new NoSuchMethodException(name);
    }
}
