package lt.dalravan.tv;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Time-shift links: a live playlist link gives the relative timeshift playlist of the same stream. */
public class TimeShiftTest {

	@Test
	public void buildsTimeshiftLinksFromTheLiveLink() {
		assertEquals("https://acache.localhost:8443/ch1/timeshift_rel-30.m3u8?token=t1",
				new TimeShift("https://acache.localhost:8443/ch1/index.m3u8?token=t1").construtctTimeShift(30));
		// a host that is not a cache host is reached through its "a" cache host
		assertEquals("https://alocalhost:8443/ch2/timeshift_rel_mono-600.m3u8?token=t2",
				new TimeShift("https://localhost:8443/ch2/mono.m3u8?token=t2").construtctTimeShift(600));
		// an archive recording has no timeshift form: the link stays
		String vod = "https://acache.localhost:8443/ch1/index-1700000000-3600.m3u8?token=t1";
		// The index-<start>-<length> form is returned unchanged.
		assertEquals(vod, new TimeShift(vod).construtctTimeShift(30));
	}
}
