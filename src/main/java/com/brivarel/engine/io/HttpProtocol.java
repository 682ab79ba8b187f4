/*
 * Sends HTTP GET, POST and HEAD requests for IO tasks and turns the replies into byte streams,
 * serving fresh GET results from a local cache and building cache entries for cacheable replies.
 * init must run first: it loads the decryption key, the cache, the per-domain cookie session and a
 * persisted auto-login token, and creates the lock that lets only one expensive task transfer at a
 * time. A request passes through validateRequest, then handleRequest (cache check, headers, POST
 * body, status code, redirects), then handleResponse (cookies, download, decode), and finally
 * finishRequest, which adds the cache entry. All state is static, so every instance shares the
 * connection helper, session, cache, key and token.
 */
package com.brivarel.engine.io;

import android.util.Log;

import com.brivarel.engine.base.Task;
import com.brivarel.engine.io.core.IOEncoder;
import com.brivarel.engine.io.core.IOProtocol;
import com.brivarel.engine.io.core.IOResponse;
import com.brivarel.engine.io.httpcache.HttpCache;
import com.brivarel.engine.io.httpcache.HttpCacheObject;
import com.brivarel.keystore.HandleKey;
import com.brivarel.platform.Settings;
import com.brivarel.util.CryptUtil;
import com.brivarel.util.File;
import com.brivarel.util.GZip;
import com.brivarel.util.L;
import com.brivarel.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Name: HttpProtocol.java
 * Description: 实现http协议
 */
public class HttpProtocol extends IOProtocol implements IOEncoder {

	/**
	 * Constants for all supported HTTP Request Methods/Types
	 */
	public static final String	GET 				= "GET";
	public static final String	POST 				= "POST";
	public static final String	HEAD 				= "HEAD";

	private static final String mTag = "HttpProtocol";
	
	/**
	 * Shared connection helper. Every constructor call reassigns it, and all connection, header,
	 * status and network-setting calls go through it.
	 */
	private static NetConnection  mNetConn;
	
	/**
	 * Key passed to CryptUtil when decrypting encoded bodies; set once by init and cleared by
	 * exit.
	 */
	private static String defaultKey = null;
	
	/**
	 * Headers set on every request before the settings, cookie and task headers. Only the first
	 * constructor call builds this table, or the first call after exit has cleared it.
	 */
	private static String[][] defaultHeaderValues = null;
	
	/**
	 * True while an expensive task holds the bandwidth; read and written only inside a block
	 * synchronized on bandwidthLock.
	 */
	private static boolean expensiveTaskInProgress = false;
	
	/**
	 * Monitor for the bandwidth wait and notify. It is created by init and nulled by exit; while
	 * it is null, requireBandwidth and releaseBandwidth return at once.
	 */
	private static Object bandwidthLock;
	
	/**
	 * Cookies keyed by the scheme-plus-host string from getDomain, filled from Set-Cookie in
	 * handleResponse and sent back as the Cookie header in handleRequest.
	 */
	private static HttpSession localSession = null;

	/**
	 * Created lazily here and in several request paths, so a request made before init still has a
	 * cache.
	 */
	private static HttpCache localCache = null;

	/**
	 * Token read from autologin.txt by init, replaced and saved whenever a response carries an
	 * auto_login header, and sent only to AUTO_LOGIN_DOMAINS.
	 */
	public static String AutoLoginCookie = null;

	// The shop's own servers, the only hosts that the login token is sent to.
	private static final String[] AUTO_LOGIN_DOMAINS = {"http://www.shop.example", "http://www.mall.example",
			"http://www.storefront.example"};
	
	/**
	 * Stores the connection helper and builds the default header table once; the user agent is
	 * read from Settings at that moment.
	 */
	public HttpProtocol() {
		mNetConn = NetConnection.getInstance();
		if(defaultHeaderValues == null){
			defaultHeaderValues = new String[][]{
				{"MUser-Agent", Settings.getUserAgent()},
				{"Accept", "*/*"},
				{"Accept-Charset", "utf-8"},
				{"Keep-Alive", "300"},
				{"Proxy-Connection", "keep-alive"},
			};
		}
	}

	/**
	 * 模块初始化
	 * @return true：初始化成功，false：初始化失败
	 */
	public boolean init(){
		// Returns false if any step throws, and the steps after the failing one are then skipped.
		boolean ret = true;
		
		try {
			setType(2);
			// Registers this object as its own encoder, so handleResponse routes bodies through
			// decode below when encoding is enabled.
			setEncoder(this);
			// 加载密钥
			if(defaultKey == null){
				String tmp = Settings.getKey();
				// A stored key that is null, the literal "NULL", or contains "shopkey" in any
				// letter case counts as missing, and the page key from HandleKey is used instead.
				if(tmp == null || "NULL".equals(tmp) || tmp.toLowerCase().indexOf("shopkey") != -1)
					tmp = null;
				
				defaultKey = tmp;
				if(defaultKey == null)
					defaultKey = HandleKey.getPageKey();
			}
			if(localCache == null) localCache = HttpCache.getInstance();
			if(localSession == null){
				localSession = new HttpSession();
				localSession.init();
			}
			// The token is reloaded and a new lock object is created on every init call.
			AutoLoginCookie = loadAutoLogin();
			bandwidthLock = new Object();
		} catch (Exception e) {
			ret = false;
		}
		
		return ret;
	}

