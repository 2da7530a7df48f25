package melratec.rusdk.rusocial;

// a link posted to the user's feed, filled in by the engine
public class SocialFeed
{
    public String mUrl;
    public String mDescription;
    public String mName;
    public String mPictureUrl;
}
