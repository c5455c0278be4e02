/* Stand-in for the QuickSDK channel SDK (not rebuilt): the role that the game reports. It keeps
   only what the stand-in logs: id, name and create time. */
package com.quicksdk.entity;

public class GameRoleInfo
{
	private String gameRoleID;
	private String gameRoleName;
	private String roleCreateTime;

	public String getGameRoleID()
	{
		return gameRoleID;
	}

	public void setGameRoleID(String gameRoleID)
	{
		this.gameRoleID = gameRoleID;
	}

	public String getGameRoleName()
	{
		return gameRoleName;
	}

	public void setGameRoleName(String gameRoleName)
	{
		this.gameRoleName = gameRoleName;
	}

	public String getRoleCreateTime()
	{
		return roleCreateTime;
	}

	public void setRoleCreateTime(String roleCreateTime)
	{
		this.roleCreateTime = roleCreateTime;
	}

	/**
	 * These setters discard their values; the real GameRoleInfo keeps them.
	 */
	public void setServerID(String serverID) { }
	public void setServerName(String serverName) { }
	public void setGameUserLevel(String gameUserLevel) { }
	public void setVipLevel(String vipLevel) { }
	public void setGameBalance(String gameBalance) { }
	public void setPartyName(String partyName) { }
	public void setPartyId(String partyId) { }
	public void setGameRoleGender(String gameRoleGender) { }
	public void setGameRolePower(String gameRolePower) { }
	public void setPartyRoleId(String partyRoleId) { }
	public void setPartyRoleName(String partyRoleName) { }
	public void setProfessionId(String professionId) { }
	public void setProfession(String profession) { }
	public void setFriendlist(String friendlist) { }
}
