/*
 * Logs headset broadcasts, reporting whether a headset is plugged in and has a microphone, without
 * changing any state.
 */
package com.lorsarix.alaxiu.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.util.EMLog;

/**
 * 耳机接收器
 */
public class HeadsetReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// Missing extras default to 0, which logs as unplugged and no microphone.
		int state = intent.getIntExtra("state", 0);
		String deviceName = intent.getStringExtra("name");
		int microphone = intent.getIntExtra("microphone", 0);

		EMLog.d("HeadsetReceiver",String.format("耳机插入: %b, 有麦克风: %b",
				state!=0, microphone!=0));
	}


}
