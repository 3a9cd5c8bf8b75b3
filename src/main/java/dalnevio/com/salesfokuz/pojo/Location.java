package dalnevio.com.salesfokuz.pojo;

/**
 * One stored position of the tracked phone, kept offline until OfflineDB uploads it.
 */
public class Location {
    String lon;
    String lat;
    int bat;
    String dat;
    String mock_location;

    public Location(String lon, String lat, int bat, String dat, String mock_location) {
        this.lon = lon;
        this.lat = lat;
        this.bat = bat;
        this.dat = dat;
        this.mock_location = mock_location;
    }

    public String getLon() {
        return lon;
    }

    public String getLat() {
        return lat;
    }

    public int getBat() {
        return bat;
    }

    public String getDat() {
        return dat;
    }

    public String getMock_location() {
        return mock_location;
    }
}
