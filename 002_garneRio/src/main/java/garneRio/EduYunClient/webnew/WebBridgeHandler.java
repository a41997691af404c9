/*
 * Turns actions sent from web pages into native behaviour on the hosting activity. handlerBridge
 * switches on the action name, reads parameters from jsonData, and for most actions returns early
 * when jsonData is null. Each branch does one of three things: starts another activity with an
 * intent built from JSON fields, calls a method on the host when the host is a NewWebActivity, or
 * calls a shared helper for sharing, dialing, snapshots or the host interface. The class keeps no
 * state of its own; everything comes from the arguments, and an unknown action does nothing.
 */
package garneRio.EduYunClient.webnew;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.bean.AppShareInformation;
import garneRio.EduYunClient.net.NetUtils;
import garneRio.plugin_album.Album_activity_albumBrowse;
import garneRio.plugin_chat.ui.ChatActivity;
import garneRio.plugin_class.ui.ClassCreateActivity;
import garneRio.plugin_class.ui.ClassUserEnterSearchActivity;
import garneRio.plugin_class.ui.student.StudentDataDetailActivity;
import garneRio.plugin_contact.ui.ContactsClassActivity;
import garneRio.plugin_contact.ui.ContactsFriendActivity;
import garneRio.plugin_growth.GrowthpublishActivity;
import garneRio.plugin_growth.someone.GrowthPublishedBySomebodyActivity;
import garneRio.EduYunClient.plugin.plugin_homeschool.homework.work_revision.HomeworkCenterActivity;
import garneRio.EduYunClient.plugin.plugin_mark.data.ActivityOriginalAnswerIntentData;
import garneRio.EduYunClient.plugin.plugin_mark.data.ActivityOriginalPaperIntentData;
import garneRio.EduYunClient.plugin.plugin_mark.data.ActivityReportAndAnalysisIntentData;
import garneRio.EduYunClient.plugin.plugin_mark.ui.OriginalPaperActivity;
import garneRio.EduYunClient.plugin.plugin_mark.ui.OriginalStudentAnswerActivity;
import garneRio.EduYunClient.plugin.plugin_mark.ui.ReportAndAnalysisActivity;
import com.support.bean.growth.GrowthShareData;
import com.support.db.dbdata.album.IntentData.IntentData_album_albumBrowseActivity;
import com.support.db.dbdata.chat.IntentData.ActivityChatIntentDataForGroup;
import com.support.db.dbdata.classdata.IntentData.ActivityStudentIntentData;
import garneRio.EduYunClient.support.impl.HostImpl;
import com.support.util.CommonUtilsManager;
import com.support.util.ScreenlUtil;
import com.support.util.ShareUtil;
import com.support.util.Utility;
import com.support.util.intent_data.ActivityChatIntentDataForSingle;
import com.support.util.intent_data.ConsultingShareInfo;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.util.TelUtils;
import garneRio.plugin_webview.popwindow.ContactSchoolCommonOperPanel;