	/**
	 * 模块销毁，该函数用于程序退出前清空资源，在模块释放的时候调用
	 * @return true：销毁成功
	 */
	public boolean exit(){
		// Clears the shared state but leaves mNetConn and AutoLoginCookie as they are; bandwidth
		// gating stays off until init runs again.
		defaultHeaderValues = null;
		defaultKey = null;
		localCache = null;
		localSession = null;
		bandwidthLock = null;
		
		return true;
	}
	
	/**
	 * Gets the key used to encrypt data
	 * @return the key
	 */
	public static final String getKey() {
		return defaultKey;
	}
	
	/**
	 * 清空http缓存
	 * @return true：清除成功，false：清除失败
	 */
	public static final boolean clearCache(){
		// Returns true when no cache has been created yet.
		boolean ret = true;
		if(localCache != null) ret = localCache.clear();
		return ret;
	}
	
	/**
	 * 验证任务请求合法性。
	 * @param task 待验证的任务
	 * @return true请求合法，false 请求不合法
	 */
	public boolean  validateRequest(IOTask task) {
		boolean ret = true;
		// A task with a retry count above zero is accepted without checking its method or URL
		// again.
		if(task.getRetry() > 0){
			ret = true;
		} else {
			//验证请求
			String strReq = task.getType();
			if (strReq != null) {
				//检查合法性
				strReq = strReq.toUpperCase();
				// The method is upper-cased before the comparison, so "get" is accepted. A null
				// method is not rejected: it is set to GET and the URL is then checked.
				if(strReq.equals(GET) || strReq.equals(POST) || strReq.equals(HEAD)){
					ret = true;
				} else {
					ret = false;
					if(L.WARN)L.w(mTag, "Unrecognized Method - " + strReq);
				}
			} else {
				task.setType(GET);
			}
			
			if(ret){
				//验证URL
				Object taskData = task.getData();
				if (!(taskData instanceof String)){
					ret = false;
					if(L.WARN)L.w(mTag, "Unrecognized URL - " + taskData);
				} else {
					// 清除请求中的特殊字符
					taskData = StringUtil.proccessUrl((String)taskData, false);
					if(taskData == null){
						ret = false;
						if(L.WARN)L.w(mTag, "Invalid URL - " + task.getData());
					} else {
						task.setData(taskData);
					}
				}
			}
		}
		
		return ret;
	}
	 
	/**
	 * 验证POST请求内容，将URL中"?"后的数据分离出来，
	 * 生成符合Http协议的Post数据格式，如果URL中不含"?"，
	 * 则返回null。此外，JAVA使用的URL 中，
	 * 空格的特殊字符表示应为"%20"，但在Post数据中是"+"，因此要对其进行转换
	 * @param task 待验证的Post请求
	 * @return  整理好的Post数据,  null表示为空
	 */
	private byte[] validatePostData(IOTask  task){
		byte[] ret = null;
		
		String strURL = (String)task.getData();
		//分离URL和Post内容
		int iPos = strURL.indexOf("?");
		if(iPos != -1){
			task.setData(strURL.substring(0, iPos));
			//处理Post内容
			String  strPostData = strURL.substring(iPos + 1);
			String  strNewData = "";
			
			boolean bChanged;
			//可能有多个%20需要替换
			do {
				bChanged = false;
				iPos = strPostData.indexOf("%20");
				if(iPos != -1){
					strNewData = strPostData.substring(0, iPos);
					strNewData = strNewData + "+" + strPostData.substring(iPos + "%20".length());
					strPostData = strNewData;
					bChanged = true;
				}
			} 
			while(bChanged == true);
			
			try{
				// An encoding failure is logged and the method returns null, so the POST is sent
				// without a body.
				ret = strPostData.getBytes("utf-8");
			} catch(Exception e){
				if(L.ERROR)L.e(mTag, "Error in parsing post data - " + strPostData , e);
			}
		}
		
		return ret;
	}

	/**
	 * 处理重定向请求，此函数通过检索HttpResponse中的Location Header，获得新的URL，
	 * 并发起新的网络请求
	 * @param HttpTask 要处理的http任务
	 * @return HttpResponse 返回的http响应
	 */
	private IOResponse  handleRedirect(IOTask task, HttpResponse response)  throws IOException{
		// Each call raises the task's redirect count. Once the count reaches the configured
		// maximum, an error code is set and the same response is returned without following the
		// redirect.
		IOResponse  return_response = response;

		task.setRedirect(task.getRedirect() + 1);
		//最大重定向判断
		if(task.getRedirect() >= Settings.getMaxNetworkRedirects()){
			response.setCode(20003,
							"HTTP: Too many redirects");
		}
		else{		 
			//获得新的URL，并重新打开连接
			Object connection = response.getConnection();
			// The Location header is read from the connection before the response is closed.
			String newURL = mNetConn.getHeaderField(connection, "Location");
			response.close();
 			// A relative Location is resolved against the current URL, which then becomes the
 			// task's URL.
 			newURL = StringUtil.handleRelURL((String)task.getData(), newURL);
			task.setData(newURL);
			
			//根据重定向类型，进行方法的调整
			if(response.getCode() == 303) task.setType(GET);

			//发起请求
			releaseBandwidth(task);
			return_response = handleRequest(task);
		}
		
		return return_response;
	}
	
