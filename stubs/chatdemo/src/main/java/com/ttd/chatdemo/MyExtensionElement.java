// Stand-in for com.ttd.chatdemo.MyExtensionElement (outside chat-demo code, not in the repository): a Smack 4.0 packet
// extension <name xmlns="urn:xmpp:chatdemo" attr="...">content</name>, with the provider that parses it back.
package com.ttd.chatdemo;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

public class MyExtensionElement implements PacketExtension {
    public static final String NAMESPACE = "urn:xmpp:chatdemo";

    /** element names the chat sends and reads; each gets the provider so received messages carry MyExtensionElement */
    private static final String[] NAMES = {"attachment", "cg_cmd_album_content", "cg_cmd_album_id", "cg_cmd_album_name",
            "cg_cmd_album_picture_id", "cg_cmd_album_picture_url", "cg_cmd_attachment_content", "cg_cmd_attachment_preview",
            "cg_cmd_chat_type", "cg_cmd_msg_content_text", "cg_cmd_msg_type", "cg_cmd_navigat_type", "cg_cmd_web_share_content",
            "cg_cmd_web_share_id", "cg_cmd_web_share_img", "cg_cmd_web_share_title", "ext", "identity", "isShare", "is_system",
            "msgResource", "msgResourceType", "originalJid", "replace", "tempchat", "user"};

    static {
        for (String name : NAMES) {
            register(name);
        }
    }

    private final String name;
    private final String content;
    private final Map<String, String> attrs = new LinkedHashMap<>();

    public MyExtensionElement(String name, String content) {
        this.name = name;
        this.content = content;
        register(name);
    }

    private static void register(String name) {
        if (ProviderManager.getExtensionProvider(name, NAMESPACE) == null) {
            ProviderManager.addExtensionProvider(name, NAMESPACE, new Provider());
        }
    }

    public void addAttr(String key, String value) {
        attrs.put(key, value);
    }

    public String getAttrValue(String key) {
        return attrs.get(key);
    }

    public String getContent() {
        return content;
    }

    /** content of the first MyExtensionElement named elementName, or null */
    public static String getContent(Collection<PacketExtension> extensions, String elementName) {
        if (extensions == null) {
            return null;
        }
        for (PacketExtension extension : extensions) {
            if (extension instanceof MyExtensionElement && extension.getElementName().equals(elementName)) {
                return ((MyExtensionElement) extension).content;
            }
        }
        return null;
    }

    @Override
    public String getElementName() {
        return name;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public CharSequence toXML() {
        StringBuilder xml = new StringBuilder();
        xml.append('<').append(name).append(" xmlns=\"").append(NAMESPACE).append('"');
        for (Map.Entry<String, String> attr : attrs.entrySet()) {
            if (attr.getValue() != null) {
                xml.append(' ').append(attr.getKey()).append("=\"").append(StringUtils.escapeForXML(attr.getValue())).append('"');
            }
        }
        xml.append('>');
        if (content != null) {
            xml.append(StringUtils.escapeForXML(content));
        }
        return xml.append("</").append(name).append('>');
    }

    public static class Provider implements PacketExtensionProvider {
        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            String elementName = parser.getName();
            Map<String, String> attributes = new LinkedHashMap<>();
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
            }
            String text = parser.nextText();
            MyExtensionElement element = new MyExtensionElement(elementName, text);
            element.attrs.putAll(attributes);
            return element;
        }
    }
}
