/*
 * Drives the payment flow under Robolectric, from pasting JSON into the test screen to the payment
 * page closing. Pasted JSON fills the screen's fields. startManager either reports the first empty
 * parameter or starts IMPX5Activity with the entity. That page posts a form to an endpoint chosen
 * by the service type. The bridge methods canllback and closeH5, and the page's finish paths, show
 * when the page closes at once, when it asks through a confirmation dialog first, and what reaches
 * the caller's callback or, without one, the log.
 */
package com.prirevia.mpx5pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.prirevia.mpx5pay.utils.IMPCallback;
import com.prirevia.mpx5pay.utils.IMPErrorCode;
import com.prirevia.mpx5pay.utils.PayEntity;
import com.prirevia.mpx5pay.utils.PayManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The shadow registered here replaces ShadowWebView for every WebView in these tests, which is
 * what lets web() extract a PostRecordingWebView from the page's view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaymentTest.PostRecordingWebView.class)
public class PaymentTest {

    /**
     * Expected for type 2 and, as the test with type 7 shows, for every type other than 1.
     */
    private static final String LIVE = "https://web.payservice.example/api/easyPay/buildEasyPayHash";
    /**
     * The recorder's line for onBack with BackCode; each close that reaches the caller must add
     * exactly this one entry.
     */
    private static final String BACK = "back " + IMPErrorCode.BackCode;

    /** ShadowWebView does not record postUrl; this one does. Nothing leaves the machine. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * The arguments of the last postUrl; both stay null until the page posts.
         */
        String url;
        String body;
        /**
         * Compared with the main looper's thread to prove that a bridge call hops to the UI thread
         * before touching the WebView.
         */
        Thread evaluatedOn;

        /**
         * Records instead of loading, so a test sees exactly the URL and form body the page built.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            // Decoded with the platform default charset, which is enough for the ASCII values used
            // here.
            this.body = new String(postData);
        }

        @Override
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Recorded before delegating, so the parent shadow still keeps the script and callback
            // that answer() reads.
            evaluatedOn = Thread.currentThread();
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * Each callback call as one string in arrival order, so a test can compare the whole sequence
     * or prove that nothing was reported.
     */
    private final List<String> reports = new ArrayList<>();
    private final IMPCallback recorder = new IMPCallback() {
        @Override
        public void onError(int errorCode, String message) {
            reports.add("error " + errorCode + " " + message);
        }

        @Override
        public void onBack(int message) {
            reports.add("back " + message);
        }
    };

    private IMPMainActivity screen;

    @Before
    public void setUp() {
        // Set before every test so that a type changed by one test does not leak into the next.
        PayManager.getService().setType(2);
        // setup() runs create, start and resume, so the screen's views and click handlers are
        // live.
        screen = Robolectric.buildActivity(IMPMainActivity.class).setup().get();
    }

    /**
     * Clicking NB_bank_btn1 parses the EditText's text into the Hash, TxnId and PartnerId fields.
     */
    private void paste(String json) {
        ((EditText) screen.findViewById(R.id.mJson)).setText(json);
        screen.findViewById(R.id.NB_bank_btn1).performClick();
    }

