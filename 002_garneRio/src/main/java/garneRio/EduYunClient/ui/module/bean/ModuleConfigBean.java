package garneRio.EduYunClient.ui.module.bean;

import java.io.Serializable;

/**
 * 当前身份首页模块的配置（随模块列表一起下发）
 */
public class ModuleConfigBean implements Serializable {
}
