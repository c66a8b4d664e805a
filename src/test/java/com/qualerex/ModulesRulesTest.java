/*
 * Tests the rules several module jobs rely on. QueueCallback fans queue events out to registered
 * listeners on the main looper, and PbVideoSDKHelper finds a queue by branch code and gives error
 * text. CspSessionHead encodes and decodes a session head, and IniFile saves and loads grouped
 * key-value settings. The queue fan-out and the helper are singletons, so the tests unregister or
 * clear what they add.
 */
package com.qualerex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.galrero.qualerex.data.PbVideoSDKHelper;
import com.qualerex.cloudroomvideosdk.QualerexQueue.QualerexQueueCallback;
import com.qualerex.cloudroomvideosdk.QueueCallback;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.QueueInfo;
import com.qualerex.cloudroomvideosdk.model.UserInfo;
import com.qualerex.tool.IniFile;
import com.zenbenia.data.component.socket.CspSessionHead;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The rules the module jobs rest on: queue event handling, the data-server head codec, the SDK ini codec. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModulesRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a dynamic proxy for the listener interface. Object methods answer by identity, so a
     * listener registered twice is seen as the same one, and toString gives the name. Each
     * listener call checks that it runs on the main looper, logs name:method:last argument, and
     * throws when fail is set.
     */
    private static QualerexQueueCallback recorder(final List<String> log, final String name, final boolean fail) {
        return (QualerexQueueCallback) Proxy.newProxyInstance(QualerexQueueCallback.class.getClassLoader(),
                new Class<?>[] {QualerexQueueCallback.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "equals": return proxy == args[0];
                            case "hashCode": return System.identityHashCode(proxy);
                            default: return name;
                        }
                    }
                    // Events are sent from the test thread but must still reach listeners on the
                    // main looper.
                    assertSame(Looper.getMainLooper(), Looper.myLooper());
                    log.add(name + ":" + method.getName() + ":" + (args == null ? "" : args[args.length - 1]));
                    if (fail) {
                        // A throwing listener shows that one failure doesn't stop delivery to the
                        // others.
                        throw new IllegalStateException("listener failure");
                    }
                    return null;
                });
    }

    @Test
    public void queueEventsReachEveryListenerInOrderOnTheMainLooper() {
        List<String> log = new ArrayList<>();
        QualerexQueueCallback failing = recorder(log, "a", true);
        QualerexQueueCallback b = recorder(log, "b", false);
        QueueCallback fanOut = QueueCallback.getInstance();
        fanOut.registerCallback(failing);
        fanOut.registerCallback(b);
        fanOut.registerCallback(b); // a second registration is ignored
        // Idles so that any registration work posted to the main looper is done before events are
        // sent.
        ShadowLooper.idleMainLooper();

        UserInfo agent = new UserInfo();
        agent.usrID = "agent-7";
        fanOut.startQueuingRslt(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR, "q1");
        fanOut.autoAssignUser(agent);
        // Events are queued on the looper rather than delivered inside the calling method.
        assertTrue("events wait for the looper", log.isEmpty());
        ShadowLooper.idleMainLooper();

        // Two events times two distinct listeners make 4 entries: a then b for each event, in
        // registration order, with the failure of a not blocking b.
        assertEquals(4, log.size());
        assertEquals("a:startQueuingRslt:q1", log.get(0));
        assertEquals("b:startQueuingRslt:q1", log.get(1));
        // The last argument of autoAssignUser is the UserInfo, logged through its toString.
        assertTrue(log.get(3).startsWith("b:autoAssignUser:"));

        fanOut.unregisterCallback(failing);
        fanOut.unregisterCallback(b);
        ShadowLooper.idleMainLooper();
        fanOut.stopQueuingRslt(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR, "gone");
        ShadowLooper.idleMainLooper();
        // With both listeners removed, the stop event adds nothing.
        assertEquals(4, log.size());
    }

    @Test
    public void branchCodeFindsItsQueue() {
        PbVideoSDKHelper helper = PbVideoSDKHelper.getInstance();
        ShadowLooper.idleMainLooper(); // the helper's meeting-callback registration lands, as for later tests
        // The helper is a singleton, so its queue list is emptied before the test and again after
        // it.
        helper.getQueueInfos().clear();
        QueueInfo a = new QueueInfo();
        a.queID = 11;
        a.name = "0101";
        QueueInfo b = new QueueInfo();
        b.queID = 12;
        b.name = "other";
        b.desc = "0202";
        helper.getQueueInfos().add(a);
        helper.getQueueInfos().add(b);
        // A branch code matches a queue's name or its desc, and also its queID as text, so 12
        // finds b.
        assertSame(a, helper.getQueueInfoWithYYB("0101"));
        assertSame(b, helper.getQueueInfoWithYYB("0202"));
        assertSame(b, helper.getQueueInfoWithYYB("12"));
        // A code that matches nothing, and the empty code, both give null.
        assertNull(helper.getQueueInfoWithYYB("9999"));
        assertNull(helper.getQueueInfoWithYYB(""));
        // CRVIDEOSDK_ANCTPSWD_ERR maps to the account-or-password-wrong message.
        assertEquals("帐号或密码错误", helper.getErrStr(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_ANCTPSWD_ERR));
        helper.getQueueInfos().clear();
    }

    @Test
    public void dataServerHeadRoundTrips() {
        // The session id 0xF0000001 is above Integer.MAX_VALUE, so the round trip checks that all
        // 32 bits come back without sign extension.
        CspSessionHead head = new CspSessionHead(0x34, 0xF0000001L);
        head.bodyLength = 77;
        byte[] bytes = head.encode();
        assertEquals(CspSessionHead.SIZE, bytes.length);
        // The head opens with the bytes '1' and 'N', then the protocol code low byte first: 0x34,
        // 0x00.
        assertArrayEquals(new byte[] {'1', 'N', 0x34, 0x00}, new byte[] {bytes[0], bytes[1], bytes[2], bytes[3]});

        CspSessionHead back = new CspSessionHead();
        assertTrue(back.decode(bytes));
        assertEquals(0x34, back.protocolCode);
        assertEquals(0xF0000001L, back.sessionId);
        assertEquals(77, back.bodyLength);
        // A 5-byte buffer is rejected with false rather than an exception.
        assertFalse(new CspSessionHead().decode(new byte[5]));

        // the codec keeps both bytes of a protocol code
        CspSessionHead wide = new CspSessionHead();
        // 0x1234 must come back whole, so the high byte 0x12 is decoded as well.
        assertTrue(wide.decode(new CspSessionHead(0x1234, 1).encode()));
        assertEquals(0x1234, wide.protocolCode);
    }

    @Test
    public void iniFileKeepsGroupsAcrossSaveAndLoad() throws Exception {
        // The test never makes the cfg folder, so the first save succeeds only if IniFile creates
        // it.
        File file = new File(tmp.getRoot(), "cfg/meeting.ini");
        IniFile ini = new IniFile(file);
        ini.set("server", "addr", "127.0.0.1:2727");
        ini.set("server", "oem", "PB");
        ini.set("audio", "agc", "1");
        ini.save();
        // The first group set is written first, as a [server] line followed by key=value lines
        // ending in \n.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith("[server]\naddr=127.0.0.1:2727\n"));

        IniFile back = new IniFile(file);
        assertEquals("127.0.0.1:2727", back.get("server", "addr"));
        // After reload, the server group holds both of its keys.
        assertEquals(2, back.get("server").getValues().size());
        // Removes one key, then the whole audio group; after saving and reloading, both are absent
        // while addr stays.
        back.remove("server", "oem");
        back.remove("audio");
        back.save();
        IniFile again = new IniFile(file);
        assertNull(again.get("audio"));
        assertNull(again.get("server", "oem"));
        assertEquals("127.0.0.1:2727", again.get("server", "addr"));
    }
}
