/*
 * Robolectric tests of DBHelper's static storage for places, favourites, feedback and itinerary
 * lines, each saved and read back.
 */
package com.zaldenia.wisdomfh.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	@Test
	public void hotPlacesAreKeptForOffline() {
		MPlace hot = new MPlace(5L);
		hot.setName("虹桥");
		// Parent id -11 marks a hot place; loadAllPlace(-11) returns only those, so the place
		// without it is left out.
		hot.setParentId(-11L);
		MPlace other = new MPlace(6L);
		DBHelper.saveAllPlace(Arrays.asList(hot, other));
		List<MPlace> offline = DBHelper.loadAllPlace(-11);
		assertEquals(1, offline.size());
		assertEquals("虹桥", offline.get(0).getName());
		assertEquals("虹桥", DBHelper.loadPlace(5).getName());
	}

	@Test
	public void favouritesAreSavedFoundAndDeleted() {
		// An empty favourites table gives last id 0, so the two favourites get ids 1 and 2.
		assertEquals(0, DBHelper.getCollectLastid());
		for (int type = 0; type <= 1; type++) {
			MCollect c = new MCollect();
			c.setId(DBHelper.getCollectLastid() + 1);
			c.setRefId(102L);
			c.setReftype(type);
			c.setTitle("虹桥");
			assertTrue(DBHelper.saveCollect(c));
		}
		// getIfSave gives the id of the favourite with that ref id and type (here 2 for type 1),
		// or -1 when none matches.
		assertEquals(2, DBHelper.getIfSave(102, 1));
		assertEquals(-1, DBHelper.getIfSave(103, 1));
		assertNotNull(DBHelper.loadAllCollect().get(0).getTime());
		DBHelper.deleteCollect(2);
		assertEquals(-1, DBHelper.getIfSave(102, 1));
		assertEquals(1, DBHelper.getIfSave(102, 0));
	}

	@Test
	public void feedbackAndItineraryLines() {
		MFreeBack back = new MFreeBack();
		back.setId(1L);
		back.setContent("很好");
		assertTrue(DBHelper.saveBack(back));
		assertEquals("很好", DBHelper.loadAllBack().get(0).getContent());

		MLineItem line = new MLineItem();
		line.setPlaceId(101L);
		line.setType(2);
		assertTrue(DBHelper.saveLine(line));
		assertTrue(DBHelper.getIfLineSave(101, 2));
		assertFalse(DBHelper.getIfLineSave(101, 3));
		// saveLine sets the id on the saved object, which then equals the last line id.
		assertEquals((long) line.getId(), DBHelper.getLineLastid());
		DBHelper.deleteLine(line);
		assertTrue(DBHelper.loadAllLine().isEmpty());
	}
}