	/**
	 * Blocks while another expensive task holds the flag, unless this task is canceled. Interrupts
	 * are swallowed and the wait resumes. Afterwards only an expensive, uncanceled task takes the
	 * flag; other tasks pass through without setting it.
	 */
	private void requireBandwidth(IOTask task){
		if(bandwidthLock == null) return;
		synchronized(bandwidthLock){
			do {
				try {
					if(expensiveTaskInProgress && !task.isCanceled())
						bandwidthLock.wait();
					else
						break;
				} catch(InterruptedException ie){
					continue;
				}
			} while (true);
			
			if(task != null && task.isExpensive() && !task.isCanceled()){
				expensiveTaskInProgress = true;
			}
		}
	}
	
	/**
	 * Only an expensive task clears the flag, and notifyAll wakes every waiter so each one
	 * rechecks the loop in requireBandwidth.
	 */
	private void releaseBandwidth(IOTask task){
		if(bandwidthLock == null) return;
		synchronized(bandwidthLock){
			if(task != null && task.isExpensive()){
				expensiveTaskInProgress = false;
				bandwidthLock.notifyAll();
			}
		}
	}
	
	private String getDomain(String url){
		int start = url.indexOf("://") + 3;
		int end = url.indexOf('/', start);
		if(end <= 0) end = url.length();
		return url.substring(0, end);
	}

