/*
 * Starts MainActivity under Robolectric with the three extras and checks the joined account text.
 * It then taps Logout and checks the intent that starts, and that the activity finishes.
 */
package com.talrenia.talrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsHandedValuesAndLogoutReturnsToSignIn() {
        Intent handed = new Intent().putExtra("gEmailName", "ann@talrenia.test")
                .putExtra("mTeamName", "Eagles").putExtra("mAcceptNotification", "yes");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, handed).setup().get();
        // The three values are joined with \r\n, so the expected text must use exactly those
        // separators.
        assertEquals("ann@talrenia.test\r\nTeam: Eagles\r\nAccept notification: yes",
                ((TextView) main.findViewById(R.id.main_account)).getText().toString());

        main.findViewById(R.id.main_logout).performClick();
        Intent logout = shadowOf(main).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), logout.getComponent().getClassName());
        assertTrue(logout.getBooleanExtra("forceLogout", false));
        assertEquals("ann@talrenia.test", logout.getStringExtra("gEmailName"));
        // finish() marks the activity as finishing, which is how the test sees that MainActivity
        // closed itself.
        assertTrue(main.isFinishing());
    }
}
