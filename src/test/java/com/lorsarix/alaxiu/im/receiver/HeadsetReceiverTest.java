/*
 * Checks that the headset receiver, registered at app start, logs each ACTION_HEADSET_PLUG
 * broadcast under the tag HeadsetReceiver. The first broadcast carries state 1 and microphone 1
 * and logs true/true. The second has no extras and logs false/false. Idling the main looper
 * delivers both broadcasts before the logs are counted.
 */
package com.lorsarix.alaxiu.im.receiver;

import android.content.Intent;

import com.lorsarix.alaxiu.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/** A headset plug reaches the receiver the IM helper registers when the app starts, which logs it. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetReceiverTest {
    @Test
    public void headsetPlugIsLogged() {
        AppRunner.freshApp();
        Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("name", "h").putExtra("microphone", 1);
        RuntimeEnvironment.getApplication().sendBroadcast(plug);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
        ShadowLooper.idleMainLooper();
        assertEquals(2, ShadowLog.getLogsForTag("HeadsetReceiver").size());
        assertEquals("耳机插入: true, 有麦克风: true", ShadowLog.getLogsForTag("HeadsetReceiver").get(0).msg);
        assertEquals("耳机插入: false, 有麦克风: false", ShadowLog.getLogsForTag("HeadsetReceiver").get(1).msg);
    }
}
