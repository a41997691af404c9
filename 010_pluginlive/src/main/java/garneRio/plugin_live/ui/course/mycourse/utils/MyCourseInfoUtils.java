/*
 * Builds the Chinese display strings for course times and teacher education periods. Most methods
 * turn raw time strings into Date objects through StringFormatUtil, then either reformat them with
 * that class's patterns or convert them to epoch values for the DateUtil list and detail
 * formatters. The course-list variants can prefix a live-status label and append the course length
 * followed by "分钟" (minutes). getClassCourseTime and getCourseDetailTime choose relative or
 * absolute wording by comparing the start with the current clock. All methods are static and share
 * no state.
 */
package garneRio.plugin_live.ui.course.mycourse.utils;

import android.text.format.DateUtils;

import com.support.util.DateUtil;
import com.support.util.StringFormatUtil;

import java.util.Date;

import garneRio.plugin_live.ui.course.mycourse.bean.MyCourseBean;

public class MyCourseInfoUtils {
    /**
     * Returns an optional status label, then the formatted start–end range, then the minutes
     * suffix. The notNeedLiveStatus flag controls both the label and the suffix.
     */
    public static String getCourseInfoText(MyCourseBean myCourseBean,boolean notNeedLiveStatus){
        String CourseInfo="";
        if(!notNeedLiveStatus){
            // Only status 0 ("等待开课", waiting to start) and status 1 ("正在上课", in class now) add a
            // label. Each label ends with two spaces to separate it from the time range.
            switch (myCourseBean.getLive_status()){
                case 0:
                    CourseInfo+="等待开课  ";
                    break;
                case 1:
                    CourseInfo+="正在上课  ";
                    break;
                // Statuses 2 and 200 add nothing, exactly like any unlisted value, so the string
                // starts directly with the time range.
                case 2:
                    break;
                case 200:
                    break;
            }
        }
        // Each time goes string → Date → "yyyy-MM-dd HH:mm:ss"-style string → numeric timestamp
        // string. The result must parse as a long, or Long.parseLong throws NumberFormatException.
        Date date = StringFormatUtil.getDate(myCourseBean.getStart_time());
        String dateString = StringFormatUtil.getDateTimeString(date);
        Date dateEnd = StringFormatUtil.getDate(myCourseBean.getEnd_time());
        String dateStringEnd = StringFormatUtil.getDateTimeString(dateEnd);
        // The parsed timestamp is multiplied by 1000, so date2TimeStamp's result is treated as
        // seconds and the list formatter receives milliseconds.
        String finalDateString=DateUtil.getMyCourseListTimeInfo(Long.parseLong(DateUtil.date2TimeStamp(dateString,"yyyy-MM-dd HH:mm:ss"))*1000,
                Long.parseLong(DateUtil.date2TimeStamp(dateStringEnd,"yyyy-MM-dd HH:mm:ss"))*1000);
        CourseInfo+=finalDateString;
        // The minutes suffix reads the public time_span field directly and appears only when the
        // status label was also allowed.
        if(!notNeedLiveStatus)
            CourseInfo+=" "+myCourseBean.time_span+"分钟 ";

        return CourseInfo;
    }

    /**
     * This is the same list-style range as getCourseInfoText but without a status label. The
     * minutes suffix is always appended, using the caller's time_span string as given.
     */
    public static String getCourseNoHeadTypeInfoText(String start_time,String end_time,String time_span){
        String CourseInfo="";
        Date date = StringFormatUtil.getDate(start_time);
        String dateString = StringFormatUtil.getDateTimeString(date);
        Date dateEnd = StringFormatUtil.getDate(end_time);
        String dateStringEnd = StringFormatUtil.getDateTimeString(dateEnd);
        String finalDateString=DateUtil.getMyCourseListTimeInfo(Long.parseLong(DateUtil.date2TimeStamp(dateString,"yyyy-MM-dd HH:mm:ss"))*1000,
                Long.parseLong(DateUtil.date2TimeStamp(dateStringEnd,"yyyy-MM-dd HH:mm:ss"))*1000);
        CourseInfo+=finalDateString;
        CourseInfo+=" "+time_span+"分钟 ";
        return CourseInfo;
    }


