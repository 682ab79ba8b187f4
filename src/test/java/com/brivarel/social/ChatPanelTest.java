package com.brivarel.social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivarel.Host;
import com.brivarel.PhoneProvider;
import com.brivarel.application.page.ProductPage;
import com.brivarel.application.page.TalkPage;
import com.brivarel.data.DataManager;
import com.brivarel.data.user.User;
import com.brivarel.engine.render.panel.FriendTopicPanel;
import com.brivarel.shopytj2.entry.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

/** The chat-about-a-product panel with followed friends and the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public class ChatPanelTest {

    /** The phone's contacts: a mobile with a country code, a second mobile and a landline. */
    public static class Contacts extends PhoneProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] { "Auntie", "+86 139-0000-0007", 0, 1 });
            c.addRow(new Object[] { "Office", "010-8888 6666", 0, 2 });
            c.addRow(new Object[] { "Uncle", "13900000008", 0, 3 });
            return c;
        }
    }

    @Test
    public void theChatButtonOpensFriendsAndContactsAndEachOpensTheChat() throws Exception {
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        Host.login("lily", "lily123");
        DataManager.getInstance().setFriendUsers(null);
        ProductPage page = Host.openProduct("9036");

        Host.click(page, R.id.product_chat_btn);
        ViewGroup holder = (ViewGroup) page.findViewById(R.id.product_contact_layout);
        Host.await("the panel", () -> holder.getChildCount() == 1);
        FriendTopicPanel panel = (FriendTopicPanel) holder.getChildAt(0);
        ListView friends = (ListView) panel.findViewById(R.id.friend_list);
        ListView contacts = (ListView) panel.findViewById(R.id.contact_list);
        // lily follows miaomiao and bobby (seed)
        Host.await("the friends", () -> {
            Host.layout(page);
            return Host.texts(friends).contains("miaomiao") && Host.texts(friends).contains("bobby");
        });

        panel.findViewById(R.id.contact_panel).performClick();
        Host.layout(page);
        assertEquals(View.VISIBLE, contacts.getVisibility());
        String numbers = Host.texts(contacts);
        assertEquals("Auntie\n13900000007\nUncle\n13900000008\n", numbers);

        int at = position(friends, "miaomiao");
        friends.performItemClick(friends.getChildAt(at), at, 0);
        Intent chat = Host.nextStarted();
        assertEquals(TalkPage.class.getName(), chat.getComponent().getClassName());
        assertEquals("1002", ((User) chat.getParcelableExtra("user_key")).getUserId());
        assertEquals("9036", chat.getStringExtra("productid"));

        contacts.getChildAt(1).performClick();
        Intent byPhone = Host.nextStarted();
        assertEquals(TalkPage.class.getName(), byPhone.getComponent().getClassName());
        assertEquals("13900000008", byPhone.getStringExtra("friendtelephone"));
    }

    private static int position(ListView list, String nickname) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(nickname)) {
                return i;
            }
        }
        throw new AssertionError("no row for " + nickname + " in\n" + Host.texts(list));
    }
}
