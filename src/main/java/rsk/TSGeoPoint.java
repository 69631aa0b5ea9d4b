/*
 * Plain mutable holder of longitude, latitude and an integer heading, with one getter and setter
 * each; the fields are package-private, so code in the package may set them directly, and they
 * start at zero.
 */
package rsk;

/**
 * 该类表示地理坐标点: longitude, latitude and, for the car, its heading in degrees.
 */
public class TSGeoPoint
{
    double lon;

    double lat;

    int degree;

    public TSGeoPoint()
    {
    }

    public double getLon()
    {
        return lon;
    }

    public void setLon(double lon)
    {
        this.lon = lon;
    }

    public double getLat()
    {
        return lat;
    }

    public void setLat(double lat)
    {
        this.lat = lat;
    }

    public int getDegree()
    {
        return degree;
    }

    public void setDegree(int degree)
    {
        this.degree = degree;
    }
}
