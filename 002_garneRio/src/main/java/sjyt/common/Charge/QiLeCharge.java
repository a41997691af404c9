/*
 * Bridges Java and a native payment library through a worker thread started by the constructor.
 * That thread calls native Init, then loops until Close: it hands every queued input event to
 * native InputProc in FIFO order and calls native Run, and it calls Release after the loop ends.
 * The On... methods wrap results into Recv* objects and post them to the caller's Handler under
 * the MSG_ codes. _UnionpayCharge and _AlipayCharge post Command objects to a MainThreadHandler,
 * so SDK calls and dialogs run on the thread that built this object. Payment outcomes come back
 * through AddInputEvent, guarded by the m_clInput lock, and onActivityResult picks its branch from
 * _chargeType, which the last command set.
 */
package sjyt.common.Charge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.android.app.sdk.AliPay;
import com.unionpay.UPPayAssistEx;

import common.Command;
import common.Rsa;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.LinkedList;

public class QiLeCharge implements Runnable{
	
	static
	{
		// Loads the native library when the class initializes, before any native method here can
		// be called.
		System.loadLibrary("QiLeCharge");
	}
	
	public static final int RESULT_USER_DEFINE = 100;
	
	public static final int RESULT_SUCCESS = 100;
	public static final int RESULT_FAIL_TO_CONNECT = 101;
	public static final int RESULT_DISCONNECT = 102;
	public static final int RESULT_ERROR_DATA = 103;
	public static final int RESULT_FAIL_TO_REQUEST_SERIAL = 104;
	public static final int RESULT_FAIL_TO_CHARGE = 105;
	public static final int RESULT_FAIL_TO_QUERY_STATE = 106;
	public static final int RESULT_CANCEL = 107;
	
	/**
	 * Message.what codes for the callbacks, each with its payload in Message.obj: 101 carries a
	 * RecvSerialNumber, 102 a RecvCharge and 103 a RecvQuery.
	 */
	public static final int MSG_USER_DEFINE = 100;
	public static final int MSG_RECV_SERIAL_NUMBER= 101;
	public static final int MSG_RECV_CHARGE = 102;
	public static final int MSG_RECV_QUERY = 103;
	
	Thread _thread;
	/**
	 * Volatile so the worker thread sees Close's write without taking a lock.
	 */
	volatile boolean _close;
	Handler _handler;
	Activity _activity;
	MainThreadHandler _mainThreadHandler;
	
	/**
	 * Pending input events; AddInputEvent adds at the tail and run() removes from the head, both
	 * while holding this list's monitor.
	 */
	LinkedList<InputInfo_st> m_clInput = new LinkedList<InputInfo_st>();

	public class RecvSerialNumber
	{
		public String serialNumber;
	}
	
	public class RecvCharge
	{
		public int result;
		public String info;
	}
	
	public class RecvQuery
	{
		public int result;
		public String state;
		public int gameID;
		public long userID;
		public int money;
		public String tradingTime;
		public String customInfo;
	}
	
	/**
	 * The no-argument Handler binds to the current thread's Looper, so this constructor needs a
	 * thread with a Looper, and commands later run on that thread; the worker starts before the
	 * constructor returns.
	 */
	public QiLeCharge(Activity activity, Handler handler){
		_thread = null;
		_close = false;
		_handler = null;
		_activity = null;
		_activity = activity;
		_handler = handler;
		_mainThreadHandler = new  MainThreadHandler();
		_thread = new Thread(this);
		_thread.start();
	}
	
	/**
	 * The loop checks the flag only between passes, so this blocks until the current native Run
	 * returns and Release finishes; join exceptions are ignored.
	 */
	public void Close(){
		_close = true;
		try{
			_thread.join();
		} catch(Exception ex){
			
		}
	}
	
	native void Init();
	
	native void Run();
	
	native void Release();
	
	native void InputProc(int inputType, int infoA, int infoB, String infoC);
	
