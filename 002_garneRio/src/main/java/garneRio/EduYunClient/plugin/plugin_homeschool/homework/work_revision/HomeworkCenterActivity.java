package garneRio.EduYunClient.plugin.plugin_homeschool.homework.work_revision;

import garneRio.EduYunClient.ui.base.BaseTitleActivity;

/**
 * 作业中心：其网页可以隐藏标题栏（hiddenNavigationBar）。
 */
public class HomeworkCenterActivity extends BaseTitleActivity {

    @Override
    public void initTitle() {
        setTitleMiddle("作业中心");
    }
}
