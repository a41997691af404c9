/*
 * Groups user, child, IMEI number and school identifiers, set once in the constructor; all fields
 * stay public and writable.
 */
package garneRio.EduYunClient;

public class UserIdentityInfo
{
	public long  m_UserID;
	public long  m_ChildID;
	public long  m_ImeiNum;
	public int	m_SchoolID;
	            
	public UserIdentityInfo(long UserID, long ChildID,long ImeiNum,int SchoolID)
	{
		m_UserID = UserID;
		m_ChildID = ChildID;
		m_ImeiNum = ImeiNum;
		m_SchoolID =SchoolID;
	}

}
