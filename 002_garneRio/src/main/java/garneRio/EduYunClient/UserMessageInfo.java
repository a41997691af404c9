/*
 * Pairs a user identity with an integer message type code.
 */
package garneRio.EduYunClient;

public class UserMessageInfo
{
	UserIdentityInfo m_UserIdentityInfo;
	int m_MessageType;
	
	public UserMessageInfo(UserIdentityInfo UserInfo,int MessageType)
	{
		m_UserIdentityInfo = UserInfo;
		m_MessageType = MessageType;
	}
}
