/*
 * Holds two long result fields, res and failed_key.
 */
package garneRio.plugin_class.entity;

public class InviteClassResult {
    public long res;
    public long failed_key;
}
