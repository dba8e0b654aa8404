/*
 * Builds parser models from JSON with Gson and checks the behaviour the app relies on. Listings,
 * profiles and products must come back intact from Java serialization. The zoned date layout must
 * read its own output, and a listing's activation date must render in the short dotted form.
 * SearchCriteria must round-trip through a Bundle written to a Parcel. The shared copy helper does
 * the serialization round trip, so each model read back has been fully written out and rebuilt
 * before its getters are checked.
 */
package com.lorritec.app.parser;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import com.google.gson.Gson;
import com.lorritec.app.helper.Tags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/** The server's answers as the parser models hold them, passed on and read back. */
@RunWith(RobolectricTestRunner.class)
public class ParsedModelsTest {

	/**
	 * One Gson instance is shared across tests; it keeps no per-call state.
	 */
	private static final Gson gson = new Gson();

	@Test
	public void parsedListingsAndProductsSurviveSerialization() throws Exception {
		// Empty nested objects are still supplied so those members exist when the listing is
		// copied. After the copy, getLocationAsString joins City and State_Code into "Austin, TX".
		GetJobs.Listing job = copy(gson.fromJson("{\"type\":{\"caption\":\"Job\"},\"Location\":{\"City\":\"Austin\","
				+ "\"State_Code\":\"TX\"},\"user_data\":{\"Location\":{},\"Logo\":{},\"permission\":{}}}", GetJobs.Listing.class));
		assertEquals("Austin, TX", job.getLocationAsString());
		GetGigProfile.Listing profile = copy(gson.fromJson("{\"Location\":{\"City\":\"Austin\"},\"picture\":{},"
				+ "\"group\":{\"caption\":\"JobSeeker\"}}", GetGigProfile.Listing.class));
		assertEquals("JobSeeker", profile.getGroup().getCaption());
		MyProducts product = copy(gson.fromJson("{\"avalaibleViews\":{\"Resume\":{\"count\":\"3\"},\"Job\":{}},"
				+ "\"avalaibleContactViews\":{\"Resume\":{},\"Job\":{}},\"listingAmount\":{\"Job\":{}}}", MyProducts.class));
		assertEquals("3", product.getAvalaibleViews().getResume().getCount());
	}

	@Test
	public void anApplicationWithoutAnActivationDateSortsAsZero() {
		// A null activation_date gives 0 rather than failing, so such an application still has a
		// sort value.
		assertEquals(Long.valueOf(0), gson.fromJson("{\"activation_date\":null}", MyApplicationTracking.class)
				.getPostedLongMiliSeconds());
	}

	@Test
	public void theZonedDateLayoutReadsItsOwnForm() throws Exception {
		SimpleDateFormat layout = new SimpleDateFormat(Tags.DATE_FORMAT_MMM_DD_YYYY_HH_MM_SS_Z);
		// The layout is fixed to UTC so that the +0000 offset formats back unchanged whatever the
		// machine's time zone.
		layout.setTimeZone(TimeZone.getTimeZone("UTC"));
		assertEquals("Mar, 07 2016 12:00:00 +0000", layout.format(layout.parse("Mar, 07 2016 12:00:00 +0000")));
		// getPostedIndeed renders the same date as month.day.year, so Mar 07 2016 becomes
		// 03.07.2016.
		assertEquals("03.07.2016", gson.fromJson("{\"activation_date\":\"Mar, 07 2016 12:00:00 +0000\"}",
				GetJobs.Listing.class).getPostedIndeed());
	}

	@Test
	public void searchCriteriaComesBackWholeFromAParcelledBundle() {
		SearchCriteria criteria = new SearchCriteria();
		criteria.City = "Austin";
		criteria.FirstName = "Anna";
		criteria.open_apply = "1";
		Bundle bundle = new Bundle();
		bundle.putParcelable("criteria", criteria);
		Parcel parcel = Parcel.obtain();
		bundle.writeToParcel(parcel, 0);
		// The read position is reset to 0 after writing; without this, readBundle would start
		// after the written data.
		parcel.setDataPosition(0);
		// Passing SearchCriteria's class loader lets the bundle rebuild the parcelable.
		SearchCriteria back = parcel.readBundle(SearchCriteria.class.getClassLoader()).getParcelable("criteria");
		// Joining the three fields checks all of them in one assertion.
		assertEquals("Austin Anna 1", back.City + " " + back.FirstName + " " + back.open_apply);
	}

	@SuppressWarnings("unchecked")
	private static <T> T copy(T object) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(object);
		}
		return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}
}