public class WebBridgeHandler {
    /**
     * 统一执行H5的功能
     *
     * @param activity 当前宿主
     */
    public static void handlerBridge(final Activity activity, WebView webView, String action, JSONObject jsonData, final String resultT) {
        // A switch on a String uses equals, so a null action throws NullPointerException before
        // any branch runs; action names match case-sensitively.
        switch (action) {
            case "setUserInfo":
                if (jsonData == null) {
                    return;
                }
                break;
            case "takePhotoForJS":
                if (jsonData == null) {
                    return;
                }
                // Host-specific actions run only when the host is a NewWebActivity; any other host
                // ignores them without a message.
                if (activity instanceof NewWebActivity) {
                    ((NewWebActivity) activity).takePhotoForJS(jsonData);
                }
                break;
            case "selectImgForJS":
                if (jsonData == null) {
                    return;
                }
                if (activity instanceof NewWebActivity) {
                    ((NewWebActivity) activity).selectImgForJS(jsonData);
                }
                break;
            case "jsRedirect":
                if (jsonData == null) {
                    return;
                }
                // Builds the redirect settings from the page's JSON and applies them to the same
                // web view, the same path ModuleWebActivity uses for its full-screen setup.
                WebRedirectData webRedirectData = new WebRedirectData(jsonData);
                WebRedirectData.doWebData(activity, webView, webRedirectData);
                break;
            case "loginInvalid":
                // Needs no parameters, so it runs even when jsonData is null.
                WebRedirectData.BackHomeActivity(activity);
                break;
            case "goCreateClass":
                // Resets a shared static flag before the class creation screen opens, so that
                // screen never sees a value left over from an earlier visit.
                Utility.PAGE_TYPE = false;
                activity.startActivity(new Intent(activity, ClassCreateActivity.class));
                // The update flag is set only on NewWebActivity hosts, but the class screen opens
                // for any host.
                if (activity instanceof NewWebActivity) {
                    ((NewWebActivity) activity).setNeedUpdate(true);
                }
                break;
            case "goEnterClass":
                Intent intent = new Intent(activity, ClassUserEnterSearchActivity.class);
                // The search screen is started with pageIdentity 1; the extra is fixed and not
                // taken from the page.
                intent.putExtra("pageIdentity", 1);
                activity.startActivity(intent);
                if (activity instanceof NewWebActivity) {
                    ((NewWebActivity) activity).setNeedUpdate(true);
                }
                break;
            case "goStudentDetail":

                if (jsonData == null) {
                    return;
                }
                ActivityStudentIntentData studentIntentData = new ActivityStudentIntentData();
                // The opt getters never throw: missing fields become "" or 0, so a message without
                // uid opens the detail screen with child_uid 0.
                studentIntentData.child_name = jsonData.optString("student_name");
                studentIntentData.child_uid = jsonData.optLong("uid");
                studentIntentData.classID = jsonData.optInt("class_id");
                Intent intent1 = new Intent(activity, StudentDataDetailActivity.class);
                intent1.putExtra("IntentData", studentIntentData);
                activity.startActivity(intent1);
                break;
            case "getNetStatus":
                if (jsonData == null) {
                    return;
                }
                NetUtils.getNetworkState(activity);
                break;
            case "telForJS":
                if (jsonData == null) {
                    return;
                }
                // A missing tel field reaches the dialer as an empty string, not null.
                TelUtils.startDial(activity, jsonData.optString("tel"));
                break;
            case "sendMesForJS":
                if (jsonData == null) {
                    return;
                }
                // Number and message text are read separately; either one missing becomes an empty
                // string.
                TelUtils.startSendto(activity, jsonData.optString("tel"), jsonData.optString("context"));
                break;
            case "showMenuForJS":
                if (jsonData == null) {
                    return;
                }
                JSONArray jsonArray = jsonData.optJSONArray("jsonArray");
                // A missing or empty jsonArray shows no panel, so the panel is never built without
                // entries.
                if (jsonArray == null || jsonArray.length() == 0) {
                    return;
                }
                // The panel is anchored to the bottom center of the web view with zero offsets and
                // also receives the web view itself.
                new ContactSchoolCommonOperPanel(activity, jsonArray, webView).showAtLocation(webView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case "talkToFriendForJS":
                if (jsonData == null) {
                    return;
                }
                ActivityChatIntentDataForSingle intentDataForSingle = new ActivityChatIntentDataForSingle();
                // Only the target uid is filled; a missing uid_to gives 0.
                intentDataForSingle.uid_target = jsonData.optLong("uid_to");
                Intent intent2 = new Intent(activity, ChatActivity.class);
                intent2.putExtra("IntentData", intentDataForSingle);
                activity.startActivity(intent2);
                break;
            case "talkForJS":
                if (jsonData == null) {
                    return;
                }
                ActivityChatIntentDataForGroup intentDataForGroup = new ActivityChatIntentDataForGroup();
                intentDataForGroup.classID = jsonData.optInt("class_id");
                intentDataForGroup.identityType = jsonData.optInt("user_type");
                intentDataForGroup.className = jsonData.optString("class_name");
                // Group type is fixed at 0 here; class id, user type and class name come from the
                // page.
                intentDataForGroup.groupType = 0;
                Intent intent3 = new Intent(activity, ChatActivity.class);
                intent3.putExtra("IntentData", intentDataForGroup);
                activity.startActivity(intent3);
                break;
            case "goHisCenter":
                if (jsonData == null) {
                    return;
                }
                long uid = jsonData.optLong("uid");
                // Only a positive uid opens the user center; a missing field reads as 0 and is
                // ignored.
                if (uid > 0) {
                    HostImpl.getHostInterface(activity).goUserCenterActivity(activity, uid);
                }
                break;
            case "selectClassForJS":
                if (jsonData == null) {
                    return;
                }
                if (activity instanceof NewWebActivity) {
                    ((NewWebActivity) activity).selectClassForJS(jsonData);
                }
                break;
            case "selectContactsForJS":
                if (jsonData == null) {
                    return;
                }
                if (activity instanceof NewWebActivity) {
                    ((NewWebActivity) activity).selectContactsForJS(jsonData);
                }
                break;
            case "startAlipay":
                if (jsonData == null) {
                    return;
                }
                if (activity instanceof NewWebActivity) {
                    ((NewWebActivity) activity).startAlipay(jsonData);
                }
                break;
            case "startWeiXinPay":
                if (jsonData == null) {
                    return;
                }
                if (activity instanceof NewWebActivity) {
                    ((NewWebActivity) activity).startWeiXinPay(jsonData);
                }
                break;
            case "goUserEduAlbum":
                if (jsonData == null) {
                    return;
                }
                IntentData_album_albumBrowseActivity intentData_album_albumBrowseActivity = new IntentData_album_albumBrowseActivity();
                // Album type is fixed at 2; only the owner's uid and name come from the page.
                intentData_album_albumBrowseActivity.albumType = 2;
                intentData_album_albumBrowseActivity.targetUid = jsonData.optLong("uid");
                intentData_album_albumBrowseActivity.targetName = jsonData.optString("name");
                Intent intent4 = new Intent(activity, Album_activity_albumBrowse.class);
                intent4.putExtra("IntentData", intentData_album_albumBrowseActivity);
                activity.startActivity(intent4);
                break;
            case "goGrowthDetail":
                if (jsonData == null) {
                    return;
                }
                if (activity instanceof NewWebActivity) {
                    ((NewWebActivity) activity).goGrowthDetail(jsonData);
                }
                break;
            case "goResetAddress":
                if (jsonData == null) {
                    return;
                }
                if (activity instanceof NewWebActivity) {
                    ((NewWebActivity) activity).goResetAddress(jsonData);
                }
                break;
            case "selectDatetime":
                if (jsonData == null) {
                    return;
                }
                if (activity instanceof NewWebActivity) {
                    ((NewWebActivity) activity).selectDatetime(jsonData);
                }
                break;
            case "goToMyGrowUp":
                if (jsonData == null) {
                    return;
                }
                Intent intent5 = new Intent(activity, GrowthPublishedBySomebodyActivity.class);
                // Passed as a long extra; a missing uid sends 0.
                intent5.putExtra("uid", jsonData.optLong("uid"));
                activity.startActivity(intent5);
                break;
            case "goTask":
                if (jsonData == null) {
                    return;
                }
                if (activity instanceof NewWebActivity) {
                    ((NewWebActivity) activity).goTask(jsonData);
                }
                break;
            case "examSubjectPicList":
                if (jsonData == null) {
                    return;
                }
                ActivityOriginalPaperIntentData originalPaperIntentData = new ActivityOriginalPaperIntentData();
                // Class, exam subject and student ids are copied field by field; missing ones
                // become 0.
                originalPaperIntentData.classId = jsonData.optInt("class_id");
                originalPaperIntentData.exam_subject_id = jsonData.optInt("exam_subject_id");
                originalPaperIntentData.studentId = jsonData.optLong("student_uid");
                Intent intent6 = new Intent(activity, OriginalPaperActivity.class);
                intent6.putExtra("IntentData", originalPaperIntentData);
                activity.startActivity(intent6);
                break;
            case "examAnswerPicList":
                if (jsonData == null) {
                    return;
                }
                // This intent data is built directly from the whole JSON object instead of from
                // copied fields.
                ActivityOriginalAnswerIntentData originalAnswerIntentData = new ActivityOriginalAnswerIntentData(jsonData);
                Intent intent7 = new Intent(activity, OriginalStudentAnswerActivity.class);
                intent7.putExtra("IntentData", originalAnswerIntentData);
                activity.startActivity(intent7);
                break;
            case "startBaiduNavigation":
                // This branch reads resultT rather than jsonData, so it has no null check; when
                // the helper returns false the user sees a not-supported message.
                if (!CommonUtilsManager.openBaiduMapNavi(activity, resultT)) {
                    HostImpl.getHostInterface(activity).showMessage(R.string.tips_bai_du_map_not_support);
                }
                break;
            case "studentReport":
                if (jsonData == null) {
                    return;
                }
                ActivityReportAndAnalysisIntentData activityReportAndAnalysisIntentData = new ActivityReportAndAnalysisIntentData();
                // Takes the same three fields as examSubjectPicList but opens the report screen.
                activityReportAndAnalysisIntentData.classId = jsonData.optInt("class_id");
                activityReportAndAnalysisIntentData.exam_subject_id = jsonData.optInt("exam_subject_id");
                activityReportAndAnalysisIntentData.studentId = jsonData.optLong("student_uid");
                Intent intent8 = new Intent(activity, ReportAndAnalysisActivity.class);
                intent8.putExtra("IntentData", activityReportAndAnalysisIntentData);
                activity.startActivity(intent8);
                break;
            case "clearPicturesUseless":
                if (jsonData == null) {
                    return;
                }
                if (activity instanceof NewWebActivity) {
                    ((NewWebActivity) activity).clearPicturesUseless(jsonData);
                }
                break;
            case "openPdf":
                if (jsonData == null) {
                    return;
                }
                if (activity instanceof NewWebActivity) {
                    ((NewWebActivity) activity).openPdf(jsonData);
                }
                break;
            case "showPicsDetail":
                if (jsonData == null) {
                    return;
                }
                if (activity instanceof NewWebActivity) {
                    ((NewWebActivity) activity).showPicsDetail(jsonData);
                }
                break;
            case "startShare":
                if (jsonData == null) {
                    return;
                }
                // Missing keys become empty strings here, unlike shareInformation below, which
                // leaves a field unset when its key is absent.
                String shareUrl = jsonData.optString("shareUrl");
                String shareTitle = jsonData.optString("shareTitle");
                String shareContent = jsonData.optString("shareContent");
                ShareUtil share = ShareUtil.build(activity);
                ShareUtil.ShareEntity shareEntity = new ShareUtil.ShareEntity();
                shareEntity.url = shareUrl;
                shareEntity.title = shareTitle;
                shareEntity.content = shareContent;
                share.setShare(shareEntity, false);
                share.openShare();
                break;
            case "shareInformation":
                if (jsonData == null) {
                    return;
                }
                ShareUtil share1 = ShareUtil.build(activity);
                ShareUtil.ShareEntity shareEntity1 = new ShareUtil.ShareEntity();
                // isNull is true for an absent key and for a JSON null, so either case leaves that
                // share field at its default.
                if (!jsonData.isNull("shareUrl")) {
                    shareEntity1.url = jsonData.optString("shareUrl");
                }
                if (!jsonData.isNull("shareTitle")) {
                    shareEntity1.title = jsonData.optString("shareTitle");
                }
                if (!jsonData.isNull("shareContent")) {
                    shareEntity1.content = jsonData.optString("shareContent");
                }
                share1.setShare(shareEntity1, false);
                // The listener handles the in-app share targets; each callback ignores a payload
                // that is not a JSONObject.
                share1.setAppShareListener(new ShareUtil.onAppShareListener() {
                    @Override
                    public void shareGrowth(Object shareJson) {
                        if (shareJson instanceof JSONObject) {
                            // A growth share is turned into GrowthShareData and handed to the
                            // publish screen.
                            GrowthShareData growthShareData = new GrowthShareData(new AppShareInformation((JSONObject) shareJson));
                            GrowthpublishActivity.publish(activity, growthShareData);
                        }
                    }

                    @Override
                    public void shareClass(Object shareJson) {
                        if (shareJson instanceof JSONObject) {
                            // Class and friend shares build the same ConsultingShareInfo under the
                            // same extra key and differ only in the contacts screen they open.
                            ConsultingShareInfo consultingShareInfo = new ConsultingShareInfo(new AppShareInformation((JSONObject) shareJson));
                            Intent intent = new Intent(activity, ContactsClassActivity.class);
                            intent.putExtra("share_info_data", consultingShareInfo);
                            activity.startActivity(intent);
                        }
                    }

                    @Override
                    public void shareFriend(Object shareJson) {
                        if (shareJson instanceof JSONObject) {
                            ConsultingShareInfo consultingShareInfo = new ConsultingShareInfo(new AppShareInformation((JSONObject) shareJson));
                            Intent intent = new Intent(activity, ContactsFriendActivity.class);
                            intent.putExtra("share_info_data", consultingShareInfo);
                            activity.startActivity(intent);
                        }
                    }
                });
                // The whole jsonData is passed on, so the share helper sees every field the page
                // sent, not only the three copied above.
                share1.openAppShare(jsonData);
                break;
            case "hiddenNavigationBar":
                if (jsonData == null) {
                    return;
                }
                // BaseTitleActivity is tested first; for other hosts only HomeworkCenterActivity
                // has its title changed. A missing hidden flag reads as false, which shows the
                // bar.
                if (activity instanceof BaseTitleActivity) {
                    boolean hidden = jsonData.optBoolean("hidden");
                    ((BaseTitleActivity) activity).setTitleVisibility(hidden ? View.GONE : View.VISIBLE);
                } else if (activity instanceof HomeworkCenterActivity) {
                    boolean hidden = jsonData.optBoolean("hidden");
                    ((HomeworkCenterActivity) activity).setTitleVisibility(hidden ? View.GONE : View.VISIBLE);
                }
                break;
            case "printScreen":
                // Needs no parameters; the snapshot is taken of the given web view.
                ScreenlUtil.getSnapshot(activity, webView);
                break;
            case "goBindPhone":
                // Needs no parameters; the host interface opens its phone binding screen.
                HostImpl.getHostInterface(activity).goResetphoneActivity(activity);
                break;
            default:
                // Unknown actions are ignored without a message to the page.
                break;
        }

    }
}
