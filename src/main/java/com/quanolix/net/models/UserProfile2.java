/*
 * Holds one user's profile as a mutable, serializable set of fields with JavaBean-style getters
 * and setters and no logic of its own. Each accessor reads or writes exactly one field with no
 * validation, conversion or cross-field check, so a value passed to a setter comes back unchanged
 * from the matching getter. Most values are kept as String. Only the follower totals, the activity
 * counters, loginTime, activeTimeToday, typeUser and dailyRewardGiven use primitive types. Because
 * it implements Serializable and no field is transient, Java object serialization writes and reads
 * every instance field as a whole.
 */
package com.quanolix.net.models;

import java.io.Serializable;

/**
 * Fields have package-private access, so classes in com.quanolix.net.models can read and assign
 * them directly, bypassing the accessors. With no equals or hashCode override, two profiles
 * compare equal only when they are the same object.
 */
public class UserProfile2 implements Serializable {

    /**
     * Every String field starts as null until a setter, the four-argument constructor, direct
     * package access or deserialization assigns it, so callers must handle null from any String
     * getter.
     */
    String dataReferralCode;

    String dataNamaUser;
    String dataEmailUser;
    String dataURLFotoUser;
    String dataStatusUser;

    String dataGenderUser;
    String dataAlamatUser;

    String dataUserNameServer;
    String dataUserPassServer;

    String dataMyChannelUser;
    String dataMyChannelPassUser;

    String dataVipUser;
    String durasiSetVipUser;

    String dataAppInfoUser;

    String dataIpUser;

    String dataIDDeviceUser;
    String dataIDUser;

    String dataMuteUser;
    String terMuteDiChannel;

    String dataStatusVipUser;
    String dataStatusModerator;

    String dataStatusPTTEvent;

    int dataTtlFollowers;
    int dataTtlFollowing;

    String durasiSetCHKhusus;

    /**
     * The coin and grade values are Strings, so any arithmetic or numeric comparison on them needs
     * parsing by the caller, and any parse failure surfaces there rather than in this class.
     */
    String dataCoinGoldUser;
    String dataCoinSilverUser;

    String dataGradeUser;

    String dataUserGantiNama;
    String dataUserGantiFoto;

    String dataJerseyUser;

    String dataIdCustomUser;

    String dataClaimReward;

    String lastSeen;
    /**
     * The explicit 0 equals the int default, but the initializer runs before either constructor
     * body, so typeUser is 0 after both constructors.
     */
    int typeUser = 0;

    /**
     * loginTime and activeTimeToday are longs that start at 0, and the class checks neither their
     * range nor how they relate to each other.
     */
    long loginTime;



    /**
     * The three day counters are independent ints starting at 0. Nothing here ties
     * weeklyActiveDays or monthlyActiveDays to activeDays, so keeping them consistent is up to the
     * caller.
     */
    int activeDays;
    int weeklyActiveDays;
    int monthlyActiveDays;

    long activeTimeToday;

    /**
     * Starts as false, and its accessor uses the is-prefix that bean conventions use for booleans.
     */
    boolean dailyRewardGiven;

    /**
     * Sets only the four given fields and leaves all others at their defaults of null, 0 or false.
     * Null arguments are stored as they are.
     */
    public UserProfile2(String dataNamaUser, String dataEmailUser, String dataURLFotoUser, String dataStatusUser) {
        this.dataNamaUser = dataNamaUser;
        this.dataEmailUser = dataEmailUser;
        this.dataURLFotoUser = dataURLFotoUser;
        this.dataStatusUser = dataStatusUser;
    }

    /**
     * Leaves every field at its default, so a profile built this way gets its values only through
     * setters, direct field access or deserialization.
     */
    public UserProfile2() {
    }

    public int getActiveDays() {
        return activeDays;
    }

    public long getActiveTimeToday() {
        return activeTimeToday;
    }

    public String getDataAlamatUser() {
        return dataAlamatUser;
    }

    public String getDataAppInfoUser() {
        return dataAppInfoUser;
    }

    public String getDataClaimReward() {
        return dataClaimReward;
    }