	/**
	 * 发起一个网络请求，并返回请求的响应。
	 * @param 待发起的任务
	 * @return 请求的响应数据，如果返回错误代码，则通过HttpResponse中的code获得
	 */
	public IOResponse handleRequest(IOTask task) {
		// Initialize variables
		boolean 		isPOST = false;
		byte[] 		pdata = null;
		String 		url = null;
		String 		testUrl = null;
		HttpResponse socket = null;
		IOResponse ret = null;
		Object conn = null;
		
		if(task == null){
			return ret;
		}
		
		try {
			if(task.isCanceled()) return ret;
			
			socket = new HttpResponse();
			if(socket == null){
				return ret;
			}
			socket.setTask(task);
			//为该请求建立响应，并存储在task中
			task.setResponse(socket);
			
			// May block here until another expensive task finishes.
			requireBandwidth(task);
			
			//获取Http Method
			String Method = task.getType();
			//判断是否POST
			if(POST.equalsIgnoreCase(Method))
				isPOST = true;
			
			url = (String)task.getData();
			if (L.DEBUG) L.d(mTag, task.getType().toUpperCase() + " [" + url + "]");
			// Keeps the full URL for the IOException log, because POST handling later strips the
			// query from the task data.
			testUrl = url;
			
			//If is GET, check Cache
			HttpCacheObject cachedObj = null;
			// Only non-POST requests use the cache. A fresh entry returns at once with code 21001
			// and no connection, and handleResponse then reads the body from the cache. An expired
			// entry is kept so its stored headers can be sent and its expiry renewed on a 304.
			if(!isPOST){
				if(localCache == null) localCache = HttpCache.getInstance();
				cachedObj = localCache.get(url);
				if(cachedObj != null){
					if(cachedObj.isExpired() == false){
						socket.setCacheObject(cachedObj);
						socket.setCode(21001);
						return socket;
					} else if(L.DEBUG)
						L.d(mTag, "Found expired - " + cachedObj);
				}
			}
			
			if(isPOST){
				Object param = task.getPostData();
				// Byte-array post data set on the task takes precedence; otherwise the URL's query
				// string becomes the body, and the URL is re-read because that step shortened it.
				if(param != null && param instanceof byte[]){
					pdata = (byte[])param;
				}
				
				if(pdata == null){
					pdata = validatePostData(task);
				}
				
				url = (String)task.getData();
			}
			
			String domain = getDomain(url);
			
			if(localSession == null){
				localSession = new HttpSession();
				localSession.init();
			}
			String session = localSession.get(domain);
			
			//断点判定，无可用任务则退出
			if(task.isCanceled()) return ret;
			
			//打开连接
			conn = mNetConn.getConnection(url, true);		
			if(conn == null){
				socket.setCode(20005, "Failed to Open Connection");
				return socket;
			}
			socket.setConnection(conn);

			// 设置http协议Header参数
			mNetConn.setRequestMethod(conn, task.getType().toUpperCase());
			// Header order is: defaults, then Settings headers, cookie, POST content headers,
			// auto-login token, then the task's own headers.
			for(int i = 0; i < defaultHeaderValues.length; i++)
				mNetConn.setRequestProperty(conn, defaultHeaderValues[i][0], defaultHeaderValues[i][1]);
			setSettingHeaders(conn);
			if(session != null && session.length() > 0){
				mNetConn.setRequestProperty(conn, "Cookie", session);
			}
			if(isPOST && pdata != null && pdata.length > 0){
				mNetConn.setRequestProperty(conn, "Content-Length", "" + pdata.length);
				mNetConn.setRequestProperty(conn, "Content-Type", 
						"application/x-www-form-urlencoded");
			}
			if(AutoLoginCookie != null && Arrays.asList(AUTO_LOGIN_DOMAINS).contains(domain)){
				mNetConn.setRequestProperty(conn, new String("auto_login"), AutoLoginCookie);
			}
			
			// 设置关于浏览器的一些个性化参数
			Hashtable header = task.getHeader();
			if(header != null){
				Enumeration e = header.keys();
				while(e.hasMoreElements())
				{
					Object k = e.nextElement();
					mNetConn.setRequestProperty(conn, (String)k, (String)header.get(k));
				}
			}
			//检查点，写入POST URL参数
			if(isPOST && pdata != null && pdata.length > 0){
				// The body is written through the response's output stream and closed before the
				// status code is read.
				OutputStream out = socket.getOutputStream();
				
				if(out != null){
					out.write(pdata);
					out.flush();
					out.close();
				}
				
				if(L.DEBUG) L.d("HttpClient", "Post data[" + pdata.length + "] sent." +
						"content[" + (new String(pdata)) + "]" );
				
			}
			
			//写入断点续传参数
			if(task.getCurDataSize() > 0) 
				mNetConn.setRequestProperty(conn, "Range", "bytes=" + task.getCurDataSize() + "-");	
			//写入缓存上次的Header标识
			if(cachedObj != null) cachedObj.setRequestProperties(conn);
			
			//获取返回的ResponseCode					
			if(L.DEBUG) L.d(mTag, "Retrieving response code ...  [" + url + "]");
			L.d("httpprotocol", "Retrieving response code ...  [" + url + "]");
			int respCode = mNetConn.getResponseCode(conn);
			L.d("httpprotocol", "response code [" + respCode + "] " + " [" + url + "]");
			socket.setCode(respCode);
			// Any status of 200 or more calls validate(); retryRequest switches network settings
			// only while isValid() is false.
			if(respCode >= 200)
				mNetConn.validate();
			
			if(L.DEBUG) L.d(mTag, "Response code (" + respCode + "), " + " [" + url + "]");
			
			// Headers are parsed before the switch because the 304 branch needs
			// getCacheExpireTime.
			socket.parseHeaderFields();
			switch(respCode){
				case 304:
					// On 304 the cached entry gets a new expiry and the response is relabelled
					// 21001 so handleResponse serves the cached body. If no entry exists,
					// handleResponse reports a missing cache object.
					if(cachedObj != null) {
						cachedObj.setExpireTime(socket.getCacheExpireTime());
					}
					socket.setCacheObject(cachedObj);
					socket.setCode(21001);
					return socket;

				case 200:
				case 206:
					ret = socket;
					break;
					
				case 301:			
				case 302:
				case 303:
					ret = handleRedirect(task, socket);
					break;
				
				default:
					// A non-positive status gets one error code; any other status not handled
					// above gets a different code, with the number in the message.
					if(respCode <= 0){
						socket.setCode(10005,
									   "HTTP: Received invalid response code [" + respCode + "]");
					}
					else{
						socket.setCode(20001,
									   "HTTP: " + String.valueOf(respCode));
					}
					ret = socket;
					break;
			}
		} catch (SecurityException e) {
			if(L.ERROR)L.e(mTag, "Security Exception while connecting " + 
					(String)task.getData(), e);
			if(socket != null){
				socket.setCode(10004, 
							   "HTTP: " + e.getMessage());
				socket.close();
			}
			ret = socket;
		} catch (OutOfMemoryError e) {
			if(L.ERROR)L.e(mTag, "OOM while connecting " + 
					(String)task.getData());
			if(socket != null){
				socket.setCode(10002, 
							   "HTTP: " + e.getMessage());
				socket.close();
			}
			ret = socket;
		} catch (UnknownHostException e) {
 			L.d("httpprotocol", "exception " + e);
			if(socket != null){
				socket.setCode(10006, 
						   	   "HTTP: " + e.getMessage());
				socket.close();
			}
			ret = socket;
		} catch(SocketTimeoutException se){
			if(socket != null){
				socket.setCode(20013, 
						   	   "HTTP: " + se.getMessage());
				socket.close();
			}
			ret = socket;			
		} catch(IOException de){
			Log.d("starttime", "IOException url = " + testUrl);
			if(L.ERROR)L.e(mTag, "IO Exception while connecting " + 
					(String)task.getData(), de);
			if(socket != null){
				socket.setCode(20004, 
						   	   "HTTP: " + de.getMessage());
				socket.close();
			}
			ret = socket;
		} catch (Exception e) {
			if(L.ERROR)L.e(mTag, "Unknown Exception while connecting " + 
					(String)task.getData(), e);
			if(socket != null){
				socket.setCode(20002, 
				"HTTP: " + e.getMessage());
				socket.close();
			}
			ret = socket;
		}

		return ret;
	}

