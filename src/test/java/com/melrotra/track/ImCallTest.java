/*
 * Calls ImCall methods directly against the TrackServer from StandIn.fresh() and checks the
 * notifications ImCallback passes to a listener, along with the server's maps. setUp starts the
 * application with doOnCreate and registers a listener that appends each notification to a list as
 * name, status and JSON. heard() waits for one notification with a given name and code and
 * consumes it, so asking again for the same pair waits for a fresh one. Most tests first sign the
 * phone in as GC1001 with signIn, and as() plays other accounts by switching the server's current
 * user.
 */
package com.melrotra.track;

import static com.melrotra.track.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.melrotra.track.data.PostBody;
import com.melrotra.track.data.PostCmd;
import com.melrotra.track.utils.CommonUtil;
import com.taltabex.ImCall;
import com.taltabex.ImCallback;
import com.taltabex.ImCore.ImConfigure;
import com.taltabex.impl.ContactInfo;
import com.taltabex.impl.GroupMsg;
import com.taltabex.impl.UserMsg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.TrackServer;

/**
 * The IM library's calls that no screen uses, each against the server stand-in, with a listener
 * that records what ImCallback hands on.
 */
@RunWith(RobolectricTestRunner.class)
public class ImCallTest {

    private TrackServer server;
    /**
     * CopyOnWriteArrayList lets the listener add entries from other threads while heard iterates,
     * without a ConcurrentModificationException.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final ImCall im = ImCall.getInstance();

    @Before
    public void setUp() throws Exception {
        server = StandIn.fresh();
        TrackApplication.getInstance().doOnCreate();
        ImCallback.getInstance().registerListener((name, status, json) -> heard.add(name + " " + status + " " + json));
    }

    /** Waits for the listener to hear this notification and code; returns its data. */
    private String heard(String name, int status) throws InterruptedException {
        String prefix = name + " " + status + " ";
        String[] found = new String[1];
        // Every pass scans the whole list and keeps the last match, so when two lines match, the
        // later one is returned.
        until(() -> {
            for (String line : heard)
                if (line.startsWith(prefix))
                    found[0] = line.substring(prefix.length());
            return found[0] != null;
        }, 5000);
        assertTrue("no " + prefix + "in " + heard, found[0] != null);
        // Removing the exact line consumes that notification, so the next wait for the same name
        // and code will not see it again.
        heard.remove(prefix + found[0]);
        return found[0];
    }

    /** This phone signs in as the employee it is bound to. */
    private void signIn(String account) throws InterruptedException {
        String imei = CommonUtil.getImei(RuntimeEnvironment.getApplication());
        // The employee's stored password is set to this device's IMEI, so loginHard with that IMEI
        // as credential matches the bound account.
        server.employees.get(account).addProperty("password", imei);
        im.loginHard(imei, "");
        heard("SysMsg", 39);
    }

    /** Another user's command, as that user's phone would send it. */
    private void as(String account, com.taltabex.impl.ImplBase body, String cmd) {
        // server.current decides which account a sent command counts as. It is swapped for the
        // send and put back, so later calls from this phone stay GC1001's.
        String me = server.current;
        server.current = account;
        Screens.send(server, body, cmd);
        server.current = me;
    }

    private static String file(File dir, String name) throws Exception {
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        File file = new File(dir, name);
        // The directory is created before the stream opens, since FileOutputStream does not create
        // missing parent directories.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void account() throws Exception {
        // Each step checks the code the library reports. Registering the same account again, a
        // wrong then a right password, and a second logout each give a different code from the
        // first attempt.
        im.register("U100001", "王五", "secret");
        assertTrue(heard("SysMsg", 4).contains("\"account\":\"U100001\""));
        im.register("U100001", "王五", "other");
        heard("SysMsg", 5);
        im.login("U100001", "wrong");
        heard("SysMsg", 7);
        im.login("U100001", "secret");
        heard("SysMsg", 6);
        im.update("U100001", "secret", "王小五", "天津", "13911112222");
        heard("SysMsg", 8);
        assertEquals("王小五", server.employees.get("U100001").get("name").getAsString());
        im.updateLocation("U100001", "secret", "王小五", "2026-12-16 10:00:00", "39.904211", "116.407395");
        assertTrue(until(() -> server.employees.get("U100001").has("lat"), 5000));
        // The avatar is written under the avatar root and uploaded as avatars/secret.png. Copying
        // that entry to U100001.png on the server gives getAvatar something to download; NOBODY
        // has no entry and reports a different code.
        String avatar = file(new File(ImConfigure.getInstance().getAvatarRootPath()), "secret.png");
        im.setAvatar(RuntimeEnvironment.getApplication(), "secret", avatar);
        heard("SysMsg", 10);
        assertTrue(server.files.containsKey("avatars/secret.png"));
        server.files.put("avatars/U100001.png", server.files.get("avatars/secret.png"));
        im.getAvatar(RuntimeEnvironment.getApplication(), "U100001");
        heard("SysMsg", 28);
        assertTrue(new File(ImConfigure.getInstance().getAvatarRootPath(), "U100001.png").exists());
        im.getAvatar(RuntimeEnvironment.getApplication(), "NOBODY");
        heard("SysMsg", 29);
        im.hardConnect("UNBOUND-DEVICE");
        heard("SysMsg", 20);
        im.logout("U100001");
        heard("SysMsg", 21);
        im.logout("U100001");
        heard("SysMsg", 22);
    }

