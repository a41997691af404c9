package garneRio.EduYunClient.support.util.intent_data;

import com.support.util.intent_data.IntentData_Edu_NbEduAddressEditActivity;

/**
 * 重选地址时交给地址选择页（NbEduAddressEditActivity）的数据：纬度 lat、经度 lng、详细地址 address。
 */
public class MapSelectAddressData extends IntentData_Edu_NbEduAddressEditActivity {
}