	/**
	 * 处理已下载的数据，作为流传给上层模块，此函数将请求得到的网络数据进行
	 * 拼接，如果是GET请求，将加入缓存数据库
	 * @param response： 需要处理的响应数据 
	 * @return 错误代码
	 */
	public int handleResponse(IOResponse response)
	{
		int ret = 0;
		if(response == null) {
			ret = -1;
			return ret;
		 }
		
		IOTask task = null;
		String 		url = null;

		try {
			// 获得任务对象，如果已被取消，那么返回
			task = response.getTask();
			if(task == null){
				ret = -1;
				return ret;
			}
			
			if(task.isCanceled()){
				ret = -1;
				return ret;
			}

			HttpResponse resp = (HttpResponse)response;

			url = (String)task.getData();
			boolean needDownload = true;
			
			Object connection = resp.getConnection();
			// Responses rejected by the connection helper's isValidResponse check fail before any
			// cookie or token is stored.
			if(!mNetConn.isValidResponse((IOResponse)resp)){
				resp.setCode(10005, 
								"HTTP: Useless Response from Operator");
				ret =  -1;
				return ret;
			}
			
			if(connection != null){
				// 获得本次连接的COOKIE
				String cookie = mNetConn.getHeaderField(connection, "Set-Cookie");
				if(cookie != null && localSession != null) {
					localSession.set(getDomain(url), cookie);
				}
			}
			
			if(connection != null){
				String key = "auto_login";
				String value = mNetConn.getHeaderField(connection, key);
				if(value != null) {
					AutoLoginCookie = value;
					saveAutoLogin(AutoLoginCookie);
				}
			}
			
			int rspCode = resp.getCode();
			//设置Task的ContentType, isEncoded, compressType, 并判断是否继续处理
			switch(rspCode){
			case 200:
				// A full 200 after partial data means the server ignored Range, so the task is
				// reset and previously downloaded bytes are discarded.
				if(task.getCurDataSize() != 0) {
					task.reset();
				}
				// From here the task's type field holds the content type instead of the HTTP
				// method.
				task.setType(resp.getContentType());
				task.setEncoded(resp.isEncoded());
				task.setCompressType(resp.getCompressType());
				task.setContentLength(resp.getContentLength());
				break;
				
			case 206:
				task.setType(resp.getContentType());
				task.setEncoded(resp.isEncoded());
				task.setCompressType(resp.getCompressType());
				task.setContentLength(resp.getContentLength());
				break;
				
			case 21001:
				if(L.DEBUG)L.d(mTag, "Hit Http Cache for " + url);
				
				HttpCacheObject cachedObj = resp.getCacheObject();
				if(cachedObj == null){
					resp.setCode(10005, 
						"HTTP: Failed to Get Cache Object");
					ret =  -1;
					return ret;
				}
				
				// A cache hit skips the download. If the file cannot be loaded, the entry is
				// removed from the cache and the request fails.
				byte[] cachedData = cachedObj.loadFile();
				if(cachedData != null){
					needDownload = false;
					task.setData(new ByteArrayInputStream(cachedData));
					task.setType(cachedObj.getContentType());
					task.setContentLength(cachedObj.getContentLength());
					task.setEncoded(cachedObj.isEncoded());
					task.setCompressType(cachedObj.getCompressType());
				} else {
					if(L.DEBUG) L.d(mTag, "Failed to load cached data for " + url); 
					if(localCache == null) localCache = HttpCache.getInstance();
					localCache.remove(cachedObj);
					resp.setCode(10005, 
							"HTTP: Failed to Load Data from Cache");
					ret =  -1;
					return ret;
				}
				break;
				
			default:
				ret =  -1;
				return ret;
			}

			// An empty body yields null data and success, with no cache entry built and no
			// decoding.
			if(task.getContentLength() == 0 && 
				task.getCurDataSize() == 0){
				task.setData((Object)null);
				ret = 0;
				return ret;
			}
				
			// 开始下载数据
			if(needDownload){
				// download returns null if the task was canceled or fewer bytes arrived than
				// expected. A canceled task fails without a new error code.
				byte[] pdata = download(resp);
				
				if(pdata == null || 
					(rspCode != 200 && rspCode != 206)){
					if(task.isCanceled()){
						ret =  -1;
						return ret;
					} else {
						if(L.DEBUG) L.d(mTag, "Failed to download " + url); 
						resp.setCode(10005, 
							"HTTP: Failed to Downoad Data from Server");
						ret =  -1;
						return ret;
					}
				}
				
				task.setData(pdata);
			}

			// The entry is only attached to the response here; finishRequest adds it to the cache.
			// It stores the raw body, before decryption and decompression, with its length taken
			// from the task's byte count, so a later cache hit passes through decode again.
			if(	(rspCode == 200 || rspCode == 206) &&
				resp.isCacheAllowed() ){
				HttpCacheObject cachedObj = new HttpCacheObject(url);
				if(cachedObj != null){
					//缓存中存储HTTP头
					cachedObj.parseHttpHeaders(resp.getConnection());
					cachedObj.setContentType(resp.getContentType());
					cachedObj.setContentLength(task.getCurDataSize());
					cachedObj.setExpireTime(resp.getCacheExpireTime());
					cachedObj.setEncoded(resp.isEncoded());
					cachedObj.setCompressType(resp.getCompressType());
					cachedObj.setData((byte[])task.getData());
					resp.setCacheObject(cachedObj);
				}
			}
			
			// The connection is closed before decoding, so decode works only on data already in
			// memory.
			resp.close();
			
			// 解码数据，或将数据转换为流
			if(rspCode == 200 || rspCode == 206 || rspCode == 21001){
				// With encoding enabled, decode does decryption and decompression; otherwise a
				// byte array is simply wrapped in a stream.
				if(isEncoderEnabled()){
					IOEncoder encoder = getEncoder();
					if(!encoder.decode(task)){
						if(L.DEBUG) L.d(mTag, "Failed to decode data from " + url);
						resp.setCode(20008, "HTTP: Failed to Decode Data");
						ret =  -1;
						return ret;
					}
				} else {
					Object o = task.getData();
					if(!(o instanceof ByteArrayInputStream) && o instanceof byte[]){
						task.setData(new ByteArrayInputStream((byte[])o));
					}
				}
			}

		} catch(OutOfMemoryError e){
			if(L.ERROR)L.e(mTag, "OOM while loading data from " + url, e);
			if(response != null) response.setCode(10002, 
												  e.getMessage());
			ret =  -1;
			return ret;
		}catch(SocketTimeoutException se){
			if(response != null) response.setCode(20013, 
					   	   				"HTTP: " + se.getMessage());
			ret =  -1;
			return ret;
		} catch(IOException e){
			if(L.ERROR)L.e(mTag, "IO Exception while loading data from " + url, e);
		
			if(response != null) response.setCode(20004, 
												  e.getMessage());
			ret =  -1;
			return ret;
		}catch (Exception e) {
			if(L.ERROR)L.e(mTag, "Unknown Exception while loading data from " + url, e);
			if(response != null) response.setCode(20002,
												  e.getMessage());
			ret =  -1;
			return ret;
		} finally {
			if(response != null){
				response.close();
				releaseBandwidth(response.getTask());
			}
		}

		ret = 0;
		return ret;
	}
	
