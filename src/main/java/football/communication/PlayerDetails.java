/*
 * Holds one player's id, name, details and online flag. It is built from a full server record and
 * later refreshed either wholly by Update or only in its online flag by SetOnline.
 */
package football.communication;

public class PlayerDetails {
    public String ID;
    public String Name;
    public String Details;
    public boolean Online;


    public PlayerDetails(String id, String name, String details, String online) {

        ID = id;
        Name = name;
        Details = details;
        // Any online value other than "0" counts as online, including an empty string; a null
        // value throws.
        if (online.equals("0")) {
            Online = false;
        } else {
            Online = true;
        }


    }

    public void SetOnline(String online) {
        if (online.equals("0")) {
            Online = false;
        } else {
            Online = true;
        }
    }

    public void Update(String name, String details, String online) {
        Name = name;
        Details = details;
        if (online.equals("0")) {
            Online = false;
        } else {
            Online = true;
        }
    }
}
