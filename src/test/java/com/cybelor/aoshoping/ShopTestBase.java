package com.cybelor.aoshoping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cybelor.aoshoping.api.RequestUrls;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.ui.MainActivity;
import com.cybelor.aoshoping.ui.fragment.MainFragment;
import com.cybelor.aoshoping.util.StoreUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Supplier;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Starts the shop server once, launches the app against it and drives its screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    /** The seed user of the server. */
    protected static final String PHONE = "13800000000";
    protected static ShopServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = ShopServer.start(0);
        }
        server.reset();
        RequestUrls.BASE_URL = server.baseUrl();
    }

    @After
    public void closeApp() throws Exception {
        if (controller != null) {
            // Answers still on their way would reach the next test's looper: deliver them here.
            settle();
            controller.pause().stop().destroy();
        }
        // Screens that are never destroyed would stay subscribed to the next test's events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Launches the app as one who agreed to the privacy dialog before. */
    protected MainActivity launch() {
        StoreUtil.save(RuntimeEnvironment.getApplication(), "private_protocol", "1");
        return launchFirstTime();
    }

    protected MainActivity launchFirstTime() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Signs in as the seed user the way a login leaves it: stored token and login flag. */
    protected void loggedIn() {
        loggedIn(PHONE);
    }

    protected void loggedIn(String phone) {
        StoreUtil.save(RuntimeEnvironment.getApplication(), Constant.USER_ACCESSTOKEN, server.tokenFor(phone));
        RuntimeApplication.instance().setLogin(true);
    }

    /**
     * Lets 200 ms of the phone's time pass on the main looper. Each task takes 1 ms, so views that
     * repost themselves until an animation ends (the pull-to-refresh header) come to their end.
     */
    protected void idle() {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + 200;
        for (int i = 0; i < 5000; i++) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (next == 0 || next > end) {
                break;
            }
            looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
        if (SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        }
        // A phone lays out again at its next frame whatever asked for it; here no frame may come.
        View decor = activity == null ? null : activity.getWindow().getDecorView();
        if (decor != null && decor.isLayoutRequested() && decor.getWidth() > 0) {
            decor.measure(MeasureSpec.makeMeasureSpec(decor.getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(decor.getHeight(), MeasureSpec.EXACTLY));
            decor.layout(decor.getLeft(), decor.getTop(), decor.getRight(), decor.getBottom());
        }
    }

    /** Runs the main looper, with the server answering on its own threads, until the value is non-null. */
    protected <T> T await(String what, Supplier<T> value) {
        for (int i = 0; i < 150; i++) {
            idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            sleep(20);
        }
        fail("not seen: " + what + "; on screen: " + texts(root(), new StringBuilder()) + " top " + top());
        return null;
    }

    /** The shown view whose text is the text, in the top dialog if one shows, else in the activity. */
    protected TextView text(String text) {
        return await(text, () -> find(root(), text));
    }

    /** Taps the text as a finger does: the tap lands on the nearest clickable view holding it. */
    protected void click(String text) {
        View v = text(text);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** The shown view of that id, in the top dialog if one shows, else in the activity. */
    @SuppressWarnings("unchecked")
    protected <V extends View> V view(int id) {
        return (V) await("id " + id, () -> find(root(), id));
    }

    /** The quantity the shown AmountView (R.id.amout_view) holds: its middle field. */
    protected String amount() {
        return ((TextView) this.<ViewGroup>view(R.id.amout_view).getChildAt(1)).getText().toString();
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    /** Types the text into the shown field of that id. */
    protected void type(int id, String text) {
        this.<TextView>view(id).setText(text);
        idle();
    }

    /**
     * Lets the server's answers arrive and three seconds pass, as a user looks, so the screen and
     * its lists and refresh headers come to rest.
     */
    protected void settle() {
        for (int quiet = 0, i = 0; (quiet < 3 || i < 15) && i < 100; i++) {
            sleep(20);
            quiet = server.isIdle() ? quiet + 1 : 0;
            idle();
        }
    }

    /** Whether a shown view of the activity has exactly that text. */
    protected boolean shows(String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    protected void gone(String text) {
        await("gone: " + text, () -> !shows(text));
    }

    /** The view of that id in the nearest view around the text that holds one, e.g. its list row. */
    @SuppressWarnings("unchecked")
    protected <V extends View> V rowChild(String text, int id) {
        View v = text(text);
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return (V) v.findViewById(id);
    }

    protected void clickInRow(String text, int id) {
        rowChild(text, id).performClick();
        idle();
    }

    /** Back until the tabs show, at rest. */
    protected void backToMain() {
        while (!(top() instanceof MainFragment)) {
            back();
        }
        settle();
    }

    /** The phone's Back key. */
    protected void back() {
        activity.onBackPressed();
        idle();
    }

    protected void toast(String expected) {
        await("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The page on top of the activity's stack. */
    protected Fragment top() {
        Fragment top = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SupportFragment) {
                top = f;
            }
        }
        return top;
    }

    protected <F extends Fragment> F awaitTop(Class<F> type) {
        return type.cast(await(type.getSimpleName(), () -> type.isInstance(top()) ? top() : null));
    }

    protected void assertTop(Class<? extends Fragment> type) {
        assertEquals(type, awaitTop(type).getClass());
    }

    private View root() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** The texts shown under the view, for failure messages and the start command. */
    public static StringBuilder texts(View v, StringBuilder out) {
        if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append(" | ");
        }
        if (v.isShown() && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    protected static TextView find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static View find(View v, int id) {
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = find(((ViewGroup) v).getChildAt(i), id);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