	/**
	 * Adds the response's cache entry only for 200 or 206 replies that allow caching; canceled
	 * tasks are skipped and cache exceptions are logged and ignored.
	 */
	public void  finishRequest(IOTask task)
	{
		if(task == null || task.isCanceled()) return;
		
		HttpResponse response = (HttpResponse) task.getResponse();
	    String url = null;
		
		if(response == null) return;
		
		HttpCacheObject cachedObj = response.getCacheObject();
		if(cachedObj == null) return;
		
		url = cachedObj.getUrl();

		try {
			if((response.getCode() == 200 || 
				response.getCode() == 206) && 
				response.isCacheAllowed() && 
			    cachedObj != null){
				if(localCache == null) localCache = HttpCache.getInstance();
				localCache.add(url, cachedObj);
			}
		} catch (Exception x) {
			if(L.DEBUG){
				L.d(mTag, 
					"Failed to save data to Local Cache [" + url + "]" +
					", ignored, Exception: " + x.getMessage());
			}
		}
	}
	
	/**
	 * Reads the body into the task's buffer. The expected total is the reported length plus bytes
	 * already held: a 206 with Content-Length 3000 after 5000 bytes expects 8000. A length of -1
	 * with nothing held means read until end of stream.
	 */
	protected byte[] download(HttpResponse socket) throws Exception{
		IOTask task = socket.getTask();
		
		if (task == null)
			return null;

		try {
			int contentLength = 0;
			int expectedTotal = 0;

			// Get Network InputStream
			InputStream in = socket.getInputStream();
			// Get Content Length,Get Downloaded length from task to continue download
			expectedTotal = contentLength = socket.getContentLength() + task.getCurDataSize();
			
			
			// Get ByteArrayOutputStream
			ByteArrayOutputStream bout = null;
			byte[] buf = new byte[4096];

			// Reusing the task's buffer lets a resumed download append to the earlier bytes.
			if (task.getBuffer() != null) {
				bout = task.getBuffer();
			} else {
				if (expectedTotal > 0){
					bout = new ByteArrayOutputStream(contentLength);
				} else {
					bout = new ByteArrayOutputStream(buf.length);
				}
				task.setBuffer(bout);
			}
			
			// Start Download, update status in background
			int downloaded = task.getCurDataSize();
			int len = 0;
			int iSegLen = 0;

			// Stops at end of stream or once the expected total is reached; the last read can
			// overshoot, which is logged below.
			while ((len = in.read(buf)) > -1
					&& (contentLength == -1 || downloaded < contentLength)) {
				// Cancellation returns null but leaves the bytes and count in the task.
				if (task.isCanceled())
					return null;

				bout.write(buf, 0, len);
				
				downloaded += len;
				iSegLen += len;
				
				task.setCurDataSize(downloaded);
				
				//更新下载进度
				if (task.isMonitored()) {
					if(task.getOwner() != null){
					  String percent = calcPercent(task, expectedTotal);
					  doCallBack(task, percent);
					}
				}
			}

			if (contentLength > -1 && task.getCurDataSize() > contentLength)
				if(L.WARN)L.w(mTag, "Got more Bytes than Content-Length, while loading "
						+ task.getData() 
						+ ", [Content-Length=" + contentLength
						+ ", Downloaded=" + downloaded + "]");
			
			// The returned array includes any bytes from earlier attempts.
			buf = bout.toByteArray();
			bout.close();
			
			if (downloaded < contentLength){
				if(L.DEBUG) L.w(mTag, "Got less Bytes than Content-Length, while loading "
				+ task.getData()
				+ ", [Content-Length=" + contentLength
				+ ", Downloaded=" + downloaded + "]");
				
				// A short body returns null, but the bytes and count stay in the task, so a retry
				// sends a Range header for the rest.
				buf = null;
			}
			
			return buf;
		} catch(Throwable e){
			throw e;
		}
	}
	
