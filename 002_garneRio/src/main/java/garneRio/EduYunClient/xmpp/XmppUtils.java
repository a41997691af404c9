/*
 * Helpers for Smack packet extensions. They find an extension in a collection by exact class,
 * optionally also by element name. They read a MyExtensionElement's content as text or int. They
 * also build the "user" element from BaseData and a "replace" element whose id carries a
 * timestamp. XmppIMUtils uses them to read sender details and to stamp outgoing messages.
 */
package garneRio.EduYunClient.xmpp;

import android.content.Context;
import android.text.TextUtils;

import com.ttd.chatdemo.MyExtensionElement;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;

import garneRio.EduYunClient.account.BaseData;

public class XmppUtils {
    /**
     * Day digits followed by time with milliseconds; msgAddTime swaps the space for "T".
     */
    public static DateFormat xmppDate = new SimpleDateFormat("yyyyMMdd HH:mm:ss.SSS", Locale.getDefault());

    /**
     * Matches the exact class only, not subclasses, and returns the first match or null.
     */
    public static <T extends PacketExtension> T getElement(Class<T> clazz,
                                                           Collection<PacketExtension> collection) {
        for (PacketExtension extension : collection) {
            if (extension.getClass().equals(clazz)) {
                return clazz.cast(extension);
            }
        }
        return null;
    }

    /**
     * Requires a non-empty name and iterates over a snapshot of the collection. It returns the
     * first exact-class element whose element name equals it, or null.
     */
    public static <T extends PacketExtension> T getElement(Class<T> clazz,
                                                           Collection<PacketExtension> collection, String elementName) {
        if (TextUtils.isEmpty(elementName)) {
            return null;
        }
        for (Object object : collection.toArray()) {
            if (object.getClass().equals(clazz)) {
                T value = null;
                try {
                    value = clazz.cast(object);
                } catch (ClassCastException e) {
                }
                if (value != null) {
                    if (TextUtils.isEmpty(elementName)) {
                        return value;
                    } else {
                        if (elementName.equals(value.getElementName())) {
                            return value;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static MyExtensionElement getMyExtensionElement(Collection<PacketExtension> collection, String elementName) {
        return getElement(MyExtensionElement.class, collection, elementName);
    }

    public static String getMyExtensionElementString(Collection<PacketExtension> collection, String elementName) {
        MyExtensionElement myExtensionElement = getMyExtensionElement(collection, elementName);
        // Null when no element of that name exists.
        return myExtensionElement == null ? null : myExtensionElement.getContent();
    }

    public static int getMyExtensionElementInt(Collection<PacketExtension> collection, String elementName) {
        return getMyExtensionElementInt(collection, elementName, 0);
    }

    /**
     * "12" gives 12, while a missing, empty or non-numeric value such as "abc" gives defaultValue.
     */
    public static int getMyExtensionElementInt(Collection<PacketExtension> collection, String elementName, int defaultValue) {
        String content = getMyExtensionElementString(collection, elementName);
        if (!TextUtils.isEmpty(content)) {
            try {
                return Integer.valueOf(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public static MyExtensionElement createUserExtensionElement(Context context) {
        BaseData baseData = BaseData.getInstance(context);
        return createUserExtensionElement(baseData);
    }

    public static MyExtensionElement createUserExtensionElement(BaseData baseData) {
        // Element "user" with content "0". XmppIMUtils reads its nick_name and avatar_thumb
        // attributes on receipt.
        MyExtensionElement element = new MyExtensionElement("user", "0");
        element.addAttr("uid", String.valueOf(baseData.uid));
        element.addAttr("real_name", baseData.realName);
        element.addAttr("nick_name", baseData.nick_name);
        element.addAttr("avatar", baseData.img);
        element.addAttr("avatar_thumb", baseData.img_thumbnail);
        element.addAttr("tel", baseData.tel);
        return element;
    }

    /**
     * 消息增加时间
     * urn:xmpp:message-correct:0
     */
    public static void msgAddTime(Message msg) {
        MyExtensionElement element = new MyExtensionElement("replace", "urn:xmpp:message-correct:0");
        // The id is the formatted time with "T", a "+", then a random UUID, so two messages in the
        // same millisecond still get different ids.
        element.addAttr("id", String.format("%s+%s", xmppDate.format(new Date()).replace(" ", "T"), UUID.randomUUID().toString()));
        msg.addExtension(element);
    }
}
