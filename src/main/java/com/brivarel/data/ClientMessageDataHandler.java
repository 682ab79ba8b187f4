/*
 * Loads the message thread for a user and sends messages as multipart/form-data POST bodies that
 * are built by hand. Each send produces a boundary from the current time and assembles text parts
 * for receiver, content, first accessory id and type, and message type. For audio messages a file
 * part with the audio bytes is placed in front. saveData wraps a returned message vector and the
 * last message id into a Messages object.
 */
package com.brivarel.data;

import android.text.TextUtils;

import com.brivarel.data.messages.Accessory;
import com.brivarel.data.messages.Message;
import com.brivarel.data.messages.Messages;
import com.brivarel.engine.base.Task;
import com.brivarel.util.AudioUtil;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Vector;

public class ClientMessageDataHandler extends DataHandler {

	private static final String MESSAGEURL = "http://www.shop.example/Client/client_messages/message?";
	private static ClientMessageDataHandler mSingleton = null;
	/**
	 * This is instance state on a shared singleton, and each send overwrites it with the latest
	 * body.
	 */
	private byte[]          postData = null; 
    
	public static final String TEXT_HEADER_MESSAGETYPE  = "Content-Disposition: form-data; name=\"messagetype\"\r\n";
	public static final String TEXT_HEADER_MESSAGECONTENT  = "Content-Disposition: form-data; name=\"messagecontent\"\r\n";
	public static final String TEXT_HEADER_ARCHIVEID    = "Content-Disposition: form-data; name=\"archiveid\"\r\n";
	public static final String TEXT_HEADER_ARCHIVETYPE    = "Content-Disposition: form-data; name=\"archivetype\"\r\n";
    public static final String TEXT_HEADER_TOUID     = "Content-Disposition: form-data; name=\"to_uid\"\r\n";
	public static final String FILE_HEADER      		 = "Content-Disposition: form-data; name=\"upfile\"; filename=\"a.dat\"\r\n" + 
	                                             		"Content-Type: application/octet-stream\r\n";
	
	/**
	 * Delimiter lines are made from this dash run plus the time string, so it must stay consistent
	 * with the dash run in the Content-Type boundary built near the end of the send.
	 */
	public static final String BOUNDARY_PREFIX  = "-----------------------------";
	public static final String ENTER_MARK       = "\r\n";

    
    private ClientMessageDataHandler(){
	}

	static synchronized public boolean init(){
		
		if(mSingleton != null)
			return true;

        try
        {
        	mSingleton = new ClientMessageDataHandler();
        } catch(Exception e) {
            return false;
        }

        return true;
    }
	
	static public final synchronized ClientMessageDataHandler getInstance() {

		if (mSingleton == null)
			if(!init()) return null;
		return mSingleton;
	}
	
