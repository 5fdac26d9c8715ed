/*
 * Exercises the floating ball menu and the dialogs it opens by driving a logged-in GameSdkActivity
 * with synthetic touches and clicks under Robolectric. Each test starts from loggedIn() and finds
 * the FloatView in the decor view. openItem opens the menu only if it is hidden, clicks one item
 * and returns the dialog kept under the "LoginDialog" fragment tag. WebView checks read what the
 * shadow recorded as loaded, and they call the WebViewClient directly instead of navigating. A
 * settle() call follows each click that posts work, because fragment transactions and layout run
 * on the main looper.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.szgame.R;
import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.dialog.FloatDragView;
import com.sysaria.sdk.external.dialog.FloatView;
import com.sysaria.sdk.external.dialog.LoginDialog;
import com.sysaria.sdk.utils.DeviceUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FloatMenuTest extends GameTestBase {
    @Test
    public void ballTapTogglesMenuDragMovesAndRotationKeepsTheEdge() {
        GameSdkActivity activity = loggedIn();
        FloatView floatView = find(activity.getWindow().getDecorView(), FloatView.class);
        FloatDragView ball = floatView.getFloatDragView();

        // A down and an up at the same point count as a tap rather than a drag, so together they
        // toggle the menu open.
        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        touch(ball, MotionEvent.ACTION_UP, 5, 5);
        settle();
        assertTrue(ball.isMenuShown());
        assertNotNull(floatView.findViewById(R.id.ll_menu_1));
        // A click on the FloatView itself closes the open menu again.
        floatView.performClick();
        assertFalse(ball.isMenuShown());

        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        // The ball follows the finger while it is down, so moving from x=5 to x=200 shifts the
        // view by the 195 px difference.
        touch(ball, MotionEvent.ACTION_MOVE, 200, 120);
        assertEquals(195f, floatView.getX(), 0.5f);
        // On release the view snaps to the nearest side; at x=200 it ends flush right, at the
        // screen width minus its own width.
        touch(ball, MotionEvent.ACTION_UP, 200, 120);
        int width = DeviceUtils.getScreenWidth(activity);
        assertEquals(width - floatView.getWidth(), floatView.getX(), 0.5f);

        // Landscape gives a wider screen, and the configuration change must reach the view so it
        // recomputes its right-edge position against the new width.
        RuntimeEnvironment.setQualifiers("+land");
        floatView.dispatchConfigurationChanged(activity.getResources().getConfiguration());
        assertTrue(DeviceUtils.getScreenWidth(activity) > width);
        assertEquals(DeviceUtils.getScreenWidth(activity) - floatView.getWidth(), floatView.getX(), 0.5f);
    }

    @Test
    public void serviceItemShowsServicePageWithItsLinks() {
        GameSdkActivity activity = loggedIn();
        Dialog dialog = openItem(activity, R.id.ll_menu_1);
        WebView webView = find(dialog.getWindow().getDecorView(), WebView.class);
        assertEquals(server.base() + "/h5/service", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.fl_close).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.fl_back).getVisibility());

        // Returning true means the client handled the link itself: a tel: link starts an activity
        // with that data instead of loading in the page.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals("tel:10086", call.getDataString());
        // The custom scheme copies the qq query value to the clipboard and confirms it with a
        // toast.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, "szsdk://copy?qq=12345"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("12345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        // An ordinary page on the server returns false, so the WebView loads it itself.
        assertFalse(webView.getWebViewClient().shouldOverrideUrlLoading(webView, server.base() + "/h5/faq"));
        assertCertificateErrorCancelsThePage(webView);

        dialog.findViewById(R.id.fl_close).performClick();
        settle();
        // Closing the dialog removes its fragment, so the tag lookup finds nothing.
        assertNull(activity.getFragmentManager().findFragmentByTag("LoginDialog"));
    }

    @Test
    public void accountItemsOpenTheAccountPagesOneDialogAtATime() {
        GameSdkActivity activity = loggedIn();
        // The page query carries the device account name built from the guid, the same uid that
        // login reports.
        String account = "?account=vfun_" + DeviceUtils.getGuid(activity);
        FloatView floatView = find(activity.getWindow().getDecorView(), FloatView.class);
        // Opening the menu lays out its items, so the third item's title can be read before any
        // item is clicked.
        floatView.performClick();
        TextView bindTitle = floatView.findViewById(R.id.tv_menu_3);
        assertEquals("Bind phone", bindTitle.getText().toString());

        Dialog first = openItem(activity, R.id.ll_menu_2);
        assertEquals(server.base() + "/h5/change_password" + account, loadedUrl(first));
        Dialog second = openItem(activity, R.id.ll_menu_3);
        assertEquals(server.base() + "/h5/bind_phone" + account, loadedUrl(second));
        // Opening a second item dismisses the first dialog, and only one LoginDialog fragment
        // remains attached.
        assertFalse(first.isShowing());
        assertEquals(1, activity.getFragmentManager().getFragments().stream().filter(f -> f instanceof LoginDialog).count());
    }

    @Test
    public void boundPhoneChangesTitleAndPage() throws Exception {
        GameSdkActivity activity = launch();
        // The phone is stored on the server before init and login, so the login result already
        // knows about it.
        server.setPhone(DeviceUtils.getGuid(activity), "13800000000");
        activity.sdkInit();
        awaitLua("sdkBackInit", 1);
        activity.login();
        awaitLua("sdkBackLogin", 1);
        settle();
        FloatView floatView = find(activity.getWindow().getDecorView(), FloatView.class);
        floatView.performClick();
        TextView bindTitle = floatView.findViewById(R.id.tv_menu_3);
        // With a bound phone the third item is retitled and opens the phone info page instead of
        // the bind page.
        assertEquals("Phone info", bindTitle.getText().toString());
        assertTrue(loadedUrl(openItem(activity, R.id.ll_menu_3)).startsWith(server.base() + "/h5/phone_info?account="));
    }

    @Test
    public void switchAccountItemConfirmsThenLogsOut() throws Exception {
        GameSdkActivity activity = loggedIn();
        Dialog dialog = openItem(activity, R.id.ll_menu_4);
        // Confirming triggers logout, which answers Lua with status 3 and removes the float view.
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(3, awaitLua("sdkBackSwitchAccount", 1).getInt("status"));
        assertNull(find(activity.getWindow().getDecorView(), FloatView.class));
    }

    @Test
    public void loadingShowsWhileLoggingInAndNoticeShowsItsHtml() {
        GameSdkActivity activity = initialized();
        activity.login();
        // Pending transactions are executed so the LoadingDialog fragment and its dialog exist
        // before they are read.
        activity.getFragmentManager().executePendingTransactions();
        Dialog loading = shownDialog(activity, "LoadingDialog");
        assertTrue(loading.isShowing());
        // The loading icon has an animation attached while the dialog shows.
        assertNotNull(((ImageView) loading.findViewById(R.id.iv_loading)).getAnimation());
        awaitLua("sdkBackLogin", 1);
        settle();
        // The login callback hides the loading dialog once the server has answered.
        assertFalse(loading.isShowing());

        // The notice text is raw HTML, loaded with loadDataWithBaseURL, so the recorded data
        // equals the string unchanged.
        SysaRiaSDK.getInstance().showNotice("<b>Server maintenance at 02:00</b>");
        settle();
        Dialog notice = shownDialog(activity, "GameNoticeDialog");
        WebView webView = find(notice.getWindow().getDecorView(), WebView.class);
        assertEquals("<b>Server maintenance at 02:00</b>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
        assertCertificateErrorCancelsThePage(webView);
        notice.findViewById(R.id.fl_close).performClick();
        settle();
        assertFalse(notice.isShowing());
    }

    @Test
    public void welcomeBannerSlidesInFadesAfterTwoSecondsAndTapDismisses() {
        GameSdkActivity activity = loggedIn();
        FrameLayout content = activity.findViewById(android.R.id.content);
        // A paused choreographer lets the animators advance only through idleFor's steps.
        ShadowChoreographer.setPaused(true);

        SZSDK.getInstance().getSdkInitHelper().showWelcome(activity, "hero");
        View banner = activity.findViewById(R.id.tv_welcome);
        assertEquals("Welcome, hero", ((TextView) banner).getText().toString());
        // The banner starts fully transparent.
        assertEquals(0f, banner.getAlpha(), 0.01f);
        // After 800 ms the slide-in and fade-in are done: the top margin is 0 and alpha is 1.
        idleFor(800);
        assertEquals(0, ((FrameLayout.LayoutParams) banner.getLayoutParams()).topMargin);
        assertEquals(1f, banner.getAlpha(), 0.01f);
        // At 2000 ms in total the banner is still attached.
        idleFor(1200);
        assertEquals(content, banner.getParent());
        // By 3500 ms the fade-out has ended and the banner has been removed from the content view.
        idleFor(1500);
        assertNull(banner.getParent());

        // A second banner is shown so a tap can be tested apart from the timed fade.
        SZSDK.getInstance().getSdkInitHelper().showWelcome(activity, "hero");
        View tapped = activity.findViewById(R.id.tv_welcome);
        idleFor(800);
        // A tap dismisses the banner early; 700 ms later it is detached, well before the 3500 ms
        // timed path would remove it.
        tapped.performClick();
        idleFor(700);
        assertNull(tapped.getParent());
    }

    /** A page whose certificate is invalid stays unloaded, even when the player taps continue. */
    private static void assertCertificateErrorCancelsThePage(WebView webView) {
        List<String> answers = new ArrayList<>();
        // The handler records which answer the client gives, so the test can see whether it
        // proceeded or cancelled.
        webView.getWebViewClient().onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        }, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper runs the work the click posted, which answers the handler.
        shadowOf(Looper.getMainLooper()).idle();
        // Only cancel is recorded, so continue on this dialog still never proceeds.
        assertEquals("[cancel]", answers.toString());
    }

    private static Dialog shownDialog(GameSdkActivity activity, String tag) {
        // The cast assumes the tagged fragment exists; a missing tag throws NullPointerException
        // here.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Advances the paused clock frame by frame, as the animators need. */
    private static void idleFor(long millis) {
        // Steps of 50 ms let each frame callback run. A non-multiple rounds up, so 700 ms gives 14
        // steps and 730 ms gives 15.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time equals the event time and meta state is 0, which is enough for the view's
        // touch handling.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is returned to the pool once dispatch is done.
        event.recycle();
    }

    private static Dialog openItem(GameSdkActivity activity, int itemId) {
        FloatView floatView = find(activity.getWindow().getDecorView(), FloatView.class);
        // The menu is toggled only when hidden, because a click on an open menu would close it.
        if (!floatView.getFloatDragView().isMenuShown()) {
            floatView.performClick();
        }
        floatView.findViewById(itemId).performClick();
        settle();
        return shownDialog(activity, "LoginDialog");
    }

    private static String loadedUrl(Dialog dialog) {
        // The first WebView under the dialog's decor view holds the page the dialog loaded.
        return shadowOf(find(dialog.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }
}
