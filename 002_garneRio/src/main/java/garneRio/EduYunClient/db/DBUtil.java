/*
 * Alias of DBUtils.DB_THREAD, so work submitted through either class shares one queue.
 */
package garneRio.EduYunClient.db;

import java.util.concurrent.ExecutorService;

/**
 * 数据库操作线程（与 DBUtils 同一个线程）
 */
public class DBUtil {
    public static final ExecutorService DB_THREAD = DBUtils.DB_THREAD;
}
