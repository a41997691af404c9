package garneRio.EduYunClient.ui.module.bean;

/**
 * 首页顶部大图标模块（考试成绩、作业中心、错题本 ...），点击与普通模块相同
 */
public class ModuleBigBean extends ModuleBean {
}