    public String getDataCoinGoldUser() {
        return dataCoinGoldUser;
    }

    public String getDataCoinSilverUser() {
        return dataCoinSilverUser;
    }

    public String getDataEmailUser() {
        return dataEmailUser;
    }

    public String getDataGenderUser() {
        return dataGenderUser;
    }

    public String getDataGradeUser() {
        return dataGradeUser;
    }

    public String getDataIDDeviceUser() {
        return dataIDDeviceUser;
    }

    public String getDataIDUser() {
        return dataIDUser;
    }

    public String getDataIdCustomUser() {
        return dataIdCustomUser;
    }

    public String getDataIpUser() {
        return dataIpUser;
    }

    public String getDataJerseyUser() {
        return dataJerseyUser;
    }

    public String getDataMuteUser() {
        return dataMuteUser;
    }

    public String getDataMyChannelPassUser() {
        return dataMyChannelPassUser;
    }

    public String getDataMyChannelUser() {
        return dataMyChannelUser;
    }

    public String getDataNamaUser() {
        return dataNamaUser;
    }

    public String getDataReferralCode() {
        return dataReferralCode;
    }

    public String getDataStatusModerator() {
        return dataStatusModerator;
    }

    public String getDataStatusPTTEvent() {
        return dataStatusPTTEvent;
    }

    public String getDataStatusUser() {
        return dataStatusUser;
    }

    public String getDataStatusVipUser() {
        return dataStatusVipUser;
    }

    public int getDataTtlFollowers() {
        return dataTtlFollowers;
    }

    public int getDataTtlFollowing() {
        return dataTtlFollowing;
    }

    public String getDataURLFotoUser() {
        return dataURLFotoUser;
    }

    public String getDataUserGantiFoto() {
        return dataUserGantiFoto;
    }

    public String getDataUserGantiNama() {
        return dataUserGantiNama;
    }

    public String getDataUserNameServer() {
        return dataUserNameServer;
    }

    public String getDataUserPassServer() {
        return dataUserPassServer;
    }

    public String getDataVipUser() {
        return dataVipUser;
    }

    public String getDurasiSetCHKhusus() {
        return durasiSetCHKhusus;
    }

    public String getDurasiSetVipUser() {
        return durasiSetVipUser;
    }