    private String field(int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    private static PayEntity entity(String hash, String txnId, String partnerId) {
        PayEntity entity = new PayEntity();
        entity.setHash(hash);
        entity.setTxnId(txnId);
        entity.setPartnerId(partnerId);
        return entity;
    }

    private IMPX5Activity openPage(IMPCallback callback) {
        PayManager.startManager(screen, entity("h1", "t1", "p1"), callback);
        // Takes the queued Intent that startManager sent, or null if nothing was started, and
        // launches the page with it as the system would.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(IMPX5Activity.class, intent).setup().get();
    }

    private static PostRecordingWebView web(IMPX5Activity page) {
        return Shadow.extract(page.findViewById(R.id.WV_Id));
    }

    /**
     * First checks that the page asked javascript:callback(), then plays the page's reply. The
     * result is the JSON text a WebView would return, so null, "", "null" and "\"paid\"" are
     * separate cases below.
     */
    private static void answer(IMPX5Activity page, String result) {
        assertEquals("javascript:callback()", web(page).getLastEvaluatedJavascript());
        web(page).getLastEvaluatedJavascriptCallback().onReceiveValue(result);
    }

    @Test
    public void pastedJsonFillsTheFields() {
        paste("{\"hash\":\"h1\",\"txnId\":\"t1\",\"partnerId\":\"p1\"}");
        assertEquals("h1", field(R.id.Hash));
        assertEquals("t1", field(R.id.TxnId));
        assertEquals("p1", field(R.id.PartnerId));
    }

    /**
     * The second paste lacks txnId, so that field becomes empty instead of keeping t1; text that
     * fails to parse leaves h2 and p2 in place.
     */
    @Test
    public void missingKeyEmptiesItsFieldAndUnparsableTextChangesNothing() {
        paste("{\"hash\":\"h1\",\"txnId\":\"t1\",\"partnerId\":\"p1\"}");
        paste("{\"hash\":\"h2\",\"partnerId\":\"p2\"}");
        assertEquals("", field(R.id.TxnId));
        paste("not json");
        assertEquals("h2", field(R.id.Hash));
        assertEquals("p2", field(R.id.PartnerId));
    }

    @Test
    public void payButtonStartsThePaymentPage() {
        paste("{\"hash\":\"h1\",\"txnId\":\"t1\",\"partnerId\":\"p1\"}");
        // R.id.text is the pay button; it hands the three field values to startManager.
        screen.findViewById(R.id.text).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(IMPX5Activity.class.getName(), started.getComponent().getClassName());
        PayEntity entity = (PayEntity) started.getSerializableExtra("payEntity");
        assertEquals(Arrays.asList("h1", "t1", "p1"),
                Arrays.asList(entity.getHash(), entity.getTxnId(), entity.getPartnerId()));
    }

    /**
     * Fields are checked as Hash, then PartnerId, then TxnId, and each call reports only the first
     * empty one. All empty gives Hash; h with partnerId empty gives PartnerId, whatever txnId is;
     * h and p with txnId empty gives TxnId.
     */
    @Test
    public void emptyParameterIsReportedInCheckOrderAndStartsNothing() {
        PayManager.startManager(screen, entity("", "", ""), recorder);
        PayManager.startManager(screen, entity("h", null, ""), recorder);
        PayManager.startManager(screen, entity("h", "", "p"), recorder);
        String error = "error " + IMPErrorCode.ErrorCode + " ";
        assertEquals(Arrays.asList(error + "Hash cannot be empty", error + "PartnerId cannot be empty",
                error + "TxnId cannot be empty"), reports);
        // None of the three failed calls queued an activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void pagePostsTheFormToTheEndpointOfTheType() {
        PayManager.getService().setType(1);
        IMPX5Activity page = openPage(recorder);
        assertEquals("https://stg.payservice.example/api/easyPay/buildEasyPayHash", web(page).url);
        // The form has the three parameters plus appId, the package name. It is compared as a set
        // because pair order is not fixed, and the -1 limit keeps trailing empty pieces so that a
        // stray "&" would fail.
        assertEquals(new HashSet<>(Arrays.asList("hash=h1", "txnId=t1", "partnerId=p1", "appId=com.prirevia.mpx5pay")),
                new HashSet<>(Arrays.asList(web(page).body.split("&", -1))));
    }

    @Test
    public void typeTwoAndAnyOtherPostToTheLiveEndpoint() {
        for (int type : new int[] {2, 7}) {
            PayManager.getService().setType(type);
            assertEquals(LIVE, web(openPage(recorder)).url);
        }
    }

    @Test
    public void pageDoneClosesAndReportsBack() {
        // The object registered as "app" is the page itself; canllback finishes it and reports
        // back once.
        IMPX5Activity page = openPage(recorder);
        ((IMPX5Activity) web(page).getJavascriptInterface("app")).canllback();
        assertTrue(page.isFinishing());
        assertEquals(Arrays.asList(BACK), reports);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void closeWithoutAnAnswerAsksAndSureCloses() throws InterruptedException {
        IMPX5Activity page = openPage(recorder);
        // The page calls closeH5() on the JavaScript bridge thread; the WebView is used on the UI
        // thread only.
        Thread bridge = new Thread(((IMPX5Activity) web(page).getJavascriptInterface("app"))::closeH5);
        bridge.start();
        // join, then idle the main looper, so whatever closeH5 posted to the UI thread has run
        // before the checks.
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), web(page).evaluatedOn);
        // A null answer means the page gave no result, so the page asks before closing.
        answer(page, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Cancellation of payment",
                ((TextView) dialog.findViewById(R.id.tvDialogConfirmTitle)).getText().toString());
        // The dialog's window width is set in pixels from the density chosen above.
        assertEquals(640, dialog.getWindow().getAttributes().width);
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        assertFalse(page.isFinishing());

        // Confirm dismisses the dialog, finishes the page and reports back exactly once.
        dialog.findViewById(R.id.tvCommonDialogConfirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(page.isFinishing());
        assertEquals(Arrays.asList(BACK), reports);
    }

    @Test
    public void cancelKeepsThePageAndTheNextCloseAsksAgain() {
        IMPX5Activity page = openPage(recorder);
        // On SDK 35 the system answers the back key of a page that is not its task's root with
        // finishAfterTransition(); Robolectric does not model that service, so the test calls it.
        page.finishAfterTransition();
        // An empty answer also leads to the dialog.
        answer(page, "");
        Dialog first = ShadowDialog.getLatestDialog();
        // Cancel keeps the page open and reports nothing.
        first.findViewById(R.id.tvCommonDialogCancel).performClick();
        assertFalse(first.isShowing());
        assertFalse(page.isFinishing());

        // Each close attempt evaluates the script again with a new callback, so a fresh answer is
        // needed.
        ValueCallback<String> asked = web(page).getLastEvaluatedJavascriptCallback();
        page.finish();
        assertNotSame(asked, web(page).getLastEvaluatedJavascriptCallback());
        // The string "null" asks too, and a second dialog replaces the first.
        answer(page, "null");
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(reports.isEmpty());
    }

    @Test
    public void anyOtherAnswerClosesAtOnce() {
        IMPX5Activity page = openPage(recorder);
        page.finish();
        // Any answer other than null, "", or "null" closes the page without a dialog.
        answer(page, "\"paid\"");
        assertTrue(page.isFinishing());
        assertEquals(Arrays.asList(BACK), reports);
    }

    @Test
    public void pageOpenedDirectlyReportsToTheVirtualCallback() {
        // Stores no callback; the empty hash is reported to the virtual callback.
        PayManager.startManager(screen, entity("", "", ""), null);
        // Launched without the payEntity extra, so the page has no parameters and posts an empty
        // body.
        IMPX5Activity page = Robolectric.buildActivity(IMPX5Activity.class).setup().get();
        assertEquals("", web(page).body);
        page.finish();
        answer(page, "1");
        assertTrue(page.isFinishing());
        List<String> logged = new ArrayList<>();
        // SaveReferences logs under tag IMPPay, so only the virtual callback's lines are read.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IMPPay")) {
            logged.add(item.msg);
        }
        assertEquals(Arrays.asList("onError " + IMPErrorCode.ErrorCode + ": Hash cannot be empty",
                "onBack " + IMPErrorCode.BackCode), logged);
    }
}
