/*
 * Runs the app from the command line. run opens the launcher screen, then for each entry in the
 * taps property it clicks a view, presses Back or sleeps, idles the main looper and follows any
 * screen that was started. stack mirrors the back stack, so open, the finish checks and print
 * always act on the top screen, with lifecycle calls made in the same order as a real screen
 * change.
 */
package com.dorvatra.memorand;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

/**
 * Not a test: the README's start command. Starts the app under Robolectric from its launcher
 * intent, makes the taps given in -Dtaps (comma separated) and prints the screen after each: a view
 * id taps that view (in an open dialog first, where button1 is Yes or OK and button2 No), "back"
 * presses Back and "wait" lets a second pass.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /**
     * The head of the deque is the screen in front; push and pop keep the screens below it paused
     * and stopped.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        print();
        for (String tap : System.getProperty("taps", "").split(",")) {
            // Empty entries from stray commas are skipped, and once every screen has closed the
            // remaining taps are ignored.
            if (tap.isEmpty() || stack.isEmpty()) continue;
            System.out.println("> " + tap);
            Activity top = stack.peek().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // When a dialog is open it takes the taps, so its buttons can be found; otherwise the
            // top screen's window is searched.
            View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
            if (tap.equals("back")) {
                top.onBackPressed();
            } else if (tap.equals("wait")) {
                Thread.sleep(1000);
            } else {
                // getIdentifier returns 0 when the app has no id by that name, so the name is then
                // looked up among the platform's android ids, where button1 and button2 live.
                int id = context.getResources().getIdentifier(tap, "id", context.getPackageName());
                View view = root.findViewById(id != 0 ? id : context.getResources().getIdentifier(tap, "id", "android"));
                if (view == null) {
                    System.out.println("(no view " + tap + " on this screen)");
                    continue;
                }
                view.performClick();
            }
            // Runs the work posted by the tap, including any countdown ticks that are due, before
            // checking for a new screen.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null) {
                open(next);
            }
            // A screen that finished itself under the new one (Start opening a game) is closed.
            for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                if (controller != stack.peek() && controller.get().isFinishing()) {
                    stack.remove(controller);
                    controller.destroy();
                }
            }
            // Finished screens are popped through pause, stop and destroy, and each screen they
            // uncover is restarted and resumed. An empty stack means the app has closed.
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) stack.peek().restart().resume();
            }
            print();
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        // The screen below pauses before the new one is set up and stops after it, matching the
        // order of a real screen change.
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) below.pause();
        // The class named in the intent is loaded by name, so any screen of the app can be opened
        // without a lookup table.
        stack.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
        if (below != null) below.stop();
    }

    private void print() {
        if (stack.isEmpty()) {
            System.out.println("(the app is closed)");
            return;
        }
        System.out.println("== " + stack.peek().get().getClass().getSimpleName());
        print(stack.peek().get().getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  -- dialog");
            print(dialog.getWindow().getDecorView(), "    ");
        }
    }

    private void print(View view, String indent) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Views without an id print with an empty name.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            // The colour is masked to its 24 RGB bits, dropping alpha, so it prints as six hex
            // digits.
            System.out.printf("%s[%s] %s (#%06X)%n", indent, id, ((TextView) view).getText(), ((TextView) view).getCurrentTextColor() & 0xFFFFFF);
        } else if (view instanceof ImageView && !id.isEmpty()) {
            System.out.printf("%s[%s] (image)%n", indent, id);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
