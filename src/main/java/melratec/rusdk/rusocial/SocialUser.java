/*
 * Carries a user's id, name, picture URL, id type and email as public fields, stored as given
 * without null checks; only the id has a getter.
 */
package melratec.rusdk.rusocial;

// a user of a social network, handed to the engine
public class SocialUser
{
    public String mId;
    public String mName;
    public String mProfilePictureUrl;
    public String mIdType;
    public String mEmail;

    public SocialUser(String id, String name, String profilePictureUrl, String idType, String email) {
        mId = id;
        mName = name;
        mProfilePictureUrl = profilePictureUrl;
        mIdType = idType;
        mEmail = email;
    }

    public String getId() {
        return mId;
    }
}
