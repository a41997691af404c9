/*
 * Created when the class loads. A slow task delays every task queued after it.
 */
package garneRio.EduYunClient.db;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据库操作线程，所有数据库读写按提交顺序在这一个线程上执行
 */
public class DBUtils {
    public static final ExecutorService DB_THREAD = Executors.newSingleThreadExecutor();
}