    public String getLastSeen() {
        return lastSeen;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public int getMonthlyActiveDays() {
        return monthlyActiveDays;
    }

    public String getTerMuteDiChannel() {
        return terMuteDiChannel;
    }

    /**
     * Returns 0 unless setTypeUser or a direct assignment has changed it.
     */
    public int getTypeUser() { return typeUser;
    }

    public int getWeeklyActiveDays() {
        return weeklyActiveDays;
    }

    public boolean isDailyRewardGiven() {
        return dailyRewardGiven;
    }



    /**
     * Each setter stores its argument unchanged, including null and negative numbers, and replaces
     * the previous value without telling any other code.
     */
    public void setActiveDays(int activeDays) {
        this.activeDays = activeDays;
    }

    public void setActiveTimeToday(long activeTimeToday) {
        this.activeTimeToday = activeTimeToday;
    }

    public void setDailyRewardGiven(boolean dailyRewardGiven) {
        this.dailyRewardGiven = dailyRewardGiven;
    }

    public void setDataAlamatUser(String dataAlamatUser) {
        this.dataAlamatUser = dataAlamatUser;
    }

    public void setDataAppInfoUser(String dataAppInfoUser) {
        this.dataAppInfoUser = dataAppInfoUser;
    }

    public void setDataClaimReward(String dataClaimReward) {
        this.dataClaimReward = dataClaimReward;
    }

    public void setDataCoinGoldUser(String dataCoinGoldUser) {
        this.dataCoinGoldUser = dataCoinGoldUser;
    }

    public void setDataCoinSilverUser(String dataCoinSilverUser) {
        this.dataCoinSilverUser = dataCoinSilverUser;
    }

    public void setDataEmailUser(String dataEmailUser) {
        this.dataEmailUser = dataEmailUser;
    }

    public void setDataGenderUser(String dataGenderUser) {
        this.dataGenderUser = dataGenderUser;
    }

    public void setDataGradeUser(String dataGradeUser) {
        this.dataGradeUser = dataGradeUser;
    }

    public void setDataIDDeviceUser(String dataIDDeviceUser) {
        this.dataIDDeviceUser = dataIDDeviceUser;
    }

    public void setDataIDUser(String dataIDUser) {
        this.dataIDUser = dataIDUser;
    }

    public void setDataIdCustomUser(String dataIdCustomUser) {
        this.dataIdCustomUser = dataIdCustomUser;
    }

    public void setDataIpUser(String dataIpUser) {
        this.dataIpUser = dataIpUser;
    }

    public void setDataJerseyUser(String dataJerseyUser) {
        this.dataJerseyUser = dataJerseyUser;
    }

    public void setDataMuteUser(String dataMuteUser) {
        this.dataMuteUser = dataMuteUser;
    }

    public void setDataMyChannelPassUser(String dataMyChannelPassUser) {
        this.dataMyChannelPassUser = dataMyChannelPassUser;
    }

    public void setDataMyChannelUser(String dataMyChannelUser) {
        this.dataMyChannelUser = dataMyChannelUser;
    }

    public void setDataNamaUser(String dataNamaUser) {
        this.dataNamaUser = dataNamaUser;
    }

    public void setDataStatusModerator(String dataStatusModerator) {
        this.dataStatusModerator = dataStatusModerator;
    }

    public void setDataStatusPTTEvent(String dataStatusPTTEvent) {
        this.dataStatusPTTEvent = dataStatusPTTEvent;
    }

    public void setDataStatusUser(String dataStatusUser) {
        this.dataStatusUser = dataStatusUser;
    }

    public void setDataStatusVipUser(String dataStatusVipUser) {
        this.dataStatusVipUser = dataStatusVipUser;
    }

    /**
     * Accepts any int, so a negative follower total is not rejected here.
     */
    public void setDataTtlFollowers(int dataTtlFollowers) {
        this.dataTtlFollowers = dataTtlFollowers;
    }

    public void setDataTtlFollowing(int dataTtlFollowing) {
        this.dataTtlFollowing = dataTtlFollowing;
    }

    public void setDataURLFotoUser(String dataURLFotoUser) {
        this.dataURLFotoUser = dataURLFotoUser;
    }

    public void setDataUserGantiFoto(String dataUserGantiFoto) {
        this.dataUserGantiFoto = dataUserGantiFoto;
    }

    public void setDataUserGantiNama(String dataUserGantiNama) {
        this.dataUserGantiNama = dataUserGantiNama;
    }

    public void setDataUserNameServer(String dataUserNameServer) {
        this.dataUserNameServer = dataUserNameServer;
    }

    public void setDataUserPassServer(String dataUserPassServer) {
        this.dataUserPassServer = dataUserPassServer;
    }

    public void setDataVipUser(String dataVipUser) {
        this.dataVipUser = dataVipUser;
    }

    public void setDurasiSetCHKhusus(String durasiSetCHKhusus) {
        this.durasiSetCHKhusus = durasiSetCHKhusus;
    }

    public void setDurasiSetVipUser(String durasiSetVipUser) {
        this.durasiSetVipUser = durasiSetVipUser;
    }

    /**
     * lastSeen is a String rather than a time type, so its format is whatever the caller supplies.
     */
    public void setLastSeen(String lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setMonthlyActiveDays(int monthlyActiveDays) {
        this.monthlyActiveDays = monthlyActiveDays;
    }

    public void setTerMuteDiChannel(String terMuteDiChannel) {
        this.terMuteDiChannel = terMuteDiChannel;
    }

    public void setTypeUser(int typeUser) {
        this.typeUser = typeUser;
    }

    /**
     * Stores the value with no check that it stays within activeDays or monthlyActiveDays.
     */
    public void setWeeklyActiveDays(int weeklyActiveDays) {
        this.weeklyActiveDays = weeklyActiveDays;
    }
}
