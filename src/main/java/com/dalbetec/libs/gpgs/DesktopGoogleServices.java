/*
 * Implements the resolver for desktop runs without reaching any service: most calls only print a
 * line naming themselves, sendError prints the stack trace, and the page call opens the web
 * address.
 */
package com.dalbetec.libs.gpgs;

import com.badlogic.gdx.Gdx;

public class DesktopGoogleServices implements ActionResolver {

	@Override
	public boolean getSignedInGPGS() {
		System.out.println("DesktopGoogleServies: getSignedInGPGS()");
		// Always false, so callers treat the player as signed out.
		return false;
	}

	@Override
	public void loginGPGS() {
		System.out.println("DesktopGoogleServies: loginGPGS()");
	}

	@Override
	public void submitScoreGPGS(long score) {
		System.out.println("DesktopGoogleServies: submitScoreGPGS()");
	}

	@Override
	public void unlockAchievementGPGS(String achievementId) {
		System.out.println("DesktopGoogleServies: unlockAchievementGPGS()");
	}

	@Override
	public void getLeaderboardGPGS() {
		System.out.println("DesktopGoogleServies: getLeaderboardGPGS()");
	}

	@Override
	public void getAchievementsGPGS() {
		System.out.println("DesktopGoogleServies: getAchievementsGPGS()");

	}
	
	@Override
    public void showAds(boolean show) {
		// Prints either the show or the hide wording, according to the flag.
		System.out.println(show ? "DesktopGoogleServies: showAds()" : "DesktopGoogleServies: hideAds()");
    }

	@Override
	public void showOrLoadInterstitial() {
		System.out.println("DesktopGoogleServies: showOrLoadInterstital()");
	}

	@Override
	public void setTrackerScreenName(String path, String category, String action) {
		System.out.println("DesktopGoogleServies: setScreenName()");
	}

	@Override
	public void sendError(Exception exception) {
		// Each stack frame goes on its own line; the exception's message and cause are not
		// printed.
		StringBuffer info = new StringBuffer();
		for (int i = 0; i < exception.getStackTrace().length; i++) {
			info.append(exception.getStackTrace()[i] + "\n");
		}
		System.out.println("sendError() " + info.toString());
	}

	@Override
	public void openFacebookPage(String facebookAppURI, String facebookWebURL) {
		// Opens the web address through libGDX and ignores the app URI.
		Gdx.net.openURI(facebookWebURL);
	}
}
