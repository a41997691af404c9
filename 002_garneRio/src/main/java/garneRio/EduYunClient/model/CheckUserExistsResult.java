package garneRio.EduYunClient.model;

/**
 * 用户检查等请求的结果回调
 */
public class CheckUserExistsResult {

    public interface OnNetWorkResultListener<T> {
        /**
         * @param data 结果，失败时为 null
         * @param msg  提示信息（服务器原因或网络提示）
         */
        void onResult(T data, String msg);
    }
}
