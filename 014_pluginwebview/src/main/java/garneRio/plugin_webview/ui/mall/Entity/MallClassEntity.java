/*
 * Serializable holder pairing an integer id and a name with a bChosed selection flag.
 */
package garneRio.plugin_webview.ui.mall.Entity;

import java.io.Serializable;

public class MallClassEntity implements Serializable {
    private static final long serialVersionUID = -8989387005644378602L;
    public int classID;
    public String className;
    public boolean bChosed;
}
