/*
 * Feeds hand-built JSON strings to JsonStationTool's parsers and checks the objects that come
 * back: a station with its timeline, traffic reports, catalogue items, favourites and car-service
 * contents. The tests fix how fields merge from a timeline entry and its nested content, which
 * defaults fill in missing keys, and how a failing entry affects the result. A failing entry gives
 * null for a station and a shortened list for traffic. STATION and the traffic helper are shared;
 * every other input is built inline.
 */
package cn.dorlavik.lukuang.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class JsonStationToolTest {

	/**
	 * The first timeline entry carries entry-level fields (times, order, station id) and a full
	 * content object. The second has only a content id and title, so it exercises the defaults.
	 */
	private static final String STATION = "{\"station\":{\"id\":\"12\",\"name\":\"Traffic FM\",\"type\":\"Station\","
			+ "\"logo\":\"http://img/l.png\",\"banner\":\"http://img/b.png\"},\"timeline\":["
			+ "{\"content_id\":\"345\",\"station_id\":\"12\",\"start_time\":\"08:00:00\",\"end_time\":\"09:00:00\",\"orders\":\"1\","
			+ "\"content\":{\"id\":\"345\",\"title\":\"Morning\",\"name\":\"Drive\",\"mediaUrl\":\"http://m/1.mp3\","
			+ "\"banner\":\"http://img/c.png\",\"type\":\"Media\",\"is_favorite\":true}},"
			+ "{\"content_id\":\"346\",\"content\":{\"id\":\"346\",\"title\":\"Noon\"}}]}";

	@Test
	public void stationTimelineItemsCarryContentAndEntryFields() {
		JsonStationInfo station = JsonStationTool.station(STATION);
		List<JsonStationTimelineItemInfo> timeline = station.getTimeline();
		assertEquals(2, timeline.size());

		JsonStationTimelineItemInfo first = timeline.get(0);
		assertEquals("345", first.getId());
		assertEquals("345", first.getContent_id());
		assertEquals("12", first.getStation_id());
		assertEquals("Morning", first.getTitle());
		assertEquals("Drive", first.getName());
		assertEquals("http://m/1.mp3", first.getMediaUrl());
		// The content's banner comes back through getBinner. Its is_favorite true comes back as
		// getIsFollow, and with no logo key the logo is null rather than an empty string.
		assertEquals("http://img/c.png", first.getBinner());
		assertEquals("08:00:00", first.getStart_time());
		assertTrue(first.getIsFollow());
		assertNull(first.getLogo());

		JsonStationTimelineItemInfo second = timeline.get(1);
		// The missing mediaUrl and start_time come back as empty strings, and the missing
		// is_favorite reads as false.
		assertEquals("", second.getMediaUrl());
		assertEquals("", second.getStart_time());
		assertFalse(second.getIsFollow());
	}

	@Test
	public void stationWithoutTimelineOrWithBadEntry() {
		// A station with no timeline key still parses, with an empty list rather than null.
		assertTrue(JsonStationTool.station("{\"station\":{\"id\":\"12\"}}").getTimeline().isEmpty());
		// An entry without a content object fails the whole station.
		assertNull(JsonStationTool.station("{\"station\":{\"id\":\"12\"},\"timeline\":[{\"content_id\":\"1\"}]}"));
		// Without a station object the parser returns null.
		assertNull(JsonStationTool.station("{}"));
	}

	/**
	 * Builds one traffic object with a fixed user, position, type and times. The body is spliced
	 * in before traffic_type, so it must end with a comma for the JSON to stay valid.
	 */
	private static String traffic(String id, String body) {
		return "{\"id\":\"" + id + "\",\"user_id\":\"7\",\"latitude\":\"39.91\",\"longitude\":\"116.39\"," + body
				+ "\"traffic_type\":\"1\",\"create_time\":\"2013-07-25 01:00:28\",\"modify_time\":\"2013-07-25 01:00:28\"}";
	}

	@Test
	public void trafficListIsReversedAndSplitByContentType() {
		// The input order is id 3 then id 2, and the result must come back reversed: 2 then 3.
		String json = "{\"traffics\":[" + traffic("3", "\"content_type\":\"media\",\"media_url\":\"http://f/17\",\"media_duration\":\"5\",")
				+ "," + traffic("2", "\"content_type\":\"text\",\"description\":\"jam\",") + "]}";
		List<JsonTrafficInfo> list = JsonStationTool.trafficJsonAnalysis(json);
		assertEquals(2, list.size());

		// Each report fills only the fields of its own content type. The text report has a
		// description but no media URL, and the media report below has a URL and duration but no
		// description.
		JsonTrafficInfo text = list.get(0);
		assertEquals("2", text.getId());
		assertEquals("text", text.getContentType());
		assertEquals("jam", text.getDescription());
		assertNull(text.getMediaUrl());

		JsonTrafficInfo voice = list.get(1);
		assertEquals("3", voice.getId());
		assertEquals("7", voice.getUserId());
		assertEquals("http://f/17", voice.getMediaUrl());
		assertEquals("5", voice.getMediaDuration());
		assertNull(voice.getDescription());
		assertEquals("1", voice.getType());
		// Latitude is kept as a string; parsing it shows the value comes through unchanged.
		assertEquals(39.91, Double.parseDouble(voice.getLatitude()), 0);
		assertEquals("2013-07-25 01:00:28", voice.getCreateTime());
		// Freshly parsed reports start with isClustered false.
		assertFalse(voice.isClustered);
	}

	@Test
	public void badTrafficEntryDropsItselfAndEntriesBeforeIt() {
		// The entries are id 3 (text), id 2 (media without media_url or duration) and id 1 (text).
		// Only id 1 survives, so a failing entry discards itself and every entry listed before it,
		// while later entries are kept.
		String json = "{\"traffics\":[" + traffic("3", "\"content_type\":\"text\",\"description\":\"a\",")
				+ "," + traffic("2", "\"content_type\":\"media\",")
				+ "," + traffic("1", "\"content_type\":\"text\",\"description\":\"b\",") + "]}";
		List<JsonTrafficInfo> list = JsonStationTool.trafficJsonAnalysis(json);
		assertEquals(1, list.size());
		assertEquals("1", list.get(0).getId());
		// With no traffics key the result is an empty list, not null.
		assertTrue(JsonStationTool.trafficJsonAnalysis("{}").isEmpty());
	}

	@Test
	public void catalogFavoritesAndShopContentsKeepEachEntrysOwnFields() {
		String fm = "\"loc_fm\":[{\"province\":\"北京\",\"city\":\"北京\",\"fm\":\"10710\"}]";
		// The two catalogue items have different types. The second item's child id must be its own
		// "12", not the "22" of the first.
		List<JsonCatalogInfo> items = JsonStationTool.catalogfistcategory("{\"items\":[{\"type\":\"Radio\",\"child\":{\"id\":\"22\","
				+ fm + "}},{\"type\":\"Station\",\"child\":{\"id\":\"12\"}}]}");
		assertEquals(2, items.size());
		assertEquals("12", items.get(1).getChild_child_id());

		String content = "\"content\":{\"type\":\"Media\",\"create_time\":\"t\",\"modify_time\":\"t\"}";
		// The second favourite has no station object, so its station name and id fall back to ""
		// instead of repeating the first favourite's station.
		List<JsonMyCollectionInfo> favorites = JsonStationTool.CollectionRadio("{\"favorites\":[{" + content
				+ ",\"station\":{\"id\":\"12\",\"name\":\"Traffic FM\"}},{" + content + "}]}");
		assertEquals("Traffic FM", favorites.get(0).getStation_name());
		assertEquals("", favorites.get(1).getStation_name());
		assertEquals("", favorites.get(1).getStation_id());

		// station_id and category_id are read from the contents entry itself, beside its nested
		// content object.
		JsonCarServiceContentInfo shop = JsonStationTool.CarServiceContent("{\"contents\":[{\"id\":\"9\",\"station_id\":\"49116\","
				+ "\"category_id\":\"2\",\"content\":{\"id\":\"9\"}}]}").get(0);
		assertEquals("49116", shop.getStation_id());
		assertEquals("2", shop.getCategory_id());
	}
}
