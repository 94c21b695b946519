/*
 * Opens a chat screen for a chat id, picking the dialog-style activity when fromDialog is true.
 */
package com.lorsarix.alaxiu.im.tool;

import android.content.Context;
import android.content.Intent;

import com.lorsarix.alaxiu.im.activity.IMChatActivity;
import com.lorsarix.alaxiu.im.activity.IMChatDialogActivity;

/**
 * IM支撑类
 */
public class IMTool{


	/**
	 * 转到到聊天窗口
	 */
	public static void goToChat(Context context ,String hxId, boolean fromDialog){

		Intent intent = new Intent(context,fromDialog ? IMChatDialogActivity.class : IMChatActivity.class);
		// Both screens get chatType 1 and the id under "userId".
		intent.putExtra("chatType",1);
		intent.putExtra("userId",hxId);
		context.startActivity(intent);

	}

}