    @Test
    public void contacts() throws Exception {
        signIn("GC1001");
        im.searchContact("李");
        assertTrue(heard("SysMsg", 12).contains("GC1002"));
        // A request or pass that matches no pending user comes back as an empty JSON list: a
        // request to NOBODY, or passing GC1003 before GC1003 has asked.
        im.sendRequest("NOBODY");
        assertEquals("[]", heard("SysMsg", 14));
        im.sendRequest("GC1002");
        assertTrue(heard("SysMsg", 14).contains("GC1002"));
        im.sendPass("GC1003");
        assertEquals("[]", heard("SysMsg", 15));
        // GC1002 accepting GC1001's earlier request reaches this phone as its own notification,
        // and afterwards each side lists the other.
        as("GC1002", new ContactInfo("GC1001"), "contact/pass");
        assertTrue(heard("SysMsg", 23).contains("GC1002"));
        im.getContacts("GC1001");
        assertTrue(heard("SysMsg", 17).contains("GC1002"));
        assertTrue(server.contacts.get("GC1002").containsKey("GC1001"));
        as("GC1003", new ContactInfo("GC1001"), "contact/request");
        assertTrue(heard("SysMsg", 24).contains("GC1003"));
        im.remarkContact("GC1002", "李工长");
        assertTrue(heard("SysMsg", 26).contains("李工长"));
        im.removeContact("GC1002");
        assertTrue(heard("SysMsg", 25).contains("GC1002"));
        // Removing a contact twice returns the contact the first time and an empty list the
        // second, after which GC1002's contact map is empty.
        im.removeContact("GC1002");
        assertEquals("[]", heard("SysMsg", 25));
        assertTrue(server.contacts.get("GC1002").isEmpty());
    }

    @Test
    public void groupsAndMembers() throws Exception {
        signIn("GC1001");
        // A fresh server names the first group G1, which the later calls use.
        im.lauchGroup("巡检组", "2026-12-16", "");
        assertTrue(heard("SysMsg", 30).contains("\"id\":\"G1\""));
        im.getGroups("GC1001");
        assertTrue(heard("SysMsg", 18).contains("巡检组"));
        im.remarkGroup("G1", "一班");
        assertTrue(heard("SysMsg", 32).contains("一班"));
        im.addMember("G1", "GC1002");
        assertTrue(heard("SysMsg", 36).contains("GC1002"));
        im.addMember("G1", "NOBODY");
        assertEquals("[]", heard("SysMsg", 36));
        im.nickGroup("G1", "GC1001", "张组长");
        assertTrue(heard("SysMsg", 33).contains("张组长"));
        im.getMemberAvatar("G1", "GC1002");
        assertTrue(heard("SysMsg", 34).contains("GC1002"));
        im.getMembers("G1");
        String members = heard("SysMsg", 38);
        assertTrue(members.contains("GC1001") && members.contains("GC1002"));
        im.removeMember("G1", "GC1002");
        assertTrue(heard("SysMsg", 37).contains("\"memberID\":\"GC1002\""));
        im.addMember("G1", "GC1002");
        heard("SysMsg", 36);
        // Once GC1002 is made group owner, removing it returns an empty list. Dismissing the group
        // also returns an empty list, while the server still holds G1.
        im.setGroupOwner("G1", "GC1002", true);
        heard("SysMsg", 35);
        im.removeMember("G1", "GC1002");
        assertEquals("[]", heard("SysMsg", 37));
        im.dismissGroup("G1");
        assertEquals("[]", heard("SysMsg", 31));
        assertTrue(server.groups.containsKey("G1"));
    }

