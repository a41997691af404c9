/*
 * Receives the IdentityBean that was chosen when the identity changes.
 */
package garneRio.EduYunClient.account;

/**
 * 身份切换监听
 */
public interface OnIdentityChangeListener {
    void onIdentityChange(IdentityBean identity);
}
