package com.cybelor.aoshoping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cybelor.aoshoping.api.RequestUrls;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.ui.MainActivity;
import com.cybelor.aoshoping.ui.fragment.GoodsInfoFragment;
import com.cybelor.aoshoping.ui.fragment.MainFragment;
import com.cybelor.aoshoping.ui.fragment.SubmitOrderFragment;
import com.cybelor.aoshoping.ui.fragment.mine.ShopCardFragment;
import com.cybelor.aoshoping.util.StoreUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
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

    /** From now on the server cannot be reached, as on a lost connection; serverBack() ends it. */
    protected void serverUnreachable() {
        RequestUrls.BASE_URL = "http://127.0.0.1:1/";
    }

    /** From now on every call gets an HTTP error status (404) and no body; serverBack() ends it. */
    protected void serverAnswersErrors() {
        RequestUrls.BASE_URL = server.baseUrl() + "upload/";
    }

    protected void serverBack() {
        RequestUrls.BASE_URL = server.baseUrl();
    }

    /** The shown list's next page fails (no connection) and is offered again; a tap, once the server is back, asks for it. */
    protected void nextPageFailsAndIsOfferedAgain() {
        settle();
        serverUnreachable();
        scrollTo("加载失败，点击重试");
        serverBack();
        click("加载失败，点击重试");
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
        fail("not seen: " + what + "; on screen: " + texts(root(), new StringBuilder()) + " top " + top() + " toast " + ShadowToast.getTextOfLatestToast());
        return null;
    }

    /** The shown view whose text is the text, in the top dialog if one shows, else in the activity. */
    protected TextView text(String text) {
        return await(text, () -> find(root(), text));
    }

    /** Taps the text as a finger does: the tap lands on the nearest clickable view holding it. */
    protected void click(String text) {
        click(text(text));
    }

    protected void click(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** Taps the text where it is on screen (a pager lays its other pages out beside the screen). */
    protected void tap(String text) {
        click(await(text, () -> onScreen(text)));
        frames();
    }

    /** Draws the screen for a second as the phone does, so a pager's smooth scroll to a page ends. */
    private void frames() {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 5; i++) {
            decor.draw(canvas);
            idle();
        }
    }

    /** Drags the list on screen up, as a finger does, until the text is on screen. */
    protected TextView scrollTo(String text) {
        return await(text, () -> {
            TextView t = onScreen(text);
            RecyclerView list = onScreen(v -> v instanceof RecyclerView && v.canScrollVertically(1));
            if (t == null && list != null) {
                list.scrollBy(0, list.getHeight() / 2);
            }
            return t;
        });
    }

    /** The shown view on the screen (not beside it, as a pager's other pages are) that passes the test, or null. */
    @SuppressWarnings("unchecked")
    protected <V extends View> V onScreen(Predicate<View> p) {
        return (V) find(root(), v -> p.test(v) && v.getGlobalVisibleRect(new Rect()));
    }

    protected TextView onScreen(String text) {
        return onScreen(hasText(text));
    }

    /** The shown view of that id, in the top dialog if one shows, else in the activity. */
    @SuppressWarnings("unchecked")
    protected <V extends View> V view(int id) {
        return (V) await("id " + id, () -> find(root(), v -> v.getId() == id));
    }

    /** Waits until the shown AmountView (R.id.amout_view) holds the quantity in its middle field. */
    protected void amountShows(String quantity) {
        await("quantity " + quantity, () -> quantity.contentEquals(((TextView) this.<ViewGroup>view(R.id.amout_view).getChildAt(1)).getText()));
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

    /** The list row that holds the view, or null for null. */
    protected static View row(View v) {
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The list row that shows the text, scrolled to as a finger drags the list. */
    protected View row(String text) {
        return row(scrollTo(text));
    }

    /** Taps the view of that id in the view, e.g. a list row. */
    protected void clickIn(View in, int id) {
        in.findViewById(id).performClick();
        idle();
    }

    /** Taps the text in the view once the lists have stopped moving, as a finger would. */
    protected void clickIn(View in, String text) {
        settle();
        click(await(text, () -> find(in, text)));
    }

    /** The goods page opened from the shown title. */
    protected GoodsInfoFragment openGoods(String title) {
        click(title);
        GoodsInfoFragment page = awaitTop(GoodsInfoFragment.class);
        text(title);
        return page;
    }

    /** 傲商商圈 → 在售商家 → the shop's row; the goods page then sells from that shop. */
    protected void chooseSeller(String shop) {
        click("傲商商圈");
        text("在售商家");
        click(shop);
        text("加入购物车");
    }

    /** Launches the app and opens 我的 → 购物车. */
    protected void openCart() {
        launch();
        click("我的");
        click(R.id.tv_shopcard);
        awaitTop(ShopCardFragment.class);
    }

    /** From the cart, the shop's goods checked and 结算: 确认订单. */
    protected void checkOutShop(String shop) {
        openCart();
        clickInRow(shop, R.id.iv_check_shop);
        click("结算");
        awaitTop(SubmitOrderFragment.class);
    }

    /** Answers the app's pending permission requests as the platform does when the user allows or denies them. */
    protected void answerPermissions(boolean allow) {
        for (Intent asked; (asked = shadowOf(activity).peekNextStartedActivity()) != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(asked.getAction()); ) {
            shadowOf(activity).getNextStartedActivity();
            String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            int[] results = new int[names.length];
            Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        }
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

    /** The fragments and all the fragments they hold. */
    protected static List<Fragment> withChildren(List<Fragment> fragments) {
        List<Fragment> all = new ArrayList<>();
        for (Fragment f : fragments) {
            all.add(f);
            all.addAll(withChildren(f.getChildFragmentManager().getFragments()));
        }
        return all;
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
        return (TextView) find(v, hasText(text));
    }

    private static Predicate<View> hasText(String text) {
        return v -> v instanceof TextView && text.contentEquals(((TextView) v).getText());
    }

    /** The first shown view under v that passes the test, or null. */
    private static View find(View v, Predicate<View> p) {
        if (!v.isShown()) {
            return null;
        }
        if (p.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = find(((ViewGroup) v).getChildAt(i), p);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
