package com.brivarel.account;

import static com.brivarel.account.LoginTest.freshUser;
import static com.brivarel.account.LoginTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brivarel.Host;
import com.brivarel.application.page.ChangePwdPage;
import com.brivarel.application.page.IndexPage;
import com.brivarel.application.page.LoginPage;
import com.brivarel.application.page.ModifyUserInfoPage;
import com.brivarel.application.page.PageManager;
import com.brivarel.application.page.UserCenterPage;
import com.brivarel.data.user.UserInfo;
import com.brivarel.engine.io.HttpProtocol;
import com.brivarel.entry.BrivarelApplication;
import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.stubs.ShopData;
import com.brivarel.stubs.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Own user centre, edit profile, change password, logout. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    static UserCenterPage ownCentre() {
        Host.drain();
        PageManager.getInstance().showUserCenter(UserInfo.getInstance().getUser());
        return Host.follow();
    }

    @Test
    public void ownUserCentreShowsTheServersUserAndPopsUpTheNotices() throws Exception {
        ShopServer s = Host.server();
        String nick = "own" + Long.toString(System.nanoTime() % 1000000000L, 36), fan = nick.replace("own", "fan");
        register(nick, "own12345");
        ShopData.User me = s.data.userByNickname(nick);
        me.level = "LV4";
        me.signature = "Silk only";
        me.greenbean = 12;
        me.goldbean = 3;
        me.postscount = 7;
        me.postreplayscount = 2;
        me.newmessagecount = 12;
        me.iscertificate = "1";
        me.avatar = s.data.userById("1001").avatar;
        String fanToken = register(fan, "fan12345");
        HttpURLConnection follow = (HttpURLConnection) new URL("http://www.shop.example/Client/client_weibo/add_follow?userid="
                + s.data.userByNickname(fan).uid + "&target=" + me.uid).openConnection();
        follow.setRequestProperty("auto_login", fanToken);
        assertEquals(200, follow.getResponseCode());
        Host.login(nick, "own12345");
        Settings.getInstance().setUpdatePassword(false);
        UserCenterPage centre = ownCentre();
        Host.await("the notices", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        String shown = Host.texts(centre);
        for (String t : new String[] { nick, "LV4", "Silk only", "金豆：3粒", "乐豆：12粒", "已发表7篇帖子", "我的财富：" })
            assertTrue(t + " in " + shown, shown.contains(t));
        assertEquals("1", Host.texts(centre.findViewById(R.id.my_fans)).trim());
        assertEquals("0", Host.texts(centre.findViewById(R.id.my_attention)).trim());
        assertEquals("1", Host.texts(centre.findViewById(R.id.my_fans_count_msg)).trim());
        assertEquals("N", Host.texts(centre.findViewById(R.id.private_letter_msg)).trim());
        assertEquals("2", Host.texts(centre.findViewById(R.id.new_topic_msg)).trim());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.vip).getVisibility());
        Host.await("the avatar", () -> ((ImageView) centre.findViewById(R.id.head_img)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) centre.findViewById(R.id.head_img)).getDrawable()).getBitmap()
                        != BrivarelApplication.getDefaultPersonBitmap());

        PopupWindow notices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) notices.getContentView().findViewById(R.id.message_list);
        assertEquals(1, list.getAdapter().getCount());
        String item = Host.texts(list.getAdapter().getView(0, null, list));
        assertTrue(item, item.contains(fan));
    }

    @Test
    public void editProfileChecksTheFormAndSendsNameDescriptionAndAvatar() throws Exception {
        ShopServer s = Host.server();
        String nick = freshUser("pro", "profile1");
        String uid = UserInfo.getInstance().getUser().getUserId();
        UserCenterPage centre = ownCentre();
        Host.click(centre, R.id.modify_btn);
        ModifyUserInfoPage edit = Host.follow();
        assertEquals(nick, Host.texts(edit.findViewById(R.id.user_name)).trim());

        int sent = Host.count("/client_user/update");
        String[][] cases = { { "", "", "用户昵称不能为空！" }, { "abc", "", "用户昵称要4~20位" },
            { "abcdefghijklmnopqrstu", "", "用户昵称要4~20位" },
            { "abcd", "012345678901234567890123456789012345678901234567890", "描述不要超过50个字哦" } };
        for (String[] c : cases) {
            Host.type(edit, R.id.user_name, c[0]);
            Host.type(edit, R.id.user_desc, c[1]);
            Host.click(edit, R.id.save_btn);
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(sent, Host.count("/client_user/update"));

        // The camera (the phone has an SD card): the picture goes to the file the page names.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Host.drain();
        Host.click(edit, R.id.modify_img_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.image_source_selector_camera).performClick();
        Host.await("the camera", () -> shadowOf(edit).peekNextStartedActivityForResult() != null);
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "brivarel.jpg")), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // The gallery: the picker answers with a picture.
        Host.click(edit, R.id.modify_img_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.image_source_selector_local).performClick();
        Host.await("the picker", () -> shadowOf(edit).peekNextStartedActivityForResult() != null);
        Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        String renamed = nick.replace("pro", "edt");
        Host.type(edit, R.id.user_name, renamed);
        Host.type(edit, R.id.user_desc, "Linen and silk");
        Host.click(edit, R.id.save_btn);
        Host.await("the save", () -> edit.isFinishing());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        ShopData.User me = s.data.userById(uid);
        assertEquals(renamed, me.nickname);
        assertEquals("Linen and silk", me.signature);
        assertTrue(me.avatar, me.avatar.contains("/img/avatar/up/" + uid + "_"));

        UserCenterPage again = ownCentre();
        Host.await("the new name", () -> Host.texts(again).contains(renamed) && Host.texts(again).contains("Linen and silk"));
    }

    @Test
    public void changePasswordChecksTheFormAndTheNewPasswordLogsIn() throws Exception {
        ShopServer s = Host.server();
        String nick = freshUser("pwd", "oldpass1");
        UserCenterPage centre = ownCentre();
        Host.click(centre, R.id.modify_btn);
        ModifyUserInfoPage edit = Host.follow();
        Host.click(edit, R.id.change_pwd_btn);
        assertTrue(edit.isFinishing());
        ChangePwdPage page = Host.follow();

        int tokens = Host.count("/get_token");
        String old = s.data.userByNickname(nick).passwordMd5;
        String[][] cases = { { "12345", "12345", "密码要在6~32位之间" },
            { "123456789012345678901234567890123", "123456789012345678901234567890123", "密码要在6~32位之间" },
            { "newpass1", "newpass2", "两次密码输入不一致！" } };
        for (String[] c : cases) {
            Host.type(page, R.id.change_pwd, c[0]);
            Host.type(page, R.id.rechange_pwd, c[1]);
            Host.click(page, R.id.save_btn);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(c[0], c[2], shadowOf(d).getMessage().toString());
            d.dismiss();
        }
        assertEquals(tokens, Host.count("/get_token"));

        Host.type(page, R.id.change_pwd, "newpass1");
        Host.type(page, R.id.rechange_pwd, "newpass1");
        Host.click(page, R.id.save_btn);
        Host.await("the change", () -> page.isFinishing());
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertNotEquals(old, s.data.userByNickname(nick).passwordMd5);
        assertEquals(UserCenterPage.class.getName(), Host.nextStarted().getComponent().getClassName());

        Host.init();
        UserInfo.exit();
        PageManager.getInstance().showLoginPage();
        LoginPage login = Host.follow();
        Host.signIn(login, nick, "oldpass1");
        Host.await("the refusal", () -> "Wrong nickname or password".equals(ShadowToast.getTextOfLatestToast()));
        Host.login(nick, "newpass1");
        assertEquals(nick, UserInfo.getInstance().getUser().getNickName());
    }

    @Test
    public void logoutAsksThenClearsTheUserAndGoesHome() throws Exception {
        ShopServer s = Host.server();
        Host.login("zoe_zhang", "zoe123");
        String token = HttpProtocol.AutoLoginCookie;
        UserCenterPage centre = ownCentre();
        Host.click(centre, R.id.logout_btn);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出登录", shadowOf(ask).getTitle().toString());
        assertEquals("您确定要退出账号么？", shadowOf(ask).getMessage().toString());
        Host.drain();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent home = Host.nextStarted();

        assertEquals(IndexPage.class.getName(), home.getComponent().getClassName());
        assertNull(UserInfo.getInstance().getUser());
        assertEquals("", UserInfo.getInstance().getUserId(centre));
        assertFalse(UserInfo.getInstance().bindSuccess());
        assertNull(HttpProtocol.AutoLoginCookie);
        assertFalse(new File(Settings.getProgramRootDir() + "autologin.txt").exists());
        assertNull(s.data.sessionUser(token));
    }
}