    @Test
    public void messages() throws Exception {
        signIn("GC1001");
        // A text message is stored as sent in the recipient's mailbox. A picture message uploads
        // its file first and is stored with its content replaced by the file's URL under
        // /photo/msgRecords/.
        im.sendUserMessage("text", "", "", "GC1001", "GC1002", "2026-12-16 10:00:00", "你好");
        assertTrue(until(() -> server.mailboxes.containsKey("GC1002"), 5000));
        assertEquals("你好", server.mailboxes.get("GC1002").peek().get("content").getAsString());
        String picture = file(new File(ImConfigure.getInstance().getMsgRootPath()), "out.png");
        im.sendUserMessage("graphic", "", "", "GC1001", "GC1002", "2026-12-16 10:01:00", picture);
        assertTrue(until(() -> server.mailboxes.get("GC1002").size() == 2, 5000));
        assertTrue(server.files.containsKey("msgRecords/out.png"));
        String stored = "http://" + server.authority() + "/photo/msgRecords/";
        assertEquals(stored + "out.png", server.mailboxes.get("GC1002").getLast().get("content").getAsString());

        // Copying the uploaded bytes to in.png lets GC1002 send a picture that exists on the
        // server. Fetching offline messages then downloads it into the message root.
        server.files.put("msgRecords/in.png", server.files.get("msgRecords/out.png"));
        as("GC1002", new UserMsg("graphic", "", "", "GC1002", "GC1001", "2026-12-16 10:02:00", stored + "in.png"), "umsg/send");
        im.getOfflineUserMsg("GC1001");
        heard("UserMsg", 1);
        assertTrue(new File(ImConfigure.getInstance().getMsgRootPath(), "in.png").exists());

        im.lauchGroup("巡检组", "2026-12-16", "");
        heard("SysMsg", 30);
        im.addMember("G1", "GC1002");
        heard("SysMsg", 36);
        // A message to a group with members is reported sent with code 1 and queued under member
        // and group, as in GC1002 G1. A message to the unknown group G9 is reported with code 0.
        im.sendGroupMessage("text", "", "", "GC1001", "G1", "2026-12-16 10:03:00", "大家好");
        assertTrue(heard("GroupMsg.sent", 1).contains("大家好"));
        assertTrue(server.groupMail.containsKey("GC1002 G1"));
        im.sendGroupMessage("text", "", "", "GC1001", "G9", "2026-12-16 10:03:00", "无人");
        assertTrue(heard("GroupMsg.sent", 0).contains("无人"));
        server.files.put("msgRecords/group.png", server.files.get("msgRecords/out.png"));
        as("GC1002", new GroupMsg("graphic", "", "", "GC1002", "G1", "2026-12-16 10:04:00", stored + "group.png"), "gmsg/send");
        im.getOfflineGroupMsg("G1", "2026-12-16 10:00:00");
        assertTrue(heard("GroupMsg", 1).contains("group.png"));
        assertTrue(new File(ImConfigure.getInstance().getMsgRootPath(), "group.png").exists());

        im.getOfflineAdminMsg();
        assertTrue(heard("AdminMsg", 1).contains("注意行车安全"));
    }

    @Test
    public void others() throws Exception {
        signIn("GC1001");
        // A plate with a registered driver returns that driver's details; an unknown plate gives a
        // different code.
        im.searchPlatteUser("京A12345", "driver");
        assertTrue(heard("SysMsg", 48).contains("赵师傅"));
        im.searchPlatteUser("京Z99999", "driver");
        heard("SysMsg", 49);
        // Querying a route before makeRoute gives one code, and after it another whose data
        // carries the route points.
        im.queryRouteFull("GD0001");
        heard("SysMsg", 58);
        im.makeRoute("GD0001");
        heard("SysMsg", 53);
        im.queryRouteFull("GD0001");
        assertTrue(heard("SysMsg", 57).contains("39.92000,116.46000"));
        // The server keys records by worksheet id and type joined by a space.
        im.updateRecord("{\"workSheetId\":\"GC1001_5\",\"type\":\"工程师记录\",\"status\":\"已完成\"}");
        assertTrue(until(() -> server.records.containsKey("GC1001_5 工程师记录"), 5000));
        // execPost sends the command JSON as given. Unbinding clears the employee's password and
        // is the first entry in the server log.
        im.execPost(new PostCmd("unbind_emploee", new PostBody("GC1001", "", "").toJson()).toJson());
        assertTrue(until(() -> server.employees.get("GC1001").get("password").getAsString().isEmpty(), 5000));
        assertTrue(server.log.get(0).startsWith("unbind_emploee"));
    }
}
