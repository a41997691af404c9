/*
 * Tests booking a one-to-one lesson. setUp signs a user in, registers a teacher and a course with
 * two one-hour slots two days ahead, and credits the user with points. The first test walks from
 * the teacher's detail through the booking calendar and slot list to paying with points. It then
 * checks the order, which slot was taken, and the booked hour on the order's detail. The second
 * test opens the teacher page the way a shared link does, with no course name, and checks the
 * booking screen still receives the name.
 */
package garneRio.plugin_live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talvadex.dynamicload.internal.DLIntent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_live.intent.YorkIntent;
import garneRio.plugin_live.ui.PayActivity;
import garneRio.plugin_live.ui.YorkActivity;
import garneRio.plugin_live.ui.course.mycourse.MyOrderActivity;
import garneRio.plugin_live.ui.course.mycourse.OrderDetailsActivity;
import garneRio.plugin_live.ui.teacher.TeacherDetailAcitivty;
import garneRio.plugin_live.view.MyCalendarView;
import schoolserver.SchoolServer;

/** Booking one-to-one lessons: the teacher's free days, pick a day on his calendar and a free slot, order it, pay with points, the order's hour. */
@RunWith(RobolectricTestRunner.class)
public class LiveBookTest {
    private SchoolServer s;
    private SchoolServer.User me, teacher;
    private JSONObject oto;
    /**
     * Two days from now; it dates the seeded slots and is also the date picked on the booking
     * calendar, so both refer to the same day.
     */
    private Calendar day;

    @Before
    public void setUp() throws Exception {
        s = TestServer.start();
        me = LiveTestSupport.signIn(s, "13811110001", "小明");
        teacher = TestServer.account(s, "13922220002", "pass1234");
        LiveTestSupport.live(s).addTeacher(teacher.uid, "王老师", 2);
        day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        // Slot times are "yyyy-MM-dd HH:mm:ss" strings built from this date; each pair is a slot's
        // start and end.
        String d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
        oto = LiveTestSupport.live(s).addOtoCourse(teacher.uid, LiveTestSupport.OTO, 150, new String[][]{
                {d + " 10:00:00", d + " 11:00:00"}, {d + " 15:00:00", d + " 16:00:00"}});
        // Points for the signed-in user, so that paying with points can go through.
        LiveTestSupport.live(s).points.put(me.uid, 5000.0);
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void bookAFreeSlotAndPay() throws Exception {
        // the one-to-one list's row (OneToOneFragment's intent)
        Intent intent = new DLIntent("garneRio.plugin_live", TeacherDetailAcitivty.class).putExtra("type", 2)
                .putExtra("teacher_id", oto.getInt("teacher_id")).putExtra("teacher_uid", teacher.uid)
                .putExtra("course_name", LiveTestSupport.OTO).putExtra("oto_course_id", oto.getInt("course_id"));
        TeacherDetailAcitivty page = LiveBrowseTest.open(s, TeacherDetailAcitivty.class, intent);
        // 近七天可约时间: the free slots' morning and afternoon are 可约; the teacher's school and study dates show
        List<String> texts = Screens.texts(page);
        // Exactly two "可约" labels, one per seeded slot; any other text reading "可约" would also
        // break the count.
        assertEquals(texts.toString(), 2, Collections.frequency(texts, "可约"));
        // The school and study dates show as a range, and no field may render as the text "null".
        assertTrue(texts.toString(), texts.contains("2016年09月 至 2020年07月") && !texts.toString().contains("null"));
        page.findViewById(R.id.btn_york_now).performClick();
        YorkActivity york = LiveBrowseTest.next(s, page, YorkActivity.class);

        ((MyCalendarView) york.findViewById(R.id.york_calendar)).selectDate(day.getTime());
        // Picking the day requests that day's slots; settling lets them arrive.
        TestServer.settle(s);
        RecyclerView slots = (RecyclerView) york.findViewById(R.id.course_recycleview);
        // A RecyclerView has no child views until it is measured and laid out. 800×1200 leaves
        // room for both rows, so getChildAt(0) exists.
        slots.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        slots.layout(0, 0, 800, 1200);
        assertEquals(2, slots.getAdapter().getItemCount());
        // The first child is the 10:00 slot, the one the buyer checks below expect to be taken.
        slots.getChildAt(0).performClick();
        york.findViewById(R.id.york_pay_button).performClick();
        TestServer.settle(s);

        PayActivity pay = LiveBrowseTest.next(s, york, PayActivity.class);
        assertTrue(Screens.texts(pay).toString(), Screens.texts(pay).toString().contains(LiveTestSupport.OTO));
        pay.findViewById(R.id.rb_integral).performClick();
        pay.findViewById(R.id.btn_pay_now).performClick();
        TestServer.settle(s);
        // Only one order is created, so the first value is it.
        JSONObject order = LiveTestSupport.live(s).orders.values().iterator().next();
        // After paying with points the order's status is 1 and it holds the single chosen slot.
        assertEquals(1, order.getInt("order_status"));
        assertEquals(1, order.getJSONArray("slots").length());
        // The first slot's buyer becomes the user, while the second stays at 0, still free.
        assertEquals(me.uid, oto.getJSONArray("times").getJSONObject(0).getLong("buyer"));
        assertEquals(0, oto.getJSONArray("times").getJSONObject(1).getLong("buyer"));

        // the order's detail shows the booked hour
        MyOrderActivity orders = LiveBrowseTest.open(s, MyOrderActivity.class, LiveCentreTest.menu(MyOrderActivity.class));
        // Opens the first, and only, order in the user's order list.
        LiveBrowseTest.tapRow(s, orders.findViewById(R.id.order_list), 0);
        OrderDetailsActivity detail = LiveBrowseTest.next(s, orders, OrderDetailsActivity.class);
        // The detail shows the hour as " 10:00- 11:00", spaces included, so the match is against
        // that exact form.
        assertTrue(Screens.texts(detail).toString(), Screens.texts(detail).toString().contains(" 10:00- 11:00"));
    }

    @Test
    public void aSharedOneToOneLinkBooksUnderTheCourseName() throws Exception {
        // the intent a shared one-to-one link opens (StartFromShareUtil): no course name, the page loads it
        Intent intent = new DLIntent("garneRio.plugin_live", TeacherDetailAcitivty.class).putExtra("type", 2)
                .putExtra("teacher_id", oto.getInt("teacher_id")).putExtra("teacher_uid", teacher.uid)
                .putExtra("oto_course_id", oto.getInt("course_id"));
        // Without "course_name" in the intent, the page has to load the name from the course id.
        TeacherDetailAcitivty page = LiveBrowseTest.open(s, TeacherDetailAcitivty.class, intent);
        page.findViewById(R.id.btn_york_now).performClick();
        YorkActivity york = LiveBrowseTest.next(s, page, YorkActivity.class);
        // The booking screen reads its data from the "IntentData" extra; its course_name must be
        // the loaded course name.
        assertEquals(LiveTestSupport.OTO, ((YorkIntent) york.getIntent().getSerializableExtra("IntentData")).course_name);
    }
}
