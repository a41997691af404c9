/*
 * Joins the ids of all TopicSpan markers in a TextView's text with commas, returning null when the
 * text is null, empty, not spannable or has no such spans.
 */
package garneRio.EduYunClient.topic;

import android.text.Spannable;
import android.widget.TextView;

/**
 * 话题工具类
 */
public class TopicUtils {
   public static String getTopicIds(TextView edit){
       CharSequence charSequence= edit.getText();
       if(charSequence==null){
           return null;
       }
       int length=charSequence.length();
       if(length<=0){
           return null;
       }
       if(!(charSequence instanceof Spannable)){
           return null;
       }
       Spannable spannable=(Spannable) charSequence;
       TopicSpan[] topicSpans=spannable.getSpans(0,length,TopicSpan.class);
       if(topicSpans==null||topicSpans.length<=0){
           return null;
       }
       StringBuilder ids=new StringBuilder();
       for (TopicSpan topicSpan:topicSpans){
           ids.append(topicSpan.getTopicId()).append(',');
       }
       // Drops the trailing comma, e.g. spans with ids 3 and 8 give "3,8".
       ids.deleteCharAt(ids.length()-1);
       return ids.toString();
   }
}
