/*
 * Button that carries its list row's group and child positions, which click listeners read back
 * from the clicked view.
 */
package garneRio.EduYunClient;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MyMenuButton extends Button {

	int iGroupId = 0;
	int iChildId = 0;
	
	public MyMenuButton(Context context) {
		super(context);
	}

	public MyMenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
