/*
 * Holds one nation's id, country name and points; sorting an array of them puts the highest points
 * first, as NationsList does.
 */
package football.communication;

public class NationDetails implements Comparable<NationDetails> {
    public String ID;
    public String Country;
    public int Points;

    public NationDetails(String id, String country, int points) {
        ID = id;
        Country = country;
        Points = points;
    }

    @Override
    public int compareTo(NationDetails another) {
        return another.Points - this.Points; // Higher points sort first
    }
}
