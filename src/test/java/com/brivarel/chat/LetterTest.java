package com.brivarel.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivarel.Host;
import com.brivarel.application.page.LoginPage;
import com.brivarel.application.page.PageManager;
import com.brivarel.application.page.PrivateLetterPage;
import com.brivarel.application.page.TalkPage;
import com.brivarel.application.page.UserCenterPage;
import com.brivarel.chat.ChatTest.Account;
import com.brivarel.data.user.UserInfo;
import com.brivarel.shopytj2.entry.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The letter list, from the user centre and from client://messagelist. */
@RunWith(RobolectricTestRunner.class)
public class LetterTest {

    @Before
    public void setUp() {
        Host.server();
        Host.drain();
    }

    @Test
    public void lettersButtonListsConversationsAndOpensTheChat() throws Exception {
        Account me = ChatTest.register("la"), friend = ChatTest.register("lb");
        ChatTest.send(friend, me, "first letter");
        ChatTest.send(friend, me, "second letter");
        Host.login(me.nick, "pass123");

        PageManager.getInstance().showPage("client://myusercenter");
        UserCenterPage center = Host.follow();
        Host.click(center, R.id.private_letter);
        PrivateLetterPage letters = Host.follow();
        ListView list = letters.findViewById(R.id.letter_list);
        Host.await("the conversation", () -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals(friend.nick, ((TextView) row.findViewById(R.id.letter_nickname)).getText().toString());
        assertEquals("second letter", ((TextView) row.findViewById(R.id.letter_content)).getText().toString());
        assertEquals("[2]", ((TextView) row.findViewById(R.id.letter_count)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.letter_time)).getText().length() > 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.new_letter_img).getVisibility());

        list.performItemClick(row, 0, 0);
        TalkPage talk = Host.follow();
        Host.await("the letters in the chat", () -> Host.texts(talk).contains("second letter"));
        assertTrue(Host.texts(talk.findViewById(R.id.top_title_text)).contains(friend.nick));
    }

    @Test
    public void messageListAsksForLoginFirst() throws Exception {
        Account me = ChatTest.register("lm"), friend = ChatTest.register("ln");
        ChatTest.send(friend, me, "after login");
        Host.init();
        UserInfo.exit();

        PageManager.getInstance().showPage("client://messagelist");
        Intent login = Host.nextStarted();
        assertEquals(LoginPage.class.getName(), login.getComponent().getClassName());
        assertEquals("gomessagelist", login.getStringExtra("loginaction"));
        LoginPage page = Host.open(login);
        // the app takes a second login within 2 s for a double tap
        Host.resetLoginClock();
        Host.signIn(page, me.nick, "pass123");

        PrivateLetterPage letters = Host.follow();
        ListView list = letters.findViewById(R.id.letter_list);
        Host.await("the conversation", () -> list.getChildCount() > 0);
        assertEquals("after login", ((TextView) list.getChildAt(0).findViewById(R.id.letter_content)).getText().toString());
    }
}