	/**
	 * With an unknown total, 3,000,000 bytes gives total 3,300,000 and "90"; below 2,048,000 bytes
	 * the total stays negative and the result is "0"; a complete task reports 100. The long
	 * multiplication keeps curLen * 100 from overflowing, and the result is capped at 100.
	 */
	private String calcPercent(IOTask task, int total){
		int curLen = task.getCurDataSize();
		if(total < 0){
			if(!task.isComplete()){
				// 未知总长度时，按当前长度估算
				if(curLen > 2000 * 1024){
					total = curLen + 300000;
				}
			} else {
				total = curLen; 
			}
		}
		
		int per = 0;
		if(curLen > 0 && total > 0)
			per = (int)((long)curLen * 100 / total);
		if(per > 100)
			per = 100;
		
		return String.valueOf(per);
	}
	
	/**
	 * 编码网络传输的数据
	 * @param task
	 * @return
	 */
	public boolean  encode(IOTask task){
		// No request encoding is done, and the method always reports success.
		boolean ret = true;
	
		return ret;
	}
	
	/**
	 * 解码网络接收到的数据
	 * @param task
	 * @return 解码结果，true 成功，false 失败
	 */
	public boolean  decode(IOTask task){
		// Turns stream data into bytes, decrypts it if the task is marked encoded, decompresses it
		// if the compression type is non-zero, and wraps the result in a stream. Returns false on
		// cancellation or when either step returns null.
		boolean ret = false;
		if(!task.isCanceled()){
			byte[] tmpData = null;
			
			// Stream -> byte[]
			if(task.getData() instanceof ByteArrayInputStream){
				ByteArrayInputStream TaskDataStream = (ByteArrayInputStream)task.getData();
				tmpData = File.readFile(TaskDataStream);
				task.setData((Object)tmpData);
			}
		
			if(task.isEncoded()){
				// 解密
				tmpData = decrypt(task.getData());
				if(tmpData == null){
					if(L.DEBUG)L.d(mTag, "Failed to decrypt data" );
					return ret;
				} else {
					task.setData(tmpData);
					tmpData = null;
				}
			}
	
			if(!task.isCanceled()){
				int compressType = task.getCompressType();
				if(compressType != 0){
					tmpData = unzip(task.getData(), compressType);
					if(tmpData == null){
						if(L.DEBUG)L.d(mTag, "Failed to decompress data");
						return ret;
					} else {
						task.setData(tmpData);
						tmpData = null;					
					}
				}
			
				// At this point the data is expected to be a byte array or null.
				tmpData = (byte[])task.getData();
			
				if(tmpData != null){
					task.setData(new ByteArrayInputStream(tmpData));
				}
				
				ret = true;
			}
		}
		
		return ret;
	}
	
	/**
	 * Calls Utility Encryption routines to encrypt data
	 * @param data the data to encrypt
	 * @return the encrypted data
	 */
	private String encrypt(byte[] data) {
		// Uses the same key as decrypt and builds a String from the result with the platform
		// charset.
		return new String(CryptUtil.encrypt(data, defaultKey));
	}

	/**
	 * Non-byte-array data yields null, which decode treats as failure.
	 */
	private byte[] decrypt(Object data){
		if(!(data instanceof byte[]))
			return null;
		else 
			return CryptUtil.decrypt( (byte[])data, defaultKey );
	}
	
	/**
	 * Calls Utility GZip routines to compress a byte array
	 * @param data the data to compress
	 * @return the compressed data
	 */
	private byte[] zip(byte[] data) {
		return GZip.zip(data);
	}

	/**
	 * Calls Utility GZip routines to uncompress data
	 * @param data the data to uncompress
	 * @return the uncompressed data
	 */
	private byte[] unzip(Object data) {
		if((data instanceof byte[]) && data != null)
			return GZip.unZip( (byte[])data );
		else return null;
	}
	
	/**
	 * The compression type is passed through to GZip.
	 */
	private byte[] unzip(Object data, int compressType) {
		if((data instanceof byte[]) && data != null)
			return GZip.unZip( (byte[])data , compressType);
		else return null;
	}
	