    public static String getCourseInfoTextForEduCenter(MyCourseBean courseBean, boolean notShowLiveSatus, int requestType){
        String CourseInfo="";
        // A label is shown only for status 1 and only when requestType is not 2. Other statuses,
        // including 0, never get a label here.
        if(!notShowLiveSatus&&requestType!=2){
            switch (courseBean.getLive_status()){
                case 1:
                    CourseInfo+="正在上课  ";
                    break;
            }
        }
        Date date = StringFormatUtil.getDate(courseBean.getStart_time());
        String dateString = StringFormatUtil.getDateTimeString(date);
        Date dateEnd = StringFormatUtil.getDate(courseBean.getEnd_time());
        String dateStringEnd = StringFormatUtil.getDateTimeString(dateEnd);
        dateString=DateUtil.getMyCourseListTimeInfo(Long.parseLong(DateUtil.date2TimeStamp(dateString,"yyyy-MM-dd HH:mm:ss"))*1000,
                Long.parseLong(DateUtil.date2TimeStamp(dateStringEnd,"yyyy-MM-dd HH:mm:ss"))*1000);
        CourseInfo+=dateString;
        // The minutes suffix depends only on notShowLiveSatus. With requestType 2 the suffix can
        // still appear even though the label was suppressed.
        if(!notShowLiveSatus)
            CourseInfo+=" "+courseBean.time_span+"分钟 ";

        return CourseInfo;
    }
    /**
     * Produces the same detail-style range as getCourseDetailInfoText, just without the
     * intermediate empty-string concatenation.
     */
    public static String getClassCourseDurationTime(String start_time, String end_time){
        Date Begindate = StringFormatUtil.getDate(start_time);
        String BenginDateString = StringFormatUtil.getDateTimeString(Begindate);
        Date endDate = StringFormatUtil.getDate(end_time);
        String endDateString = StringFormatUtil.getDateTimeString(endDate);
        BenginDateString=DateUtil.getMyCourseDetailTimeInfo(Long.parseLong(DateUtil.date2TimeStamp(BenginDateString,"yyyy-MM-dd HH:mm:ss"))*1000,
                Long.parseLong(DateUtil.date2TimeStamp(endDateString,"yyyy-MM-dd HH:mm:ss"))*1000);

        return BenginDateString ;
    }
    public static String getClassCourseTime(String start_time, String end_time){
        Date Begindate = StringFormatUtil.getDate(start_time);
        Date endDate = StringFormatUtil.getDate(end_time);
        long begin_time = Begindate.getTime();
        long end_Time = endDate.getTime();
        Date currDate=new Date();
        String BenginDateString;
        String EndDateString;
        // The same-day test compares year, month and day-of-month through the deprecated Date
        // getters, which use the device's local time zone.
        if(Begindate.getYear()==endDate.getYear()&&Begindate.getMonth()==endDate.getMonth()&&Begindate.getDate()==endDate.getDate()) {
            long interval_time=System.currentTimeMillis()-begin_time;
            // interval_time is negative for a future start, so every upcoming course enters this
            // branch. The int product 86,400,000 fits in an int without overflow.
            if (interval_time<1000*60*60*24) {//小于1天
                if (DateUtils.isToday(begin_time)){//今天
                    BenginDateString="今天  "+DateUtil.HH_mm.format(Begindate);
                }else if (currDate.getTime() > begin_time && (Math.abs(currDate.getTime() - begin_time))<1000*60*60*24){//判断是否是昨天
                    BenginDateString="昨天  "+DateUtil.HH_mm.format(Begindate);
                }else if ((Math.abs(begin_time-currDate.getTime()))<1000*60*60*24){//判断是否是明天
                    BenginDateString="明天  "+DateUtil.HH_mm.format(Begindate);
                }
                else {
                    BenginDateString=DateUtil.MM_dd_HH_mm1.format(Begindate);
                }
            }else if (interval_time<1000L*60*60*24*365){
                //mm-dd HH:mm
                BenginDateString=  DateUtil.MM_dd_HH_mm1.format(Begindate);;
            }else {
                //yyyy-MM-dd HH:mm
                BenginDateString=  DateUtil.yyyy_MM_dd_HH_mm2.format(Begindate);;
            }

            // In the same-day case the end shows only its hour and minute, since it shares the
            // start's date.
            EndDateString= DateUtil.HH_mm.format(endDate);
            return BenginDateString+" - "+EndDateString ;

        }
        // For a range spanning days, both ends show month and day without times when both fall in
        // the current year. Otherwise both show the full year-based format.
        if (Begindate.getYear()==(currDate.getYear())&&(endDate.getYear()==currDate.getYear())){
            //mm-dd
            BenginDateString=StringFormatUtil.MM_dd.format(Begindate);
            EndDateString=StringFormatUtil.MM_dd.format(endDate);
        }else {
            BenginDateString=DateUtil.yyyy_MM_dd_HH_mm2.format(Begindate);
            EndDateString=DateUtil.yyyy_MM_dd_HH_mm2.format(endDate);
        }

        return  BenginDateString+" - "+EndDateString ;
    }
    /**
     * 开始与结束时间段的显示
     * */
    public static String getCourseDetailTime(String start_time, String end_time){
        Date Begindate = StringFormatUtil.getDate(start_time);
        Date endDate = StringFormatUtil.getDate(end_time);
        long begin_time = Begindate.getTime();
        long end_Time = endDate.getTime();
        Date currDate=new Date();
        String BenginDateString;
        String EndDateString;
        // This is identical to getClassCourseTime for same-day ranges.
        if(Begindate.getYear()==endDate.getYear()&&Begindate.getMonth()==endDate.getMonth()&&Begindate.getDate()==endDate.getDate()) {
            long interval_time=System.currentTimeMillis()-begin_time;
            if (interval_time<1000*60*60*24) {//小于1天
                if (DateUtils.isToday(begin_time)){//今天
                    BenginDateString="今天  "+DateUtil.HH_mm.format(Begindate);
                }else if (currDate.getTime() > begin_time && (Math.abs(currDate.getTime() - begin_time))<1000*60*60*24){//判断是否是昨天
                    BenginDateString="昨天  "+DateUtil.HH_mm.format(Begindate);
                }else if ((Math.abs(begin_time-currDate.getTime()))<1000*60*60*24){//判断是否是明天
                    BenginDateString="明天  "+DateUtil.HH_mm.format(Begindate);
                }
                else {
                    BenginDateString=DateUtil.MM_dd_HH_mm1.format(Begindate);
                }
            }else if (interval_time<1000L*60*60*24*365){
                //mm-dd HH:mm
                BenginDateString=  DateUtil.MM_dd_HH_mm1.format(Begindate);;
            }else {
                //yyyy-MM-dd HH:mm
                BenginDateString=  DateUtil.yyyy_MM_dd_HH_mm2.format(Begindate);;
            }

            EndDateString= DateUtil.HH_mm.format(endDate);
            return BenginDateString+" - "+EndDateString ;

        }
        // This differs from getClassCourseTime only here: when both ends are in the current year,
        // the month-day format keeps hours and minutes.
        if (Begindate.getYear()==(currDate.getYear())&&(endDate.getYear()==currDate.getYear())){
            //mm-dd HH:mm
            BenginDateString=StringFormatUtil.MM_dd_HH_mm.format(Begindate);
            EndDateString=StringFormatUtil.MM_dd_HH_mm.format(endDate);
        }else {
            BenginDateString= DateUtil.yyyy_MM_dd_HH_mm2.format(Begindate);
            EndDateString=DateUtil.yyyy_MM_dd_HH_mm2.format(endDate);
        }

        return  BenginDateString+" - "+EndDateString ;
    }
    /**
     * Unlike the other helpers, this one takes Date objects, so no parsing happens. The start and
     * end are formatted with two different StringFormatUtil patterns.
     */
    public static String getyyyy_mmTime(Date start_time, Date end_time){
        String BenginDateString =StringFormatUtil.getyyyy_mmString(start_time),end= StringFormatUtil.getDateHHMMString(end_time) ;
        return BenginDateString+" - "+end;
    }
    /**
     * 开始年月 至 结束年月
     * */
    public static String getTeacherEduTime(String start_time, String end_time){
        // Both ends are reduced to year and month and joined with "至" (to).
        Date Begindate = StringFormatUtil.getDate(start_time);
        String BenginDateString = StringFormatUtil.getDateyyyyMMString(Begindate);
        Date enddate = StringFormatUtil.getDate(end_time);
        String endTime=StringFormatUtil.getDateyyyyMMString(enddate);
        return BenginDateString+" 至 "+endTime;
    }
    /**
     * 开始年月 至 结束年月，结束时间含9999时显示"至今"
     * */
    public static String getTeacherEduTTime(String start_time, String end_time){
        Date Begindate = StringFormatUtil.getDate(start_time);
        String BenginDateString = StringFormatUtil.getDateyyyyMMString(Begindate);
        String endTime;
        // Any end string containing "9999" is shown as "至今" (to date) and is never parsed.
        // end_time must be non-null because contains is called on it.
        if(end_time.contains("9999") ){
            endTime="至今";
        }else {
            Date enddate = StringFormatUtil.getDate(end_time);
            endTime=StringFormatUtil.getDateyyyyMMString(enddate);
        }

        return BenginDateString+" 至 "+endTime;
    }

