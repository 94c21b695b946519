/*
 * Wraps two server calls for chat on top of BaseHttpTool's httpPostQueryStr. One reports that a
 * chat message was sent. The other looks up users by chat id, parses each record into an
 * IMUserModel, puts an EaseUser per id into EaseUserUtils.map_contactUser and saves them through
 * UserInfoDao on an AsyncTask. Both pass a null error to the listener on success and the server
 * message otherwise.
 */
package com.lorsarix.alaxiu.im.tool;

import android.os.AsyncTask;
import android.util.Log;

import com.lorsarix.alaxiu.MyApplication;
import com.lorsarix.alaxiu.common.model.ResultModel;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.contact.model.ContactModel;
import com.lorsarix.alaxiu.im.db.UserInfoDao;
import com.lorsarix.alaxiu.im.model.IMUserModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM HTTP支持类
 */
public class IMHttpTool extends BaseHttpTool {

	/**
	 * 通知服务器已向指定用户发送聊天消息
	 */
	public static void sendIMMsgSuccess(String toUserId, final OnActionListener listener){

		Map<String,String> keyValueMap = new HashMap<>();
		keyValueMap.put("content","来自APP的反馈回复");
		keyValueMap.put("toUserId",toUserId);

		httpPostQueryStr("notification/on-chat-message-sent",keyValueMap, new OnHttpResultListener() {
			@Override
			public void onResult(ResultModel resultModel, JSONObject json) {

				if(listener == null) return;

				if(resultModel.isSuccess())
					listener.onResult(null);
				else
					listener.onResult(resultModel.getMessage());
			}
		});
	}

	/**
	 * 根据环信ID从服务器获取用户信息
	 */
	public static void queryUserInfosByHxIds(List<String> ids, final OnHttpObjectListener listener) {
		// Joins ids with "&ids=" between them, so a, b, c becomes "a&ids=b&ids=c"; an empty list
		// leaves it empty.
		String paramVal = "";

		int length = ids.size();
		for(int i = 0; i < length; i ++) {

			if(i == 0)
				paramVal = paramVal + (ids.get(i));
			else
				paramVal = paramVal + "&ids" + "=" + ids.get(i);
		}

		Map<String,String> keyValueMap = new HashMap<>();
		keyValueMap.put("ids",paramVal);

		Log.i("t1","user/get-by-ids" + "  queryUserInfosByHxIds " +" 获取指定环信id的用户信息");
		httpPostQueryStr("user/get-by-ids",keyValueMap, new OnHttpResultListener() {

			@Override
			public void onResult(ResultModel resultModel, JSONObject json) {

				// With no listener the response is dropped before parsing, so nothing is cached or
				// saved.
				if(listener == null) return;

				if(resultModel.isSuccess()){

					List<IMUserModel> userModels = new ArrayList<>();

					try {
						JSONArray jArray = new JSONArray(resultModel.getDataJsonStr());
						List<EaseUser> userList = new ArrayList<>();

						for(int m=0; m<jArray.length(); m++) {
					        JSONObject jObject = jArray.optJSONObject(m);

					        Gson gson=new Gson();
					        Type type = new TypeToken<IMUserModel>() {}.getType();
					        IMUserModel userModel = gson.fromJson(jObject.toString(), type);

					        // The display name is the nickname unless the user is a friend with a
					        // non-empty real name.
					        String userName = userModel.getNickname();
					        if (!ViewUtil.isEmptyString(userModel.getRealName()) && userModel.isFriend()) {
					        	userName = userModel.getRealName();
							}

					        // Falls back to the server id; records with neither are still returned
					        // but not cached or saved.
					        String hxId;
					        if (userModel.getHxId() != null) {
								hxId = userModel.getHxId();
							}else {
								hxId = userModel.getId();
							}

					        if (hxId!= null) {

								//如果是客服的ID，转成中文首席客服服务官
								if(hxId.equals(SharedPreUtil.getInstance().getCsoHxId())) {
									userName = "首席客服服务官";
								}

								EaseUser newEaseUser = new EaseUser(userModel.getAvatar(), userName,hxId);

								// Later duplicates of an id in the response overwrite earlier
								// entries.
								EaseUserUtils.map_contactUser.put(hxId,newEaseUser);
								userList.add(newEaseUser);
							}

							// Pinyin comes from the final display name, including the fixed
							// service name.
							userModel.setmPinyin(ContactModel.getPinYin(userName));
							userModels.add(userModel);
						}

					    if(userList.size()>0) {

                               // The database write runs in the background, and the listener below
                               // is called without waiting for it.
                               new AsyncTask<Void, Void, Void>() {
                                   @Override
                                   protected Void doInBackground(Void... params) {
                                       UserInfoDao userInfoDao = new UserInfoDao(MyApplication.getAppContext());
                                       userInfoDao.saveUserInfoList(userList);
                                           return null;
                                         }
                                    }.execute();
                      }

					} catch (JSONException e) {
						// A parse failure skips the save but still reports success with the models
						// parsed so far.
						e.printStackTrace();
					}

					listener.onResult(null,userModels);

				}else {

					listener.onResult(resultModel.getMessage(),null);
				}
			}
		});
	}

}