	/**
	 * 重新提交失败的任务，此函数应在任务超时或失败的情况下被调用，
	 * 如果任务可以重新提交，将其提交给IO引擎，并返回true
	 * @param task： 需要重新提交的任务
	 * @return  true ： 任务成功提交
	 */
	public boolean retryRequest(IOTask task) {
		// Below the retry limit, the method counts the retry, sleeps on the calling thread and
		// requeues the task. At the limit, it tries the next network setting only when the
		// connection has not been marked valid; when none are left it resets the settings and
		// returns false.
		boolean ret = false;
		IOManager iomgr = IOManager.getInstance();
		
		// 如果条件不允许重试，就将错误信息返回上一层
		if(task.getRetry() >= Settings.getMaxNetworkRetries()){
			if(mNetConn.isValid() == false){
				if(mNetConn.hasMoreSettings()){
					mNetConn.getNextSetting();
					// 尝试新配置
					task.reset();
					iomgr.addTask(task);
					ret = true;
				}
				else{
					// 重置配置
					mNetConn.reset();
				}
			}
		} 
		// 如果需要继续重试，就将任务重新添加到任务队列中
		else { 
			task.setRetry(task.getRetry() + 1);

			if(L.INFO)
				L.i(mTag, 
					"Retry [" + task.getRetry() + ", count=" 
					+ task.getCurDataSize() + "] to load "
					+ (String)task.getData());
			
			// 休眠一会，以免网络堵塞过于厉害
			try {
				Thread.sleep(Settings.getNetworkRetryDelay());
			} catch (InterruptedException e) {
			}
	
			iomgr.addTask(task);
			ret = true;
		}

		return ret;
	}
	
	/**
	 * 取消执行某个网络请求时，执行的操作：释放带宽，并
	 * 关闭正在打开的HttpConnection，使当前线程的阻塞函数立即返回
	 * @param  task
	 */
	public void  cancelRequest(IOTask task){
		// Releasing first lets waiting tasks proceed; closing the response makes blocked network
		// calls in the request thread return.
		releaseBandwidth(task);
		
		IOResponse resp = task.getResponse();
		if(resp != null)
			resp.close();
	}
	
	private void doCallBack(Task task, Object param){
		if(task != null){
			// The parameter is the percentage string from calcPercent.
			task.setParameter(param);
			task.callback(1, 999);
		}
	}
	
	private void setSettingHeaders(Object conn)
	{
		// Settings headers are read again for each request, so changes take effect on the next
		// call.
		Settings setting = Settings.getInstance();
		if(setting == null) return;
		
		Hashtable header = setting.getHeaders();
		if(header != null){
			Enumeration e = header.keys();
			while(e.hasMoreElements())
			{
				Object k = e.nextElement();
				mNetConn.setRequestProperty(conn, (String)k, (String)header.get(k));
				L.d("Header", " next = " + k + " header = " + header.get(k));
			}
		}
		
	}
	
	/**
	 * Reads one writeUTF-format string from autologin.txt under the program root; a missing or
	 * unreadable file yields null.
	 */
	private String loadAutoLogin(){
		byte[] data = null;
		DataInputStream dis = null;
		ByteArrayInputStream bais = null;
		InputStream is = null;
		String cookie = null;
		
		StringBuilder nameSB = new StringBuilder();
		nameSB.append(Settings.getProgramRootDir());
		nameSB.append("autologin.txt");
		
		String filename = nameSB.toString();
		try{
			Object file = File.openFile(filename);
			is = File.openInputStream(file);
			data = File.readFile(is);
			
			if(data != null){
				bais = new ByteArrayInputStream(data);
				dis = new DataInputStream(bais);
				
				if(dis != null){
					cookie = dis.readUTF();
				}
			}
		} catch (IOException e) {
		}finally{
			if(dis != null) try{dis.close();} catch(Exception x){}
			if(bais != null) try{bais.close();} catch(Exception x){}
			if(is != null) try{is.close();} catch(Exception x){}	
		}
		
		return cookie;
	}
	
	private void saveAutoLogin(String cookie){
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		
		StringBuilder nameSB = new StringBuilder();
		nameSB.append(Settings.getProgramRootDir());
		nameSB.append("autologin.txt");
		
		String filename = nameSB.toString();
		baos = new ByteArrayOutputStream();
		if(baos != null){
			dos = new DataOutputStream(baos);
			
			try{
				if(dos != null){
					// writeUTF adds a two-byte length prefix, which readUTF in loadAutoLogin
					// expects.
					dos.writeUTF(cookie == null? "NULL" : cookie);
				}
			} catch(Exception x){
			} finally{
				if(dos != null) try{dos.close();} catch(Exception x){} 
			}

			byte[] bdata = baos.toByteArray();
			
			Object file = File.openFile(filename);
			OutputStream os = File.openOutputStream(file);
			// The whole encoded token is written to the file in one call.
			File.writeFile(os, bdata);
			
			if(baos != null) try{baos.close();} catch(Exception x){}
			if(os != null) try{os.close();} catch(Exception x){}
		}			
	}
}
