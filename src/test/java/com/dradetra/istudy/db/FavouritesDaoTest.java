/*
 * Runs InstitutionDao and InsUserLoveDao against the app's SQLite helper under Robolectric. It
 * checks that saving under an existing key replaces the entry rather than adding one, and that a
 * delete removes only the named key.
 */
package com.dradetra.istudy.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.dradetra.istudy.bean.InstitutionInfo;
import com.dradetra.istudy.service.LexueSQLiteHelper;

/** The favourites and likes tables, saved, found and deleted through LexueSQLiteHelper. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesDaoTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void closeDatabase() {
		// The helper comes from getInstance, and its database is closed after every test.
		LexueSQLiteHelper.getInstance(context).closeDB();
	}

	@Test
	public void favouriteSchoolsAreKeptPerAddress() {
		InstitutionDao dao = new InstitutionDao(context);
		InstitutionInfo school = new InstitutionInfo();
		school.setOrgId("s1");
		school.setOrgAddressId("a1");
		school.setOrgName("星光艺术学校");
		school.setOrgAddress("南山区-科技园");
		dao.saveFavorSchool(school);
		// Same school under a second address id: the map is keyed by address id, so this adds a
		// second entry.
		school.setOrgAddressId("a2");
		dao.saveFavorSchool(school);
		school.setOrgName("星光艺术学校(改名)");
		// Saving a2 again with a new name replaces that entry, so the count stays 2 and the new
		// name is kept.
		dao.saveFavorSchool(school);

		Map<String, InstitutionInfo> saved = dao.getFavorInstitution();
		assertEquals(2, saved.size());
		assertEquals("s1", saved.get("a1").getOrgId());
		assertEquals("星光艺术学校(改名)", saved.get("a2").getOrgName());

		dao.deleteFavorSchool("a1");
		assertEquals(1, dao.getFavorInstitution().size());
		assertFalse(dao.getFavorInstitution().containsKey("a1"));
	}

	@Test
	public void likesAreKeyedBySchoolAndUser() {
		InsUserLoveDao dao = new InsUserLoveDao(context);
		dao.saveInsUserLove("a1", "u1");
		// The repeated a1/u1 like adds nothing; with u2 the map holds two keys.
		dao.saveInsUserLove("a1", "u1");
		dao.saveInsUserLove("a1", "u2");
		Map<String, String> loves = dao.getInsUserLoveList();
		assertEquals(2, loves.size());
		// Keys join school and user with a bar, so a1 and u1 give a1|u1, mapped to Y.
		assertEquals("Y", loves.get("a1|u1"));

		dao.deleteInsUserLove("a1", "u1");
		assertFalse(dao.getInsUserLoveList().containsKey("a1|u1"));
		assertTrue(dao.getInsUserLoveList().containsKey("a1|u2"));
	}
}
