/*
 * Mutable holder for one role report, built by the game through setters. Getters exist only for
 * serverID and roleName, so every other field is set but not read within this class. Unlike
 * TWPayParams it is not Serializable. Role level, money, guild level and balance are strings,
 * while power, vip, gender and the profession ids are ints. No parsing, range check or default is
 * applied here.
 */
package com.eltator.game.sdk;

/**
 * A role report from the game (login, create role, level up...); sent field by field.
 */
public class TWUserExtraData {

    /**
     * Set as given; this class defines no allowed values and checks none.
     */
    private int dataType;
    /**
     * An int here, while TWPayParams.userId is a String.
     */
    private int userID;
    private String serverID;
    private String serverName;
    private String roleName;
    private String roleLevel;
    private String roleID;
    private String moneyNum;
    /**
     * A long stored as given, with no unit conversion.
     */
    private long roleCreateTime;
    private String guildId;
    private String guildName;
    private String guildLevel;
    private String guildLeader;
    private int power;
    private int professionid;
    private String profession;
    private int roleGender;
    private int professionroleid;
    private String professionrolename;
    private int vip;
    private String roleGradeDesc;
    /**
     * A long like roleCreateTime, also stored unchanged.
     */
    private long roleGradeUTime;
    private String balance;

    public void setDataType(int dataType) { this.dataType = dataType; }
    public void setUserID(int userID) { this.userID = userID; }
    public String getServerID() { return serverID; }
    public void setServerID(String serverID) { this.serverID = serverID; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setRoleID(String roleID) { this.roleID = roleID; }
    public void setMoneyNum(String moneyNum) { this.moneyNum = moneyNum; }
    public void setRoleCreateTime(long roleCreateTime) { this.roleCreateTime = roleCreateTime; }
    public void setGuildId(String guildId) { this.guildId = guildId; }
    public void setGuildName(String guildName) { this.guildName = guildName; }
    public void setGuildLevel(String guildLevel) { this.guildLevel = guildLevel; }
    public void setGuildLeader(String guildLeader) { this.guildLeader = guildLeader; }
    public void setPower(int power) { this.power = power; }
    public void setProfessionid(int professionid) { this.professionid = professionid; }
    public void setProfession(String profession) { this.profession = profession; }
    public void setRoleGender(int roleGender) { this.roleGender = roleGender; }
    public void setProfessionroleid(int professionroleid) { this.professionroleid = professionroleid; }
    public void setProfessionrolename(String professionrolename) { this.professionrolename = professionrolename; }
    public void setVip(int vip) { this.vip = vip; }
    public void setRoleGradeDesc(String roleGradeDesc) { this.roleGradeDesc = roleGradeDesc; }
    public void setRoleGradeUTime(long roleGradeUTime) { this.roleGradeUTime = roleGradeUTime; }
    public void setBalance(String balance) { this.balance = balance; }
}
