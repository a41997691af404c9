/*
 * Shared constants: list_type values that tag Courseware entries, and string keys that name the
 * filter categories decoded from list responses.
 */
package garneRio.EduYunClient.plugin.plugin_small_class.bean

object CoursewareEmun {
    //列表类型，用于创建课件列表创建标识
    const val LIST_TYPE_NULL = -1       //无效或不予处理的
    const val LIST_TYPE_SCHOOL_CLASS = 0  //校园&班级中
    const val LIST_TYPE_SELECT_RES = 1        //筛选结果
    const val LIST_TYPE_FAMILY_EDU = 2        //家庭教育列表
    const val LIST_TYPE_RECOMMEND = 3         //推荐列表
    const val LIST_TYPE_RECOMMEND_SUB = 4         //推荐更多科目
    const val LIST_TYPE_RECOMMEND_TYPE = 5         //推荐更多类型
    const val LIST_TYPE_RECOMMEND_KNO = 6         //推荐更多知识点

    //枚举类型,SMALL_CLASS_ENUM_后接枚举的类型
    const val SMALL_CLASS_ENUM_SUBJECT = "small_class_enum_subject"
    /**
     * CoursewareList.decodeArray passes each of these keys as the first EnumBean argument for its
     * own array, which is subjects, types or knowledges.
     */
    const val SMALL_CLASS_ENUM_TYPE = "small_class_enum_type"
    const val SMALL_CLASS_ENUM_KNOWLEDGE = "small_class_enum_knowledge"
}