	public void publishTask(Object caller, String id) {
		
		// needlastmsgid=1 asks for the last message id, which saveData reads at index 1; id is
		// appended without encoding.
		String url = MESSAGEURL + "to_uid=" + id + "&needlastmsgid=1";
		super.publishTask(caller, url, "GET", null);

	}
	
	
	/**
	 * Sends a message as a multipart form; audio messages carry the audio file.
	 */
	public void publishTask(Object caller, Message msg) {
		
		String url = MESSAGEURL + "to_uid=" + msg.getRecieverid();
		
		// The time string is right-padded with '0' to at least 15 characters; for example, a
		// 13-digit millisecond value gets "00" appended.
		String time = String.valueOf(System.currentTimeMillis());
		int length = time.length();
		if(length < 15){
			
			int num = 15 - length;
			for(int i = 0; i < num; i++){
				time += "0";
			}
		}
		
		// Every text part starts with this prefix, so CRLF pairs separate it from whatever was
		// written before it, including raw audio bytes.
		String boundaryPrefix = ENTER_MARK + ENTER_MARK + ClientMessageDataHandler.BOUNDARY_PREFIX + time + ClientMessageDataHandler.ENTER_MARK;
		// The file-part header opens with the delimiter and no leading CRLF, because it is written
		// first in the body.
		String strfileTextValue = "";
		strfileTextValue = strfileTextValue + ClientMessageDataHandler.BOUNDARY_PREFIX;
		strfileTextValue = strfileTextValue + time;
		strfileTextValue = strfileTextValue + ClientMessageDataHandler.ENTER_MARK;
		strfileTextValue = strfileTextValue + ClientMessageDataHandler.FILE_HEADER;
		strfileTextValue = strfileTextValue + ClientMessageDataHandler.ENTER_MARK;
		
		String strTouid = "";
		String strMessageType = "";
		String strMessageContent = "";
		String strArchiveId = "";
		String strArchiveType = "";
		
		//recieverid.
		if(!TextUtils.isEmpty(msg.getRecieverid()))
		{
			strTouid += boundaryPrefix + ClientMessageDataHandler.TEXT_HEADER_TOUID + ClientMessageDataHandler.ENTER_MARK
					+ msg.getRecieverid() + ClientMessageDataHandler.ENTER_MARK;
		}
		
		//message content
		if(!TextUtils.isEmpty(msg.getContent()))
		{
			strMessageContent += boundaryPrefix + ClientMessageDataHandler.TEXT_HEADER_MESSAGECONTENT + ClientMessageDataHandler.ENTER_MARK
					+ msg.getContent() + ClientMessageDataHandler.ENTER_MARK;
		}

		//message archive id
		if(msg.getAccessories() != null && msg.getAccessories().size() != 0)
		{
			String data = msg.getAccessories().elementAt(0).getContent();
			if(!TextUtils.isEmpty(data)){
				
				strArchiveId +=  boundaryPrefix + ClientMessageDataHandler.TEXT_HEADER_ARCHIVEID + ClientMessageDataHandler.ENTER_MARK
						+ data + ClientMessageDataHandler.ENTER_MARK;
			}
		}
		
		//message archive type.
		if(msg.getAccessories() != null && msg.getAccessories().size() != 0)
		{
			String data = msg.getAccessories().elementAt(0).getType();
			if(!TextUtils.isEmpty(data)){
				
				strArchiveType +=  boundaryPrefix + ClientMessageDataHandler.TEXT_HEADER_ARCHIVETYPE + ClientMessageDataHandler.ENTER_MARK
						+ data + ClientMessageDataHandler.ENTER_MARK;
			}
		}
		
		
		//message type, followed by the closing boundary
		if(!TextUtils.isEmpty(msg.getType()))
		{
			strMessageType += boundaryPrefix + ClientMessageDataHandler.TEXT_HEADER_MESSAGETYPE + ClientMessageDataHandler.ENTER_MARK
					+ msg.getType() + ClientMessageDataHandler.ENTER_MARK 
					+ ClientMessageDataHandler.BOUNDARY_PREFIX
					+ time
					+ "--" + ClientMessageDataHandler.ENTER_MARK;
		}
		
		// The text parts are concatenated in a fixed order: to_uid, content, archive id, archive
		// type, then message type.
		strTouid += strMessageContent + strArchiveId + strArchiveType + strMessageType;
		
		// String.getBytes() with no argument uses the platform default charset, not an explicitly
		// chosen one.
		byte[] strTextValueByteOrigin = strTouid.getBytes();
		byte[] strFileTextValueByteOrigin = strfileTextValue.getBytes();
		ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
		try
		{
			
        	// For type "2", the content is treated as an audio file name: its bytes are read
        	// through AudioUtil and written before the text parts, while the same name is also
        	// sent as messagecontent.
        	if("2".equals(msg.getType())){
        		/**
        		 * audio
        		 */
        		
        		outputstream.write(strFileTextValueByteOrigin);
            	outputstream.write(AudioUtil.getInstance().getAudioContent(msg.getContent()));        		
            }
           	outputstream.write(strTextValueByteOrigin);	

			outputstream.flush();
			outputstream.close();			
		}
		catch(Exception e){
			
			e.printStackTrace();
		}
		
		// If writing failed, whatever bytes were written before the exception are still sent.
		postData = outputstream.toByteArray();
		Hashtable<String, String> mHeader = new Hashtable<String, String>();
		// The boundary declared here is the dash run plus the same time string used in the body
		// delimiters.
		String contentType = "multipart/form-data; boundary=---------------------------";
		contentType += time;
		mHeader.put( "Content-Type" , contentType);
			
        super.publishTask(caller, url, "POST", null, postData, mHeader);

	}
	
	@Override
	public void saveData(Task task, Vector<Object> dataObj) {

		if(dataObj == null || task.isCanceled() || task.isFailed())
		{
			doCallBack(task, null);
			return;
		}
		
		Object obj = dataObj.elementAt(0);
		// A vector at index 0 is a message list, and index 1 then holds the last message id
		// string; any other shape yields null.
		if(obj instanceof Vector){
			
			Messages messages = new Messages();
			Vector<Message> msgs = (Vector<Message>) obj;
			String lastMsgId = (String)dataObj.elementAt(1);
			messages.setMessages(msgs);
			messages.setLastmsgid(lastMsgId);
			doCallBack(task, messages);
			return ;
		}
		
		if(obj instanceof String){	
		}
		
		doCallBack(task, null);	
	}
	
	
}
