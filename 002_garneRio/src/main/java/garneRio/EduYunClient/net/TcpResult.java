package garneRio.EduYunClient.net;

/**
 * Holds one TCP reply: the main and sub command it answers, a success flag, text content, and an
 * untyped extra object. Fields are set only in the constructor. Upload_head checks isSuccessed
 * before parsing getContent as JSON.
 */
public class TcpResult {

    private int maincommond, subcommond;

    private boolean successed;

    private String content;

    /**
     * Typed as Object, so any reader must cast it to the type the sender stored.
     */
    private Object extend;

    public TcpResult(int maincommond, int subcommond, boolean successed,
                     String content, Object extend) {
        this.maincommond = maincommond;
        this.subcommond = subcommond;
        this.successed = successed;
        this.content = content;
        this.extend = extend;
    }

    public int getMaincommond() {
        return maincommond;
    }

    public int getSubcommond() {
        return subcommond;
    }

    public boolean isSuccessed() {
        return successed;
    }

    public String getContent() {
        return content;
    }

    public Object getExtend() {
        return extend;
    }
}
