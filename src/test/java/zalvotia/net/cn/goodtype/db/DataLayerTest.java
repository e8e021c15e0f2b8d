/*
 * Checks the local database DAOs against Robolectric's real SQLite. One user row goes through
 * UserDao: written, read, changed and removed. Weight rows go through BfrDao for paging, for
 * body-fat filtering and for the handoff from offline id to server id. One girth row goes through
 * BustDao in the same way. The tests share nothing but the database handle, which @After closes
 * after each test.
 */
package zalvotia.net.cn.goodtype.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zalvotia.net.cn.goodtype.db.dao.BfrDao;
import zalvotia.net.cn.goodtype.db.dao.BustDao;
import zalvotia.net.cn.goodtype.db.dao.UserDao;
import zalvotia.net.cn.goodtype.db.entity.Bfr;
import zalvotia.net.cn.goodtype.db.entity.Bust;
import zalvotia.net.cn.goodtype.db.entity.User;

/** The data-layer jobs on Robolectric's real SQLite: users, weights and girths stored and read back. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Runs after every test, so the database handle that the DAO calls opened is closed before the
     * next test starts.
     */
    @After
    public void close() {
        DatabaseCreator.closeDatabase();
    }

    /**
     * Fills every column kind the round trip checks: text (nickname, birthday), int (height, sex,
     * bfa_type) and float (target weight). Only subUserId and nickname come from the caller;
     * parentId is always 7.
     */
    private static User user(int subUserId, String nickname) {
        User u = new User();
        u.setSubUserId(subUserId);
        u.setParentId(7);
        u.setNickname(nickname);
        u.setSex(1);
        u.setBirthday("1990-05-20");
        u.setHeight(175);
        u.setTargetWeight(65.5f);
        u.setBfa_type(11);
        return u;
    }

    /**
     * A bodyFat of 0 is how the weight test marks a row without a body-fat reading, which the
     * body-fat query must skip.
     */
    private static Bfr bfr(int subUserId, int weightId, long createTime, float weightTenths, float bodyFat) {
        Bfr b = new Bfr();
        b.setSubUserId(subUserId);
        b.setWeightId(weightId);
        b.setCreateTime(createTime);
        b.setWeight(weightTenths);
        b.setBfr(bodyFat);
        return b;
    }

    @Test
    public void userIsSavedUpdatedAndDeleted() {
        // The database starts with no users. The same check after the delete shows that no row is
        // left behind.
        assertFalse(UserDao.hasUser());
        UserDao.insert(user(11, "小明"));

        // query looks the row up by subUserId, the same key that update and delete use below.
        User read = UserDao.query(11);
        assertEquals("小明", read.getNickname());
        assertEquals(175, read.getHeight());
        assertEquals("1990-05-20", read.getBirthday());
        // The target weight is a float, so it is compared with a 0.001 tolerance.
        assertEquals(65.5f, read.getTargetWeight(), 0.001f);
        assertEquals(11, read.getBfa_type());

        read.setNickname("小红");
        read.setHeight(160);
        // The read object carries subUserId 11, so update rewrites that row. Querying again proves
        // the change reached the table and not just the local object.
        UserDao.update(read);
        assertEquals("小红", UserDao.query(11).getNickname());
        assertEquals(160, UserDao.query(11).getHeight());

        UserDao.delete(11);
        // After delete, query returns null rather than an empty user.
        assertNull(UserDao.query(11));
        assertFalse(UserDao.hasUser());
    }

    @Test
    public void weightsArePagedNewestFirstAndBodyFatPagesSkipPlainWeights() {
        // Nine rows for sub-user 3. For each i, weightId is i, createTime is 1000*i (1000 to 9000)
        // and weight is 600+i. Only even i get body fat: i=2,4,6,8 give 22,24,26,28, and odd i
        // give 0.
        for (int i = 1; i <= 9; i++) {
            BfrDao.insert(bfr(3, i, 1000L * i, 600 + i, i % 2 == 0 ? 20f + i : 0f));
        }
        // This row belongs to another sub-user and has the newest time and the highest id. A query
        // that ignored subUserId would return it first or report 99.
        BfrDao.insert(bfr(4, 99, 99999L, 700, 25f));

        // Arguments are read here as subUserId, page size and offset. Newest first, the first four
        // rows run from createTime 9000 down to 6000.
        ArrayList<Bfr> first = BfrDao.queryUserWeight(3, 4, 0);
        assertEquals(4, first.size());
        assertEquals(9000L, first.get(0).getCreateTime());
        assertEquals(6000L, first.get(3).getCreateTime());
        // Offset 8 of 9 rows leaves only the oldest row, at 1000. Offset 9 leaves none, and an
        // empty page comes back as null, not as an empty list.
        ArrayList<Bfr> last = BfrDao.queryUserWeight(3, 4, 8);
        assertEquals(1, last.size());
        assertEquals(1000L, last.get(0).getCreateTime());
        assertNull(BfrDao.queryUserWeight(3, 4, 9));

        // Only the four even-i rows have body fat. The newest of them is i=8 at 8000, so the i=9
        // row at 9000, with body fat 0, is skipped.
        ArrayList<Bfr> withFat = BfrDao.queryUserBfr(3, 10, 0);
        assertEquals(4, withFat.size());
        assertEquals(8000L, withFat.get(0).getCreateTime());
        // The maximum weightId is per sub-user: 9, not the other sub-user's 99.
        assertEquals(9, BfrDao.queryMaxWeightId(3));
    }

    @Test
    public void offlineWeightKeepsIdMinusOneUntilTheServerIdArrives() {
        // weightId -1 marks a weight the server has not numbered yet. The second row already
        // carries server id 12.
        BfrDao.insert(bfr(5, -1, 5000L, 655, 0f));
        BfrDao.insert(bfr(5, 12, 4000L, 650, 0f));

        // Only the -1 row counts as offline. The query returns it alone, identified by its
        // createTime.
        ArrayList<Bfr> offline = BfrDao.queryOffLineWeight(5);
        assertEquals(1, offline.size());
        assertEquals(5000L, offline.get(0).getCreateTime());

        // As used here, the arguments are the server id 13, a new createTime of 5100, and the old
        // createTime 5000 that selects the row. Afterwards no -1 row remains, so the offline query
        // returns null.
        BfrDao.updateWeightId(13, 5100L, 5000L);
        assertNull(BfrDao.queryOffLineWeight(5));
        // With page size 1 and offset 0 the newest row is returned. That is the updated row at
        // 5100, not the row at 4000, and it now holds id 13.
        assertEquals(13, BfrDao.queryUserWeight(5, 1, 0).get(0).getWeightId());
    }

    @Test
    public void girthRecordIsSavedReadAndGivenItsServerId() {
        // A girth row starting with id -1, the same offline marker that weights use.
        Bust b = new Bust();
        b.setSubUserId(8);
        b.setGirthId(-1);
        b.setCreateTime(7000L);
        b.setShoudler(40f);
        b.setUpperarmgirth(28f);
        b.setBust(90f);
        b.setWaistline(75f);
        b.setHipline(95f);
        b.setThighgirth(52.5f);
        b.setCalfgirth(36f);
        BustDao.insert(b);

        assertTrue(BustDao.hasData(8));
        Bust last = BustDao.queryLast(8);
        assertEquals(75f, last.getWaistline(), 0.001f);
        assertEquals(52.5f, last.getThighgirth(), 0.001f);
        // Before the server id arrives, the row is listed once as offline.
        assertEquals(1, BustDao.queryOffLineGirth(8).size());

        // Same call shape as updateWeightId: new id 21, new createTime, then the old createTime
        // that selects the row.
        BustDao.updateGirthId(21, 7100L, 7000L);
        assertNull(BustDao.queryOffLineGirth(8));
        assertEquals(21, BustDao.queryGirthMaxId(8));
        // queryLastValues returns the seven girths in a fixed order: shoulder, upper arm, bust,
        // waist, hip, thigh, calf.
        assertEquals("[40.0, 28.0, 90.0, 75.0, 95.0, 52.5, 36.0]", Arrays.toString(BustDao.queryLastValues(8)));
    }
}
