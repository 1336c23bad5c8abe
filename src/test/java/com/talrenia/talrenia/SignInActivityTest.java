/*
 * Drives SignInActivity end to end under Robolectric. Each test launches it from the manifest's
 * launcher intent and answers the account chooser through signIn. The team-record lookup then
 * reaches the loopback server in AwsStandIn through the AWS SDK, while await pumps the main
 * looper. startedMain checks the intent for MainActivity. AwsStandIn starts once for the class and
 * keeps its items in static maps across tests, so each test here uses its own email address.
 */
package com.talrenia.talrenia;

import static com.google.android.gms.auth.api.Auth.SignInApi.EXTRA_DISPLAY_NAME;
import static com.google.android.gms.auth.api.Auth.SignInApi.EXTRA_EMAIL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.talrenia.standin.AwsStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Starts the app as the launcher does, with the AWS stand-in on loopback, and signs in. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    @BeforeClass
    public static void startAwsStandIn() throws Exception {
        AwsStandIn.start();
    }

    /**
     * Builds a DynamoDB client whose Cognito credentials come from AwsStandIn's GetId and
     * GetCredentialsForIdentity answers; its https requests go to loopback whatever the region.
     */
    static AmazonDynamoDBClient dynamoDB() {
        return new AmazonDynamoDBClient(new CognitoCachingCredentialsProvider(RuntimeEnvironment.getApplication(),
                "us-east-1:00000000-0000-0000-0000-000000000000", Regions.US_EAST_1));
    }

    /** The launcher's intent, with the extras of an intent that another screen started. */
    private static SignInActivity launch(Intent startedBy) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent names the manifest's launcher activity, so the cast at the end fails
        // unless that activity is SignInActivity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (startedBy != null) {
            assertEquals(SignInActivity.class.getName(), startedBy.getComponent().getClassName());
            // Copies extras such as forceLogout and gEmailName from the intent that MainActivity
            // started, as they would arrive with it.
            intent.putExtras(startedBy);
        }
        Class<? extends Activity> start = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (SignInActivity) Robolectric.buildActivity(start, intent).setup().get();
    }

    /** Taps sign in and answers as the account chooser would; no email: cancelled. */
    private static void signIn(SignInActivity activity, String email, String displayName) {
        activity.findViewById(R.id.sign_in_button).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        Intent account = email == null ? null : new Intent().putExtra(EXTRA_EMAIL, email).putExtra(EXTRA_DISPLAY_NAME, displayName);
        // With no email, the result is RESULT_CANCELED with null data. With an email, the Google
        // sign-in class keeps the account in preferences, where a later launch finds it.
        shadowOf(activity).receiveResult(request, email == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, account);
    }

    /** Runs the main looper until done holds, while the team record task works in the background. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 20 ms and idles the main looper, so about 4500 rounds fit in the 90 s
        // limit. On timeout it just returns, and the caller's assertions then fail.
        for (long end = System.currentTimeMillis() + 90_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Intent startedMain(SignInActivity activity, String email, String teamName, String acceptNotification) throws Exception {
        // Waits until the activity finishes, which these tests take as the end of the background
        // lookup.
        await(activity::isFinishing);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(email, main.getStringExtra("gEmailName"));
        assertEquals(teamName, main.getStringExtra("mTeamName"));
        assertEquals(acceptNotification, main.getStringExtra("mAcceptNotification"));
        // The default of true makes this pass only when forceLogout is present and false.
        assertFalse(main.getBooleanExtra("forceLogout", true));
        assertTrue(activity.isFinishing());
        return main;
    }

    private static String toastText() {
        // The sign-in toast has its own layout, so its text is read from the toast_login_text
        // view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_login_text)).getText().toString();
    }

    private static void assertSignedOut(SignInActivity activity) {
        assertEquals(activity.getString(R.string.signed_out), ((TextView) activity.findViewById(R.id.status)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.sign_out_button).getVisibility());
        // Null means nothing was started, so the screen went on neither to MainActivity nor to the
        // account chooser.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void launchWithNoCachedAccountShowsSignedOutScreen() throws Exception {
        assertSignedOut(launch(null));
    }

    @Test
    public void firstSignInCreatesTeamRecordAndStartsMain() throws Exception {
        SignInActivity activity = launch(null);
        signIn(activity, "ann@talrenia.test", "Ann Lee");

        startedMain(activity, "ann@talrenia.test", "", "no");
        assertEquals("Signed in Ann Lee\r\nann@talrenia.test\r\nfor team ", toastText());
        // Reading straight from AwsStandIn's table shows that the first sign-in saved a record
        // with notification off.
        TeamNameClass record = new DynamoDBMapper(dynamoDB()).load(TeamNameClass.class, "ann@talrenia.test");
        assertEquals("no", record.getAcceptNotification());
    }

    private static void storeTeam(String email, String teamName, String acceptNotification) {
        TeamNameClass record = new TeamNameClass();
        record.setGmailAddress(email);
        record.setTeamName(teamName);
        record.setAcceptNotification(acceptNotification);
        new DynamoDBMapper(dynamoDB()).save(record);
    }

    @Test
    public void returningAccountGetsItsStoredTeam() throws Exception {
        // Saved before launch, so the sign-in finds an existing record instead of creating one.
        storeTeam("bob@talrenia.test", "Eagles", "yes");
        SignInActivity activity = launch(null);
        signIn(activity, "bob@talrenia.test", "Bob");

        startedMain(activity, "bob@talrenia.test", "Eagles", "yes");
        assertEquals("Signed in Bob\r\nbob@talrenia.test\r\nfor team Eagles", toastText());
    }

    @Test
    public void cachedSignInGoesOnToMainWithNoTap() throws Exception {
        // This sign-in stores the account in preferences, so the second launch below signs in
        // silently with no tap.
        signIn(launch(null), "cy@talrenia.test", "Cy");

        // The mapper stores the new record's TeamName "" as absent, so it loads as null.
        startedMain(launch(null), "cy@talrenia.test", null, "no");
    }

    @Test
    public void cancelledSignInShowsSignedOutScreen() throws Exception {
        SignInActivity activity = launch(null);
        signIn(activity, null, null);

        assertSignedOut(activity);
    }

    @Test
    public void unreachableDynamoDBLeavesTheScreenFreeAndShowsTheFailure() throws Exception {
        SignInActivity activity = launch(null);
        // Stopped after launch, so the lookup that follows the sign-in meets a refused connection.
        AwsStandIn.stop();
        try {
            signIn(activity, "dee@talrenia.test", "Dee");
            // The SDK is still retrying in the background, and the screen is not held meanwhile.
            assertFalse(activity.isFinishing());
            assertEquals(0, ShadowToast.shownToastCount());
            await(() -> ShadowToast.shownToastCount() > 0);
        } finally {
            // Restarted even on failure so that later tests have the server. The new port is used
            // because the https handler reads the port field on each connection.
            AwsStandIn.start();
        }

        String failure = ShadowToast.getTextOfLatestToast();
        // The toast carries the AWS SDK's client error for the failed connection.
        assertTrue(failure, failure.contains("Unable to execute HTTP request"));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Signs in, then taps MainActivity's Logout: SignInActivity asks to confirm the logout. */
    private static SignInActivity logoutConfirmation(String email) throws Exception {
        SignInActivity activity = launch(null);
        signIn(activity, email, "Eve");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, startedMain(activity, email, "", "no")).setup().get();
        main.findViewById(R.id.main_logout).performClick();
        // Counted before the confirmation launch, so the check below proves that screen shows no
        // toast.
        int toasts = ShadowToast.shownToastCount();

        // The Logout intent passes through launch, which checks that it targets SignInActivity and
        // merges in its forceLogout and email extras.
        SignInActivity confirmation = launch(shadowOf(main).getNextStartedActivity());
        String status = ((TextView) confirmation.findViewById(R.id.status)).getText().toString();
        assertTrue(status, status.startsWith("Currently logged in by\n" + email + "\n"));
        assertTrue(status, status.contains("Click LOGOUT below to confirm log out"));
        assertEquals(View.VISIBLE, confirmation.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.VISIBLE, confirmation.findViewById(R.id.sign_out_button).getVisibility());
        assertEquals(toasts, ShadowToast.shownToastCount());
        // The account is still cached, yet the confirmation screen must not go on to MainActivity
        // by itself.
        assertNull(shadowOf(confirmation).getNextStartedActivity());
        return confirmation;
    }

    @Test
    public void confirmedLogoutSignsOutAndForgetsTheAccount() throws Exception {
        SignInActivity confirmation = logoutConfirmation("eve@talrenia.test");
        confirmation.findViewById(R.id.sign_out_button).performClick();

        assertSignedOut(confirmation);
        // A fresh launch also shows signed out, so the sign-out cleared the cached account.
        assertSignedOut(launch(null));
    }

    @Test
    public void signingInAgainFromLogoutConfirmationGoesOnToMain() throws Exception {
        // Stored with no AcceptNotification; the test expects it to reach MainActivity as "no".
        storeTeam("fay@talrenia.test", "Hawks", null);
        SignInActivity confirmation = logoutConfirmation("gil@talrenia.test");
        // Signs in from the confirmation screen itself, as a different account from the one being
        // logged out.
        signIn(confirmation, "fay@talrenia.test", "Fay");

        startedMain(confirmation, "fay@talrenia.test", "Hawks", "no");
    }
}
