package com.brivarel.engine.parser;

import com.brivarel.engine.base.ITaskManager;
import com.brivarel.engine.base.Task;
import com.brivarel.engine.parser.core.RestParser;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * One background thread that parses queued tasks one at a time with a single shared RestParser.
 */
public class WebParser extends com.brivarel.engine.base.Thread implements ITaskManager {

	private static RestParser restParser = null;

	public final static String PARSER_TYPE_XML              = "application/xml";    //xml parser
	public final static String PARSER_TYPE_IMAGE			= "image/";				//image parser
	public final static String PARSER_TYPE_VIDEO			= "video/";				//video parser

	private static final String mName = "WebParser";							//thread name

	private static WebParser mSingleton = null ;

	/**
	 * Creates a new thread. Note that the threads will not be created in a running state, you must call its start() method.
	 *
	 */
	private WebParser() {
		super(mName);
	}

	/**
	 * Initialize the thread.
	 */
	public static synchronized void init() {
		// Repeated calls do nothing, so the thread is started only once.
		if (mSingleton == null) {
			mSingleton = new WebParser();
			restParser = new RestParser();
			mSingleton.start();
		}
	}

	/**
	 * Exit the thread.
	 */
	public static synchronized void exit() {
		// Clears the queue and cancels the running task but keeps the thread and the singleton, so
		// getInstance returns the same instance afterwards.
		if (mSingleton != null) {	
			mSingleton.removeAllTasks();//remove all tasks in task list.
			mSingleton.cancelCurrentTask();//cancel current task.
		}
	}
	/**
	 * Create a WebParser instance. 
	 *  if mSingleton is not initialized, then initialize it, and return it.
	 * 
	 */
	public static final synchronized WebParser getInstance() {
		if (mSingleton == null) {
			init();
		}
		return mSingleton;
	}

	/**
	 * Cancel current task of thread.
	 *
	 * @param owner - If the owner of current task is owner, then cancel this task. Otherwise don't cancel.
	 * @see com.brivarel.engine.base.ITaskManager#cancelCurrentTask(Object)
	 */
	public synchronized void cancelCurrentTask(Object owner) {
		// Owners are compared by identity, not equals.
		Task task = (Task)getCurTask();
		if(task != null){
			Object taskOwner =task.getOwner();
			if(task != null && taskOwner == owner){
				task.cancel();
				// mainLoop checks the task flag only before parsing, so the parser is cancelled as
				// well.
				restParser.cancel();
			}
		}
	}

	/**
	 * cancel current task.
	 */
	public synchronized void cancelCurrentTask() {
		Task task = (Task)getCurTask();
		if(task !=null){
			if(task != null){
				task.cancel();
				restParser.cancel();
			}
		}
	}

	/**
	 * Call when the current task get a receive.
	 *
	 * @param taskObject - the current task.
	 * 			taskObject.cancelled==true, receive cancelled. Then return.
	 * 			else notify receive the message and call RestParser.parseDocument(InputStreamReader) to parse the received source.
	 *	
	 */
	protected void mainLoop(Object taskObject) {
		Task task =(Task)taskObject;
		//if it is cancelled, return.
		if(task.isCanceled()){return;}
		if (L.DEBUG) L.d("Parser", "Received Parser Task: element="+task.getElement()
			+", data="+task.getData()+", type="+task.getType()+", parameter="+task.getParameter());

		// state 4: the task was redirected and is already started
		if(task.getState() != 4){
			task.start();
		}

		int result = 0;
		// Only tasks with no element are parsed, and only when their data is an InputStream;
		// otherwise result stays 0.
		if (task.getElement() == null) {
			InputStreamReader isr = null;
			InputStream is = null;
			//parse the received data; any exception is reported as error 999.
			try {
				Object data = task.getData();
				if (data != null && data instanceof InputStream) {
					is = (InputStream)data;
					// The stream is always decoded as UTF-8.
					isr = new InputStreamReader(is,"utf-8");
				}
				if (isr != null) {
					//parse the received stream.
					result = restParser.parseDocument(isr);
				}
			} catch (Exception e) {
				result = 999;
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (isr != null) {
						isr.close();
					}
				} catch (Exception e) {
				}
			}
		} else if(!(task.getElement() instanceof CWebElement)) {
			result = 999;
		}

		// Set return parameter and call back to task sender
		Object data = restParser.getDatas();//return the parsed datas.
		task.setData(data);
		task.callback(2,result);//notify the listener task's state updated.
	}

}
