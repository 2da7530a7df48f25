package melratec.rusdk.rusocial;

// the owner of a profile picture: its id and the network the id belongs to
public class ProfileId
{
    public String mId;
    public String mIdType;

    public ProfileId(String id, String idType) {
        mId = id;
        mIdType = idType;
    }
}