	public native void UnionpayCharge(int gameID, String customInfo,
			int money, long userID, String productName);
	
	public native void AlipayCharge(String partnerID, String alipayAccount,
			int gameID, String customInfo, int money, long userID,
			String productName);
	
	public native void Stop();
	
	public native void UnionpayQuery(String serialNumber);
	
	public native void AlipayQuery(String serialNumber);
	
	/**
	 * Each callback builds a new payload and posts it with arg1 and arg2 set to 0, so it is
	 * handled on _handler's thread rather than the caller's.
	 */
	void OnRecvSerialNumber(String serialNumber){
		RecvSerialNumber messageInfo = new RecvSerialNumber();
		messageInfo.serialNumber = serialNumber;
		Message msg = (Message)_handler.obtainMessage(MSG_RECV_SERIAL_NUMBER, 0, 0, messageInfo);
		_handler.sendMessage(msg);
	}
	
	void OnChargeResult(int result, String info){
		RecvCharge messageInfo = new RecvCharge();
		messageInfo.result = result;
		messageInfo.info = info;
		Message msg = (Message)_handler.obtainMessage(MSG_RECV_CHARGE, 0, 0, messageInfo);
		_handler.sendMessage(msg);
	}
	
	void OnQueryResult(int result, String state, int gameID, long userID, int money, String tradingTime, String customInfo){
		RecvQuery messageInfo = new RecvQuery();
		messageInfo.result = result;
		messageInfo.state = state;
		messageInfo.gameID = gameID;
		messageInfo.userID = userID;
		messageInfo.money = money;
		messageInfo.tradingTime = tradingTime;
		messageInfo.customInfo = customInfo;
		Message msg = (Message)_handler.obtainMessage(MSG_RECV_QUERY, 0, 0, messageInfo);
		_handler.sendMessage(msg);
	}
	
	public void run() {
		this.Init();
		while ( !_close ) {
			// The lock is held while the whole queue drains, so AddInputEvent callers wait during
			// InputProc calls.
			synchronized ( m_clInput ) {
				while ( !m_clInput.isEmpty() ) {
					InputInfo_st clInputInfo = m_clInput.removeFirst();
					this.InputProc(clInputInfo.inputType, clInputInfo.infoA, clInputInfo.infoB, clInputInfo.infoC);
				}
			}
			// Called once per pass even when no event was queued, so the loop repeats as fast as
			// Run returns.
			this.Run();
		}
		
		this.Release();
	}
	
	/**
	 * Copies a classpath asset into the app's files directory, then opens it with the package
	 * installer via startActivityForResult. Returns false only if the copy throws; a missing asset
	 * makes getResourceAsStream give null, so read throws and the method returns false.
	 */
	@SuppressLint("WorldReadableFiles") boolean InstallBuiltInApp(String APKname, int requestCode) {
		boolean toReturn = true;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = this.getClass().getResourceAsStream(
					"/assets/" + APKname);
			// World-readable so the installer activity, running in another process, can read the
			// copied file.
			fos = _activity.openFileOutput(APKname,
					Context.MODE_WORLD_READABLE);
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
			is.close();
			fos.close();

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closes the streams again in case the copy threw before the explicit close calls;
			// close failures are ignored.
			try { if (is != null) is.close(); } catch (Exception e) { }
			try { if (fos != null) fos.close(); } catch (Exception e) { }
		}

