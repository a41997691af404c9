/*
 * Pairs an Android View with an integer view id.
 */
package garneRio.EduYunClient;

import android.view.View;

public class UtilViewInfo_st 
{
	View viewUtil;
	int  viewIdUtil;
	
	UtilViewInfo_st(int viewId, View view)
	{
		viewUtil = view;
		viewIdUtil = viewId;
	}

}
