/*
 * Tests the map portal without logging in. A classpath SQL script seeds one portal and its maps
 * into the test database once for the class. Each test then posts the portal id to the list action
 * and follows the map links. The detail and back steps use the same Browser after a list request,
 * and the back action is posted with no parameters yet shows the same portal's maps, so it depends
 * on that earlier list request.
 */
package jp.co.synevo.tboa.web;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The map portal (002_part), no login: top, a portal's map list, a map's detail by either route and back. */
class MapIT {

	/** potal_id 7001 followed by url_rnd 4321, as the portal's SQL joins them (map-portal.sql). */
	private static final String POTALID = "70014321";

	/**
	 * Runs once before all tests in the class, and the whole script goes to the database through a
	 * single Statement.execute call.
	 */
	@BeforeAll
	static void loadPortal() throws Exception {
		String sql;
		// If the resource is absent, getResourceAsStream returns null and readAllBytes throws
		// NullPointerException, failing the class before any test runs; the bytes are decoded as
		// UTF-8 so the script's non-ASCII text reaches the database unchanged.
		try (InputStream in = MapIT.class.getResourceAsStream("/map-portal.sql")) {
			sql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		try (Connection db = TestDb.db(); Statement st = db.createStatement()) {
			st.execute(sql);
		}
	}

	@Test
	void topOpensThePortalsMapListPaged() throws Exception {
		Browser browser = new Browser();
		assertTrue(browser.get("map/maptop.jsp").contains("MaptopToptolst.do"));
		String list = browser.post("MaptopToptolst.do", "potalid", POTALID);
		assertTrue(list.contains("本社") && list.contains("大阪支店") && list.contains("名古屋営業所"), list);
		assertTrue(list.contains("skin7001.gif") && list.contains("icon7001.gif"), list);
		assertTrue(list.contains("MaplstTodtl1.do?mapid=7002") && list.contains("MaplstTodtl2.do?mapid=7002"), list);
		// The indicator is current page over total pages, so all three seeded maps fit on one
		// page.
		assertTrue(list.contains("1 / 1"), list);
	}

	@Test
	void unknownPortalShowsAnEmptyList() throws Exception {
		// An id matching no seeded portal still renders the list screen, only with no detail
		// links.
		String list = new Browser().post("MaptopToptolst.do", "potalid", "99999999");
		assertTrue(list.contains("地図一覧"), list);
		assertFalse(list.contains("MaplstTodtl1.do"), list);
	}

	@Test
	void detailByEitherRouteShowsThatMapAndGoesBackToTheList() throws Exception {
		Browser browser = new Browser();
		browser.post("MaptopToptolst.do", "potalid", POTALID);

		// The two routes are tried on different maps so each check proves the page shows the
		// requested map and not one left from before.
		String osaka = browser.get("MaplstTodtl1.do?mapid=7002");
		assertTrue(osaka.contains("大阪支店") && osaka.contains("大阪府大阪市北区梅田1-1"), osaka);
		assertTrue(osaka.contains("135.4959") && osaka.contains("34.7025"), osaka);
		assertTrue(osaka.contains("縮尺 3"), osaka); // no scale of its own: the portal's

		String honsha = browser.get("MaplstTodtl2.do?mapid=7001");
		assertTrue(honsha.contains("東京都千代田区千代田1-1") && honsha.contains("139.7528"), honsha);
		assertTrue(honsha.contains("縮尺 2"), honsha); // its own scale
		// Proves the second detail replaced the first map instead of showing both.
		assertFalse(honsha.contains("大阪支店"), honsha);

		String list = browser.post("MapdtlTolst.do");
		assertTrue(list.contains("大阪支店") && list.contains("名古屋営業所"), list);
	}
}
