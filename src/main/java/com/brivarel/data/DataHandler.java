package com.brivarel.data;

import com.brivarel.engine.base.IDataHandler;
import com.brivarel.engine.base.IEventHandler;
import com.brivarel.engine.base.Task;
import com.brivarel.engine.io.IOManager;
import com.brivarel.engine.parser.WebParser;

import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Vector;

/**
 * task procession
 *
 */
public class DataHandler implements IEventHandler {
    public static final String HOMEURL = "http://www.shop.example";
    public static final String USER_OAUTH_SINA = HOMEURL +"/Wap/oauth/sina";
    public static final String USER_OAUTH_QQ = HOMEURL +"/Wap/oauth/qq";
    public static final String USER_OAUTH_RENREN = HOMEURL +"/Wap/oauth/renren";
    public static final String USER_OAUTH_TAOBAO = HOMEURL +"/Client/client_user/oauth/type/taobao";
    public static final String SEARCH_FRIEND_URL = HOMEURL +"/Wap/User";
    public static final String MY_TOPIC_URL = HOMEURL +"/forum/mybar";
    public static final String USER_LOGIN_URL = HOMEURL +"/Client/User/login";
    public static final String USER_REGISTER_URL = HOMEURL +"/Client/User/register";
    public static final String BAIKE_URL = HOMEURL + "/wiki?gsailsshowtitle=" + URLEncoder.encode("时尚百科");
	private static final Object handlerObject = new Object();
	protected IOManager ioManager = null;
	protected WebParser webParser = null;
	protected boolean versionNeeded = true;
	
	/**
	 * publish a task 
	 * @param dataHander
	 * @param resourcePath
	 * @param protocol
	 * @param extData
	 * @param priority
	 */
	public void publishTask(Object dataHander, String resourcePath, String protocol, Object extData, Object requestData, int priority,Hashtable headerProperty) {		
		if (resourcePath != null) {
		    Task task = null;
		    if (resourcePath != null && resourcePath.startsWith("/")) {
                task = new Task(null, HOMEURL + resourcePath, protocol, extData);
		    } else {
		        task = new Task(null, resourcePath, protocol, extData);		        
		    }
			task.setPriority(priority);
			task.setPostData(requestData);
			task.setOwner(this);
			task.setDataHandler(dataHander);
			task.setHeader(headerProperty);
			if (ioManager == null)
				ioManager = IOManager.getInstance();
			ioManager.addTask(task);	
		}
	}
	
	/**
	 * publish a task 
	 * @param dataHander
	 * @param resourcePath
	 * @param protocol
	 * @param extData
	 * @param priority
	 */
	public void publishTask(Object dataHander, String resourcePath, String protocol, Object extData, Object requestData, int priority) {		
		if (resourcePath != null) {
		    Task task = null;
		    if (resourcePath != null && resourcePath.startsWith("/")) {
                task = new Task(null, HOMEURL + resourcePath, protocol, extData);
		    } else {
                task = new Task(null, resourcePath, protocol, extData);		        
		    }
			task.setPriority(priority);
			task.setPostData(requestData);
			task.setOwner(this);
			task.setDataHandler(dataHander);
			if (ioManager == null)
				ioManager = IOManager.getInstance();
			ioManager.addTask(task);	
		}
	}
	
	/**
	 * publish a task with default priority
	 * @param dataHander
	 * @param resourcePath
	 * @param protocol
	 * @param extData
	 */
	public void publishTask(Object dataHander, String resourcePath, String protocol, Object extData, Object requestData) {
		publishTask(dataHander, resourcePath, protocol, extData, requestData, 100);
	}
	
	/**
	 * publish a task with default priority
	 * @param dataHander
	 * @param resourcePath
	 * @param protocol
	 * @param extData
	 */
	public void publishTask(Object dataHander, String resourcePath, String protocol, Object extData) {
		publishTask(dataHander, resourcePath, protocol, extData, null);
	}	

	/**
     * publish a task with default priority
     * @param dataHander
     * @param resourcePath
     * @param protocol
     * @param extData
     * @param headerProperty
     */
    public void publishTask(Object dataHander, String resourcePath, String protocol, Object extData,Object requestData , Hashtable headerProperty) {
        publishTask(dataHander, resourcePath, protocol, extData, requestData, 100,headerProperty);
    }
	
	/**
	 * return back the result data to the main thread 
	 * @param task
	 * @param parsedData
	 */
	protected void doCallBack(Task task, Object parsedData) {
		synchronized (handlerObject) {
            if(task == null ) {
                return;
            }
            try {
        		Object handler = task.getDataHandler();
        		if (handler != null && handler instanceof IDataHandler) {
        			((IDataHandler) handler).loadData(this, parsedData);
        		}
            } catch (Exception e) {
            }
        }
	}
	
	// hook for subclasses to process the parsed data
	public void saveData(Task task, Vector<Object> result) {
		
	}
	
	
	/**
	 * handle the task, logic, presentation, network etc..
	 */
	@Override
	public void handleTask(int source, Task task, int status) {
			if (task == null || task.isCanceled())
				return;
			switch(source) {
				case 1: // result from the network
				{
					if (task.isFailed()) {
						saveData(task, null);
						return;
					}	
					task.setOwner(this);//owner is task handler						
					//forward to parser
					if (webParser == null)
						webParser = WebParser.getInstance();					
					webParser.addTask(task);					
					break;
				}
				case 2: // result from the parser
				{
					Object data = task.getData();
					Vector<Object> result = null;
					if (data != null && data instanceof Vector) {
						result = (Vector<Object>) data;		
					}
					if (versionNeeded) {
						StartUpDataHandler.getInstance().saveData(result);
					} else {
						StartUpDataHandler.getInstance().processData(null, result);
					}
					saveData(task, result);
					break;
				}
				default:
			}		
	}
}
