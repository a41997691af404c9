/*
 * A one-method contract for objects that expose a String identifier.
 */
package garneRio.plugin_chat.ipCall;

/**
 * 带字符串id的对象
 */
public interface ObjectStringIdentifier {
	String getId();
}
