/*
 * Tests FeedbackActivity and the about screens. FeedbackActivity's pager has three feedback kinds,
 * each page with its own EditText and a counter of the characters left. The submit button follows
 * the current page's text, and a submission reaches the test backend, which records it among its
 * suggestions. The second test follows AboutUsActivity's started intent into ProtocolActivity and
 * closes it again.
 */
package com.dg11185.mypost.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import backend.BackendServer;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.TestBackend;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Feedback (three kinds, a 50-character counter, submit) and about us with the user agreement. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackOfTheChosenKindIsSubmittedWithTheUser() {
        BackendServer server = TestBackend.start();
        UserInfo user = AccountTest.signIn(server);
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertFalse(a.submitButton.isEnabled()); // nothing typed yet: nothing to send
        // The second page is empty, so submit stays off after the switch: its state follows the
        // current page's field.
        a.pager.setCurrentItem(1);
        EditText second = a.editTexts.get(1);
        assertFalse(a.submitButton.isEnabled());
        second.setText("纸张太薄");
        // The counter shows what is left of 50: four characters leave 46. The first page's counter
        // is untouched.
        assertEquals("46", a.countTexts.get(1).getText().toString());
        assertEquals("50", a.countTexts.get(0).getText().toString());
        // Sixty copies of one character go in, and the field keeps 50, leaving 0.
        second.setText(new String(new char[60]).replace('\0', '字'));
        assertEquals("0", a.countTexts.get(1).getText().toString()); // the field takes 50 at most
        second.setText("");
        assertFalse(a.submitButton.isEnabled());
        second.setText("纸张太薄");
        assertTrue(a.submitButton.isEnabled());
        a.submitButton.performClick();
        // The backend keeps every suggestion, so the wait looks for this text in the newest entry,
        // not just for any entry.
        TestBackend.waitFor(() -> server.suggestions().size() > 0
                && "纸张太薄".equals(last(server.suggestions()).getString("suggest")));
        JSONObject s = last(server.suggestions());
        // suggestType is the page index plus one: page 1 sends "2" and page 0 sends "1". platform
        // is always "Android".
        assertEquals("2", s.getString("suggestType"));
        assertEquals("Android", s.getString("platform"));
        assertEquals(user.getUserId(), s.getString("userId"));

        // Only the session flag changes while the activity stays open, yet the next submission
        // sends an empty userId.
        AppSession.getInstance().setLoggedIn(false); // without a login the feedback goes without a user
        a.pager.setCurrentItem(0);
        a.editTexts.get(0).setText("希望支持更多尺寸");
        a.submitButton.performClick();
        TestBackend.waitFor(() -> "希望支持更多尺寸".equals(last(server.suggestions()).getString("suggest")));
        assertEquals("1", last(server.suggestions()).getString("suggestType"));
        assertEquals("", last(server.suggestions()).getString("userId"));
    }

    /**
     * Throws on an empty list. The first wait checks the size before calling it, and later calls
     * come after at least one suggestion is recorded.
     */
    private static JSONObject last(List<JSONObject> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void aboutUsOpensTheUserAgreement() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(about.getString(R.string.about_my_post),
                ((TextView) about.findViewById(R.id.title_text)).getText().toString());
        about.findViewById(R.id.protocol_button).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        // The protocol screen is built from the intent that about us started, so any extras it was
        // given reach it.
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class, next).setup().get();
        assertEquals(protocol.getString(R.string.about_protocol),
                ((TextView) protocol.findViewById(R.id.title_text)).getText().toString());
        protocol.findViewById(R.id.back_button).performClick();
        assertTrue(protocol.isFinishing());
    }
}
