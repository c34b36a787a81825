/*
 * Plain holder of public settings fields with no logic; only two fields start with non-default
 * values.
 */
package virtual37.calabresella;

public class AppSettings_db {
    public boolean loggingEnabled;
    public String adsFramework;

    public boolean blockGame;
    public int minAppVersion;
    public String messageFromServer;
    public boolean checkInternetConnection=true;
    public int interstitialCounterFactor=5;

}
