package com.brivarel.data;

import com.brivarel.application.structures.ResultData;
import com.brivarel.data.user.UserInfo;
import com.brivarel.engine.base.Task;

import java.util.Vector;

/**
 * 短信邀请好友
 */
public class InvitedDataHandler extends DataHandler {
	private static final String INVITEDURL = "/Ytj3-FriendHelp-invited";
	private static final String PREFIX = "sms://";
	private static final String FRIENDMOBILE = "-friendmobile-";
	private static final String CONTENT = "亲爱的，我在玩好物集，刚发现一件很喜欢的商品，快装下它的手机客户端，帮我参谋参谋吧。我的昵称是["
			+ "%s" + "]，记得粉我呀。下载地址: http://m.mall.example/";

	/**
	 * Empty when no user is logged in, which leaves the brackets in the message empty.
	 */
	private static String getNickName() {
		return (UserInfo.getInstance().getUser() != null ? UserInfo.getInstance().getUser().getNickName() : "");
	}

	private static InvitedDataHandler mSingleton = null;

	private InvitedDataHandler() {

	}

	/**
	 * 初始化
	 * 
	 * @return
	 */
	public static synchronized boolean init() {
		boolean ret = true;
		if (mSingleton != null) {
			return ret;
		}
		try {
			mSingleton = new InvitedDataHandler();
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Get the singleton instance
	 * 
	 * @return the only one singleton instance
	 */
	public final static synchronized InvitedDataHandler getInstance() {
		if (mSingleton == null && !init()) {
			return null;
		}
		return mSingleton;
	}

	/**
	 * 邀请好友请求
	 * 
	 * @param owner
	 * @param friendMobile
	 */
	public void publishTask(Object owner, String friendMobile) {
		// For mobile 123 this gives INVITEDURL followed by -friendmobile-123.
		String Url = INVITEDURL + FRIENDMOBILE + friendMobile;
		super.publishTask(owner, Url, null, null);
	}

	/**
	 * 邀请好友
	 * 
	 * @param friendMobile
	 */
	public void publishTask(String friendMobile) {
		// Passes a null owner and puts the formatted invitation text in the argument that other
		// calls use for parameters.
		super.publishTask(null, PREFIX + friendMobile, null, String.format(CONTENT, getNickName()));
	}

	@Override
	public void saveData(Task task, Vector<Object> dataVector) {
		// A null vector gets no callback, and cancel and failure flags are not checked. Index 0 is
		// the message and index 1 the code; non-strings are skipped and a third entry ends the
		// loop.
		if (dataVector != null) {
			ResultData resultData = new ResultData();
			for (int i = 0; dataVector != null && i < dataVector.size(); i++) {
				Object data = dataVector.elementAt(i);
				if (data != null) {
					if (data instanceof String) {
						if (i == 0) {
							resultData.setMessage((String) data);
						} else if (i == 1) {
							resultData.setCode((String) data);
						} else {
							break;
						}
					}
				}
			}
			doCallBack(task, resultData);
		}
	}

}
