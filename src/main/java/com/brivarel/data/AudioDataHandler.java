/*
 * Downloads a message's audio from the URL stored as its content and saves the stream through
 * AudioUtil. The message content is then replaced with the saved file's name, and the message is
 * returned. handleTask is overridden so that the raw task data is read instead of a parsed vector.
 */
package com.brivarel.data;

import com.brivarel.data.messages.Message;
import com.brivarel.engine.base.Task;
import com.brivarel.util.AudioUtil;

import java.io.InputStream;

public class AudioDataHandler extends DataHandler {

	private static AudioDataHandler mSingleton = null;
	
    private AudioDataHandler(){
	}

	static synchronized public boolean init(){
		
		if(mSingleton != null)
			return true;

        try
        {
        	mSingleton = new AudioDataHandler();
        } catch(Exception e) {
            return false;
        }

        return true;
    }
	
	static public final synchronized AudioDataHandler getInstance() {

		if (mSingleton == null)
			if(!init()) return null;
		return mSingleton;
	}
	
	public void publishTask(Object caller, Message param) {

		// The message content must hold the audio URL at this point; the message rides along as
		// the task parameter.
		String audioUrl = param.getContent();
		
        super.publishTask(caller, audioUrl, null, param);

	}

	/**
	 * Failed or cancelled tasks return without any callback, so the caller is not notified in that
	 * case.
	 */
	public void saveData(Task task) {
         
		if(task == null || task.isCanceled() || task.isFailed())
		{
			return;
		}

		Object taskData = task.getData();
		String fileName = null;
		
		// When the data is not an InputStream, fileName stays null and the message content is set
		// to null.
		if(taskData != null && taskData instanceof InputStream){
			
			fileName = AudioUtil.getInstance().saveAudioContent((InputStream)taskData);
		}
		
		Object param = task.getParameter();
		if(param != null){
			
			((Message)param).setContent(fileName);
		}
		
		doCallBack(task, param);	
	}

	@Override
	public void handleTask(final int eventSource, final Task task, int command)
	{
		if( task == null || task.isCanceled() )
		{
			return;
		}
		
		// Only event source 1 is handled; every other event is dropped.
		if (eventSource == 1) {
			saveData(task);
		}
	}
	
}
