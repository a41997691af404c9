package com.support.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.support.db.base.DBHelper;
import com.support.db.base.baseDAOImpl;
import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The ORM base over SQLite: rows are stored, found, updated by the given columns, truncated, and kept
 *  when a table's columns change in a new database version. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrmTest {

    @db_table(name = "Pupil")
    public static class PupilV1 {
        @db_primarykey
        @db_column(name = "uid")
        public long uid;
        @db_column(name = "name")
        public String name;
        @db_column(name = "score")
        public int score;

        public PupilV1() {
        }

        PupilV1(long uid, String name, int score) {
            this.uid = uid;
            this.name = name;
            this.score = score;
        }
    }

    /** The same table one version later: one more column. */
    @db_table(name = "Pupil")
    public static class PupilV2 {
        @db_primarykey
        @db_column(name = "uid")
        public long uid;
        @db_column(name = "name")
        public String name;
        @db_column(name = "score")
        public int score;
        @db_column(name = "class_id")
        public int class_id;
    }

    static class Helper extends DBHelper {
        private static Class<?>[] models;

        Helper(Context context, int version, Class<?> model) {
            super(context, version, null, init(model));
        }

        private static String init(Class<?> model) {
            models = new Class<?>[]{model};
            return "orm_test_db";
        }

        @Override
        public Class<?>[] getModelClasses() {
            return models;
        }
    }

    static class PupilV1Dao extends baseDAOImpl<PupilV1> {
        PupilV1Dao(Context context) {
            super(new Helper(context, 1, PupilV1.class));
        }
    }

    static class PupilV2Dao extends baseDAOImpl<PupilV2> {
        PupilV2Dao(Context context) {
            super(new Helper(context, 2, PupilV2.class));
        }
    }

    @Test
    public void storesFindsUpdatesTruncatesAndUpgradesKeepingRows() {
        Context context = RuntimeEnvironment.getApplication();
        PupilV1Dao dao = new PupilV1Dao(context);
        dao.insert(Arrays.asList(new PupilV1(1, "小明", 80), new PupilV1(2, "小红", 90)));
        assertEquals(2, dao.getCount());
        assertEquals("小红", dao.findEntity("uid", 2L).name);

        // update writes only the named columns, keyed by the primary key
        PupilV1 change = new PupilV1(1, "改名", 95);
        dao.update(change, new String[]{"score"});
        PupilV1 one = dao.findEntity("uid", 1L);
        assertEquals(95, one.score);
        assertEquals("小明", one.name);
        List<PupilV1> high = dao.find(new String[]{"score"}, new String[]{"95"});
        assertEquals(1, high.size());

        // a new start of the app (its one database of the file closed, every reference released);
        // version 2 adds a column: the table is rebuilt and its rows stay
        SQLiteDatabase old = new Helper(context, 1, PupilV1.class).getWritableDatabase();
        while (old.isOpen()) old.close();
        PupilV2Dao v2 = new PupilV2Dao(context);
        List<PupilV2> rows = v2.find();
        assertEquals(2, rows.size());
        PupilV2 kept = v2.findEntity("uid", 2L);
        assertEquals("小红", kept.name);
        assertEquals(90, kept.score);
        assertEquals(0, kept.class_id);
        kept.class_id = 7;
        v2.update(kept, new String[]{"class_id"});
        assertEquals(7, v2.findEntity("uid", 2L).class_id);

        v2.truncate();
        assertTrue(v2.isTableNull());
        assertNull(v2.findEntity("uid", 1L));
    }

    /** DAOs of one database file, made one after another, work through the one database the first opened. */
    @Test
    public void daosOfOneFileWorkThroughOneOpenDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        new PupilV1Dao(context).insert(Arrays.asList(new PupilV1(1, "小明", 80)));
        SQLiteDatabase db = new Helper(context, 1, PupilV1.class).getWritableDatabase();
        assertEquals("小明", new PupilV1Dao(context).findEntity("uid", 1L).name);
        assertSame(db, new Helper(context, 1, PupilV1.class).getReadableDatabase());
        assertTrue(db.isOpen());
    }
}