    public static String getTeacheClassCourseTime(String start_time, String end_time) {
        Date Begindate = StringFormatUtil.getDate(start_time);
        Date Enddate = StringFormatUtil.getDate(end_time);
        String BenginDateString;
        // When start and end fall on the same date according to DateUtil.isSameDate, only one
        // month-day value is returned. Otherwise the result is a "start - end" month-day range.
        if (DateUtil.isSameDate(Begindate,Enddate)){
            BenginDateString= StringFormatUtil.getDateMMddString(Begindate);
            return BenginDateString;
        }else {
            String BenginDateString1 = StringFormatUtil.getDateMMddString(Begindate);
            String EnddateString = StringFormatUtil.getDateMMddString(Enddate);
            BenginDateString=BenginDateString1+" - "+EnddateString;
        }
        return BenginDateString;
    }

    /**
     * Parses one time string and returns only its year-month form.
     */
    public static String getyyyyMMTime(String time){
        Date Begindate = StringFormatUtil.getDate(time);
        String BenginDateString = StringFormatUtil.getDateyyyyMMString(Begindate);
        return BenginDateString;
    }
    /**
     * Works like getyyyyMMTime but uses StringFormatUtil's other year-month pattern.
     */
    public static String getyyyy_MMTime(String time){
        Date Begindate = StringFormatUtil.getDate(time);
        String BenginDateString = StringFormatUtil.getDateyyyy_MMString(Begindate);
        return BenginDateString;
    }
    /**
     * 获取开课结束时间详情
     * */
    public static String getCourseDetailInfoText(String start_time,String end_time){
        String CourseDetailInfo="";
        Date date = StringFormatUtil.getDate(start_time);
        String dateString = StringFormatUtil.getDateTimeString(date);
        Date dateEnd = StringFormatUtil.getDate(end_time);
        String dateStringEnd = StringFormatUtil.getDateTimeString(dateEnd);
        // The detail formatter receives the same millisecond conversion as the list methods. The
        // result is returned alone, with no status or minutes added.
        String finalDateString=DateUtil.getMyCourseDetailTimeInfo(Long.parseLong(DateUtil.date2TimeStamp(dateString,"yyyy-MM-dd HH:mm:ss"))*1000,
                Long.parseLong(DateUtil.date2TimeStamp(dateStringEnd,"yyyy-MM-dd HH:mm:ss"))*1000);
        CourseDetailInfo+=finalDateString;
        return CourseDetailInfo;
    }
}