		File toInstall = new File(_activity.getFilesDir().getPath()
				+ "/" + APKname);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(toInstall),"application/vnd.android.package-archive");
		_activity.startActivityForResult(intent, requestCode);

		return toReturn;
	}

	/**
	 * True only when the package exists and reports at least one activity; callers pass
	 * GET_ACTIVITIES so that the activities array is filled. An unknown package logs and yields
	 * false.
	 */
	public boolean IsAppInstalled(String uri, int pckFlag) {
		boolean installed = false;
		PackageManager pckManager = _activity.getPackageManager();
		try
		{
		PackageInfo packageInfo = pckManager.getPackageInfo(uri, pckFlag);
		if (packageInfo != null) {
			 if(packageInfo.activities.length>0)
				 installed = true;
		}
		}
		catch ( PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return installed;
	}
	
	/**
	 * May be called from any thread; the worker passes the event to InputProc on its next pass.
	 */
	public void AddInputEvent( int inputType, int infoA, int infoB, String infoC ){
		synchronized ( m_clInput ) {
			m_clInput.add(new InputInfo_st(inputType, infoA, infoB, infoC));
		}
	}
	
	// -410: UnionPay, -409: Alipay
	int _chargeType = 0;
	/**
	 * Branches on _chargeType, not requestCode, so the result is read as belonging to whichever
	 * charge command ran last. For UnionPay the pay_result extra maps success to 101, fail to 102
	 * and cancel to 103, and any other value queues nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (_chargeType) {
	       case -410:
	    	   {
	    	   String succStr = data.getExtras().getString("pay_result");
	    		if ( succStr.equalsIgnoreCase("success") )
	    		{
	    			AddInputEvent(-410, 101, 0, null);
	    		}
	    		else if( succStr.equalsIgnoreCase("fail") )
	    		{
	    			AddInputEvent(-410, 102, 0, null);
	    		}
	    		else if( succStr.equalsIgnoreCase("cancel") )
	    		{
	    			AddInputEvent(-410, 103, 0, null);
	    		}
	    	   }
	           break;
	       case -409:
	           // resultCode 0 equals Activity.RESULT_CANCELED, and a fixed status string is queued
	           // as infoC in the same slot that a payment result string uses.
	           if (resultCode == 0) {
	        	   String succStr = "resultStatus={6001};memo={用户进入安装支付宝插件};result={}";
                   AddInputEvent(-409, 0, 0, succStr);
	           }
	           break;
	       default:
	    	  break;
	     }
	}
	
	void _UnionpayCharge(String serialNumber){
		class UnionpayChargeCommand extends Command
		{
			String _serialNumber;
			UnionpayChargeCommand(String serialNumber){
				_serialNumber = serialNumber;
			}
			@Override
			public void Run() {
				_chargeType = -410;
				// If startPay returns -1, event 103 is queued first, the same code a cancel maps
				// to, and then the dialog offers to install the bundled plugin with requestCode
				// -410.
				int result = UPPayAssistEx.startPay(_activity, null, null, _serialNumber, "00");
				// -1: the UnionPay plugin is not installed
				if ( -1 == result ) {
					AddInputEvent(-410, 103, 0, null);
					AlertDialog.Builder dlg = new AlertDialog.Builder(_activity);
					dlg.setTitle("提示");
					dlg.setMessage("没有银联支付控件，请安装后重试。");
					dlg.setPositiveButton("确定",new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int whichButton)
								{
									InstallBuiltInApp("UPPayPlugin.apk", -410);
								}
							});
					dlg.show();
				}
			}
			
		}
		// Message.what is 0 because MainThreadHandler ignores it and only runs obj.
		Message msg = (Message)_mainThreadHandler.obtainMessage(0, 0, 0, new UnionpayChargeCommand(serialNumber));
		_mainThreadHandler.sendMessage(msg);
	}
	
	/**
	 * Posts a command that forces portrait and checks for either of two Alipay packages. If
	 * neither is found it offers the bundled installer; otherwise it builds the order string,
	 * RSA-signs it with the private key, URL-encodes the signature and appends it with sign_type.
	 */
	void _AlipayCharge(String productName, String description, float money, String serialNumber, String partnerID, String alipayAccount, String privateKey){
		class AlipayChargeCommand extends Command
		{
			String _productName;
			String _description;
			float _money;
			String _serialNumber;
			String _partnerID;
			String _alipayAccount;
			String _privateKey;
			
			AlipayChargeCommand(String productName, String description, float money, String serialNumber, String partnerID,String alipayAccount, String privateKey) {
				_productName = productName;
				_description = description;
				_money = money;
				_serialNumber = serialNumber;
				_partnerID = partnerID;
				_alipayAccount = alipayAccount;
				_privateKey = privateKey;
			}
			@Override
			public void Run() {
				_chargeType = -409;
		        _activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		        if (!IsAppInstalled("com.alipay.android.app",
						PackageManager.GET_ACTIVITIES)
						&& !IsAppInstalled("com.eg.android.AlipayGphone",
								PackageManager.GET_ACTIVITIES))
				{
					AlertDialog.Builder dlg = new AlertDialog.Builder(_activity);
					dlg.setTitle("提示");
					dlg.setMessage("没有支付宝快捷控件，请安装后重试。");
					dlg.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									InstallBuiltInApp("alipay_msp.apk", -409);
								}
							});
					dlg.show();
				} else {
					try {
						String orderInfo = GetAlipayOrderInfo(_productName, _description, _money, _serialNumber, _partnerID, _alipayAccount);
						String sign = Rsa.sign(orderInfo, _privateKey);
						sign = URLEncoder.encode(sign);
						orderInfo += "&sign=\"" + sign + "\"&" + "sign_type=\"RSA\"";
						// Stored in a field so the background thread below can read it.
						_orderInfo = orderInfo;
						new Thread() {
							@Override
							public void run() {
								android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
								AliPay alipay = new AliPay(_activity, _mainThreadHandler);

								// pay returns its result string, so it runs on a separate
								// background thread instead of the handler's thread; a null result
								// queues nothing.
								String result = alipay.pay(_orderInfo);
								if(result!=null)
									AddInputEvent(-409, 0, 0, result);
							}
						}.start();
					} catch (Exception ex) {
						// Any failure while building, signing or starting the payment is only
						// logged, and no event is queued.
						Log.e("MainLogic", "支付宝调用失败。");
					}
				}
			}
		}
		
		Message msg = (Message)_mainThreadHandler.obtainMessage(0, 0, 0, new AlipayChargeCommand(productName, description, money, serialNumber, partnerID,alipayAccount, privateKey));
		_mainThreadHandler.sendMessage(msg);
		
	}
	String _orderInfo;
	
	/**
	 * Builds key="value" pairs joined by &, inserting values without escaping except the two URLs,
	 * which are URL-encoded.
	 */
	private String GetAlipayOrderInfo(String productName, String description, float money, String serialNumber, String partnerID, String alipayAccount ) {
		
		StringBuilder sbOld = new StringBuilder();

	    sbOld.append("partner=\"");
	    sbOld.append(partnerID);
	    sbOld.append("\"&out_trade_no=\"");
	    sbOld.append(serialNumber);
	    sbOld.append("\"&subject=\"");
	    sbOld.append(productName);
	    sbOld.append("\"&body=\"");
	    sbOld.append(description);
	    sbOld.append("\"&total_fee=\"");
	    // total_fee is money divided by 100, so money 1500 is written as "15.0".
	    sbOld.append(money / 100.0F);
	    sbOld.append("\"&notify_url=\"");
	    sbOld.append(URLEncoder.encode("http://recharge.example/Paypal/back_url.aspx"));
	    sbOld.append("\"&service=\"mobile.securitypay.pay");
	    sbOld.append("\"&_input_charset=\"UTF-8");
	    sbOld.append("\"&return_url=\"");
	    sbOld.append(URLEncoder.encode("http://m.alipay.com"));
	    sbOld.append("\"&payment_type=\"1");
	    sbOld.append("\"&seller_id=\"");
	    sbOld.append(alipayAccount);
	    sbOld.append("\"&it_b_pay=\"1m");
	    sbOld.append("\"");

		return new String(sbOld);
	}
}
