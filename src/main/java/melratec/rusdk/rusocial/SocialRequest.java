package melratec.rusdk.rusocial;

// a request sent to friends (see SocialService.postRequest)
public class SocialRequest
{
}
