/*
 * Declares the platform calls the game makes for sign-in, scores, achievements, leaderboards, ads,
 * error reports, screen tracking and opening a social page, so each platform can supply its own
 * version.
 */
package com.dalbetec.libs.gpgs;

public interface ActionResolver {
	public boolean getSignedInGPGS();
	public void loginGPGS();
	public void submitScoreGPGS(long score);
	public void unlockAchievementGPGS(String achievementId);
	public void getLeaderboardGPGS();
	public void getAchievementsGPGS();
	public void openFacebookPage(String facebookAppURI, String facebookWebURL);

	public void sendError(Exception exception);
	public void showAds(boolean show);
	public void showOrLoadInterstitial();

	public void setTrackerScreenName(String path, String category, String action);
}
