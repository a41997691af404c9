/*
 * A Dialog that carries an integer task id given at construction, and the LoadUtil interface
 * through which a host shows, queries and hides such waits by id.
 */
package com.support.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 等待对话框，点击后关闭
 */
public class Loading extends Dialog implements View.OnClickListener {
    /**
     * The starting value of the task id field is DEFAULT_TASK_ID, 0; INVALID_TASK_ID is -1.
     */
    public static final int INVALID_TASK_ID = -1;
    public static final int DEFAULT_TASK_ID = 0;

    private int taskid = DEFAULT_TASK_ID;//等待对话框ID

    /**
     * 初始化等待框
     *
     * @param context 需要可以显示dialog的上下文
     * @param taskid  等待对话框id
     */
    public Loading(Context context, int taskid) {
        super(context);
        this.taskid = taskid;
    }

    /**
     * @return 返回这个等待框的id值
     */
    public int getTaskId() {
        return taskid;
    }

    /**
     * The dialog never registers itself as a listener here; it only dismisses when a caller
     * attaches it to a view.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    public interface LoadUtil {
        boolean isloading();//返回是否有正在执行的等待

        void dismissLoad();//隐藏等待

        boolean isloading(int taskid);//返回是否正在执行某个等待

        void dismissLoad(int taskid);//隐藏某个等待

        int showLoad();//显示一个默认等待

        int getloadingTaskId();//获取正在执行的等待

        int showLoad(int taskId);//显示一个等待
    }
}
