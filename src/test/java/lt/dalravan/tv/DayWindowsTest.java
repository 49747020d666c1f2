package lt.dalravan.tv;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import lt.dalravan.tv.database.DatabaseChannelArchive;
import lt.dalravan.tv.models.ObjArchiveEpg;
import lt.dalravan.tv.server.RequestGetArchive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Days on a device in the app's own zone: an archive page shows local 06:00 to the next 06:00;
 * archive requests start at the UTC midnight the server reads.
 */
public class DayWindowsTest extends AppTest {

	private TimeZone zone;

	@Before
	public void inVilnius() {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Vilnius"));
	}

	@After
	public void back() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void archiveDayRunsFromSixToSixAndIsAskedForFromUtcMidnight() throws Exception {
		// a day with the offset of now (+2 in winter, +3 in summer), as the window is shifted by it
		String day = TimeZone.getDefault().inDaylightTime(new Date()) ? "2026-07-14" : "2026-01-14";
		String next = day.substring(0, 8) + "15";
		JSONArray shows = new JSONArray();
		for (String at : new String[] {day + " 05:59", day + " 06:00", day + " 23:30", next + " 05:59", next + " 06:00"})
			shows.put(new JSONObject().put("epgId", at).put("url", "u").put("title", "t").put("start", at + ":00").put("stop", at + ":00"));
		DatabaseChannelArchive archive = new DatabaseChannelArchive(ctx);
		archive.addAllShowsFromJson(shows, 5, 0L);

		// the page key, as ActivityChannelArchive makes it from a show of that day
		long page = BaseMethods.getTimeStampOfDayBegin(archive.getShowById(day + " 06:00").getStart());
		List<ObjArchiveEpg> list = archive.getShowsByChannelId(5, page);
		assertEquals(3, list.size());
		assertEquals(next + " 05:59", list.get(0).getEpgId());
		assertEquals(day + " 06:00", list.get(2).getEpgId());

		// 01:00 local is still the previous day in UTC; the request starts at that day's midnight
		long early = archive.getShowById(day + " 05:59").getStart() - 5 * 3600000L + 60000L;
		String link = new RequestGetArchive(ctx, early, early + 3600000L, 5).getLink();
		assertTrue(link, link.contains("/epgarchive/5/from/" + day.substring(0, 8) + "13+00%3A00/to/"));
	}
}
