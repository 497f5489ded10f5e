/*
 * Covers what happens around launch: consent, ads and rating. The consent question appears only in
 * listed countries, and its answer decides whether banner and interstitial ads load. A rating
 * prompt appears on every twentieth session until the user answers yes or never. An interstitial
 * shows on returning from the Saved screen, at most once every three minutes. Tests steer the app
 * by writing its user-data preferences directly before each launch, so each launch reads a
 * prepared state.
 */
package com.velvario.retrocamx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class ConsentAdsTest extends AppTestCase {

	SharedPreferences userPrefs() {
		// The preferences file where the app keeps consent, the session count and the rating flag,
		// under the keys these tests write.
		return app.getSharedPreferences("com.velvario.retrocamx.userdata", 0);
	}

	@Test
	public void consentIsAskedInTheListedCountries() throws Exception {
		// The SIM country is upper case here and lower case elsewhere, so the country check must
		// ignore case.
		telephony().setSimCountryIso("DE");
		CamActivity activity = launch().get();
		// Before consent is given no ad view exists. The positive answer grants consent, shows the
		// banner, sends its request and loads an interstitial.
		assertNull(activity.adView);
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(UserData.getInstance().hasConsent());
		assertEquals(View.VISIBLE, activity.adView.getVisibility());
		assertNotNull(activity.adView.request);
		assertTrue(activity.interstitial.isLoaded());

		// Withdrawing consent in the preferences makes the next launch ask again.
		userPrefs().edit().putBoolean("consent", false).commit();
		ActivityController<CamActivity> controller = launch();
		click(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
		Intent privacy = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(app.getString(R.string.url_privacy), privacy.getDataString());
		// Back from the privacy page, the question comes again.
		controller.pause().resume();
		// Refusing finishes the screen. Cancelling the dialog below counts as a refusal too.
		click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(controller.get().isFinishing());
		activity = launch().get();
		latestDialog().cancel();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		// With preferences cleared and a SIM outside the list, no new dialog appears, since the
		// latest dialog is still the old one. Consent is then taken as given and ads are
		// requested.
		userPrefs().edit().clear().commit();
		telephony().setSimCountryIso("us");
		AlertDialog before = latestDialog();
		activity = launch().get();
		assertEquals(before, latestDialog());
		assertTrue(UserData.getInstance().hasConsent());
		assertNotNull(activity.adView.request);
	}

	@Test
	public void ratePromptEveryTwentiethLaunch() throws Exception {
		// The stored count is 19, so this launch is the twentieth. The negative answer leaves the
		// rating flag unset, so the question comes back at 40.
		userPrefs().edit().putBoolean("consent", true).putInt("session", 19).commit();
		CamActivity activity = launch().get();
		click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(UserData.getInstance().isRatingRequested());

		userPrefs().edit().putInt("session", 39).commit();
		activity = launch().get();
		// The positive answer opens the store page and sets the flag. At 60 the flag then
		// suppresses the "rate" fragment entirely.
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(app.getString(R.string.market_url), market.getDataString());
		assertTrue(UserData.getInstance().isRatingRequested());

		userPrefs().edit().putInt("session", 59).commit();
		assertNull(launch().get().getFragmentManager().findFragmentByTag("rate"));

		// The flag is cleared by hand so the prompt shows again. The neutral answer also sets the
		// flag. The hits show negative, positive and neutral as no, yes and never.
		userPrefs().edit().putInt("session", 79).putBoolean("ratingRequested", false).commit();
		launch();
		click(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(UserData.getInstance().isRatingRequested());
		assertEquals(List.of("button/rate_no", "button/rate_yes", "button/rate_never"), hits());
	}

	@Test
	public void interstitialShowsOnReturnAtMostEveryThreeMinutes() throws Exception {
		ActivityController<CamActivity> camera = launch();
		Intent saved = shoot(camera.get(), greyFrames());
		AdSession session = AdSession.getInstance();
		for (int visit = 0; visit < 3; visit++) {
			camera.pause();
			SavedActivity screen = Robolectric.buildActivity(SavedActivity.class, saved).setup().get();
			waitFor(() -> !screen.busy);
			long lastAd = session.lastAdTime;
			camera.resume();
			if (visit == 1) {
				// Within three minutes of the last one: none shows, and one stays due.
				assertEquals(lastAd, session.lastAdTime);
				assertTrue(session.adPending);
				// Moving the last ad 180000 ms (three minutes) back makes the pending ad due, so
				// the third visit shows it.
				session.lastAdTime -= 180000;
			} else {
				assertNotEquals(lastAd, session.lastAdTime);
				assertFalse(session.adPending);
				// Its closing starts the next load.
				assertTrue(camera.get().interstitial.isLoaded());
			}
		}
	}

	@Test
	public void activityStartAndStopReachAnalytics() throws Exception {
		ActivityController<CamActivity> camera = launch();
		camera.pause().stop();
		// Only the last two reports are compared, since earlier launches in the process may have
		// added their own.
		List<String> reports = GoogleAnalytics.getInstance(app).activityReports;
		assertEquals(List.of("start CamActivity", "stop CamActivity"),
				reports.subList(reports.size() - 2, reports.size()));
	}

	@Test
	public void countryDecidesTheConsentList() {
		// FR, GR and GB all count as listed. An empty SIM country falls back to the network
		// country. When both are empty the result is true.
		telephony().setSimCountryIso("FR");
		assertTrue(GeoUtils.isInEu(app));
		telephony().setSimCountryIso("GR");
		assertTrue(GeoUtils.isInEu(app));
		telephony().setSimCountryIso("GB");
		assertTrue(GeoUtils.isInEu(app));
		telephony().setSimCountryIso("");
		telephony().setNetworkCountryIso("us");
		assertFalse(GeoUtils.isInEu(app));
		telephony().setNetworkCountryIso("");
		assertTrue(GeoUtils.isInEu(app));
		telephony().setSimCountryIso("de");
		// On a CDMA phone the SIM's "de" no longer counts, and the result is false even though the
		// network country is empty.
		telephony().setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		assertFalse(GeoUtils.isInEu(app));
	}
}
