/*
 * Runs each Command carried in a message's obj on the thread that owns this handler's Looper.
 */
package sjyt.common.Charge;

import android.os.Handler;
import android.os.Message;

import common.Command;

class MainThreadHandler extends Handler {
	
	@Override
	public void handleMessage(Message message) {
		Command command = (Command) message.obj;
		if (command != null) {
			command.Run();
		}
		super.handleMessage(message);
	}
}
