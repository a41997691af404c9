/*
 * Intercepts reflective calls on a wrapped object to reroute service calls. For startService and
 * bindService, an intent whose component DLServiceManager reports as a proxy service is replaced
 * by an intent to DLProxyService in the host package, carrying the original under
 * "extra_target_intent". For stopService, a component from another package is handed to
 * DLServiceManager, and its result is returned. Other calls go unchanged to mBase.
 */
package com.talvadex.dynamicload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class DLIActivityManagerHandler implements InvocationHandler{
	private static final String TAG = "IActivityManagerHandler";

	/**
	 * The wrapped object; every call that is not answered early is invoked on it by reflection.
	 */
	Object mBase;
	private Context mContext;
    
	public DLIActivityManagerHandler(Object base,Context context) {
		mBase = base;
		mContext = context;
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		Object rs = null;
		if("startService".equals(method.getName())|| "bindService".equals(method.getName())){
		    Pair<Integer,Intent> integerIntentPair = foundFirstIntentOfArgs(args);
			// replace the proxy service with a real service and remember the original service 
		    if(integerIntentPair != null){
                ComponentName componentName = integerIntentPair.second.getComponent();
                if(componentName != null){
                    if(DLServiceManager.getInstance(mContext).isProxyService(componentName)){
                        Intent newIntent =  new Intent();
                        componentName = new ComponentName(mContext.getPackageName(),DLProxyService.class.getName());
                        newIntent.setComponent(componentName);
                        newIntent.putExtra("extra_target_intent", integerIntentPair.second);
                        // The argument is swapped in place, so the forwarded call below receives
                        // the proxy intent.
                        args[integerIntentPair.first] = newIntent;
                    }
                }
            }

        }else if("stopService".equals(method.getName())){
		    Pair<Integer,Intent> integerIntentPair = foundFirstIntentOfArgs(args);
		    if(integerIntentPair == null){
		        return rs;
            }

            Intent intent = integerIntentPair.second;

            ComponentName componentName = intent.getComponent();
            // Intents without a component, or aimed at the host package, fall through to the
            // wrapped object.
            if(componentName == null || (componentName != null
                    && TextUtils.equals(mContext.getPackageName(), componentName.getPackageName()))){
            }else{
                return DLServiceManager.getInstance(mContext).stopService(intent);
            }

        }
		
		// Runs with args that may have been modified by the startService/bindService branch.
		rs = method.invoke(mBase, args);
		return rs;
	}

	/**
	 * Returns the position and value of the first Intent argument, with index 0 as the starting
	 * default.
	 */
	private Pair<Integer,Intent> foundFirstIntentOfArgs(Object... args){
		int index = 0;

		for (int i = 0; i < args.length; i++) {
			if (args[i] instanceof Intent) {
				index = i;
				break;
			}
		}

		return Pair.create(index, (Intent) args[index]);
	}
}
